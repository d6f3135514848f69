/*
 * Expands a set of plan decisions into alternative child solutions for a search tree. Each
 * decision is sorted into expand, unify or either; every expand/unify split of the "either"
 * decisions is tried, and within a split every pairing of a unification choice with a
 * synchronization expansion, both supplied by the domain, is built into its own decision network.
 * Each surviving combination becomes one SolverSolution with per-decision and per-relation
 * justifications. The problem fields must be set by finalizeProblemSetting before solvingStep
 * runs, and postponed unifications remove their relations from the shared relation list.
 */
package esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder;

import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolderMoveExplanation.Justification;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Unification;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainTheoryUnfolder extends Solver{

	/**
	 * These four lists are read from the DomainTheoryUnfolderProblem in finalizeProblemSetting;
	 * decs_to_expand holds every decision this solver handles, and the must lists force a decision
	 * to be expanded or unified.
	 */
	List<ComponentDecision> decs_to_expand = null;
	List<ComponentDecision> decs_must_add = null;
	List<ComponentDecision> decs_must_unify = null;
	List<Relation> relations_existing_on_decision = null;
	
	// number of tree levels a unification may be postponed
	int lookahead = 1;
	
	/**
	 * Builds the solver without a problem, so the decision and relation fields stay null.
	 */
	public DomainTheoryUnfolder(){
		super();
		setName("Domain Theory Multi-Decision Unfolder");
		type = SolverTypes.DOMAIN_THEORY_UNFOLDER;
	}
	
	public DomainTheoryUnfolder(int id){
		super(id);
		setName("Domain Theory Multi-Decision Unfolder");
		type = SolverTypes.DOMAIN_THEORY_UNFOLDER;
	}
	
	/**
	 * Unlike the other constructors, this one reads the problem's lists right away through
	 * finalizeProblemSetting.
	 */
	public DomainTheoryUnfolder(DomainManager domain, SolverProblem problem) {
		super(domain,problem);
		finalizeProblemSetting(problem);
	}

	

	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		// The problem must be a DomainTheoryUnfolderProblem or these casts throw
		// ClassCastException.
		decs_to_expand = ((DomainTheoryUnfolderProblem)problem).decisions;
		relations_existing_on_decision = ((DomainTheoryUnfolderProblem)problem).relations_existing_on_decisions;
		decs_must_add = ((DomainTheoryUnfolderProblem)problem).must_add;
		decs_must_unify = ((DomainTheoryUnfolderProblem)problem).must_unify;
		String txt= new String("DTUnfolder: ");
		// Builds a name such as "DTUnfolder: 4,7,9" from the decisions' super ids, with no
		// trailing comma. At least one decision is needed, because an empty list makes get(-1)
		// throw.
		for(int i = 0 ; i < decs_to_expand.size()-1 ; i++ ){
			txt += decs_to_expand.get(i).getSuperId()+",";
		}
		txt +=  decs_to_expand.get(decs_to_expand.size()-1).getSuperId();
		
		setName(txt);
		
	}

	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {
		
		// Only the status with id 0 does the unfolding; any other status is closed as a solution
		// at the end of this method.
		if(currentStatus.getId() == 0){
			
			List<SolverSolution> sols = new ArrayList<SolverSolution>();  
			List<ComponentDecision> to_expand_init = new ArrayList<ComponentDecision>();
			List<ComponentDecision> to_unify_init =  new ArrayList<ComponentDecision>();
			List<ComponentDecision> unify_or_expand =  new ArrayList<ComponentDecision>();
			List<ComponentDecision> decisions_already_in =  new ArrayList<ComponentDecision>();
			List<Relation> relations_already_in =  new ArrayList<Relation>();
			// Fills the four empty lists. A non-null result is a decision required both to be
			// added and to be unified, which makes the whole step inconsistent.
			ComponentDecision fail_cd = sortOptions(to_expand_init, to_unify_init, unify_or_expand, decisions_already_in);
			if(fail_cd != null){
				currentStatus.setInconsistent(true);
				DomainTheoryUnfolderSSK ssk_new = new DomainTheoryUnfolderSSK
						(DomainTheoryUnfolderSSK.INCONGRUENT_MUST_ADD_MUST_UNIFY_DECLARATION,fail_cd);
				currentStatus.setSolverSpecificKnowledge(ssk_new);
				return null;
			}
			// Relations from the problem that are already edges of the current network are
			// recorded, so later they are justified as having caused no change instead of being
			// added again.
			if(!decisions_already_in.isEmpty()){
				for(Relation r: relations_existing_on_decision){
					if(domain.getDecisionNetwork().getEdges().contains(r))
						relations_already_in.add(r);
				}
			}
			List<List<ComponentDecision>> to_expand = new ArrayList<List<ComponentDecision>>();
			List<List<ComponentDecision>> to_unify = new ArrayList<List<ComponentDecision>>();
			List<ComponentDecision> to_postopone_unify = new ArrayList<>();
			List<Relation> to_postopone_unify_rels = new ArrayList<>();
			// Handles the lookahead for decisions that must unify. On the first visit a decision
			// stores the current tree depth under "lookahead" and is postponed. It stays postponed
			// while the depth is below that stored depth plus lookahead. For example, with
			// lookahead 1 and first seen at depth 3, at depth 4 a non-unifiable decision fails,
			// while a unifiable one is unified.
			if(!to_unify_init.isEmpty()){
				for(ComponentDecision cd: to_unify_init){
					if(!domain.checkUnifiable(cd)){
						// With a lookahead of zero there is no postponing, so a decision that
						// cannot be unified fails the step at once.
						if(lookahead == 0){
							currentStatus.setExpanded(true);
							currentStatus.setInconsistent(true);
							DomainTheoryUnfolderSSK ssk_new = new DomainTheoryUnfolderSSK
									(DomainTheoryUnfolderSSK.MUST_UNIFY_NOT_UNIFIABLE,cd);
							currentStatus.setSolverSpecificKnowledge(ssk_new);
							return null;
						}
						else {
							if(cd.getSolverSpecificKnowledge("lookahead") == null){
								cd.setSolverSpecificKnowledge("lookahead", getApplicationTreeNode().getDepthDegree());
								to_postopone_unify.add(cd);
							}
							else if(getApplicationTreeNode().getDepthDegree() < (int)cd.getSolverSpecificKnowledge("lookahead")+lookahead)
								to_postopone_unify.add(cd);
							else {
								currentStatus.setExpanded(true);
								currentStatus.setInconsistent(true);
								DomainTheoryUnfolderSSK ssk_new = new DomainTheoryUnfolderSSK
										(DomainTheoryUnfolderSSK.POSTPONED_UNIFICATION_FAILURE,cd);
								currentStatus.setSolverSpecificKnowledge(ssk_new);
								return null;
							}
						}
					}
					else {
						// Even decisions that can be unified are postponed while inside the
						// lookahead window.
						if(lookahead  > 0){
							if(cd.getSolverSpecificKnowledge("lookahead") == null){
								cd.setSolverSpecificKnowledge("lookahead", getApplicationTreeNode().getDepthDegree());
								to_postopone_unify.add(cd);
							}
							else if(getApplicationTreeNode().getDepthDegree() < (int)cd.getSolverSpecificKnowledge("lookahead")+lookahead)
								to_postopone_unify.add(cd);
						}
					}
				}
				
				// Relations that touch any postponed decision are also postponed. They are removed
				// from relations_existing_on_decision, the shared field, so getUnifications and
				// the final relation pass below no longer see them.
				if(!to_postopone_unify.isEmpty()){
					for(Relation r: relations_existing_on_decision){
						Assertion[] scope = r.getScope();
						for(Assertion a: scope){
							if(to_postopone_unify.contains(a)){
								to_postopone_unify_rels.add(r);
								break;
							}
						}
					}
					for(ComponentDecision cd: to_postopone_unify)
						to_unify_init.remove(cd);
					for(Relation r: to_postopone_unify_rels)
						relations_existing_on_decision.remove(r);
				}
				
			}
			// Enumerates every expand/unify split of the "either" decisions. With m such decisions
			// there are 2^m splits.
			if(!unify_or_expand.isEmpty()){
				// Row i lists the two choices for either-decision i: true means expand, false
				// means unify. For two decisions the product yields [T,T], [F,T], [T,F], [F,F],
				// giving four splits.
				Boolean[][] input_Matrix = new Boolean[unify_or_expand.size()][2];
				for(int i = 0 ; i < unify_or_expand.size() ; i ++){
					input_Matrix[i][0]=true;
					input_Matrix[i][1]=false;
				}
				ArrayList<Object[]> matrix = cartesianProduct(input_Matrix);
				for(int k = 0 ; k < matrix.size() ; k++){
					List<ComponentDecision> exp = new ArrayList<ComponentDecision>();
					List<ComponentDecision> unif = new ArrayList<ComponentDecision>();
					exp.addAll(to_expand_init);
					unif.addAll(to_unify_init);
					Object[] row = matrix.get(k);
					for(int k2 = 0 ; k2 < row.length ; k2++){
						if((boolean)row[k2])
							exp.add(unify_or_expand.get(k2));
						else unif.add(unify_or_expand.get(k2));
					}
					to_expand.add(exp);
					to_unify.add(unif);
				}
			}
			else {
				// With no "either" decisions there is exactly one split, the fixed lists
				// themselves.
				to_expand.add(to_expand_init);
				to_unify.add(to_unify_init);
			}
			
			// These six lists run in parallel: index k in each describes the same surviving
			// option.
			List<DecisionNetwork> options = new ArrayList<DecisionNetwork>();
			List<List<ComponentDecision>> dec_expanded_on_options = new ArrayList<List<ComponentDecision>>();
			List<List<ComponentDecision>> dec_unified_on_options = new ArrayList<List<ComponentDecision>>();
			List<Map<ComponentDecision,Justification>> justifications = new ArrayList<Map<ComponentDecision,Justification>>(); 
			List<Map<Relation,Justification>> justifications_rel = new ArrayList<Map<Relation,Justification>>();
			List<List<Relation>> rels_newly_created = new ArrayList<List<Relation>>(); 
			
			for(int i = 0 ; i < to_expand.size() ; i++){
				
				Unification unif=null;  
				
				List<Map<Map<ComponentDecision,ComponentDecision>,List<List<Relation>>>> unifications = null;
				// For a split, the domain gives a list of alternative unification assignments.
				// Each maps decision-to-unificator pairs to four relation lists.
				if(!to_unify.get(i).isEmpty()){
					unif = getUnifications(to_unify.get(i));
					unifications = unif.unification_map;
				}
				if(!to_unify.get(i).isEmpty() && unif.isFailure()){
					
				}
				else {
					boolean finalized = true;
					Map<ComponentDecision,Map<Synchronization,List<Relation>>> syncs = null;
					// Synchronizations are collected per decision to expand, and the domain turns
					// them into a list of alternative expansions. Each expansion is a single map
					// from chosen syncs to the network it produces.
					if(!to_expand.isEmpty()){
						syncs = getSynchronizations(to_expand.get(i)); 
					}
					List<Map<Map<ComponentDecision,Synchronization>,DecisionNetwork>> expansions = null;
					if(syncs != null){
						expansions = domain.expandSynchronization(syncs);
					}
					ArrayList<Object[]> matrix2 = null;
					// Builds index pairs [unification, expansion]. For example, 2 unifications and
					// 3 expansions give 6 pairs. When one side is missing it is fixed at -1, so
					// each row still has two entries.
					if(unifications != null && expansions != null){
						Integer[][] input_Matrix_2 = new Integer[2][];
						input_Matrix_2[0] = new Integer[unifications.size()];
						for(int k = 0 ; k < unifications.size() ; k++)   //unifications
							input_Matrix_2[0][k] = k;
						input_Matrix_2[1] = new Integer[expansions.size()];
						for(int k = 0 ; k < expansions.size() ; k++)
							input_Matrix_2[1][k] = k;
						matrix2 = cartesianProduct(input_Matrix_2);
					}
					else if(unifications != null){
						matrix2 = new ArrayList<Object[]>();
						Integer[][] input_Matrix_2 = new Integer[2][];
						input_Matrix_2[0] = new Integer[unifications.size()];
						input_Matrix_2[1] = new Integer[1];
						input_Matrix_2[1][0] = -1;
						for(int k = 0 ; k < unifications.size() ; k++)   //unifications
							input_Matrix_2[0][k] = k;
						matrix2 = cartesianProduct(input_Matrix_2);
					}
					else {
						matrix2 = new ArrayList<Object[]>();
						Integer[][] input_Matrix_2 = new Integer[2][];
						input_Matrix_2[0] = new Integer[1];
						input_Matrix_2[0][0] = -1;
						input_Matrix_2[1] = new Integer[expansions.size()];
						for(int k = 0 ; k < expansions.size() ; k++)
							input_Matrix_2[1][k] = k;
						matrix2 = cartesianProduct(input_Matrix_2);	
					}
					// each row: [unification index, expansion index], -1 meaning none
					for(int k = 0 ; k < matrix2.size() ; k++){ 
						Map<ComponentDecision,Justification> justif = 
								new HashMap<ComponentDecision,Justification>();
						Map<Relation,Justification> justif_rel = 
								new HashMap<Relation,Justification>();
						
						// finalized is reset for each combination. A single failed relation
						// instantiation below drops the whole combination.
						finalized = true;
						DecisionNetwork net = null;
						// Postponed decisions and relations get their justification in every
						// option, so they remain explained in each child.
						for(ComponentDecision cd: to_postopone_unify){
							Justification j = new Justification(Justification.UNIFICATION_POSTPONED);
							justif.put(cd, j);
						}
						for(Relation r: to_postopone_unify_rels){
							Justification j = new Justification(Justification.RELATION_POSTPONED);
							justif_rel.put(r, j);
						}
						
						if(((Integer)matrix2.get(k)[1])!= -1){
							Map<Map<ComponentDecision,Synchronization>,DecisionNetwork> map_exp = null;
							map_exp = expansions.get((Integer)matrix2.get(k)[1]);
							// Each expansion map is read as its single key (decision to chosen
							// synchronization) and its single value (the resulting network). The
							// network is copied so that options do not share one instance.
							Map<ComponentDecision,Synchronization> map_syncs = (Map<ComponentDecision,Synchronization>)map_exp.keySet().iterator().next();
							net = new DecisionNetwork((DecisionNetwork)map_exp.values().iterator().next());
							for(ComponentDecision cd: map_syncs.keySet()){
								Justification j = null;
								Synchronization s = map_syncs.get(cd);
								// A null synchronization means the decision is only added, with no
								// expansion. The justification also depends on whether the
								// decision was already in the network, which turns ADD into
								// ADDED_DID_NOTHING and ADD_EXPAND into EXPAND.
								if(s == null){
									if(decisions_already_in.contains(cd)){
										j = new Justification(Justification.ADDED_DID_NOTHING); 
									}
									else j = new Justification(Justification.ADD); 
								}
								else {
									if(decisions_already_in.contains(cd))
										j = new Justification(Justification.EXPAND);
									else j = new Justification(Justification.ADD_EXPAND);
									j.synchronization_id = s.getId();
								}
								justif.put(cd, j);
								
							}
						}
						// A pure unification option starts from an empty network.
						if(net == null)
							net = new DecisionNetwork();
						List<ComponentDecision> decs_unif = new ArrayList<ComponentDecision>();  
						List<Relation> newly_created = new ArrayList<Relation>();
						if(((Integer)matrix2.get(k)[0])!= -1){
							Map<Map<ComponentDecision,ComponentDecision>,List<List<Relation>>> map = unifications.get((Integer)matrix2.get(k)[0]);
							
							for(Map<ComponentDecision,ComponentDecision> map_u: map.keySet()){
								// The four lists, by position, are relations already instantiated,
								// relations to instantiate, relations verified, and relations not
								// verified.
								List<Relation> relation_instantiated = map.get(map_u).get(0);
								List<Relation> relation_to_instantiate = map.get(map_u).get(1);
								List<Relation> relation_verified = map.get(map_u).get(2);
								List<Relation> relation_unverified = map.get(map_u).get(3);
								if(!relation_to_instantiate.isEmpty() || !relation_unverified.isEmpty()){
									List<Relation> to_inst = new ArrayList<>();
									to_inst.addAll(relation_to_instantiate);
									to_inst.addAll(relation_unverified);
									
									// Both pending lists are instantiated together against the
									// unification map. A null result marks this combination as not
									// finalized.
									List<MetaAssertion> inst_rels= domain.instantiateMetaAssertions(to_inst, map_u);
									if(inst_rels != null){
										net.addEdges(inst_rels);
										// The instantiated relations come back with the
										// to-instantiate ones first and the unverified ones after
										// them. For that reason the second loop offsets its index
										// by relation_to_instantiate.size(). For example, with 2
										// and 3 relations, unverified relation 0 maps to inst_rels
										// index 2.
										for(int q = 0 ; q < relation_to_instantiate.size() ; q++){
											Relation r=relation_to_instantiate.get(q);
											Justification j = new Justification(Justification.TRANSLATE);
											j.relation_translation_id = inst_rels.get(q).getSuperId();  
											justif_rel.put(r, j);
										}
										for(int q = 0 ; q < relation_unverified.size() ; q++){ 
											Relation r=relation_unverified.get(q); 
											Justification j = new Justification(Justification.TRANSLATE);
											j.relation_translation_id = inst_rels.get(q+relation_to_instantiate.size()).getSuperId();
											justif_rel.put(r, j);
										}
									}
									else finalized = false;
								}
								// Once a decision pair fails in this combination, later pairs in
								// the same map no longer get UNIFY justifications or add their
								// relations.
								if(finalized){  
									for(ComponentDecision cd: map_u.keySet()){
										Justification j = new Justification(Justification.UNIFY);
										j.unificator_id = map_u.get(cd).getSuperId();
										justif.put(cd, j);
										decs_unif.add(cd);
									}
									if(!relation_instantiated.isEmpty()){
										net.addEdges(relation_instantiated);
										newly_created.addAll(relation_instantiated);
										for(Relation r: relation_instantiated){
											Justification j = new Justification(Justification.ADD);
											justif_rel.put(r, j);
										}
									}
								}
								// Verified relations already hold under the unification, so they
								// are only marked as implied and no edge is added.
								if(!relation_verified.isEmpty()){
									for(Relation r: relation_verified){
										Justification j = new Justification(Justification.IMPLIED);
										justif_rel.put(r, j);
									}
								}
							}
						}
						// Only finalized combinations are recorded, and all six parallel lists are
						// appended together so that their indices stay aligned.
						if(finalized){
							dec_expanded_on_options.add(to_expand.get(i));
							dec_unified_on_options.add(to_unify.get(i));
							rels_newly_created.add(newly_created); 
							options.add(net);
							justifications.add(justif);
							justifications_rel.add(justif_rel);
						}
					}
				}
			}
			if(!options.isEmpty()){
				// Every child solution shares one label listing all handled decisions, for example
				// "Expanded: { 4 7 }".
				String st = new String("Expanded: { "); 
				for(ComponentDecision cd: decs_to_expand)
					st+=cd.getSuperId()+" ";
				st+= "}";
				for(int k = 0 ; k < options.size() ; k++){
					
					List<ComponentDecision> decs_added = dec_expanded_on_options.get(k);
					// Decisions that were already in the network are not reported as added.
					decs_added.removeAll(decisions_already_in);
					ComponentDecision[] decs_added_array= decs_added.toArray(new ComponentDecision[decs_added.size()]); 
					List<Relation> rels_to_add = new ArrayList<Relation>();
					Map<Relation,Justification> justif_rel = justifications_rel.get(k);
					// Classifies each remaining problem relation for this option. One already in
					// the network gets ADDED_DID_NOTHING. One with no justification yet is added
					// unchanged. A translated one is replaced by the relation found through its
					// translation id. Relations marked IMPLIED or ADD are not added here.
					for(Relation r:relations_existing_on_decision){
						if(relations_already_in.contains(r)){
							Justification j = new Justification(Justification.ADDED_DID_NOTHING);
							justif_rel.put(r, j);
							continue;
						}
						if(!justif_rel.keySet().contains(r)){
							rels_to_add.add(r);
							Justification j = new Justification(Justification.ADD);
							justifications_rel.get(k).put(r, j);
							continue;
						}
						Justification j = justif_rel.get(r);
						if(j.action == Justification.TRANSLATE){
							Relation translated = (Relation)domain.getEntity(j.relation_translation_id);
							rels_to_add.add(translated);
							Justification j2 = new Justification(Justification.ADD);
							justifications_rel.get(k).put(translated, j2);
							continue;
						}
					}
					// Relations the unification reported as already instantiated are added
					// alongside them.
					if(!rels_newly_created.get(k).isEmpty())
						rels_to_add.addAll(rels_newly_created.get(k));
					List<Relation> rels_on_unified = new ArrayList<Relation>(); 
					for(Relation r:relations_existing_on_decision)
						for(Assertion a: r.getScope()){
							if(dec_unified_on_options.get(k).contains(a)){
								rels_on_unified.add(r);
								break;
							}
						}
					Relation[] rels_added_array= rels_to_add.toArray(new Relation[rels_to_add.size()]); 
					DecisionNetwork dn = options.get(k);
					SolverSolution sol = new SolverSolution(st);
					sol.setDecisionsAdded(decs_added_array);
					sol.setRelationsAdded(rels_added_array);
					// The created decisions and relations are the option network's nodes and edges
					// plus the postponed ones, so postponed items are still carried into the
					// child.
					List<ComponentDecision> c_ted = dn.getNodes();
					c_ted.addAll(to_postopone_unify);
					sol.setDecisionsCreated(c_ted.toArray(new ComponentDecision[c_ted.size()]));
					List<Relation> r_ted = dn.getEdges();
					r_ted.addAll(to_postopone_unify_rels);
					sol.setRelationsCreated(r_ted.toArray(new Relation[r_ted.size()]));
					// The explanation holds this option's two justification maps, taken from the
					// same index k as the network.
					DomainTheoryUnfolderMoveExplanation expl = new DomainTheoryUnfolderMoveExplanation(domain);
					expl.justification_map = justifications.get(k);
					expl.rel_justification_map = justifications_rel.get(k);
					sol.setMoveExplanation(expl);
					sols.add(sol);
				}
				currentStatus.setExpanded(true);
				return sols;
			}
			else {
				// No combination survived, so the node is closed as inconsistent. The knowledge
				// object keeps the splits and relations that were tried.
				currentStatus.setExpanded(true);
				currentStatus.setInconsistent(true);
				DomainTheoryUnfolderSSK ssk_new = new DomainTheoryUnfolderSSK
						(DomainTheoryUnfolderSSK.EMPTY_SET_OF_COMBINED_OPTIONS,
						to_expand,to_unify,relations_existing_on_decision);
				currentStatus.setSolverSpecificKnowledge(ssk_new);
				return null;
			}
		}
		else {
			// A status other than id 0 has nothing left to unfold; it is marked as a solution and
			// produces no children.
			currentStatus.setSolution(true);
			currentStatus.setExpanded(true);
			return null;
		}
	}
	
	
	//****	UTILITIES	**** //
	

	// Splits the decisions into expand / unify / either; returns a decision with contradictory requirements, or null
	private ComponentDecision sortOptions(List<ComponentDecision> to_expand, List<ComponentDecision> to_unify, 
			List<ComponentDecision> unify_or_expand, List<ComponentDecision> decisions_already_in) {
		
		// Every handled decision is marked justified before it is sorted. Symbolic decisions and
		// decisions on a constant timeline always go to unify.
		for(ComponentDecision cd: decs_to_expand){
			cd.setJustified(true);
			if(cd.isSymbolic() || ((Timeline)cd.getScope()[0]).isConstant()){
				to_unify.add(cd);
				continue;
			}
			// With both must lists empty, the decision's kind decides. Both kinds of Activity, and
			// decisions already among the reasoner's assertions, are expanded. Other decisions
			// follow a "Modifier" knowledge value of "Expand" or "Unify" when one is set.
			if(decs_must_add.isEmpty() && decs_must_unify.isEmpty()){
				if(cd instanceof Activity || cd instanceof esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity){
					if(cd.getReasoner().getAssertions().contains(cd)){
						decisions_already_in.add(cd);
					}
					to_expand.add(cd);
					continue;
				}
				else {
					if(cd.getReasoner().getAssertions().contains(cd)){
						decisions_already_in.add(cd);
						to_expand.add(cd);
						continue;
					}
					else {
						boolean placed = false;
						if(cd.getSolverSpecificKnowledge("Modifier") != null){
							if(cd.getSolverSpecificKnowledge("Modifier").equals("Expand")){ 
								placed=true;
								to_expand.add(cd);
							}
							if(cd.getSolverSpecificKnowledge("Modifier").equals("Unify")){
								if(placed)
									return cd;
								placed=true;
								to_unify.add(cd);
							}
						}
						// Without a modifier, a decision the domain cannot unify is expanded, and
						// any other decision is left open to both choices.
						if(!placed){
							if(!domain.checkUnifiable(cd)){
								to_expand.add(cd);
								continue;
							}
							unify_or_expand.add(cd);
						}
						continue;
					}
				}
			}
			
			// A decision listed in both must lists is returned as contradictory. A must-add
			// decision is expanded, and it counts as already present if the network holds it.
			if(decs_must_add.contains(cd)){
				if(decs_must_unify.contains(cd)){
					return cd;
				}
				if(domain.getDecisionNetwork().getNodes().contains(cd))
					decisions_already_in.add(cd);
				to_expand.add(cd);
				continue;
			}
			if(decs_must_unify.contains(cd)){
				if(decs_must_add.contains(cd)){
					return cd;
				}
				to_unify.add(cd);
				continue;
			}
			// A decision named in neither must list is expanded if the network already holds it,
			// and is otherwise left open to both choices.
			if(domain.getDecisionNetwork().getNodes().contains(cd)){
				decisions_already_in.add(cd);
				to_expand.add(cd);
				continue;
			}
			
			unify_or_expand.add(cd);
				
		}
		return null;
	}

	
	/**
	 * Collects, without duplicates, every problem relation whose scope includes a decision to
	 * unify. The domain then works out the unification alternatives from these decisions and
	 * relations.
	 */
	private Unification getUnifications(List<ComponentDecision> to_unify) {
		List<Relation> rels_on_unify = new ArrayList<Relation>(); 
		for(Relation r:relations_existing_on_decision)
			for(Assertion a: r.getScope()){
				if(to_unify.contains(a)){
					if(!rels_on_unify.contains(r))
						rels_on_unify.add(r);
					break;
				}
			}
		return domain.getUnifiable(to_unify,rels_on_unify);
	}
	/**
	 * Groups the applicable synchronizations and their relations per decision, as computed by the
	 * domain.
	 */
	private Map<ComponentDecision,Map<Synchronization,List<Relation>>> getSynchronizations(List<ComponentDecision> decisions) {
		return domain.collectSynchronizations(decisions);
	}
	// Every combination picking one element from each set
	private ArrayList<Object[]> cartesianProduct(Object[][] sets) { 
	    // n is the number of combinations, the product of the set sizes. An empty set makes it 0
	    // and gives no tuples, while no sets at all gives one empty tuple.
	    ArrayList<Object[]> ret = new ArrayList<Object[]>(); 
	    int n = 1; 
	    for (int i = 0; i < sets.length; i++){       
	        n *= sets[i].length; 
	    }        
	    // Decodes i in a mixed radix with the first set varying fastest. For sets {a,b} and
	    // {x,y,z}, i=1 gives (b,x) and i=2 gives (a,y).
	    for (int i = 0; i < n; i++){ 
	        int j = 1; 
	        Object[] tuple = new Object[sets.length];
	        for (int k = 0; k < sets.length; k++){ 
	            tuple[k] = sets[k][(i/j)%sets[k].length];
	            j *= sets[k].length;
	        }
	        ret.add(tuple);
	    }
	    return ret; 
	}
	
}
