/*
 * Builds a search over orderings of timeline decisions. getInitSSK finds pairs of time points
 * whose order the temporal module reports as Unranked. solvingStep then branches on such a pair by
 * posting it in one direction or the other. Each node's solver-specific knowledge holds the pairs
 * still pending, and each child gets the list without the pair it just ordered. At nodes whose id
 * is not 0 the list is re-queried first, so pairs ordered by earlier choices drop out, and a node
 * whose list ends up empty is marked as a solution.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPOrder;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A flexible timeline extractor. This extractor may identify all
 * the timelines orderings non blocked by temporal constraints. It works on 
 * a {@link Timeline} or a DomainTimeline.
 *
 * @see esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver
 */
public class FlexibleTimelineExtractor extends Solver{
	/** @serial The given timeline */
	public Timeline tl;
	/** @serial The given domain timeline */
	public DomainTimeline domain_tl;
	
	/**
	 * Default constructor.
	 */
	public FlexibleTimelineExtractor() {
		// Only the name and solver type are set here; tl and domain_tl stay null until
		// finalizeProblemSetting or the problem-taking constructor assigns them.
		this.setName("FlexibleTimelineExtractor");
		this.type=SolverTypes.TIMELINE_EXTRACTOR;
	}
	
	/**
	 * Constructor with the given id.
	 * @param id the given id
	 */
	public FlexibleTimelineExtractor(int id) {
		super(id);
		this.setName("FlexibleTimelineExtractor");
		this.type=SolverTypes.TIMELINE_EXTRACTOR;
	}
	

	/**
	 * Builder.
	 * @param domain the given domain
	 * @param problem the posed problem
	 */
	public FlexibleTimelineExtractor(final DomainManager domain,final SolverProblem problem) {
		super(domain,problem);
		this.setName("Timeline Extractor");
		// Only one of tl and domain_tl is assigned: a non-null timeline in the problem wins,
		// otherwise the problem's domain timeline is taken even if it is null as well.
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else 
			domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}

	/** {@inheritDoc}	 */
	protected void finalizeProblemSetting(SolverProblem problem) {		
		// Same selection as the problem-taking constructor; the field that is not chosen keeps
		// whatever value it already had.
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}


