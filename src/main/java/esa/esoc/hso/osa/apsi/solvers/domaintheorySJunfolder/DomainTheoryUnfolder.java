/*
 * Finds the ways one component decision can be supported and returns each workable way as a
 * SolverSolution. Either the two-argument constructor or finalizeProblemSetting copies the
 * decision, its pending relations and the synchronization id lists out of a
 * DomainTheoryUnfolderProblem. getInitSSK then seeds the candidate actions ADD, ADD_EXPAND, UNIFY
 * and UNIFY_EXPAND. solvingStep asserts the decision and its relations in the domain for a trial,
 * narrows the candidates using DDL markers, synchronizations, unifiable decisions and a probe
 * schedule of the timeline, and retracts them again. It then builds one solution per surviving
 * alternative, and a node whose SSK already holds an action is marked solved instead.
 */
package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinarySchedulerProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This is the solver DomainTheoryUnfolder.
 * This solver should be used with the DomainTheoryUnfolderProblem and the DomainTheoryUnfolderSolvingParameters
 *
 */
public class DomainTheoryUnfolder extends Solver{

	/**
	 * The decision being supported. The super id of its first scope element names the timeline or
	 * resource it lies on.
	 */
	ComponentDecision cd_to_expand = null;
	/**
	 * Relations asserted together with the decision during the trial and copied into ADD
	 * solutions. A null value means there are none.
	 */
	ArrayList<Relation> relations_existing_on_decision = null; 
	/**
	 * Synchronizations whose id is listed here count as optional when the decision is added; every
	 * other one found counts as mandatory on add.
	 */
	ArrayList<Integer> ids_of_optional_syncs_in_add = null; 
	/**
	 * Synchronizations whose id is listed here count as mandatory when unifying; every other one
	 * counts as optional on unify, the reverse default of the add list.
	 */
	ArrayList<Integer> ids_of_mandatory_syncs_in_unify = null;
	/**
	 * Maps the super id of a state variable's timeline to the value signatures that have no
	 * synchronizations. solvingStep uses it to drop ADD_EXPAND.
	 */
	HashMap<Integer, List<PredicateSignature>> sv_free_of_syncs = null;
	/**
	 * Super ids of resources with no synchronizations, used like sv_free_of_syncs to drop
	 * ADD_EXPAND.
	 */
	List<Integer> res_free_of_syncs = null;
	
	
	public DomainTheoryUnfolder(){
		super();
		setName("Domain Theory Unfolder");
	}
	
	public DomainTheoryUnfolder(int id){
		super(id);
		setName("Domain Theory Unfolder");
	}
	
	/**
	 * The problem must be a DomainTheoryUnfolderProblem, or the casts throw, and its decision must
	 * be non-null, because setName dereferences it.
	 */
	public DomainTheoryUnfolder(DomainManager domain, SolverProblem problem) {
		super(domain,problem);
		this.cd_to_expand = ((DomainTheoryUnfolderProblem)problem).decision;
		this.relations_existing_on_decision = ((DomainTheoryUnfolderProblem)problem).relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ((DomainTheoryUnfolderProblem) problem).ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ((DomainTheoryUnfolderProblem) problem).ids_of_optional_syncs_in_add;
		this.sv_free_of_syncs = ((DomainTheoryUnfolderProblem) problem).sv_free_of_syncs;
		this.res_free_of_syncs = ((DomainTheoryUnfolderProblem) problem).res_free_of_syncs;
		this.setName("DTU " + this.cd_to_expand.toShortString());
	}

