/*
 * Search solver that completes a single state-variable timeline by closing its gap flaws, one gap
 * per step. Each solvingStep re-extracts the timeline, queries its gaps and takes the first one.
 * It returns candidate moves as SolverSolution objects. A move either adds temporal relations that
 * close an optional gap at one end, or unifies the gap with the value on its right, or places a
 * new successor value before the right side of the gap. When no gaps remain, or a step has nothing
 * to offer, it marks the current node as a solution and returns null. The problem must be set
 * through the two-argument constructor or through finalizeProblemSetting before any step.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.List;

public class TimelineCompleter extends Solver
{
	/**
	 * Temporal module of the domain; it is cast to STPTemporalModule to read the O and H bounds
	 * used for the RELEASE and DEADLINE relations.
	 */
	TemporalModule tm = null;
	Timeline timeline = null;
	/**
	 * Value signatures, taken from the problem's just_add_values, whose added decisions are marked
	 * justified and committed within the same move.
	 */
	List<PredicateSignature> not_to_justify = null;

	
	// Empty constructor
	public TimelineCompleter()
	{
		this.setName("Timeline Completer");
	}

	public TimelineCompleter(int id)
	{
		super(id);
		this.setName("Timeline Completer");
	}
	
	public TimelineCompleter(DomainManager domain, SolverProblem problem)
	{
		super(domain, problem);
		this.tm = domain.getTemporalModule();
		this.timeline = ((TimelineCompleterProblem)problem).timeline;
		this.not_to_justify = ((TimelineCompleterProblem)problem).just_add_values;
		this.setName("Timeline Completer");
	}

	/**
	 * Sets the same fields as the two-argument constructor, reading the temporal module from the
	 * inherited domain; this is needed when the solver was built without a problem.
	 */
	protected void finalizeProblemSetting(SolverProblem problem)
	{
		this.tm = domain.getTemporalModule();
		this.timeline = ((TimelineCompleterProblem)problem).timeline;
		this.not_to_justify = ((TimelineCompleterProblem)problem).just_add_values;
	}

	/**
	 * The initial knowledge carries the gaps found on the timeline at the start of the search.
	 */
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem)
	{
		List<TimelineGapFlaw> gaps = getGaps();
		TimelineCompleterSSKnowledge ret = new TimelineCompleterSSKnowledge(gaps);
		return ret;
	}

	public List<? extends SolverSolution> solvingStep(SolvingParameters pars_o)
	{
		// Gaps are recomputed on every step instead of being read from the knowledge, so they
		// reflect decisions added by earlier moves.
		List<TimelineGapFlaw> gaps = getGaps();

		if (gaps.isEmpty())	// if solution (no gaps)
		{
			this.currentStatus.setSolution(true);
			this.currentStatus.setExpanded(true);
			return null;
		}
		else
		{
			// A node with no solver knowledge is also treated as finished and gets no moves.
			if (this.currentStatus.getSolverSpecificKnowledge() == null)
			{
				this.currentStatus.setSolution(true);
				this.currentStatus.setExpanded(true);
				return null;
			}
			else
			{
				List<SolverSolution> sols = new ArrayList<SolverSolution>();

				// Only the first gap is handled in each step; the rest wait for later steps.
				// Example: a gap from transition 2 to 5, on a timeline whose last transition index
				// is 8, touches neither end, so unification or serialization below handles it.
				TimelineGapFlaw gap = gaps.remove(0); // select next gap
				int left = gap.getFromId();
				int right = gap.getToId();

				// A mandatory gap that touches either end gets no move, but the node is still
				// marked as a solution and as expanded.
				if (!gap.isOptional() && (left == 0 || right == timeline.getLastTransitionIndex())) // can't close the flaw
				{
					this.currentStatus.setSolution(true);
					this.currentStatus.setExpanded(true);
					return null;
				}
				else
				{
					ArrayList<DecisionNetwork> next_states = null;
					
					if (gap.isOptional())
					{
						
						// An optional gap that starts at transition 0 has no value before it to
						// extend.
						if (left == 0)
						{
							if (right == timeline.getLastTransitionIndex()) // solution if the gap spans the whole timeline
							{
								this.currentStatus.setSolution(true);
								this.currentStatus.setExpanded(true);
								return null;
							}
							else	// if left is the initial node, then RELEASE
							{
								SolverSolution sol = new SolverSolution(this.name + " CLOSING GAP " + gap, System.currentTimeMillis());

								ComponentDecision decs[] = timeline.getDecisionsOver().get(right);

								ArrayList<Relation> toAdd = new ArrayList<Relation>();
								for (ComponentDecision dec : decs)
								{
									// Each decision over the right transition gets a RELEASE
									// relation whose lower and upper bounds are both the module's
									// O value.
									TemporalRelation release = (TemporalRelation) domain.createMetaAssertion("RELEASE");
									((IBoundedTemporalRelation)release).setFrom(dec);
									((IBoundedTemporalRelation)release).setLowerBound(((STPTemporalModule)this.tm).getO());
									((IBoundedTemporalRelation)release).setUpperBound(((STPTemporalModule)this.tm).getO());
									toAdd.add(release);
								}

								sol.setRelationsCreated(toAdd);
								sol.setRelationsAdded(toAdd);
								sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
								sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge());

								// This move stays in sols, and control goes on into serialization
								// below, which may add more moves to the same list.
								sols.add(sol);
							}
						}
						else if (right == timeline.getLastTransitionIndex()) // if right is the final node, then DEADLINE
						{
							SolverSolution sol = new SolverSolution(this.name + " CLOSING GAP " + gap, System.currentTimeMillis());

							ComponentDecision decs[] = timeline.getDecisionsOver().get(left);

							ArrayList<Relation> toAdd = new ArrayList<Relation>();
							for (ComponentDecision dec : decs)
							{
								// This mirrors the RELEASE case: each decision over the left
								// transition gets a DEADLINE relation bounded on both sides by the
								// module's H value.
								TemporalRelation deadline = (TemporalRelation) domain.createMetaAssertion("DEADLINE");
								((IBoundedTemporalRelation)deadline).setFrom(dec);
								((IBoundedTemporalRelation)deadline).setLowerBound(((STPTemporalModule)this.tm).getH());
								((IBoundedTemporalRelation)deadline).setUpperBound(((STPTemporalModule)this.tm).getH());
								toAdd.add(deadline);
							}

							sol.setRelationsCreated(toAdd);
							sol.setRelationsAdded(toAdd);
							sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
							sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge());

							sols.add(sol);
						}
						else // can be closed only if exists a next state that unifies with the one at the "right" of the gap
						{
							// Successors are built from the first decision over the transition
							// just before the gap.
							next_states = ((StateVariable) this.timeline.getReasoner()).instantiateSuccessors(
									this.timeline.getDecisionsOver().get(left-1)[0], null);
							SVValue right_val = (SVValue) timeline.getValueAt(right);
							for (DecisionNetwork dn : next_states)
							{
								SVValue next_val = (SVValue) dn.getNodes().get(0).getValue();
								DataCompatibility query = (DataCompatibility) domain.getDataManager()
										.createElementQuery(DataDefaultElementQueryType.UNIFICATION);
								query.setFirst(right_val.getPredicate());
								query.setSecond(next_val.getPredicate());
								domain.getDataManager().askQuery(query);
								// The first successor whose predicate may unify with the value at
								// the right end wins; ALWAYS and MAY_BE both count as a match.
								if (query.getResult() == DataCompatibility.ALWAYS || query.getResult() == DataCompatibility.MAY_BE)
								{
									// unify (create unifying relations between nodes according to both timelines),
									// then create and return the solution 

									SolverSolution sol = new SolverSolution(this.name + " CLOSING GAP " + gap, System.currentTimeMillis());

									ComponentDecision[] decs_right = this.timeline.getDecisionsOver().get(right);
									ArrayList<Relation> toAdd = new ArrayList<Relation>();

									for (ComponentDecision dec_r : decs_right)
									{
										// The relations tie the successor node to every decision
										// over the right transition.
										Relation[] unifying_rels = domain.getUnifyingRelations(dn.getNodes().get(0), dec_r, null);
										for (Relation r : unifying_rels)
										{
											toAdd.add(r);
										}
									}

									sol.setRelationsCreated(toAdd);
									sol.setRelationsAdded(toAdd);
									sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
									sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge());

									sols.add(sol);

									// All instantiated successors, including the one just used,
									// are removed together with their edges from the reasoner and
									// the domain, because the move carries only the unifying
									// relations. The step then returns this move together with any
									// already in sols.
									ArrayList<ComponentDecision> to_del = new ArrayList<ComponentDecision>();
									ArrayList<Relation> to_del_rel = new ArrayList<Relation>();
									for (DecisionNetwork dn_n: next_states)
									{
										to_del.add(dn_n.getNodes().get(0));
										to_del_rel.addAll(dn_n.getEdges());
									}
									domain.deleteMetaAssertion(to_del_rel);
									this.timeline.getReasoner().deleteAssertion(to_del);
									
									this.currentStatus.setExpanded(true);
									return sols;
								}
							}
						}
					}

					// SERIALIZATION
					if (next_states == null)
					{
						next_states = ((StateVariable) this.timeline.getReasoner()).instantiateSuccessors(
								this.timeline.getDecisionsOver().get(left-1)[0], null);
					}

					// Can generate default value
					PredicateSignature default_value = ((StateVariable) this.timeline.getReasoner()).getDefaultValue();
					// index stays -1 when there is no default value or no successor's symbol
					// matches it; only the first match is taken.
					int index = -1;
					if (default_value != null)
					{
						for (int i = 0; i < next_states.size(); i++)
						{
							SVValue next_val = (SVValue) next_states.get(i).getNodes().get(0).getValue();
							if (next_val.getPredicate().getSignature().getSymbol().equals(default_value.getSymbol()))
							{
								index = i;
								break;
							}
						}
					}
					if (index != -1)
					{
						SolverSolution sol = new SolverSolution(this.name + " CHOOSE DEFAULT for "
								+ gap, System.currentTimeMillis());
						sol.setDecisionsCreated(next_states.get(index).getNodesArray());
						ArrayList<Relation> toAdd = new ArrayList<Relation>();
						toAdd.addAll(next_states.get(index).getEdges());

						// BEFORE orders the new decision ahead of the first decision over the
						// right transition, which keeps it inside the gap.
						TemporalRelation before = (TemporalRelation) domain.createMetaAssertion("BEFORE");
						((IBoundedTemporalRelation)before).setFrom(next_states.get(index).getNodesArray()[0]);
						((IBoundedTemporalRelation)before).setTo(this.timeline.getDecisionsOver().get(right)[0]);
						toAdd.add(before);

						sol.setRelationsCreated(toAdd);
						sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " ADDED DEAFULT "));

						// Otherwise the move only records what it creates. When the value's
						// signature is in not_to_justify, the node is marked justified, and the
						// decisions, the relations and a knowledge object holding the node are
						// also recorded as added.
						if (this.not_to_justify != null && this.not_to_justify.contains(
								((SVValue)next_states.get(index).getNodesArray()[0].getValue()).getSignature()))
						{
							next_states.get(index).getNodesArray()[0].setJustified(true);
							sol.setDecisionsAdded(next_states.get(index).getNodesArray());
							sol.setRelationsAdded(toAdd);
							sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(next_states.get(index).getNodesArray()[0]));
						}
						
						sols.add(sol);
						this.currentStatus.setExpanded(true);
						// A default move is the only serialization move offered; the other
						// successors are not tried.
						return sols;
					}
					else
					{
						// Without a default, one move is offered for each successor whose
						// signature the state variable allows to be generated on completion; the
						// list may end up empty.
						for(int i = 0; i < next_states.size(); i++)
						{
							if (((StateVariable)this.timeline.getReasoner()).isGenerableOnCompletion(
									((SVValue)next_states.get(i).getNodesArray()[0].getValue()).getSignature()))
							{								
								SolverSolution sol = new SolverSolution(this.name + " CHOOSE NEXT STEP for timeline: " +
										this.timeline.getLabel() + " gap: " + gap +
										" add " + next_states.get(i).getNodesArray()[0].toShortString(),
										System.currentTimeMillis());
								sol.setDecisionsCreated(next_states.get(i).getNodesArray());
								ArrayList<Relation> toAdd = new ArrayList<Relation>();
								toAdd.addAll(next_states.get(i).getEdges());

								TemporalRelation before = (TemporalRelation) domain.createMetaAssertion("BEFORE");
								((IBoundedTemporalRelation)before).setFrom(next_states.get(i).getNodesArray()[0]);
								((IBoundedTemporalRelation)before).setTo(timeline.getDecisionsOver().get(right)[0]);
								toAdd.add(before);

								sol.setRelationsCreated(toAdd);
								sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " ADDED NEXT STEP "));

								if (this.not_to_justify != null && this.not_to_justify.contains(
										((SVValue)next_states.get(i).getNodesArray()[0].getValue()).getSignature()))
								{
									next_states.get(i).getNodesArray()[0].setJustified(true);
									sol.setDecisionsAdded(next_states.get(i).getNodesArray());
									sol.setRelationsAdded(toAdd);
									sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(next_states.get(i).getNodesArray()[0]));
								}

								sols.add(sol);
							}
						}
						this.currentStatus.setExpanded(true);
						return sols;
					}
				}
			}
		}
	}

	/**
	 * The timeline is extracted before the query so the flaw list matches its current decisions; a
	 * null flaw list gives an empty result.
	 */
	private List<TimelineGapFlaw> getGaps()
	{
		List<TimelineGapFlaw> gaps = new ArrayList<TimelineGapFlaw>();

		((Component)this.timeline.getReasoner()).extractTimeline(this.timeline);
		ElementQuery flaw_collection_query = this.timeline.getReasoner().createElementQuery("FLAWS_QUERY");
		flaw_collection_query.setScope(this.timeline);
		this.timeline.getReasoner().askQuery(flaw_collection_query);

        if (((IFlawCollection)flaw_collection_query).getFlaws() != null)
        {
    		for (Flaw flaw : ((IFlawCollection)flaw_collection_query).getFlaws())
    		{
    			if (flaw instanceof TimelineGapFlaw)
    			{
    				gaps.add((TimelineGapFlaw) flaw);
    			}
    		}
        }

		return gaps;
	}
}