	/** {@inheritDoc}	 */
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {
		
		FlexibleTimelineExtractorSSK ssk;
		
		// Single-timeline branch; the else branch repeats the same steps over every timeline of
		// the domain_tl field.
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null){
			ArrayList<ComponentDecision> to_schedule=new ArrayList<ComponentDecision>();
			LinkedList<ComponentDecision> scheduled=new LinkedList<ComponentDecision>();
			// Every assertion in the timeline's scope is cast to ComponentDecision, so any other
			// assertion type in that scope raises ClassCastException.
			for (Assertion cd:((FlexibleTimelineExtractorProblem)problem).tl.getReasoner().getAssertionsWithScope(((FlexibleTimelineExtractorProblem)problem).tl)){
				// Decisions with a static instant or interval count as already fixed; every other
				// decision has points whose order may still be chosen.
				if (((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInstant || ((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInterval)
					scheduled.add(((ComponentDecision)cd));
				else
					to_schedule.add(((ComponentDecision)cd));
			}

			// scheduled_i holds points used as fixed references and to_check_i holds points of the
			// movable decisions; an interval contributes both its start and end, an instant
			// contributes itself.
			LinkedList <TimeInstant> scheduled_i=new LinkedList<TimeInstant>();
			LinkedList <TimeInstant> to_check_i=new LinkedList<TimeInstant>();
			if (scheduled.size()>0){
				for (ComponentDecision cd:scheduled){
					if (cd.getTemporalElement() instanceof TimeInterval){
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getFrom());
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getTo());
					}
					else
						scheduled_i.add(((TimeInstant)cd.getTemporalElement()));
				}
			}

			List<Pairs> unranked_pairs=new ArrayList<Pairs>();
			if (to_schedule.size()>0){
				for (ComponentDecision cd:to_schedule){
					if (cd.getTemporalElement() instanceof TimeInterval){
						to_check_i.add(((TimeInterval)cd.getTemporalElement()).getFrom());
						to_check_i.add(((TimeInterval)cd.getTemporalElement()).getTo());
					}	
					else 
						to_check_i.add(((TimeInstant)cd.getTemporalElement()));
				}
				// One TPOrder object is reused for every query; each askQuery overwrites its
				// result, so getOrder must be read before the next setTi/setTj.
				TPOrder query=new TPOrder();
				// Each movable point is compared with all fixed points, then with itself and every
				// later movable point; e.g. movable a,b and fixed f give (a,f),(a,a),(a,b), then
				// (b,f), (b,a) only if a joined scheduled_i, and (b,b).
				for (int i=0;i<to_check_i.size();i++){

					TimeInstant ti=to_check_i.get(i);
					boolean to_be_scheduled=false;
					for (TimeInstant tj:scheduled_i){
						query.setTi(ti);
						query.setTj(tj);
						domain.getTemporalModule().askQuery(query);
						if (query.getOrder()==TPOrder.Unranked){
							unranked_pairs.add(new Pairs(new TimeInstant[]{ti,tj}));
							to_be_scheduled=true;
						}
					}

					for (int j=i;j<to_check_i.size();j++){
						TimeInstant tj=to_check_i.get(j);
						query.setTi(ti);
						query.setTj(tj);
						domain.getTemporalModule().askQuery(query);
						if (query.getOrder()==TPOrder.Unranked){
							unranked_pairs.add(new Pairs(new TimeInstant[]{ti,tj}));
							to_be_scheduled=true;
						}
					}
					// A point with no Unranked partner is already ordered against everything seen
					// so far, so it joins scheduled_i and later points are compared with it too.
					if (!to_be_scheduled)
						scheduled_i.add(ti);
				}
			}

			// The pair list becomes the initial knowledge; if it is empty, solvingStep marks the
			// node holding it as a solution straight away.
			ssk=new FlexibleTimelineExtractorSSK(unranked_pairs);

			return ssk;
			
		}
		else{
			ArrayList<ComponentDecision> to_schedule=new ArrayList<ComponentDecision>();
			LinkedList<ComponentDecision> scheduled=new LinkedList<ComponentDecision>();
			// Same classification and pair search as the branch above, but over the decisions of
			// every timeline in the domain_tl field; a timeline whose scope list is null
			// contributes nothing.
			for (Timeline tl:domain_tl.getTimelines()){
				List<Assertion> scope=tl.getReasoner().getAssertionsWithScope(tl);
				if (scope!=null){
					for (Assertion cd:scope){
						if (((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInstant || ((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInterval)
							scheduled.add(((ComponentDecision)cd));
						else
							to_schedule.add(((ComponentDecision)cd));
					}
				}
			}

			LinkedList <TimeInstant> scheduled_i=new LinkedList<TimeInstant>();
			LinkedList <TimeInstant> to_check_i=new LinkedList<TimeInstant>();
			if (scheduled.size()>0){
				for (ComponentDecision cd:scheduled){
					if (cd.getTemporalElement() instanceof TimeInterval){
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getFrom());
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getTo());
					}
					else
						scheduled_i.add(((TimeInstant)cd.getTemporalElement()));
				}
			}

			List<Pairs> unranked_pairs=new ArrayList<Pairs>();
			if (to_schedule.size()>0){
				for (ComponentDecision cd:to_schedule){
					if (cd.getTemporalElement() instanceof TimeInterval){
						to_check_i.add(((TimeInterval)cd.getTemporalElement()).getFrom());
						to_check_i.add(((TimeInterval)cd.getTemporalElement()).getTo());
					}	
					else 
						to_check_i.add(((TimeInstant)cd.getTemporalElement()));
				}
				TPOrder query=new TPOrder();
				for (int i=0;i<to_check_i.size();i++){

					TimeInstant ti=to_check_i.get(i);
					boolean to_be_scheduled=false;
					for (TimeInstant tj:scheduled_i){
						query.setTi(ti);
						query.setTj(tj);
						domain.getTemporalModule().askQuery(query);
						if (query.getOrder()==TPOrder.Unranked){
							unranked_pairs.add(new Pairs(new TimeInstant[]{ti,tj}));
							to_be_scheduled=true;
						}
					}

					for (int j=i;j<to_check_i.size();j++){
						TimeInstant tj=to_check_i.get(j);
						query.setTi(ti);
						query.setTj(tj);
						domain.getTemporalModule().askQuery(query);
						if (query.getOrder()==TPOrder.Unranked){
							unranked_pairs.add(new Pairs(new TimeInstant[]{ti,tj}));
							to_be_scheduled=true;
						}
					}
					if (!to_be_scheduled)
						scheduled_i.add(ti);
				}
			}

			ssk=new FlexibleTimelineExtractorSSK(unranked_pairs);

			return ssk;
		}
	}

	/** {@inheritDoc}	 */	
	public DecisionNetwork getInitDN(SolverProblem problem) {
		// The extractor keeps no decision network of its own, so the initial one is empty.
		return(new DecisionNetwork());
	}

	/** @inheritDoc */
	public List <? extends SolverSolution> solvingStep(SolvingParameters pars) {
		// The knowledge of the node being expanded holds the pairs still to be ordered.
		FlexibleTimelineExtractorSSK ssk=(FlexibleTimelineExtractorSSK)currentStatus.getSolverSpecificKnowledge();
		boolean complete=false;



		// Only FlexibleTimelineExtractorSolvingParameters set to COMPLETE branch on every pending
		// pair; null or any other parameters branch on the first pair only.
		if (pars!=null && pars instanceof FlexibleTimelineExtractorSolvingParameters && ((FlexibleTimelineExtractorSolvingParameters)pars).extraction_type==FlexibleTimelineExtractorSolvingParameters.COMPLETE){
			complete=true;
		}

		List<Pairs> unranked_pairs=ssk.unranked_pairs;
		// At nodes whose id is not 0 the pending list is filtered again and the shorter list is
		// stored back on the node; the node with id 0 uses the list from getInitSSK as it is.
		if (currentStatus.getId()!=0){
			unranked_pairs=getUnrankedPairs(ssk.unranked_pairs);
			((FlexibleTimelineExtractorSSK)currentStatus.getSolverSpecificKnowledge()).setUnrankedPairs(unranked_pairs);
		}

		// No pair is left to order, so the node is a solution and null, not an empty list, is
		// returned.
		if (unranked_pairs.isEmpty()){
			currentStatus.setSolution(true);
			return null;
		}

		List<SolverSolution> sols=new ArrayList<SolverSolution>();

		List<Pairs> pairV=new ArrayList<Pairs>();
		// In default mode one pair yields two children; in complete mode n pairs yield 2n
		// children, e.g. 3 pending pairs give 6 solutions.
		if (!complete){
			pairV.add(unranked_pairs.get(0));
		}
		else pairV.addAll(unranked_pairs);
		for (Pairs pair:pairV){
			// Two constraints and two relations are created per pair, one for each direction: t1
			// runs from pair[0] to pair[1] with the pair's constraint type, and t2 runs back with
			// the inverse type.
			Assertion[] precedences=domain.getTemporalModule().createAssertion("EXTENDED_CONSTRAINT",2);
			MetaAssertion[] relations=domain.createMetaAssertion("TEMPORAL",2);

			TemporalAssertion t1=(TemporalAssertion)precedences[0];
			TemporalAssertion t2=(TemporalAssertion)precedences[1];

			((TemporalDistanceConstraint)t1).setDistanceType(pair.getTemporalConstraint());
			((TemporalDistanceConstraint)t2).setDistanceType(pair.getInverseTemporalConstraint());
			((IBoundedTemporalConstraint)t1).setFrom(pair.pair[0]);
			((IBoundedTemporalConstraint)t1).setTo(pair.pair[1]);
			((IBoundedTemporalConstraint)t2).setFrom(pair.pair[1]);
			((IBoundedTemporalConstraint)t2).setTo(pair.pair[0]);

			((TemporalRelation)relations[0]).setAssertion(t1);
			((TemporalRelation)relations[1]).setAssertion(t2);


			// Each label shows the direction its child posts, naming the points by getSuperId;
			// each child carries exactly one new relation, recorded both as created and as added.
			SolverSolution sol=new SolverSolution("["+pair.pair[0].getSuperId()+"-->"+pair.pair[1].getSuperId()+"]", System.currentTimeMillis());
			SolverSolution sol2=new SolverSolution("["+pair.pair[1].getSuperId()+"-->"+pair.pair[0].getSuperId()+"]", System.currentTimeMillis());
			sol.setRelationsCreated(((TemporalRelation)relations[0]));
			sol.setRelationsAdded(((TemporalRelation)relations[0]));
			sol2.setRelationsCreated(((TemporalRelation)relations[1]));
			sol2.setRelationsAdded(((TemporalRelation)relations[1]));
			sol.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(pair.pair[0],pair.pair[1]));
			sol2.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(pair.pair[1],pair.pair[0]));


			// Pairs.equals decides which pair is removed; both children are built from the same
			// remaining list.
			List<Pairs> new_unranked_pairs=new ArrayList<Pairs>();
			for (Pairs pair2:unranked_pairs){
				if (!pair2.equals(pair))
					new_unranked_pairs.add(pair2);
			}

			FlexibleTimelineExtractorSSK sol1_ssk=new FlexibleTimelineExtractorSSK(new_unranked_pairs);
			FlexibleTimelineExtractorSSK sol2_ssk=new FlexibleTimelineExtractorSSK(new_unranked_pairs);

			sol.setSolverSpecificKnowledge(sol1_ssk);
			sol2.setSolverSpecificKnowledge(sol2_ssk);

			sols.add(sol);
			sols.add(sol2);

		}

		// Reached only when children are returned; the empty case above marks the node as a
		// solution instead.
		currentStatus.setExpanded(true);

		return sols;
	}

	/**
	 * Keeps, in their original order, the pairs whose two points the temporal module still reports
	 * as Unranked; pairs now ordered either way are dropped, and an empty input gives an empty
	 * list.
	 */
	private List<Pairs> getUnrankedPairs(List<Pairs> to_check){
		TPOrder query=new TPOrder();
		List<Pairs> unranked_pairs=new ArrayList<Pairs>();
		for (int i=0;i<to_check.size();i++){
			TimeInstant[] ti=to_check.get(i).pair;
			query.setTi(ti[0]);
			query.setTj(ti[1]);
			domain.getTemporalModule().askQuery(query);
			if (query.getOrder()==TPOrder.Unranked){
				unranked_pairs.add(to_check.get(i));
			}
		}
		return unranked_pairs;
	}


}