	/**
	 * Performs the same copy as the two-argument constructor for solvers built without a problem.
	 * The fields stay null until one of the two runs, and solvingStep dereferences them.
	 */
	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		this.cd_to_expand = ((DomainTheoryUnfolderProblem)problem).decision;
		this.relations_existing_on_decision = ((DomainTheoryUnfolderProblem)problem).relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ((DomainTheoryUnfolderProblem) problem).ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ((DomainTheoryUnfolderProblem) problem).ids_of_optional_syncs_in_add;
		this.sv_free_of_syncs = ((DomainTheoryUnfolderProblem) problem).sv_free_of_syncs;
		this.res_free_of_syncs = ((DomainTheoryUnfolderProblem) problem).res_free_of_syncs;
		this.setName("DTU " + this.cd_to_expand.toShortString());
	}

	/**
	 * ADD and ADD_EXPAND are offered only if can_add is set and no scope element lies on a fact
	 * timeline; UNIFY and UNIFY_EXPAND are offered only if can_unify is set. For example, can_add
	 * and can_unify both true with the decision on a fact timeline gives [UNIFY, UNIFY_EXPAND].
	 * Both flags false gives an empty list, which the first solvingStep turns into a failure.
	 */
	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {
		DomainTheoryUnfolderSSK ret = null;
		ArrayList<Integer> options = new ArrayList<Integer>();
		
		if(((DomainTheoryUnfolderProblem)problem).can_add){
			// The loop does not stop at a match; one scope element on a fact timeline is enough to
			// set the flag.
			boolean external = false;
			for(Element e: ((DomainTheoryUnfolderProblem)problem).decision.getScope()){
				if(((DomainTheoryUnfolderProblem)problem).fact_timelines.contains(e.getSuperId())){external = true;}
			}
			if(!external){
				options.add(DomainTheoryUnfolderSSK.ADD);
				options.add(DomainTheoryUnfolderSSK.ADD_EXPAND);
			}
		}
		if(((DomainTheoryUnfolderProblem)problem).can_unify){
			options.add(DomainTheoryUnfolderSSK.UNIFY);
			options.add(DomainTheoryUnfolderSSK.UNIFY_EXPAND);
		}
		ret = new DomainTheoryUnfolderSSK(options);
		return ret;
	}

	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {
		DomainTheoryUnfolderSSK ssk = (DomainTheoryUnfolderSSK) this.currentStatus.getSolverSpecificKnowledge();
		// Any action other than -1 closes this node as a solution and returns no children.
		if(ssk.action!=-1){
			// Solution
			this.currentStatus.setSolution(true);
			this.cd_to_expand.setJustified(true);
			return null;
		}else{
			// The list is the SSK's own list and not a copy, so every removal below also changes
			// the stored SSK.
			ArrayList<Integer> options = ssk.possible_actions;
			if(options.isEmpty() && ssk.action == -1 ){
				// Detect failure: no action is possible for this decision
				ssk.failure_explanation = DomainTheoryUnfolderSSK.NOT_CAN_UNIFY_ON_FACT_TIMELINE;
				this.currentStatus.setInconsistent(true);
				return null;
			}
			ComponentDecision[] decs_to_unify = null;
			Synchronization[] syncs = null;
			// INCONSISTENT RELATIONS ON DECISION
			MetaAssertion[] rels_to_add = null;
			// Converted to an array only because addRetract takes arrays; rels_to_add stays null
			// when there are no relations.
			if(this.relations_existing_on_decision!=null){
				rels_to_add = this.relations_existing_on_decision.toArray(new MetaAssertion[this.relations_existing_on_decision.size()]);
			}
			
			// Compute for all cases
			log.info("To manage now: "+ this.cd_to_expand);
			// The decision and relations are asserted first so that the unification,
			// synchronization and scheduling queries below see them in the network.
			if(!this.domain.addRetract(new Assertion[]{this.cd_to_expand}, null, rels_to_add, null)){
				// No add possible, failure! (we should detect it soon...)
				log.info("Impossible to add decisions + relations. Failure!");
				ssk.failure_explanation = DomainTheoryUnfolderSSK.INCONSISTENT_RELATIONS_ON_DECISION;
				this.currentStatus.setInconsistent(true);
				return null;
			}
			
			// Markers attached to the decision by the DDL compiler
			Object ddlKnowledge = this.cd_to_expand.getSolverSpecificKnowledge(DDLCompiler.class);
			// Set by the "!" marker; it makes plain ADD also run the scheduling probe further
			// down.
			boolean need_scheduling = false; 
			if(ddlKnowledge != null)
			{
				// "!" excludes the UNIFY actions, "?" excludes the ADD actions
				String[] s = (String[]) ddlKnowledge;
				// Each marker is checked on its own. If both "!" and "?" are present, all four
				// options are removed, and the step ends with EMPTIED_SET_OPTIONS_TO_SUPPORT. The
				// cast throws if the stored knowledge is not a String array.
				for(String st : s)
				{
					if(st.equals("!"))
					{
						need_scheduling = true;
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY));
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));
					}
					if(st.equals("?"))
					{
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.ADD));
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
					}
				}
			}
			
			// Components free of synchronizations cannot be expanded
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND))){
				// Three conditions must all hold: the reasoner is a StateVariable, the timeline id
				// is in the map, and the value's signature is in its list. The decision is cast to
				// ValueChoice, so a state variable decision must be one. A resource needs only its
				// id listed in res_free_of_syncs.
				if(this.cd_to_expand.getReasoner() instanceof StateVariable 
						&& this.sv_free_of_syncs.containsKey(this.cd_to_expand.getScope()[0].getSuperId()) 
						&& this.sv_free_of_syncs.get(this.cd_to_expand.getScope()[0].getSuperId()).contains(((ValueChoice)this.cd_to_expand).getPredicate().getSignature())){
					// This value of the state variable has no synchronizations
					options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
				}
				if(cd_to_expand.getReasoner() instanceof Resource
						&& this.res_free_of_syncs.contains(this.cd_to_expand.getScope()[0].getSuperId())){
					// This resource has no synchronizations
					options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
				}
			}

			
			
			// select unify target if unify is a possible option
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY)) || options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND)))
			{
				// A null result means no candidates, and the check below then removes both unify
				// options.
				decs_to_unify = this.domain.getUnifiable(this.cd_to_expand, null);
				log.debug("UNIF: "+Arrays.toString(decs_to_unify));
			}
			
			
			// Collect synchronizations if they can be used (for ADD, ADD_EXPAND, UNIFY_EXPAND)
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD)) || 
					options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND)) ||
					options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND))){
				List<ComponentDecision> _list = new ArrayList<ComponentDecision>();
				_list.add(this.cd_to_expand);
				// collectSynchronizations returns a map keyed by decision; the entry for this
				// decision maps each synchronization to relations, and only the keys are used.
				Map<Synchronization,List<Relation>> syn = (Map) this.domain.collectSynchronizations(_list).get(this.cd_to_expand);
				log.info("SYNCS: "+ syn);
				if(syn != null) syncs = syn.keySet().toArray(new Synchronization[syn.keySet().size()]);
				log.debug("SYNCS: "+ Arrays.toString(syncs));
			}
		
			// Now I know all the possiblities, anyway I remove if no decisions
			log.debug("Decs to unify: "+Arrays.toString(decs_to_unify));
			// syncs is still null when no option needed synchronizations or the map had no entry
			// for the decision. An empty map gives an empty array instead; the expand options then
			// survive this check but are removed by the emptiness tests further down.
			if(syncs == null){
				if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND))){options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));}
				if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND))){options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));}
			}
			if(decs_to_unify == null){
				if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY))){options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY));}
				if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND))){options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));}
			}
			
			// Adding synchronization to appropriate set
			ArrayList<Synchronization> mandatory_on_add = new ArrayList<Synchronization>();
			ArrayList<Synchronization> optional_on_add = new ArrayList<Synchronization>();
			ArrayList<Synchronization> mandatory_on_unify = new ArrayList<Synchronization>();
			ArrayList<Synchronization> optional_on_unify = new ArrayList<Synchronization>();
			if(syncs!=null){
				for(Synchronization s : syncs)
				{
					if(this.ids_of_optional_syncs_in_add.contains(s.getId())){
						optional_on_add.add(s);
					}else{
						mandatory_on_add.add(s);
					}
					if(this.ids_of_mandatory_syncs_in_unify.contains(s.getId())){
						mandatory_on_unify.add(s);
					}else{
						optional_on_unify.add(s);
					}
				}
			}
			
			// Plain ADD is kept only when nothing would have to be expanded. With
			// expand_optional_on_add both add lists must be empty; without it only the mandatory
			// list must be. In the example above, mandatory_on_add [1] removes ADD either way.
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD))){
				if(((DomainTheoryUnfolderSolvingParameters) pars).expand_optional_on_add){
					if(mandatory_on_add.isEmpty() && optional_on_add.isEmpty()){
						// It's fine
					}else{
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD));
					}
				}else{
					if(mandatory_on_add.isEmpty()){
						// It's fine
					}else{
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD));
					}
				}
			}
			// This is the complement of the ADD test under the same parameter. If both ADD and
			// ADD_EXPAND were present, exactly one of them survives these two blocks.
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND))){
				if(((DomainTheoryUnfolderSolvingParameters) pars).expand_optional_on_add){
					if(!mandatory_on_add.isEmpty() || !optional_on_add.isEmpty()){
						// It's fine
					}else{
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
					}
				}else{
					if(!mandatory_on_add.isEmpty()){
						// It's fine
					}else{
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
					}
				}
			}
			// UNIFY_EXPAND is kept only if the set it would expand is non-empty; plain UNIFY is
			// not filtered by synchronizations.
			if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND))){
				if(((DomainTheoryUnfolderSolvingParameters) pars).expand_optional_on_unify){
					if(mandatory_on_unify.isEmpty() && optional_on_unify.isEmpty()){
						options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));
					}else{
						// It's fine
					}
				}else{
					if(mandatory_on_unify.isEmpty()){
						options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));
					}else{
						// It's fine
					}
				}
			}
			
			// ret_sch stays null unless the probe runs, and null selects the add branches below
			// that do not schedule.
			List<SolvingSpaceNode> ret_sch = null;
			boolean not_schedulable = false;
			// The probe runs when ADD_EXPAND survives, or when ADD survives with the "!" marker.
			// The decision must lie on exactly one element, and that element is cast to Timeline.
			if((options.contains(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND)) || (options.contains(new Integer(DomainTheoryUnfolderSSK.ADD)) && need_scheduling))
					&& (cd_to_expand.getScope().length==1)){
				// trying to schedule
				Timeline timelineToSchedule = (Timeline) cd_to_expand.getScope()[0];
				// The probe is skipped when the reasoner returns null for the timeline's
				// assertions.
				if(timelineToSchedule.getReasoner().getAssertionsWithScope(timelineToSchedule) != null)
				{
					BinarySchedulerProblem scheduling_problem = new BinarySchedulerProblem(timelineToSchedule);
					BinaryScheduler scheduler = new BinaryScheduler(domain, scheduling_problem);
					
					// SOLVE_ALL makes the scheduler return every ordering it finds. Each returned
					// node later becomes a separate ADD or ADD_EXPAND solution.
					SolvingParameters parameters = new SolvingParameters(); parameters.solving_type = SolverSolvingTypes.SOLVE_ALL;
					parameters.backtrack = 0; // a probe: the scheduler gives the network back as it found it
					scheduler.setDefaultSolvingParameters(parameters);

					ret_sch = scheduler.solve(); // scheduling with internal solver utility
					// When no ordering exists, every option is removed, so the step fails below
					// with DECISION_TO_ADD_NOT_SCHEDULABLE.
					if(ret_sch.size() == 0)
					{
						not_schedulable = true;
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD_EXPAND));
						options.remove(new Integer(DomainTheoryUnfolderSSK.ADD));
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY));
						if(options.contains(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND)))
							options.remove(new Integer(DomainTheoryUnfolderSSK.UNIFY_EXPAND));
					}
				}
			}
			
			// Withdraw the temporarily added decision and relations
			domain.addRetract(null, new Assertion[]{this.cd_to_expand}, null, rels_to_add);
			
			// When the probe found no schedule, its explanation replaces the generic one.
			if(options.isEmpty()){
				log.info("EMPTY OPTIONS");
				ssk.failure_explanation = DomainTheoryUnfolderSSK.EMPTIED_SET_OPTIONS_TO_SUPPORT;
				if(not_schedulable)
					ssk.failure_explanation = DomainTheoryUnfolderSSK.DECISION_TO_ADD_NOT_SCHEDULABLE;
				// No add possible, failure! (we should detect it soon...)
				this.currentStatus.setInconsistent(true);
				return null;
			}
			log.info("OPTIONS :"+options.toString());
			
			List<SolverSolution> sols = new ArrayList<SolverSolution>();

			// Create new solutions
			if(options.contains(DomainTheoryUnfolderSSK.ADD)){
				// This branch builds one solution per schedule node; for example, three orderings
				// give three ADD solutions. ret_sch cannot be empty here, because an empty result
				// already emptied the options.
				if(ret_sch != null)
				{
					for (SolvingSpaceNode ssn: ret_sch)
					{
						SolverSolution sol = new SolverSolution("Just add and schedule "+this.cd_to_expand.toShortString());
						sol.setDecisionsAdded(new ComponentDecision[]{this.cd_to_expand});
						// relations
						ArrayList<Relation> reladd = new ArrayList<Relation>();
						// reladd is built fresh for each node, so the solutions do not share one
						// list.
						if(this.relations_existing_on_decision != null) reladd.addAll(this.relations_existing_on_decision);
						if(ssn.getCreatedNetwork().getEdges().size()>0){
							reladd.addAll(ssn.getCreatedNetwork().getEdges());
							sol.setRelationsCreated((ArrayList<Relation>) ssn.getCreatedNetwork().getEdges());
						}
						sol.setRelationsAdded(reladd);
						// set move explanation
						sol.setMoveExplanation(new DomainTheoryUnfolderMoveExplanation(this.cd_to_expand,this.relations_existing_on_decision));
						DomainTheoryUnfolderSSK ssk_next = new DomainTheoryUnfolderSSK();
						sol.setSolverSpecificKnowledge(ssk_next);
						sols.add(sol);	
					}
				}
				else
				{
					// Without a probe, the relations added are the decision's own relations and
					// may be null.
					SolverSolution sol = new SolverSolution("Just add "+this.cd_to_expand.toShortString());
					sol.setDecisionsAdded(new ComponentDecision[]{this.cd_to_expand});
					// relations
					sol.setRelationsAdded(this.relations_existing_on_decision);
					// set move explanation
					sol.setMoveExplanation(new DomainTheoryUnfolderMoveExplanation(this.cd_to_expand,this.relations_existing_on_decision));
					DomainTheoryUnfolderSSK ssk_next = new DomainTheoryUnfolderSSK();
					sol.setSolverSpecificKnowledge(ssk_next);
					sols.add(sol);	
				}
			}
			if(options.contains(DomainTheoryUnfolderSSK.ADD_EXPAND)){
				log.info("QUIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIII");
				// Mandatory synchronizations are always expanded; optional ones only when
				// expand_optional_on_add is set.
				ArrayList<Synchronization> syncs_to_expand = new ArrayList<Synchronization>();
				syncs_to_expand.addAll(mandatory_on_add);
				if(((DomainTheoryUnfolderSolvingParameters) pars).expand_optional_on_add){
					syncs_to_expand.addAll(optional_on_add);
				}
				// The first solution that gets schedule edges receives the original relation
				// objects; every later one receives clones from cloneMetaAssertion. This holds
				// across all synchronizations and schedule nodes, so no two solutions share the
				// same edge objects.
				boolean used = false;
				for(Synchronization s : syncs_to_expand){
					if(ret_sch != null)
					{
						for (SolvingSpaceNode ssn: ret_sch)
						{
							// The expansion is recomputed for each synchronization and node pair,
							// so each solution owns its created decisions. For example, two
							// synchronizations and three schedules give up to six solutions.
							SolverSolution sol = new SolverSolution("Add and schedule "+this.cd_to_expand.toShortString() +" and expand following Sunch with Id="+s.getId() +"\n" + ssn);
							DecisionNetwork expansion = domain.expandSynchronization(cd_to_expand, s);
							if(expansion == null) continue; // the synchronization cannot hold for the decision
							
							log.info("Exp: "+ expansion);
							sol.setDecisionsCreated(expansion.getNodesArray());
							sol.setDecisionsAdded(new ComponentDecision[]{this.cd_to_expand});
							// relations
							ArrayList<Relation> reladd = new ArrayList<Relation>();
							ArrayList<Relation> relcreate = new ArrayList<Relation>();
							if(this.relations_existing_on_decision != null) reladd.addAll(this.relations_existing_on_decision);
							relcreate.addAll(expansion.getEdges());
							if(ssn.getCreatedNetwork().getEdges().size()>0){
								if(!used){
									// needed here to not create issue with clone
									reladd.addAll(ssn.getCreatedNetwork().getEdges());
									relcreate.addAll(ssn.getCreatedNetwork().getEdges());
									used = true;
								}else{
									List<MetaAssertion> rsch = domain.cloneMetaAssertion(ssn.getCreatedNetwork().getEdges());
									for(MetaAssertion ma: rsch){
										reladd.add((Relation) ma);
										relcreate.add((Relation) ma);
									}
								}
							}
							sol.setRelationsCreated(relcreate);
							sol.setRelationsAdded(reladd);
							
							// set move explanation
							sol.setMoveExplanation(new DomainTheoryUnfolderMoveExplanation(this.cd_to_expand,this.relations_existing_on_decision,s.getId()));
							
							DomainTheoryUnfolderSSK ssk_next = new DomainTheoryUnfolderSSK();
							sol.setSolverSpecificKnowledge(ssk_next);
							sols.add(sol);
						}
					}
					else
					{
						SolverSolution sol = new SolverSolution("Add "+this.cd_to_expand.toShortString() +" and expand following Sunch with Id="+s.getId());
						
						// Without a probe, this branch builds one solution per synchronization
						// whose expansion is non-null.
						DecisionNetwork expansion = domain.expandSynchronization(cd_to_expand, s);
						if(expansion == null) continue; // the synchronization cannot hold for the decision
						
						log.info("Exp2: "+expansion);
						sol.setDecisionsCreated(expansion.getNodesArray());
						sol.setDecisionsAdded(new ComponentDecision[]{this.cd_to_expand});
						// relations
						sol.setRelationsCreated(expansion.getEdgesArray());
						sol.setRelationsAdded(this.relations_existing_on_decision);
						// set move explanation
						sol.setMoveExplanation(new DomainTheoryUnfolderMoveExplanation(this.cd_to_expand,this.relations_existing_on_decision,s.getId()));
						DomainTheoryUnfolderSSK ssk_next = new DomainTheoryUnfolderSSK();
						sol.setSolverSpecificKnowledge(ssk_next);
						sols.add(sol);
					}
				}
			}
			if(options.contains(DomainTheoryUnfolderSSK.UNIFY)){
				// No decision is added by a unify solution, only relations. A candidate whose
				// getUnifyingRelations result is null yields no solution.
				for(ComponentDecision cd : decs_to_unify){
					Relation[] unifying_rels = this.domain.getUnifyingRelations(cd_to_expand, cd, null);
					if(unifying_rels!=null){
						SolverSolution sol = new SolverSolution("Unify "+this.cd_to_expand.toShortString() +" with "+cd.toShortString());
						sol.setRelationsCreated(unifying_rels);
						// The created relations all go into the solution, but only those filtered
						// by needToBeAdded are marked as added.
						sol.setRelationsAdded(needToBeAdded(unifying_rels));
						DomainTheoryUnfolderSSK ssk_next = new DomainTheoryUnfolderSSK();
						sol.setSolverSpecificKnowledge(ssk_next);
						sols.add(sol);
					}
				}
			}
			// The node is marked expanded even when every candidate was skipped and sols is empty.
			this.currentStatus.setExpanded(true);
			return sols;
		}
	}
	
	// return all the relations that need to be added to the network and whose scope is related to the decisions that are already in
	// such a decisions has to be in the network otherwise it fails
	private Relation[] needToBeAdded(Relation[] rels){
		// The filter keeps the input order. For example, r1 over {A,B} and r2 over {A,C} with A
		// and B in the network returns [r1]. A relation with an empty scope is kept, and empty
		// input returns an empty array.
		ArrayList<Relation> needToBeAdded = new ArrayList<Relation>();
		List<ComponentDecision> decs_in = domain.getDecisionNetwork().getNodes();
		
		for(Relation rel: rels){
			boolean toAdd = true;
			for(Assertion a: rel.getScope()){
				if(!decs_in.contains(a)){toAdd = false; break;}
			}
			if(toAdd) needToBeAdded.add(rel);
		}
		return needToBeAdded.toArray(new Relation[needToBeAdded.size()]);
	}
}
