/*
 * Fills gaps in state-variable timelines, one gap per search step. Each step takes a gap (from the
 * initial knowledge at the root status, else from a flaw query over the input timelines) and
 * returns candidate moves. For an optional gap these are closing moves: RELEASE at the timeline
 * start, DEADLINE at its end, or MEETS between the two neighbouring decisions when a transition
 * allows it. Otherwise, or when no closing move exists, a successor value of the left neighbour is
 * inserted and either linked to the right neighbour by BEFORE or joined to it directly.
 * finalizeProblemSetting must run before solvingStep, which sets the shared timeline field before
 * either gapOptionalMiddle helper reads it.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.ParameterizedTransitionConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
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
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineCompleter2 extends Solver {


	/**
	 * Temporal module of the domain, set in finalizeProblemSetting; it is cast to
	 * STPTemporalModule wherever its O and H values are used as relation bounds.
	 */
	TemporalModule tm = null;
	/**
	 * Timelines scanned by getGap in list order; the first one that holds a gap flaw wins.
	 */
	List<Timeline> timeline_input = null;
	/**
	 * Timeline of the gap handled in the current step, assigned in solvingStep before either
	 * gapOptionalMiddle helper reads it.
	 */
	Timeline timeline = null;
	List<PredicateSignature> not_to_justify = null;
	DataCompatibility query = null;



	public TimelineCompleter2() {
		super();
		setName("Timeline Completer");
	}

	/**
	 * Unlike the no-argument constructor, this one finalizes the problem at once, so tm and
	 * timeline_input are ready before the first step.
	 */
	public TimelineCompleter2(DomainManager domain, SolverProblem problem) {
		super(domain, problem);
		finalizeProblemSetting(problem);
	}

	/**
	 * Fills tm and timeline_input, which solvingStep and getGap read; the problem must be a
	 * TimelineCompleterProblem, or the cast throws ClassCastException.
	 */
	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {

		tm = domain.getTemporalModule();

		// in input you supposed to receive different timeline
		timeline_input = ((TimelineCompleterProblem) problem).timeline;

		setName("Timeline Completer");
	}

	/**
	 * Seeds the root search status with the first of the problem's initial gaps; get(0) throws on
	 * an empty list, and any further gaps are not stored here.
	 */
	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {

		List<TimelineGapFlaw> gaps =((TimelineCompleterProblem) problem).initial_gaps;

		TimelineCompleterSSKnowledge ret = new TimelineCompleterSSKnowledge(gaps.get(0));
		return ret;
	}



	/**
	 * Expands the current search status for one gap and returns the candidate moves, or null once
	 * the status is marked as a solution or as inconsistent; each SolverSolution carries the
	 * decisions and relations to add and a move explanation.
	 */
	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars_o) {

		TimelineCompleterSSKnowledge ssk = (TimelineCompleterSSKnowledge) currentStatus
				.getSolverSpecificKnowledge();

		// When the knowledge's solution flag is set, the status is closed as a solution and
		// nothing is expanded.
		if (ssk.solution) {
			currentStatus.setSolution(true);
			currentStatus.setExpanded(true);
			return null;
		}

		TimelineGapFlaw gap = null;

		// Only the root status (id 0) uses the gap stored by getInitSSK; every later status reads
		// the timelines again through getGap.
		if (getCurrentStatus().getId() == 0) {
			// first step gap is already contained in the ssk
			gap = ssk.getGap();
		} else {
			// read the state of the timeline and return the gap if any
			gap = getGap();
		}

		List<SolverSolution> sols = new ArrayList<SolverSolution>();

		// if not gap is found the solutions is empty
		if (gap == null) {
			currentStatus.setSolution(true);
			currentStatus.setExpanded(true);
			return null;
		}

		// update solver specific knowledge with actual gap
		((TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge()).setGap(gap);

		// Kept in the field so that both gapOptionalMiddle helpers work on this same timeline.
		timeline = gap.getTl();

		// Transition indices bounding the gap; the neighbouring decisions are read from
		// getDecisionsOver() at these indices or, for the left border, at left - 1.
		int left = gap.getFromId();
		int right = gap.getToId();

		// A non-optional gap that touches the first transition (index 0) or the last one has no
		// neighbour on that side, so it fails with INITAL_OR_FINAL_GAP; e.g. with last index 7,
		// gaps 0..2 and 4..7 fail here while 3..5 goes on.
		if (!gap.isOptional() && (left == 0 || right == timeline.getLastTransitionIndex())) {
			// incompatibility! justified gaps can't be at the first or at the
			// last transition
			currentStatus.setInconsistent(true);
			currentStatus.setExpanded(true);
			((TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge()).failure_reason = TimelineCompleterSSKnowledge.INITAL_OR_FINAL_GAP;

			return null;
		}

		// the gap is contained between two decisions (left and right)
		List<Integer> failures = new ArrayList<Integer>();

		// if the gap is optional and the decision in the middle has an infinite
		// duration the gap may be closed
		if (gap.isOptional()) {


			// check if the timeline is empty (only two transitions)
			if (left == 0) {
				// left at 0 and right at the last index means no decision lies between the two
				// ends of the timeline.
				if (right == timeline.getLastTransitionIndex()) {
					// the timeline had only initial and final state
					// the initial and final states are not compatible
					// the empty timeline is an incompatibility!
					currentStatus.setInconsistent(true);
					currentStatus.setExpanded(true);
					((TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge()).failure_reason = TimelineCompleterSSKnowledge.EMPTY_TIMELINE;

					return null;
				}

				//add a RELEASE relation to the last value of the timeline
				SolverSolution sol = new SolverSolution(name + " CLOSING GAP " + gap, System.currentTimeMillis());

				// Gap at the start: every decision over transition right gets a RELEASE relation,
				// both bounds set to the module's O value, all inside one solution.
				ComponentDecision[] decs = timeline.getDecisionsOver().get(right);
				ArrayList<Relation> toAdd = new ArrayList<>();

				for (ComponentDecision dec : decs) {

					TemporalRelation release = (TemporalRelation) domain.createMetaAssertion("RELEASE");

					((IBoundedTemporalRelation) release).setFrom(dec);
					((IBoundedTemporalRelation) release).setLowerBound(((STPTemporalModule)tm).getO());
					((IBoundedTemporalRelation) release).setUpperBound(((STPTemporalModule)tm).getO());

					toAdd.add(release);

				}
				sol.setRelationsCreated(toAdd);
				sol.setRelationsAdded(toAdd);
				sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
				// The new knowledge records the gap this move answered.
				sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(gap));
				
				sols.add(sol);

			} else {

				// Gap at the end mirrors the start case: a DEADLINE relation on every decision
				// over transition left, with both bounds set to the module's H value.
				if (right == timeline.getLastTransitionIndex()) {

					//add a DEADLINE relation to the first value of the timeline
					SolverSolution sol = new SolverSolution(name + " CLOSING GAP " + gap, System.currentTimeMillis());

					ComponentDecision[] decs = timeline.getDecisionsOver().get(left);
					ArrayList<Relation> toAdd = new ArrayList<>();

					for (ComponentDecision dec : decs) {

						TemporalRelation deadline = (TemporalRelation) domain.createMetaAssertion("DEADLINE");

						((IBoundedTemporalRelation) deadline).setFrom(dec);
						((IBoundedTemporalRelation) deadline).setLowerBound(((STPTemporalModule)tm).getH());
						((IBoundedTemporalRelation) deadline).setUpperBound(((STPTemporalModule)tm).getH());

						toAdd.add(deadline);

					}
					sol.setRelationsCreated(toAdd);
					sol.setRelationsAdded(toAdd);
					sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
					
					sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(gap));
					sols.add(sol);

				} else {

					// this gap is a justified gap, try to close the gap if possible
					if (!gapOptionalMiddle(left, right, sols, gap)) {

						// No transition joins the two neighbours directly; the reason is kept and
						// the step falls through to inserting a new value.
						failures.add(TimelineCompleterSSKnowledge.UNCLOSED_OPTIONAL_GAP_FOR_VALUE_REASON);
					}
				}
			}

			// A closing move ends the step here, so value insertion runs only when nothing could
			// close an optional gap or when the gap is not optional.
			if (!(sols.isEmpty())) {

				return sols;

			}
		}

		// otherwise try to add a value in the middle (default value in the
		// middle case too)
		// try to choose all the possible values and for each of them check if
		// the gap is closed

		PredicateSignature default_value = ((StateVariable) timeline.getReasoner()).getDefaultValue();
		// Candidate insertions are the successor networks of the first decision over left - 1,
		// built with the state variable's default value; the first node of each network is the
		// value placed in the gap.
		ArrayList<DecisionNetwork> next_states = ((StateVariable) timeline.getReasoner()).instantiateSuccessors(
				timeline.getDecisionsOver().get(left - 1)[0],
				default_value);

		// Each network yields exactly one solution, so the step branches next_states.size() ways,
		// and an empty list leads to EMPTY_SOLUTION_SET below.
		for (int i = 0; i < next_states.size(); i++) {

			DecisionNetwork next_state = next_states.get(i);

			ComponentDecision dec_next = next_state.getNodes().get(0);

			ComponentDecision successive_dec = timeline.getDecisionsOver().get(right)[0];

			List<Relation> close_gap = null;

			// Only a value with unbounded maximal duration (Long.MAX_VALUE) is tried as a direct
			// bridge to the right neighbour; a bounded value always takes the BEFORE form.
			if (((StateVariable) timeline.getReasoner())
					.getMaximalDuration(((ValueChoice) dec_next).getPredicate().getSignature()) == Long.MAX_VALUE) {
				// the value is an optional gap try to close it
				close_gap = gapOptionalMiddle(dec_next, successive_dec);
			}

			// No bridge: the new value is only ordered before the right neighbour, leaving a
			// smaller gap for a later step.
			if (close_gap == null) {

				failures.add(TimelineCompleterSSKnowledge.UNCLOSED_NEXT_GAP_FOR_VALUE_REASON);

				SolverSolution sol = new SolverSolution(name + " CHOOSE NEXT STEP for timeline: " + timeline.getLabel()
						+ " gap: " + gap + " add " + next_states.get(i).getNodesArray()[0].toShortString(),
						System.currentTimeMillis());

				sol.setDecisionsCreated(next_states.get(i).getNodesArray());

				ArrayList<Relation> toAdd = new ArrayList<>();

				toAdd.addAll(next_states.get(i).getEdges());

				// BEFORE runs from the inserted decision to the first decision over right, and is
				// added with the network's own edges.
				TemporalRelation before = (TemporalRelation) domain.createMetaAssertion("BEFORE");

				((IBoundedTemporalRelation) before).setFrom(next_states.get(i).getNodesArray()[0]);
				((IBoundedTemporalRelation) before).setTo(timeline.getDecisionsOver().get(right)[0]);
				toAdd.add(before);

				sol.setDecisionsAdded(next_states.get(i).getNodesArray());
				sol.setRelationsAdded(toAdd);

				int fails[] = new int[failures.size()];
				for (int k = 0; k < failures.size(); k++) {
					fails[k] = failures.get(k);
				}


				sol.setRelationsCreated(toAdd);

				sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " ADDED NEXT STEP "));
				sols.add(sol);

			} else {

				// Bridge found: the network's edges and the helper's MEETS and DATA relations go
				// into one solution, which closes the gap in a single move.
				SolverSolution sol = new SolverSolution(
						name + " GAP CLOSED WITH ONE STEP AHEAD for timeline: " + timeline.getLabel() + " gap: " + gap
								+ " add " + next_states.get(i).getNodes().get(0).toShortString(),
								System.currentTimeMillis());


				ArrayList<Relation> toAdd = new ArrayList<>();

				toAdd.addAll(next_states.get(i).getEdges());
				toAdd.addAll(close_gap);

				sol.setDecisionsAdded(next_states.get(i).getNodesArray());
				sol.setRelationsAdded(toAdd);

				sol.setDecisionsCreated(next_states.get(i).getNodesArray());
				sol.setRelationsCreated(toAdd);

				int fails[] = new int[failures.size()];
				for (int k = 0; k < failures.size(); k++) {
					fails[k] = failures.get(k);
				}


				sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " ADDED NEXT STEP AND GAP CLOSED"));
				sols.add(sol);

			}

		}

		//CURRENT STATUS CREATION
		currentStatus.setExpanded(true);

		// Each successor network adds a solution, so this set is empty only when
		// instantiateSuccessors returned none; the status is then inconsistent with
		// EMPTY_SOLUTION_SET.
		if (sols.isEmpty()) {

			currentStatus.setInconsistent(true);
			currentStatus.setExpanded(true);
			failures.add(TimelineCompleterSSKnowledge.EMPTY_SOLUTION_SET);
			((TimelineCompleterSSKnowledge) currentStatus.getSolverSpecificKnowledge()).failure_reason = TimelineCompleterSSKnowledge.EMPTY_SOLUTION_SET;
			//failure list has to be converted into an array
			int fails[] = new int[failures.size()];
			for (int k = 0; k < failures.size(); k++) {
				fails[k] = failures.get(k);
			}

			
			return null;
		}

		return sols;
	}

	/**
	 * Returns the first TimelineGapFlaw over the input timelines in list order, or null when none
	 * has one; each timeline is extracted before its FLAWS_QUERY, scoped to that timeline, is
	 * asked, and the loop variable hides the field timeline, which stays untouched here.
	 */
	private TimelineGapFlaw getGap() {

		// you receive in input a list of timelines to process
		for (Timeline timeline : timeline_input) {

			// extract the current timeline
			((Component) timeline.getReasoner()).extractTimeline(timeline);

			ElementQuery flaw_collection_query = timeline.getReasoner().createElementQuery("FLAWS_QUERY");

			// set the scope of the query
			flaw_collection_query.setScope(timeline);

			timeline.getReasoner().askQuery(flaw_collection_query);

			// A null flaw list is skipped and other flaw types are ignored, so a timeline with
			// only non-gap flaws counts as having no gap.
			if (((IFlawCollection) flaw_collection_query).getFlaws() != null) {
				for (Flaw flaw : ((IFlawCollection) flaw_collection_query).getFlaws())

					if (flaw instanceof TimelineGapFlaw) {
						return (TimelineGapFlaw) flaw;
					}
			}

		}

		return null;

	}

	/**
	 * Tries to close a middle gap without a new value: if the right neighbour's signature is a
	 * successor of the border's, every transition between the two signatures that passes its data
	 * checks adds its own solution to sols, a MEETS plus any DATA relations; returns true when at
	 * least one was added.
	 */
	private boolean gapOptionalMiddle(int left, int right, Collection<SolverSolution> sols, TimelineGapFlaw gap) {

		// query over the successors (default ones) of the initial value
		StateVariable sv = (StateVariable) timeline.getReasoner();

		// Left border is the first decision over left - 1; e.g. for gap 3..5 it is taken from slot
		// 2 and the right neighbour from slot 5.
		ComponentDecision border = timeline.getDecisionsOver().get(left - 1)[0];
		PredicateSignature border_ps = ((SVValue) border.getValue()).getSignature();
		ArrayList<PredicateSignature> successors = sv.getSuccessors(border_ps);

		ComponentDecision decs_right = timeline.getDecisionsOver().get(right)[0];
		PredicateSignature right_ps = ((SVValue) decs_right.getValue()).getSignature();

		boolean closed_gap = false;

		for (PredicateSignature ps : successors) {
			if (ps.equals(right_ps)) {
				// All transitions between the two signatures are tried here, not only the first.
				TransitionConstraint[] trans = sv.getTransitions(border_ps, right_ps);

				for (TransitionConstraint tc : trans) {

// add the constraints needed by the transition
					List<Relation> rels_to_be_added = new ArrayList<Relation>();
					List<DataConstraint> constr_to_be_added = new ArrayList<DataConstraint>();

					DataConstraint[] dc;

					boolean all_verified = true;

					// A transition without parameters has no data constraints and goes straight to
					// the MEETS step.
					if (tc instanceof ParameterizedTransitionConstraint) {

						dc = ((ParameterizedTransitionConstraint) tc).getConstraints();

						for (DataConstraint r : dc) {
							// Each constraint is checked against the transition's template values
							// and the two actual values: NEVER drops this transition, MAY_BE keeps
							// the constraint to be asserted, and any other result needs nothing
							// added.
							int verified = sv.isRelationVerified(new SVValue[] { tc.getFrom(), tc.getTo() }, r,
									new SVValue[] { (SVValue) border.getValue(),
											(SVValue) decs_right.getValue() });

							if (verified == DataCompatibility.NEVER) {
								all_verified = false;
								break;
							} else if (verified == DataCompatibility.MAY_BE) {

								constr_to_be_added.add(r);
							}
						}

						// if the data constraints must be registered and there is a unification
						if (all_verified && constr_to_be_added.isEmpty() == false) {

							// Maps template predicates to the actual ones and template variables
							// to actual variables by position, e.g. from-variable i to border
							// variable i, so the actual predicates need at least as many variables
							// as the templates.
							Map<Element, Element> matching = new HashMap<Element, Element>();

							matching.put(tc.getFrom().getPredicate(), ((SVValue) border.getValue()).getPredicate());

							matching.put(tc.getTo().getPredicate(), ((SVValue) decs_right.getValue()).getPredicate());

							// getPredicate of the sv value
							Data[] var_from = tc.getFrom().getPredicate().getVariables();
							Data[] var_to = tc.getTo().getPredicate().getVariables();

							Data[] var_border = ((SVValue) border.getValue()).getPredicate().getVariables();

							Data[] var_next = ((SVValue) decs_right.getValue()).getPredicate().getVariables();

							// add data constraints

							for (int i = 0; i < var_from.length; i++) {
								matching.put(var_from[i], var_border[i]);
							}

							for (int i = 0; i < var_to.length; i++) {
								matching.put(var_to[i], var_next[i]);
							}

							// The kept constraints are instantiated through the mapping, and
							// result i is wrapped in DATA relation dr[i], one relation per
							// constraint.
							List<Assertion> inst_ass = sv.getParameterManager()
									.instantiateAssertions(constr_to_be_added, matching);

							// register the appropriate data consistency
							MetaAssertion[] dr = getDomainManager().createMetaAssertion("DATA",
									constr_to_be_added.size());

							for (int i = 0; i < constr_to_be_added.size(); i++) {
								((DataRelation) dr[i]).setAssertion((DataConstraint) inst_ass.get(i));
								rels_to_be_added.add((DataRelation) dr[i]);
							}

						}
					}

					// all relations have been verified
					if (all_verified) {

						// MEETS from the border to the right neighbour is the closing relation; it
						// is added last, after any DATA relations.
						TemporalRelation meets = (TemporalRelation) domain.createMetaAssertion("MEETS");

						((IBoundedTemporalRelation) meets).setFrom(border);
						((IBoundedTemporalRelation) meets).setTo(decs_right);

						rels_to_be_added.add(meets);

						SolverSolution sol = new SolverSolution(name + " CLOSING GAP " + gap, System.currentTimeMillis());

						sol.setRelationsAdded(rels_to_be_added.toArray(new Relation[rels_to_be_added.size()]));
						sol.setRelationsCreated(rels_to_be_added.toArray(new Relation[rels_to_be_added.size()]));
						sol.setMoveExplanation(new TimelineCompleterMoveExplanation(gap, " CLOSED "));
						sol.setSolverSpecificKnowledge(new TimelineCompleterSSKnowledge(gap));
						sols.add(sol);

						// Once set, a later transition that fails its checks does not reset it.
						closed_gap = true;

					}
				}
			}
		}

		return closed_gap;
	}

	/**
	 * Same check as the overload above, but between a newly inserted decision and the right
	 * neighbour, and it builds no solution: it returns the relations for the first transition
	 * found, or null when that transition fails, no transition exists, or the right signature is
	 * not a successor.
	 */
	private List<Relation> gapOptionalMiddle(ComponentDecision border, ComponentDecision decs_right) {

		// query over the successors (default ones) of the initial value
		StateVariable sv = (StateVariable) timeline.getReasoner();

		PredicateSignature border_ps = ((SVValue) border.getValue()).getSignature();
		ArrayList<PredicateSignature> successors = sv.getSuccessors(border_ps);

		PredicateSignature right_ps = ((SVValue) decs_right.getValue()).getSignature();

		for (PredicateSignature ps : successors) {
			if (ps.equals(right_ps)) {
				TransitionConstraint[] trans = sv.getTransitions(border_ps, right_ps);

				// only the first transition is considered
				for (TransitionConstraint tc : trans) {

					// add the constraints needed by the transition
					List<Relation> rels_to_be_added = new ArrayList<Relation>();
					List<DataConstraint> constr_to_be_added = new ArrayList<DataConstraint>();

					DataConstraint[] dc;

					boolean all_verified = true;

					if (tc instanceof ParameterizedTransitionConstraint) {

						dc = ((ParameterizedTransitionConstraint) tc).getConstraints();

						for (DataConstraint r : dc) {
							int verified = sv.isRelationVerified(new SVValue[] { tc.getFrom(), tc.getTo() }, r,
									new SVValue[] { (SVValue) border.getValue(),
											(SVValue) decs_right.getValue() });

							if (verified == TemporalCompatibility.NEVER) {
								all_verified = false;
								break;
							} else if (verified == TemporalCompatibility.MAY_BE) {
								constr_to_be_added.add(r);
							}
						}

						// if the data constraints must be registered and there is a unification
						if (all_verified && constr_to_be_added.isEmpty() == false) {

							Map<Element, Element> matching = new HashMap<Element, Element>();

							matching.put(tc.getFrom().getPredicate(), ((SVValue) border.getValue()).getPredicate());

							matching.put(tc.getTo().getPredicate(), ((SVValue) decs_right.getValue()).getPredicate());

							// getPredicate of the sv value
							Data[] var_from = tc.getFrom().getPredicate().getVariables();
							Data[] var_to = tc.getTo().getPredicate().getVariables();

							Data[] var_border = ((SVValue) border.getValue()).getPredicate().getVariables();

							Data[] var_next = ((SVValue) decs_right.getValue()).getPredicate().getVariables();

							// add data constraints

							for (int i = 0; i < var_from.length; i++) {
								matching.put(var_from[i], var_border[i]);
							}

							for (int i = 0; i < var_to.length; i++) {
								matching.put(var_to[i], var_next[i]);
							}

							List<Assertion> inst_ass = sv.getParameterManager()
									.instantiateAssertions(constr_to_be_added, matching);

							// register the appropriate data consistency
							MetaAssertion[] dr = getDomainManager().createMetaAssertion("DATA",
									constr_to_be_added.size());

							for (int i = 0; i < constr_to_be_added.size(); i++) {
								((DataRelation) dr[i]).setAssertion((DataConstraint) inst_ass.get(i));
								rels_to_be_added.add((DataRelation) dr[i]);
							}

						}
					}

					// all relations have been verified
					if (all_verified) {

						TemporalRelation meets = (TemporalRelation) domain.createMetaAssertion("MEETS");

						((IBoundedTemporalRelation) meets).setFrom(border);
						((IBoundedTemporalRelation) meets).setTo(decs_right);

						rels_to_be_added.add(meets);

						// Returning here means later transitions between the same signatures are
						// never tried by this overload.
						return (rels_to_be_added);

					} else {
						return null;
					}
				}
			}
		}

		return null;
	}


}
