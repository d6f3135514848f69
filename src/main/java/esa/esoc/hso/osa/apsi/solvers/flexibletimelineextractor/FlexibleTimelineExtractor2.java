/*
 * Enumerates ordering choices between time points of timeline decisions. The first solvingStep
 * gathers every decision's points into the instants field. Each call then queries every pair of
 * points and offers two children per Unranked pair, one precedence in each direction, skipping
 * pairs of two constant points. When no pair is Unranked the node is marked expanded and a
 * solution. solutionNode extracts the timeline through tl's reasoner or the domain manager,
 * depending on which of tl and domain_tl is set.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPOrder;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * A flexible timeline extractor. This extractor may identify all
 * the timelines orderings non blocked by temporal constraints. It works on 
 * a {@link Timeline} or a DomainTimeline.
 *
 * @see esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver
 */
public class FlexibleTimelineExtractor2 extends Solver{
	/** @serial The given timeline */
	public Timeline tl;
	/** @serial The given domain timeline */
	public DomainTimeline domain_tl;
	/**
	 * Point cache built on the first solvingStep and reused by every later call on this solver;
	 * once it is non-null it is never rebuilt, so decisions added afterwards are not seen.
	 */
	ArrayList<TimeInstant> instants=null;
	
	/**
	 * Default constructor.
	 */
	public FlexibleTimelineExtractor2() {
		// This constructor leaves tl and domain_tl null until finalizeProblemSetting or
		// finalizeProblemImport assigns them.
		this.setName("FlexibleTimelineExtractor");
		this.type=SolverTypes.TIMELINE_EXTRACTOR;
	}

	/**
	 * Builder.
	 * @param domain the given domain
	 * @param problem the posed problem
	 */
	public FlexibleTimelineExtractor2(final DomainManager domain,final SolverProblem problem) {
		super(domain,problem);
		this.setName("FlexibleTimelineExtractor");
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else 
			domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}

	/** {@inheritDoc}	 */
	protected void finalizeProblemSetting(SolverProblem problem) {		
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}


	

