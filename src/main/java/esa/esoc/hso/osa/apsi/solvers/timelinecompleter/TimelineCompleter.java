/*
 * Closes gaps between state-variable values on timelines by asking each timeline's StateVariable
 * reasoner for the decision paths that link the value before a gap to the value after it.
 * solvingStep reads the solving parameters to decide which paths to keep and whether to handle
 * every gap or only the first. It takes the gaps from the solver-specific knowledge at the root
 * status and from a fresh flaw query on the input timelines everywhere else. The kept paths become
 * one or more SolverSolution objects, and paths that are dropped are removed from the domain
 * again.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a Timeline Completer: it closes the gaps found on the
 * timelines by instantiating the paths between the values enclosing each gap.
 */
public class TimelineCompleter extends Solver{


	TemporalModule tm = null;
	/**
	 * Timelines that getGaps rescans on every status other than the root; finalizeProblemSetting
	 * takes them from the TimelineCompleterProblem.
	 */
	List<Timeline> timeline_input = null;
	List<PredicateSignature> not_to_justify = null;
	DataCompatibility query = null;

	/**
	 * Set the name and type for the Timeline Completer component.
	 */
	public TimelineCompleter( )
	{

		// compulsory initialization (setting name and type)
		setName("Timeline Completer");
		type=SolverTypes.TIMELINE_COMPLETER;
	}

	/**
	 * This is the constructor: <br/>
	 * 1) it calls the super class constructor, <br/>
	 * 2) it sets the name and type.<br/>
	 * 
	 * @param id int positive id of this solver instance.
	 */
	public TimelineCompleter(int id) {
		super(id);
		setName("Timeline Completer");
		type=SolverTypes.TIMELINE_COMPLETER;
	}

	/**
	 * @param domain
	 * @param problem
	 */
	public TimelineCompleter(DomainManager domain, SolverProblem problem) {
		super(domain, problem);
		finalizeProblemSetting(problem);
	}

	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		// Runs from the two-argument constructor right after the superclass constructor; the
		// problem must be a TimelineCompleterProblem or the cast throws ClassCastException.
		tm = domain.getTemporalModule();

		// init the timeline of this component
		timeline_input = ((TimelineCompleterProblem)problem).timeline;

