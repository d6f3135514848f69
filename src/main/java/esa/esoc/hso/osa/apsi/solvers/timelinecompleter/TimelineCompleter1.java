/*
 * Closes one timeline gap per search step, offering every path between the value before the gap
 * and the value after it as a separate alternative solution. solvingStep takes the gap from the
 * solver-specific knowledge at the root status and otherwise from getGap, which rescans the input
 * timelines. Each returned solution carries a new knowledge object holding that gap. No path is
 * filtered out and nothing is removed from the domain.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a Timeline Completer that closes one gap at a time,
 * offering every path between the values enclosing the gap as an alternative.
 */
public class TimelineCompleter1 extends Solver{


	TemporalModule tm = null;
	List<Timeline> timeline_input = null;
	Timeline timeline = null;
	List<PredicateSignature> not_to_justify = null;
	DataCompatibility query = null;


	/**
	 * Set the name for the Timeline Completer component.
	 */
	public TimelineCompleter1( )
	{

		// compulsory initialization (setting name)
		setName("Timeline Completer");
	}

	/**
	 * @param domain
	 * @param problem
	 */
	public TimelineCompleter1(DomainManager domain, SolverProblem problem) {
		super(domain, problem);
		finalizeProblemSetting(problem);
	}

	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		tm = domain.getTemporalModule();

		// init the timeline of this component
		timeline_input = ((TimelineCompleterProblem)problem).timeline;

		setName("Timeline Completer");	
	}


	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {

		// Only the first initial gap is stored; initial_gaps must not be empty or get(0) throws.
		List<TimelineGapFlaw> gaps = ((TimelineCompleterProblem)problem).initial_gaps; 


		TimelineCompleterSSKnowledge ret = new TimelineCompleterSSKnowledge(gaps.get(0));
		return ret;
	}



	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver#solvingStep(esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters)
	 */
	@Override
	public  List<? extends SolverSolution> solvingStep(
			SolvingParameters pars_o) {
		TimelineCompleterSSKnowledge ssk = (TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge();
		TimelineGapFlaw gap = null;
		// At the root the gap comes from getInitSSK; anywhere else it is the first gap flaw found
		// on the input timelines.
		if(getCurrentStatus().getId()==0)
			gap = ssk.getGap();
		else
			gap = getGap();

		List<SolverSolution> sols = new ArrayList<SolverSolution>();

		// No remaining gap means the status is a solution, and null is returned rather than a
		// list.
		if(gap==null)
		{
			currentStatus.setSolution(true);
			currentStatus.setExpanded(true);
			return null;
		}

		timeline = gap.getTl();
		int left = gap.getFromId();
		int right = gap.getToId();

		// initial or final gaps cannot be closed
		if(left!=0 && right!=timeline.getLastTransitionIndex())
		{
			// Reached only for a gap that touches neither transition 0 nor the timeline's last
			// transition.
			List<DecisionNetwork> fillings = ((StateVariable)timeline.getReasoner()).instantiatePaths(gap.getFrom(), gap.getTo());

			// A null path list marks the status inconsistent without recording a failure reason;
			// an empty list instead returns no solutions while still marking the status expanded.
			if(fillings==null)
			{
				currentStatus.setInconsistent(true);
				currentStatus.setExpanded(true);
				return null;
			}
			// Each path becomes a separate child, and every child gets the same gap in its
			// knowledge.
			for(DecisionNetwork dn : fillings)
			{
				SolverSolution sol = new SolverSolution(name+" GAP CLOSED WITH ONE STEP AHEAD for timeline: "+timeline.getLabel()+" gap: "+gap+" add ", System.currentTimeMillis());
				sol.setDecisionsAdded(dn.getNodesArray());
				sol.setRelationsAdded(dn.getEdgesArray());
				sol.setDecisionsCreated(dn.getNodesArray());
				sol.setRelationsCreated(dn.getEdgesArray());
				sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " ADDED NEXT STEP AND GAP CLOSED"));
				sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(gap));
				sols.add(sol);
			}
			currentStatus.setExpanded(true);
			return sols;

		}

		// Initial or final gaps end here, with INITAL_OR_FINAL_GAP recorded as the failure reason.
		currentStatus.setInconsistent(true);
		currentStatus.setExpanded(true);
		((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).failure_reason =
			TimelineCompleterSSKnowledge.INITAL_OR_FINAL_GAP;
		return null;
	}

	/**
	 * Unlike TimelineCompleter's scan, this returns the first TimelineGapFlaw found without
	 * checking that its start and end values are set; timelines are scanned in list order, each
	 * re-extracted first.
	 */
	private TimelineGapFlaw getGap() {
		for(Timeline timeline : timeline_input)
		{
			((Component)timeline.getReasoner()).extractTimeline(timeline);
			ElementQuery flaw_collection_query = timeline.getReasoner().createElementQuery("FLAWS_QUERY");
			flaw_collection_query.setScope(timeline);
			timeline.getReasoner().askQuery(flaw_collection_query);


			if(((IFlawCollection)flaw_collection_query).getFlaws()!=null)
			{
				for(Flaw flaw : ((IFlawCollection)flaw_collection_query).getFlaws()) 
				{
					if(flaw instanceof TimelineGapFlaw)
					{
						return ((TimelineGapFlaw)flaw);
					}
				}
			}
		}

		return null;
	}


}