	/** @inheritDoc */
	public List <? extends SolverSolution> solvingStep(SolvingParameters pars) {
		// Static and movable decisions are not separated here; every decision in scope contributes
		// its points.
		if (instants==null){
			ArrayList<ComponentDecision> decisions=new ArrayList<ComponentDecision>();
			if (tl!=null){
				List<Assertion> decs=tl.getReasoner().getAssertionsWithScope(tl);
				if (decs!=null && decs.size()>0)
					for(Assertion a:decs)
						decisions.add((ComponentDecision)a);
			}
			else{
				Timeline tls[]=this.domain_tl.getTimelines();
				List<Assertion> decs;
				for(Timeline tl:tls){
					decs=tl.getReasoner().getAssertionsWithScope(tl);
					if (decs!=null && decs.size()>0)
						for(Assertion a:decs)
							decisions.add((ComponentDecision)a);
				}
			}
			instants=new ArrayList<TimeInstant>();
			TimeInterval interv;
			for(ComponentDecision dec:decisions){
				// Any temporal element that is not a TimeInstant is cast to TimeInterval and
				// contributes both its start and its end.
				if (dec.getTemporalElement() instanceof TimeInstant)
					instants.add((TimeInstant)dec.getTemporalElement());
				else{
					interv=(TimeInterval)dec.getTemporalElement();
					instants.add(interv.getFrom());
					instants.add(interv.getTo());
				}
			}
		}
		ArrayList<SolverSolution> sols=new ArrayList<SolverSolution>();
		ArrayList<Relation> already_posted=null;
		if (currentStatus.getSolverSpecificKnowledge()==null)
			already_posted=new ArrayList<Relation>();
		
		
		// Each unordered pair i<j is checked once; e.g. four points give the six pairs
		// (0,1),(0,2),(0,3),(1,2),(1,3),(2,3).
		for(int i=0;i<instants.size()-1;i++){
			for(int j=i+1;j<instants.size();j++){
				// Two constant points need no choice, so no query is asked for them.
				if (instants.get(i).isConstant() && instants.get(j).isConstant())
					continue;
				TPOrder query=new TPOrder();
				query.setTi(instants.get(i));
				query.setTj(instants.get(j));
				domain.getTemporalModule().askQuery(query);
				if (query.getOrder()==TPOrder.Unranked){
					SolverSolution sol_1=new SolverSolution("["+instants.get(i).getSuperId()+"-->"+instants.get(j).getSuperId()+"]", System.currentTimeMillis());
					SolverSolution sol_2=new SolverSolution("["+instants.get(j).getSuperId()+"-->"+instants.get(i).getSuperId()+"]", System.currentTimeMillis());
					
					ArrayList<Relation> toAdd1=new ArrayList<Relation>();
					ArrayList<Relation> toAdd2=new ArrayList<Relation>();
					
					
					// The precedence links the decisions owning the two points: a point with a
					// reference element is traced through that element to its assertion, otherwise
					// the point's own reference assertion is used.
					TemporalRelation ij=(TemporalRelation)domain.createMetaAssertion("PRECEDENCE");
					if (instants.get(i).getReferenceElement()==null)
						((IBoundedTemporalRelation)ij).setFrom((ComponentDecision)instants.get(i).getReferenceAssertion());
					else 
						((IBoundedTemporalRelation)ij).setFrom((ComponentDecision)instants.get(i).getReferenceElement().getReferenceAssertion());
					if (instants.get(j).getReferenceElement()==null)
						((IBoundedTemporalRelation)ij).setTo((ComponentDecision)instants.get(j).getReferenceAssertion());
					else 
						((IBoundedTemporalRelation)ij).setTo((ComponentDecision)instants.get(j).getReferenceElement().getReferenceAssertion());
					
					// ji mirrors ij with source and target swapped.
					TemporalRelation ji=(TemporalRelation)domain.createMetaAssertion("PRECEDENCE");
					if (instants.get(j).getReferenceElement()==null)
						((IBoundedTemporalRelation)ji).setFrom((ComponentDecision)instants.get(j).getReferenceAssertion());
					else 
						((IBoundedTemporalRelation)ji).setFrom((ComponentDecision)instants.get(j).getReferenceElement().getReferenceAssertion());
					if (instants.get(i).getReferenceElement()==null)
						((IBoundedTemporalRelation)ji).setTo((ComponentDecision)instants.get(i).getReferenceAssertion());
					else 
						((IBoundedTemporalRelation)ji).setTo((ComponentDecision)instants.get(i).getReferenceElement().getReferenceAssertion());
					
					// The relations name decisions, while the underlying constraints are bound to
					// the exact points i and j.
					TemporalAssertion ijta=ij.getAssertion();
					((IBoundedTemporalConstraint)ijta).setFrom(instants.get(i));
					((IBoundedTemporalConstraint)ijta).setTo(instants.get(j));
					
					TemporalAssertion jita=ji.getAssertion();
					((IBoundedTemporalConstraint)jita).setFrom(instants.get(j));
					((IBoundedTemporalConstraint)jita).setTo(instants.get(i));
					
					toAdd1.add(ij);
					toAdd2.add(ji);
					
					sol_1.setRelationsCreated(toAdd1);
					sol_2.setRelationsCreated(toAdd2);
					sol_1.setRelationsAdded(toAdd1);
					sol_2.setRelationsAdded(toAdd2);
					
					sol_1.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(instants.get(i),instants.get(j),true));
					sol_2.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(instants.get(j),instants.get(i),true));
					
					ArrayList<Relation> new_posted_1 = new ArrayList<Relation>();
					ArrayList<Relation> new_posted_2 = new ArrayList<Relation>();
					new_posted_1.addAll(already_posted);
					new_posted_2.addAll(already_posted);
					new_posted_1.add(ij);
					new_posted_2.add(ji);
					
					// With only two points there is at most one pair, so each of the two children
					// is already a full ordering and is marked as a solution.
					if (instants.size()==2){
						sol_1.setSolution(true);
						sol_2.setSolution(true);
					}
					
					sols.add(sol_1);
					sols.add(sol_2);
				}
			}
		}
		// No Unranked pair remains, so every point is ordered; the node itself is a solution and
		// null is returned.
		if (sols.size()==0){
			currentStatus.setExpanded(true);
			currentStatus.setSolution(true);
			return null;
		}
		return sols;
	}
	
	
	/** @inheritDoc */
	public boolean solutionNode(SolvingSpaceNode node) {
		// Uses tl's reasoner when tl is set, otherwise the domain manager with domain_tl; with
		// neither set it returns false.
		if (tl!=null)
			return ((Component)tl.getReasoner()).extractTimeline(tl);
		else if (domain_tl!=null)
			return domain.extractTimeline(domain_tl);
		return false;
	}
	

	/**
	 * Same selection as finalizeProblemSetting, applied when a problem is imported.
	 */
	protected void finalizeProblemImport(SolverProblem problem) {
		if (((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}

}