		setName("Timeline Completer");	
	}


	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {

		// The whole gap list is kept in the knowledge and read again by solvingStep when the
		// current status has id 0; initial_gaps must hold at least one gap, since get(0) throws on
		// an empty list.
		List<TimelineGapFlaw> gaps = ((TimelineCompleterProblem)problem).initial_gaps; 

		TimelineCompleterSSKnowledge ret = new TimelineCompleterSSKnowledge(gaps.get(0));
		ret.gaps = gaps;
		return ret;
	}



	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver#solvingStep(esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters)
	 */
	@Override
	public  List<? extends SolverSolution> solvingStep(
			SolvingParameters pars) {
		List<SolverSolution> sols = new ArrayList<SolverSolution>();

		// completion_type 0 keeps the shortest paths, 1 keeps all paths, 2 prefers paths that
		// contain the state variable's default value; completion_strategy 0 handles every gap in
		// one step, 1 only the first. Parameters of any other class leave both at 0.
		int completion_type = 0;
		int completion_strategy = 0;

		if(pars!=null)
		{
			if(pars instanceof TimelineCompleterSolvingParameters)
			{
				if(((TimelineCompleterSolvingParameters)pars).completion_type==
					TimelineCompleterSolvingParameters.ALL_PATHS)
					completion_type = 1;

				if(((TimelineCompleterSolvingParameters)pars).completion_type==
					TimelineCompleterSolvingParameters.ONLY_DEFAULT)
					completion_type = 2;

				if(((TimelineCompleterSolvingParameters)pars).completion_strategy==
					TimelineCompleterSolvingParameters.SERIALIZE_GAPS)
					completion_strategy = 1;
			}

			// Partial expansion builds one path per call, so it forces all paths and a single gap
			// whatever the settings above say.
			if(!pars.total_expansion)
			{
				completion_type = 1;
				completion_strategy = 1;
			}
		}

		try{

			TimelineCompleterSSKnowledge ssk = (TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge();
			if(ssk == null)
			{
				ssk = new TimelineCompleterSSKnowledge();
				currentStatus.setSolverSpecificKnowledge(ssk);
			}

			List<TimelineGapFlaw> gaps = null;

			// At the root the gaps come from getInitSSK's list, dropping any gap without a start
			// or end value; later statuses rebuild the list from the current timelines through
			// getGaps.
			if(getCurrentStatus().getId()==0)
			{
				gaps = new ArrayList<TimelineGapFlaw>();
				for(TimelineGapFlaw f : ssk.gaps)
					if(f.getFrom()!=null && f.getTo()!=null)
						gaps.add(f);
			}
			else
				gaps = getGaps();

			// No gap left means the timelines are complete: the status is marked as a solution and
			// null is returned instead of a list.
			if(gaps.isEmpty())
			{
				currentStatus.setSolution(true);
				currentStatus.setExpanded(true);
				return null;
			}


			/**
			 * If the COMPLETION STRATEGY is the SERIALIZE_GAPS (or the expansion is partial)
			 * we take only the first gap in the collection,
			 * otherwise we take all the gaps in the collection.
			 */
			if(completion_strategy==1)
			{
				// Both branches above build a new list, so clearing it here leaves the knowledge
				// and the timelines untouched.
				TimelineGapFlaw gap = gaps.get(0);
				gaps.clear();
				gaps.add(gap);
			}



			List<TimelineGapFlaw> closed = new ArrayList<TimelineGapFlaw>();
			DecisionNetwork dn = new DecisionNetwork();
			// Stays true under total expansion; partial expansion sets it to false until the last
			// path of the gap has been produced.
			boolean expanded = true;

			((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).setGap(gaps.get(0));

			// dn gathers the single chosen path of each gap closed so far in this call, so that
			// one solution can carry the fillings of several gaps.
			for(TimelineGapFlaw current_gap : gaps)
			{


				List<DecisionNetwork> fillings = null;
				int index_current_expansion = -1;

				// A null pars counts as total expansion.
				if(pars==null || pars.total_expansion)
				{
					fillings = ((StateVariable)current_gap.getTl().getReasoner()).instantiatePaths(current_gap.getFrom(), current_gap.getTo());
				}
				else
				{
					// the first time it gets here the ssk stores the number of
					// paths for the current gap and starts from the first one,
					// afterwards it moves to the next path
					if(((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).max_index_partial_expansion==-1)
					{
						((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).max_index_partial_expansion = 
							((StateVariable)current_gap.getTl().getReasoner()).getNumberOfPaths(current_gap.getFrom(), current_gap.getTo());
						((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).index_partial_expansion = 0;
						index_current_expansion=0;
					}
					else
					{
						++((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).index_partial_expansion;
						index_current_expansion=((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).index_partial_expansion;
					}

					// Example: with 3 paths, the first call stores max 3 and index 0, and later
					// calls on the same status give indices 1 and 2. Only at index 2 does 2+1
					// equal 3, so the status is marked fully expanded after the third path. A gap
					// with a single path is expanded on the first call.
					if(((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).max_index_partial_expansion==
						((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).index_partial_expansion+1)
						expanded=true;
					else
						expanded=false;

					DecisionNetwork path = ((StateVariable)current_gap.getTl().getReasoner()).
						instantiatePath(current_gap.getFrom(), current_gap.getTo(),index_current_expansion);

					fillings = new ArrayList<DecisionNetwork>();
					fillings.add(path);
				}

				// initial or final gaps cannot be closed
				if(current_gap.getFromId()!=0 && current_gap.getToId()!=current_gap.getTl().getLastTransitionIndex())
				{

					// Reached only for a gap whose start is not transition 0 and whose end is not
					// the timeline's last transition. A null path list means the gap cannot be
					// bridged: what dn holds for earlier gaps is removed, and the failure reason
					// and the gap are recorded in the knowledge.
					if(fillings==null)
					{
						domain.deleteMetaAssertion(dn.getEdgesArray());
						domain.deleteAssertion(dn.getNodesArray());
						currentStatus.setInconsistent(true);
						currentStatus.setExpanded(true);
						((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).failure_reason =
							TimelineCompleterSSKnowledge.EMPTY_SOLUTION_SET;
						((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).failure_gap = 
							current_gap;
						return null;
					}

					// Counted before any filtering, so the solution name and explanation include
					// this gap.
					closed.add(current_gap);

					/** 
					 * By default take only the paths with the smallest number of steps,
					 * if the COMPLETION TYPE is ALL_PATHS then take all,
					 * if the COMPLETION TYPE is ONLY_DEFAULT then take the ones with the default 
					 * (if there is not take all the orderings).
					 */

					if(completion_type==0 && fillings.size()>1)
					{
						// I take only those paths that are shorter (in number of steps)
						// compared to the other paths
						int shortest_path = Integer.MAX_VALUE;
						// Example: node counts 3, 2, 2 give [first] at 3, then a new list [second]
						// at 2, then [second, third]; the first path is then removed from the
						// domain.
						List<DecisionNetwork> shortest_fillings = null;
						for(DecisionNetwork fill : fillings)
						{
							if(fill.getNodes().size()<shortest_path)
							{
								shortest_fillings = new ArrayList<DecisionNetwork>();
								shortest_fillings.add(fill);
								shortest_path = fill.getNodes().size();
							}
							else if(fill.getNodes().size()==shortest_path)
							{
								shortest_fillings.add(fill);
							}	
						}

						// Only the dropped paths are collected; their relations are deleted before
						// their decisions, and each deletion is skipped when it has nothing to
						// delete.
						List<ComponentDecision> to_clean_cd = new ArrayList<ComponentDecision>();
						List<Relation> to_clean_rel = new ArrayList<Relation>();
						for(DecisionNetwork to_clean : fillings)
							if(!shortest_fillings.contains(to_clean))
							{
								to_clean_cd.addAll(to_clean.getNodes());
								to_clean_rel.addAll(to_clean.getEdges());
							}

						if(to_clean_rel.size()>0)
							domain.deleteMetaAssertion(to_clean_rel);
						if(to_clean_cd.size()>0)
							domain.deleteAssertion(to_clean_cd);

						fillings = shortest_fillings; 
					}

					// Applies only when there are several paths and the state variable has a
					// default value. Each node is cast to ValueChoice, and a path is kept if any
					// node's predicate signature equals that default.
					if(completion_type==2 && fillings.size()>1 && 
						((StateVariable)current_gap.getTl().getReasoner()).getDefaultValue()!=null)
					{
						// I take only the path that includes the default
						PredicateSignature def = ((StateVariable)current_gap.getTl().getReasoner()).getDefaultValue();
						List<DecisionNetwork> shortest_fillings = new ArrayList<DecisionNetwork>();
						List<DecisionNetwork> other_fillings = new ArrayList<DecisionNetwork>();

						for(DecisionNetwork fill : fillings)
						{
							boolean is_default = false;
							if(fill.getNodes()!=null)
								for(ComponentDecision cd : fill.getNodes())
									if(((ValueChoice)cd).getPredicate().getSignature().equals(def))
									{
										shortest_fillings.add(fill);
										is_default = true;
										break;
									}
							if(!is_default)
								other_fillings.add(fill);
						}
						// If no path contains the default, every path is kept and nothing is
						// deleted.
						if(!shortest_fillings.isEmpty())
						{
							List<ComponentDecision> to_clean_cd = new ArrayList<ComponentDecision>();
							List<Relation> to_clean_rel = new ArrayList<Relation>();
							for(DecisionNetwork to_clean : other_fillings)
							{
								to_clean_cd.addAll(to_clean.getNodes());
								to_clean_rel.addAll(to_clean.getEdges());
							}

							if(to_clean_rel.size()>0)
								domain.deleteMetaAssertion(to_clean_rel);
							if(to_clean_cd.size()>0)
								domain.deleteAssertion(to_clean_cd);

							fillings = shortest_fillings;
						}
					}

					// A single path is merged into dn and the loop moves on to the next gap.
					if(fillings.size()==1)
					{
						dn.add(fillings.get(0));
					}
					else
					{

						// in this case I add all the orderings to the node
						for(DecisionNetwork dnfill : fillings)
						{
							// Several paths become alternative solutions, each also carrying dn's
							// decisions and relations for the gaps closed earlier in this call.
							// Returning here leaves any later gaps to the child statuses. An
							// empty, non-null path list also ends up here and returns an empty
							// list.
							SolverSolution sol = new SolverSolution(name+" CLOSED "+closed.size()+" GAPS", System.currentTimeMillis());
							dnfill.getNodes().addAll(dn.getNodes());
							dnfill.getEdges().addAll(dn.getEdges());

							sol.setDecisionsAdded(dnfill.getNodesArray());
							sol.setRelationsAdded(dnfill.getEdgesArray());
							sol.setDecisionsCreated(dnfill.getNodesArray());
							sol.setRelationsCreated(dnfill.getEdgesArray());
							sol.setMoveExplanation(new TimelineCompleterMoveExplanation(closed, " ADDED NEXT STEP AND GAPS CLOSED"));
							sols.add(sol);
						}
						currentStatus.setExpanded(expanded);
						return sols;
					}
				}
				else
				{
					// An initial or final gap fails the status: any paths already built for it and
					// everything in dn are removed before the status is marked inconsistent.
					if(fillings!=null)
						for(DecisionNetwork fill : fillings)
							if(fill!=null)
							{
								domain.deleteMetaAssertion(fill.getEdgesArray());
								domain.deleteAssertion(fill.getNodesArray());
							}
					domain.deleteMetaAssertion(dn.getEdgesArray());
					domain.deleteAssertion(dn.getNodesArray());
					currentStatus.setInconsistent(true);
					currentStatus.setExpanded(true);
					((TimelineCompleterSSKnowledge)currentStatus.getSolverSpecificKnowledge()).failure_reason =
						TimelineCompleterSSKnowledge.INITAL_OR_FINAL_GAP;
					return null;
				}
			}

			// Reached when every handled gap had exactly one path, so a single solution carries
			// all of dn.
			SolverSolution sol = new SolverSolution(name+" CLOSED "+closed.size()+" GAPS", System.currentTimeMillis());
			sol.setDecisionsAdded(dn.getNodesArray());
			sol.setRelationsAdded(dn.getEdgesArray());
			sol.setDecisionsCreated(dn.getNodesArray());
			sol.setRelationsCreated(dn.getEdgesArray());
			sol.setMoveExplanation(new TimelineCompleterMoveExplanation(closed, " ADDED NEXT STEP AND GAPS CLOSED"));
			sols.add(sol);

			currentStatus.setExpanded(expanded);
		}
		catch (Exception e) 
		{

			// Any exception, including a failed cast of the knowledge, is printed and rethrown
			// unchecked.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return sols;
	}


	/**
	 * Re-extracts each input timeline from its component, runs a FLAWS_QUERY scoped to that
	 * timeline, and keeps the TimelineGapFlaw results that have both a start and an end value, in
	 * timeline order.
	 */
	private List<TimelineGapFlaw> getGaps() {
		List<TimelineGapFlaw> gaps = new ArrayList<TimelineGapFlaw>();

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
						if(((TimelineGapFlaw)flaw).getFrom()!=null && ((TimelineGapFlaw)flaw).getTo()!=null)
						{
							gaps.add((TimelineGapFlaw)flaw);
						}
				}
			}


		}

		return gaps;
	}

}
