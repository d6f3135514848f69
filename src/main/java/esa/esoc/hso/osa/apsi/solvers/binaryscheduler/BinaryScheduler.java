/*
 * Orders the flexible decisions of each timeline among its fixed or already placed ones, one
 * decision per search step. getInitSSK splits each timeline into fixed decisions, sorted and
 * checked for overlap, and decisions still to place. solvingStep takes them in turn and asks the
 * temporal module, through putBefore, putAfter and putBetween, whether each gap must, may or
 * cannot hold the decision. Certain gaps take it at once. Possible gaps become branches, which
 * createNetwork turns into BEFORE relations. Lower bounds between neighbours come from
 * state-variable shortest paths or a minimum separation, and -1 means no bound.
 */
package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPIntervalSlack;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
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
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * State kept across search steps lives in the status's solver-specific knowledge; these fields
 * hold the temporal module, a first-call flag and settings read from the problem.
 */
public class BinaryScheduler extends Solver {

	/**
	 * Temporal module asked by putBefore, putAfter and putBetween; set from the domain in the
	 * three-argument constructor and in finalizeProblemSetting, so the other constructors leave it
	 * null until the latter runs.
	 */
	TemporalModule tm = null;
	/**
	 * Makes solvingStep check the initial inconsistency only until a call finds the knowledge
	 * consistent; after that it stays false.
	 */
	private boolean first_call = true;
	/**
	 * Result codes of the put methods: ALWAYS (0) means the decision certainly fits there and
	 * MAY_BE (2) means it might. The remaining value 1 means it cannot fit, and callers treat it
	 * as no insertion at that gap.
	 */
	private static int ALWAYS = (byte) 0;
	private static int MAY_BE = (byte) 2;
	/**
	 * Cleared by finalizeProblemSetting when the problem does not ask for scheduling with the
	 * state machine, and never set back to true. While true, bounds between neighbours on a
	 * state-variable timeline come from its shortest path lengths.
	 */
	private boolean schedule_sv=true;
	
	/**
	 * When set, its value in milliseconds replaces any shortest-path bound as the gap between
	 * neighbours and widens the interval overlap test in checkOverlapStatic.
	 */
	TRFTime minimum_separation=null;

	/*
	 * ---------------------------------------------------- CONSTRUCTORs --------------
	 * -------------------------------------------
	 */
	public BinaryScheduler() {
		super();
		setName("Binary Scheduler");
		type = SolverTypes.BINARY_SCHEDULER;
	}

	public BinaryScheduler(int id) {
		super(id);
		setName("Binary Scheduler");
		type = SolverTypes.BINARY_SCHEDULER;
	}

	/**
	 * Unlike the other constructors, this one reads the temporal module and minimum separation at
	 * once; the cast requires the problem to be a BinarySchedulerProblem.
	 */
	public BinaryScheduler(DomainManager domain, SolverProblem problem) {
		super(domain, problem);
		tm = domain.getTemporalModule();
		this.minimum_separation=((BinarySchedulerProblem) problem).minimum_separation;
		this.setName("Binary Scheduler");

	}

	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		tm = domain.getTemporalModule();
		if(((BinarySchedulerProblem) problem).scheduleWithStateMachine()==false)
			schedule_sv=false;
		// The name shows either the target timeline or, when no timeline is given, the flaw's
		// timeline and its gap endpoint ids, so one of the two must be non-null.
		if (((BinarySchedulerProblem) problem).tl != null)
			setName("Binary Scheduler on " + ((BinarySchedulerProblem) problem).tl.getReasoner().getName() + "."
					+ ((BinarySchedulerProblem) problem).tl.getLabel());
		else
			setName("Binary Scheduler on " + ((BinarySchedulerProblem) problem).flaw.getTl().getReasoner().getName()
					+ "." + ((BinarySchedulerProblem) problem).flaw.getTl().getLabel() + "[Gap Duration flaw "
					+ ((BinarySchedulerProblem) problem).flaw.getFromId() + " -> "
					+ ((BinarySchedulerProblem) problem).flaw.getToId() + "]");
		this.minimum_separation=((BinarySchedulerProblem) problem).minimum_separation;

	}

	/*
	 * ----------------------------------------------------SOLVING METHODS
	 * ---------------------------------------- ---------------------------------
	 * ---------------------------------------------------------------
	 */

	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {

		// Per timeline, the list the solver inserts into, which starts with the fixed decisions in
		// time order, and the decisions still to place.
		HashMap<Timeline, LinkedList<ComponentDecision>> ordered_decisions = new HashMap<Timeline, LinkedList<ComponentDecision>>();
		HashMap<Timeline, Collection<ComponentDecision>> to_order_decisions = new HashMap<Timeline, Collection<ComponentDecision>>();
		for (Timeline tl : ((BinarySchedulerProblem) problem).decisions_to_order.keySet()) {
			ArrayList<ComponentDecision> to_schedule = new ArrayList<ComponentDecision>();
			LinkedList<ComponentDecision> scheduled = new LinkedList<ComponentDecision>();
			for (ComponentDecision cd : ((BinarySchedulerProblem) problem).decisions_to_order.get(tl)) {
				// Decisions with a static instant or interval have a fixed time and so start out
				// ordered; any other temporal element must be placed by search.
				if (cd.getTemporalElement() instanceof StaticTimeInstant
						|| cd.getTemporalElement() instanceof StaticTimeInterval)
					scheduled.add(cd);
				else
					to_schedule.add(cd);
				// Sorting after each addition keeps scheduled in start order; equal starts compare
				// as 0, and since Collections.sort is stable they keep their input order.
				if (scheduled.size() > 0) {
					Collections.sort(scheduled, new StaticAssertionComparator());
				}
			}

			// A timeline with flexible decisions gets both entries, even with an empty ordered
			// list; one with only fixed decisions is kept for the overlap check; one with neither
			// gets no entry.
			if (to_schedule.isEmpty() == false) {
				to_order_decisions.put(tl, to_schedule);
				ordered_decisions.put(tl, scheduled);
			} else if (scheduled.isEmpty() == false)
				ordered_decisions.put(tl, scheduled);

		}
		BinarySchedulerSSKnowledge ret = new BinarySchedulerSSKnowledge(ordered_decisions, to_order_decisions);
		// Overlapping fixed decisions make the whole problem inconsistent, which solvingStep
		// reports on its first call.
		if (checkOverlapStatic(ret) == false)
			ret.inconsistent = true;


		return ret;
	}

	@Override
	public DecisionNetwork getInitDN(SolverProblem problem) {
		// This solver does not need a Decision Network
		return new DecisionNetwork();
	}

	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars_o) {

		// This knowledge object is changed in place below: decisions are removed from the to-order
		// lists and certain placements are added to the ordered lists.
		BinarySchedulerSSKnowledge ssk = (BinarySchedulerSSKnowledge) currentStatus.getSolverSpecificKnowledge();
		if (first_call == true) {
			if (ssk.inconsistent) {
				currentStatus.setInconsistent(true);
				return null;
			} else
				first_call = false;
		}

		// No timeline has decisions left to place, so the current ordering is a solution and
		// nothing remains to expand.
		if (ssk.to_order_decisions.isEmpty()) {
			currentStatus.setSolution(true);
			currentStatus.setExpanded(true);
			return null;
		}

		/*
		 * If we have to apply all of the moves OR only the current move, we call
		 * different part of the code
		 */
		List<SolverSolution> sols = new ArrayList<SolverSolution>();

		ComponentDecision to_order_decision = null;
		Timeline timeline_to_order = null;

		// Timelines are visited in the map's key-set order; the map is known to be nonempty here,
		// so next() succeeds.
		Iterator<Timeline> tl_iterator = ssk.to_order_decisions.keySet().iterator();
		Timeline tl = tl_iterator.next();

		ArrayList<Timeline> completely_ordered_timelines = new ArrayList<Timeline>();

		// options holds positions left over from an earlier partial expansion of this same status;
		// when present, the next one becomes a child without searching again.
		ArrayList<Integer> positions = null;
		if (ssk.options != null) {
			positions = ssk.options;
			to_order_decision = ssk.to_order_decision;
			timeline_to_order = ssk.timeline_to_order;
			completely_ordered_timelines = ssk.completely_ordered_timelines;
			Integer i = positions.remove(0);
			SolverSolution sol = createNetwork(i, ssk, to_order_decision, timeline_to_order);
			BinarySchedulerSSKnowledge ssk_next = new BinarySchedulerSSKnowledge(ssk);
			// Each child gets its own knowledge with the decision inserted at the chosen index, so
			// later steps treat it as ordered.
			ssk_next.ordered_decisions.get(timeline_to_order).add(i, to_order_decision);
			if (!completely_ordered_timelines.isEmpty()) {
				for (Timeline tl2 : completely_ordered_timelines)
					ssk_next.to_order_decisions.remove(tl2);
			}
			sol.setSolverSpecificKnowledge(ssk_next);
			sols.add(sol);
			// Once the last stored position is used, this status has no more children to offer.
			if (positions.isEmpty())
				currentStatus.setExpanded(true);
			return sols;
		}
		positions = new ArrayList<Integer>();
		// Places flexible decisions one after another, inserting those with a certain gap
		// directly, until one has only possible gaps (a choice point) or the timelines are done.
		while (to_order_decision == null && ssk.to_order_decisions.isEmpty() == false) {

			LinkedList<ComponentDecision> ordered_decisions_tl = ssk.ordered_decisions.get(tl);
			ArrayList<ComponentDecision> to_order_decisions_tl = (ArrayList<ComponentDecision>) ssk.to_order_decisions
					.get(tl);

			// Decisions are taken in the order they were collected; the cast relies on getInitSSK
			// having stored ArrayLists.
			ComponentDecision cd = to_order_decisions_tl.remove(0);
			if (ordered_decisions_tl.isEmpty() == false) {
				ComponentDecision previous_cd = null;
				boolean inserted_somewhere = false;
				long lb_left=-1;
				long lb_right=-1;
				// Each gap of the ordered list is tested: before the first element, between
				// neighbours, and after the last. With ordered [A,B], pos 0 tests before A, pos 1
				// tests between A and B and also after B, which records index 2.
				for (int pos = 0; pos < ordered_decisions_tl.size(); pos++) {

					ComponentDecision cd_in = ordered_decisions_tl.get(pos);
					// Only at pos 0: the gap before the first ordered decision.
					if (previous_cd == null) {
						// The bound from the new decision to cd_in is the shortest path between
						// their values in the state variable; the casts require ValueChoice
						// decisions.
						if ((tl.getReasoner() instanceof StateVariable) && schedule_sv) {
							lb_right=((StateVariable)tl.getReasoner()).getShortestPathLength(((ValueChoice)cd).getPredicate().getSignature(),((ValueChoice)cd_in).getPredicate().getSignature());
						}
						// A minimum separation overrides the shortest-path bound.
						if(minimum_separation!=null){
							lb_right=minimum_separation.convert(TimeScale.MILLISEC);
						}
						int insertion = putBefore(cd.getTemporalElement(), cd_in.getTemporalElement(),lb_right);

						// A certain gap takes the decision at once and stops the scan; a possible
						// gap only records its index and lets the scan go on, so every candidate
						// gap is collected.
						if (insertion == ALWAYS) {
							ordered_decisions_tl.add(0, cd);
							inserted_somewhere = true;
							break;
						} else if (insertion == MAY_BE) {
							positions.add(0);
							to_order_decision = cd;
							timeline_to_order = tl;
							inserted_somewhere = true;
						}
						previous_cd = cd_in;
						// With a single ordered decision, the gap after it is tested in this same
						// iteration, since the else branch is never reached.
						if (pos == ordered_decisions_tl.size() - 1) {
							if ((tl.getReasoner() instanceof StateVariable) && schedule_sv){
								lb_left=((StateVariable)tl.getReasoner()).getShortestPathLength(((ValueChoice)previous_cd).getPredicate().getSignature(),((ValueChoice)cd).getPredicate().getSignature());
							}
							if(minimum_separation!=null){
								lb_left=minimum_separation.convert(TimeScale.MILLISEC);
							}
							int insertion2 = putAfter(previous_cd.getTemporalElement(), cd.getTemporalElement(),lb_left);
							if (insertion2 == ALWAYS) {
								ordered_decisions_tl.add(pos + 1, cd);
								inserted_somewhere = true;
								break;
							} else if (insertion2 == MAY_BE) {

								positions.add(pos + 1);
								to_order_decision = cd;
								timeline_to_order = tl;
								inserted_somewhere = true;
							}

						}

					}

					else {

						// lb_left runs from the previous ordered decision to the new one and
						// lb_right from the new one to cd_in; a minimum separation replaces both.
						if ((tl.getReasoner() instanceof StateVariable) && schedule_sv){
							lb_left=((StateVariable)tl.getReasoner()).getShortestPathLength(((ValueChoice)previous_cd).getPredicate().getSignature(),((ValueChoice)cd).getPredicate().getSignature());
						}

						if ((tl.getReasoner() instanceof StateVariable) && schedule_sv){
							lb_right=((StateVariable)tl.getReasoner()).getShortestPathLength(((ValueChoice)cd).getPredicate().getSignature(),((ValueChoice)cd_in).getPredicate().getSignature());
						}
						if(this.minimum_separation!=null){
							lb_left=minimum_separation.convert(TimeScale.MILLISEC);
							lb_right=minimum_separation.convert(TimeScale.MILLISEC);
						}

						// Tests the gap between previous_cd and cd_in, which is index pos of the
						// list.
						int insertion = putBetween(previous_cd.getTemporalElement(), cd.getTemporalElement(),cd_in.getTemporalElement(),lb_left,lb_right);
						if (insertion == ALWAYS) {
							ordered_decisions_tl.add(pos, cd);
							inserted_somewhere = true;
							break;
						} else if (insertion == MAY_BE) {
							positions.add(pos);
							to_order_decision = cd;
							timeline_to_order = tl;
							inserted_somewhere = true;
						}
						previous_cd = cd_in;
						// At the last element the gap after it is also tested; lb_left is
						// recomputed from that last decision to the new one when the
						// state-variable bound applies.
						if (pos == ordered_decisions_tl.size() - 1) {

							if ((tl.getReasoner() instanceof StateVariable) && schedule_sv){
								lb_left=((StateVariable)tl.getReasoner()).getShortestPathLength(((ValueChoice)previous_cd).getPredicate().getSignature(),((ValueChoice)cd).getPredicate().getSignature());
							}
							int insertion2 = putAfter(previous_cd.getTemporalElement(), cd.getTemporalElement(),lb_left);

							if (insertion2 == ALWAYS) {
								ordered_decisions_tl.add(pos + 1, cd);
								inserted_somewhere = true;
								break;
							} else if (insertion2 == MAY_BE) {
								positions.add(pos + 1);
								to_order_decision = cd;
								timeline_to_order = tl;
								inserted_somewhere = true;
							}
						}

					}
				}
				// No gap can hold the decision, so the status is marked inconsistent, the decision
				// is recorded as not schedulable, and no children are returned.
				if (inserted_somewhere == false) {
					// Report not insertable decision
					currentStatus.setInconsistent(true);
					if (currentStatus.getSolverSpecificKnowledge() != null) {
						if (((BinarySchedulerSSKnowledge) currentStatus.getSolverSpecificKnowledge())
								.not_schedulable_decisions == null) {
							((BinarySchedulerSSKnowledge) currentStatus.getSolverSpecificKnowledge())
									.not_schedulable_decisions = new ArrayList<ComponentDecision>();
							((BinarySchedulerSSKnowledge) currentStatus.getSolverSpecificKnowledge())
									.not_schedulable_decisions.add(cd);
						} else {
							ssk.not_schedulable_decisions.add(cd);
							BinarySchedulerSSKnowledge ssk2 = new BinarySchedulerSSKnowledge(ssk);
							ssk2.not_schedulable_decisions = new ArrayList<ComponentDecision>();
							ssk2.not_schedulable_decisions.add(cd);

						}
					}

					return null;
				}
			} else
				ordered_decisions_tl.add(cd);

			// A timeline with nothing left is noted so that children drop it from their to-order
			// map, and the scan moves on; with no timeline left and no pending choice, the
			// ordering is complete.
			if (to_order_decisions_tl.isEmpty()) {
				completely_ordered_timelines.add(tl);
				if (tl_iterator.hasNext())
					tl = tl_iterator.next();
				else if (to_order_decision == null) {

					currentStatus.setSolution(true);
					return null;
				}
			}

		}// end while

		// Reached without a pending choice, the ordering needs no branching.
		if (to_order_decision == null) {
			currentStatus.setSolution(true);
			return null;
		}

		// Total expansion returns one child per candidate index, each with its own relations and
		// knowledge, and marks this status fully expanded.
		if (pars_o.total_expansion) { // if the expansion should be total, then expand all moves (if any)

			for (int i = 0; i < positions.size(); i++) {

				SolverSolution sol = createNetwork(positions.get(i), ssk, to_order_decision, timeline_to_order);
				BinarySchedulerSSKnowledge ssk_next = new BinarySchedulerSSKnowledge(ssk);
				ssk_next.ordered_decisions.get(timeline_to_order).add(positions.get(i), to_order_decision);
				if (!completely_ordered_timelines.isEmpty()) {
					for (Timeline tl2 : completely_ordered_timelines)
						ssk_next.to_order_decisions.remove(tl2);
				}
				sol.setSolverSpecificKnowledge(ssk_next);
				sols.add(sol);

			}
			currentStatus.setExpanded(true);
			return sols;
		} else { //if the expansion should be partial, take only the first solution
			
			// Partial expansion returns only the first candidate. It stores the other indices, the
			// decision, its timeline and the finished timelines in this status's knowledge, so the
			// next call resumes in the options branch above.
			Integer i = positions.remove(0);
			ssk.options = positions;
			ssk.to_order_decision = to_order_decision;
			ssk.timeline_to_order = timeline_to_order;
			ssk.completely_ordered_timelines = completely_ordered_timelines;
			SolverSolution sol = createNetwork(i, ssk, to_order_decision, timeline_to_order);
			BinarySchedulerSSKnowledge ssk_next = new BinarySchedulerSSKnowledge(ssk);
			ssk_next.ordered_decisions.get(timeline_to_order).add(i, to_order_decision);
			if (!completely_ordered_timelines.isEmpty()) {
				for (Timeline tl2 : completely_ordered_timelines)
					ssk_next.to_order_decisions.remove(tl2);
			}
			sol.setSolverSpecificKnowledge(ssk_next);
			sols.add(sol);
			if (positions.isEmpty())
				currentStatus.setExpanded(true);
			return sols;
		}

	}

	/*
	 * ---------------------------------------PRIVATE CLASSES, STRUCTURES AND
	 * METHODS----------------------- ----------------------------------------------
	 * -----------------------------------------------
	 */

	/*
	 * Create the new Solution Network (based on the choice of the first decision on
	 * the timeline (tl) should be put before-or-after, etc...)
	 */
	private SolverSolution createNetwork(Integer pos, BinarySchedulerSSKnowledge ssk,
			ComponentDecision to_order_decision, Timeline timeline_to_order) {
		// pos is the index the decision will take in the ordered list, which is not yet changed:
		// the element now at pos becomes its right neighbour and the one at pos-1 its left. With
		// [A,B], pos 0 gives right A only, pos 1 gives A and B, pos 2 gives left B only.
		ComponentDecision cd_right = null;
		ComponentDecision cd_left = null;

		if (pos < ssk.ordered_decisions.get(timeline_to_order).size())
			cd_right = ssk.ordered_decisions.get(timeline_to_order).get(pos);

		if (pos != 0)
			cd_left = ssk.ordered_decisions.get(timeline_to_order).get(pos - 1);

		SolverSolution sol = null;

		ArrayList<Relation> toAdd = new ArrayList<Relation>();

		long lb_left=-1;
		long lb_right=-1;
		// Both neighbours are never null together, since positions are only recorded while
		// scanning a nonempty ordered list.
		if (cd_left == null) { // Will insert the new decision before everything on the timeline

			if ((to_order_decision.getReasoner() instanceof StateVariable) && schedule_sv){
				lb_right=((StateVariable)to_order_decision.getReasoner()).getShortestPathLength(((ValueChoice)to_order_decision).getPredicate().getSignature(),((ValueChoice)cd_right).getPredicate().getSignature());
			}
			if(minimum_separation!=null){
				lb_right=minimum_separation.convert(TimeScale.MILLISEC);
			}

			// The solution label lists the decisions in order with their super ids, with the
			// formatted bound between them when one is set.
			String s = new String(to_order_decision.getLabel() + "[" + to_order_decision.getSuperId() + "] < ");
			if(lb_right!=-1)
				s=s+domain.getTemporalModule().formatTimeDistance(lb_right)+" < ";
			s=s+cd_right.getLabel() + "[" + cd_right.getSuperId() + "]";
			sol = new SolverSolution(s, System.currentTimeMillis());

			// A BEFORE meta-assertion from the new decision to its right neighbour, with the bound
			// as lower bound when it is not -1.
			TemporalRelation before = (TemporalRelation) domain.createMetaAssertion("BEFORE");
			((IBoundedTemporalRelation) before).setFrom(to_order_decision);
			((IBoundedTemporalRelation) before).setTo(cd_right);
			if(lb_right!=-1)
				((IBoundedTemporalRelation) before).setLowerBound(lb_right);
			toAdd.add(before);
		} else if (cd_right == null) { // will insert the new decision after everything on the timeline

			if ((to_order_decision.getReasoner() instanceof StateVariable) && schedule_sv){
				lb_left=((StateVariable)to_order_decision.getReasoner()).getShortestPathLength(((ValueChoice)cd_left).getPredicate().getSignature(),((ValueChoice)to_order_decision).getPredicate().getSignature());
			}
			if(minimum_separation!=null){
				lb_left=minimum_separation.convert(TimeScale.MILLISEC);
			}

			String s = new String(cd_left.getLabel() + "[" + cd_left.getSuperId() + "] < ");
			if(lb_left!=-1)
				s=s+domain.getTemporalModule().formatTimeDistance(lb_left)+" < ";
			s=s+to_order_decision.getLabel() + "[" + to_order_decision.getSuperId() + "]";
			sol = new SolverSolution(s, System.currentTimeMillis());
			TemporalRelation before = (TemporalRelation) domain.createMetaAssertion("BEFORE");
			((IBoundedTemporalRelation) before).setFrom(cd_left);
			((IBoundedTemporalRelation) before).setTo(to_order_decision);
			if(lb_left!=-1)
				((IBoundedTemporalRelation) before).setLowerBound(lb_left);
			toAdd.add(before);

		} else { // will insert the new decisions in positions pos-pos+1
			if ((to_order_decision.getReasoner() instanceof StateVariable) && schedule_sv){
				// lb_left uses the left neighbour's state variable for the path from its value to
				// the new decision's value.
				lb_left=((StateVariable)cd_left.getReasoner()).getShortestPathLength(((ValueChoice)cd_left).getPredicate().getSignature(),((ValueChoice)to_order_decision).getPredicate().getSignature());
			}

			if ((to_order_decision.getReasoner() instanceof StateVariable) && schedule_sv) {
				lb_right=((StateVariable)to_order_decision.getReasoner()).getShortestPathLength(((ValueChoice)to_order_decision).getPredicate().getSignature(),((ValueChoice)cd_right).getPredicate().getSignature());
			}
			if(minimum_separation!=null){
				lb_left=minimum_separation.convert(TimeScale.MILLISEC);
				lb_right=minimum_separation.convert(TimeScale.MILLISEC);
			}

			String s = new String(cd_left.getLabel() + "[" + cd_left.getSuperId() + "] < ");
			if(lb_left!=-1)
				s=s+domain.getTemporalModule().formatTimeDistance(lb_left)+" < ";
			s=s+to_order_decision.getLabel() + "[" + to_order_decision.getSuperId() + "] < ";
			if(lb_right!=-1)
				s=s+domain.getTemporalModule().formatTimeDistance(lb_right)+" < ";
			s=s+cd_right.getLabel() + "[" + cd_right.getSuperId() + "]";

			sol = new SolverSolution(s, System.currentTimeMillis());

			TemporalRelation before1 = (TemporalRelation) domain.createMetaAssertion("BEFORE");
			((IBoundedTemporalRelation) before1).setFrom(cd_left);
			((IBoundedTemporalRelation) before1).setTo(to_order_decision);
			if(lb_left!=-1)
				((IBoundedTemporalRelation) before1).setLowerBound(lb_left);
			toAdd.add(before1);

			TemporalRelation before2 = (TemporalRelation) domain.createMetaAssertion("BEFORE");
			((IBoundedTemporalRelation) before2).setFrom(to_order_decision);
			((IBoundedTemporalRelation) before2).setTo(cd_right);
			if(lb_right!=-1)
				((IBoundedTemporalRelation) before2).setLowerBound(lb_right);
			toAdd.add(before2);

		}
		// The same list is recorded as both created and added relations; the explanation keeps
		// both neighbours, either possibly null, and the two bounds.
		sol.setRelationsCreated(toAdd);
		sol.setRelationsAdded(toAdd);
		sol.setMoveExplanation(
				new BinarySchedulerMoveExplanation(cd_left, to_order_decision, cd_right, lb_left,lb_right));
		return sol;
	}

	/*
	 * Utility method for checking whether two intervals overlap
	 */
	private boolean intervalIntersect(StaticTimeInterval a, StaticTimeInterval b,long minimum_distance) {

		// Intervals intersect when each ends after the other starts minus the distance, so a gap
		// shorter than the distance counts as overlap. For a=[0,10] and b=[12,20], distance 0
		// fails on 10 > 12, while distance 5 passes with 10 > 7 and 20 > -5.
		if (a.getEnd().getOccurrence() > b.getStart().getOccurrence()-minimum_distance
				&& b.getEnd().getOccurrence() > a.getStart().getOccurrence()-minimum_distance)
			return true;
		return false;
	}

	/*
	 * Utility method for checking an instant against an interval: returns true
	 * when the instant lies inside the interval
	 */
	private boolean instantintervalIntersect(StaticTimeInstant a, StaticTimeInterval b) {
		// The instant is inside when start <= instant < end, so an instant equal to the end does
		// not intersect.
		if (a.getOccurrence() >= b.getStart().getOccurrence() && b.getEnd().getOccurrence() > a.getOccurrence())
			return true;
		return false;
	}

	/*
	 * Comparator used for ordering the static decisions, in order to ease the
	 * overlapping check between them
	 */
	private class StaticAssertionComparator implements Comparator<ComponentDecision> {

		@Override
		public int compare(ComponentDecision cd1, ComponentDecision cd2) throws RuntimeException {

			// Orders by the instant itself or the interval's start; equal times, and elements of
			// neither static type, compare as 0.
			if (cd1.getTemporalElement() instanceof StaticTimeInterval && cd2.getTemporalElement() instanceof StaticTimeInterval) {
				if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInterval) cd2
						.getTemporalElement()).getStart().getOccurrence())
					return -1;
				else if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInterval) cd2
						.getTemporalElement()).getStart().getOccurrence())
					return 1;
				else
					return 0;
			} else if (cd1.getTemporalElement() instanceof StaticTimeInterval
					&& cd2.getTemporalElement() instanceof StaticTimeInstant) {
				if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInstant) cd2
						.getTemporalElement()).getOccurrence())
					return -1;
				else if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInstant) cd2
						.getTemporalElement()).getOccurrence())
					return 1;
				else
					return 0;
			} else if (cd1.getTemporalElement() instanceof StaticTimeInstant
					&& cd2.getTemporalElement() instanceof StaticTimeInterval) {
				if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInterval) cd2
						.getTemporalElement()).getStart().getOccurrence())
					return -1;
				else if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInterval) cd2
						.getTemporalElement()).getStart().getOccurrence())
					return 1;
				else
					return 0;
			} else if (cd1.getTemporalElement() instanceof StaticTimeInstant
					&& cd2.getTemporalElement() instanceof StaticTimeInstant) {
				if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInstant) cd2
						.getTemporalElement()).getOccurrence())
					return -1;
				else if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInstant) cd2
						.getTemporalElement()).getOccurrence())
					return 1;
				else
					return 0;
			}

			return 0;
		}
	}

	/*
	 * Check whether assertion "insert" can be put before the assertion "to" OUT:
	 * ALWAYS = it is possible, just check if there are not other decision that
	 * needs to be insert instead REJECT = we can never put the "insert" decision
	 * before the "to" decision MAY_BE = we have to check if we can force some
	 * assertion in order to make this schedulable
	 */
	/*
	 * insert element vs. to element
	 * */
	private int putBefore(TemporalElement insert, TemporalElement to, long lb){
		// An interval to insert is handled by an interval-slack query, whose result is returned as
		// the code. The right neighbour is passed as an interval or an instant, and the bound,
		// when not -1, as the right lower bound.
		if (insert instanceof TimeInterval) {
			TPIntervalSlack query=null;
			
			query = (TPIntervalSlack) tm.createElementQuery("INTERVAL_SLACK");
			
			query.setIntervalInsert((TimeInterval) insert);
			if(to instanceof TimeInterval)
				query.setIntervalRight((TimeInterval)to);
			else
				query.setInstantRight((TimeInstant) to);
			if(lb!=-1)
				query.setLbRight(lb);
			tm.askQuery(query);
			return query.getResult();			
		}//end insert instanceof TimeInterval
		else{
			
			// An instant to insert is compared with the start of the right neighbour, or with the
			// neighbour itself when it is an instant.
			TimeInstant point_dx=null;
			if(to instanceof TimeInterval)
				point_dx=((TimeInterval)to).getFrom();
			else
				point_dx=(TimeInstant)to;
			
			TPDistance query=null;			
			query = (TPDistance) tm.createElementQuery("TIME_POINTS_DISTANCE");
			query.setFrom((TimeInstant) insert);
			query.setTo(point_dx);
			tm.askQuery(query);
			// The distance from the new instant to that point decides. A lower bound above 0 means
			// it is surely earlier (ALWAYS), and an upper bound at or below 0 means it never is
			// (1). Anything else gives MAY_BE; for example, bounds [-3,5] give MAY_BE.
			if(query.getLowerBound()>0)
				return 0;
			else if(query.getUpperBound()<=0)
				return 1;
			else {
				return 2;
			}			 
		}//end insert instanceof TimeInstant
	}
	/*
	 * Check whether assertion "insert" can be put after the assertion "from" OUT:
	 * ALWAYS = it is possible, just check if there are not other decision that
	 * needs to be insert instead REJECT = we can never put the "insert" decision
	 * after the "from" decision MAY_BE = we have to check if we can force some
	 * assertion in order to make this schedulable
	 */
	private int putAfter(TemporalElement from, TemporalElement insert, long lb) {
		// An interval to insert goes through the same slack query as in putBefore, with the left
		// neighbour and the bound as the left lower bound.
		if (insert instanceof TimeInterval) {
			TPIntervalSlack query=null;
			
			query = (TPIntervalSlack) tm.createElementQuery("INTERVAL_SLACK");
			
			query.setIntervalInsert((TimeInterval) insert);
			if(from instanceof TimeInterval)
				query.setIntervalLeft((TimeInterval)from);
			else
				query.setInstantLeft((TimeInstant) from);
			if(lb!=-1)
				query.setLbLeft(lb);
			tm.askQuery(query);
			return query.getResult();			
		}//end insert instanceof TimeInterval
		else{
			
			// For an instant, the point compared is the end of the left neighbour; the distance
			// runs from that point to the new instant and is read the same three ways as in
			// putBefore.
			TimeInstant point_sx=null;
			if(from instanceof TimeInterval)
				point_sx=((TimeInterval)from).getTo();
			else
				point_sx=(TimeInstant)from;
			
			TPDistance query=null;			
			query = (TPDistance) tm.createElementQuery("TIME_POINTS_DISTANCE");
			query.setTo((TimeInstant) insert);
			query.setFrom(point_sx);
			tm.askQuery(query);
			if(query.getLowerBound()>0)
				return 0;
			else if(query.getUpperBound()<=0)
				return 1;
			else
				return 2;			 
		}//end insert instanceof TimeInstant
	}

	/*
	 * Check whether assertion "insert" can be put between the assertion "from" and
	 * "to" OUT: ALWAYS = it is possible, just check if there are not other decision
	 * that needs to be insert instead REJECT = we can never put the "insert"
	 * decision between the "from" and "to" decision MAY_BE = we have to check if we
	 * can force some assertion in order to make this schedulable
	 */
	private int putBetween(TemporalElement from, TemporalElement insert, TemporalElement to,long lb_left,long lb_right) {

		// For an interval, the slack query gets the left and right neighbours in whichever form
		// each has, plus both bounds when not -1; its result is returned as the code.
		if (insert instanceof TimeInterval) {
			TPIntervalSlack query=null;			
			query = (TPIntervalSlack) tm.createElementQuery("INTERVAL_SLACK");
			
			query.setIntervalInsert((TimeInterval) insert);
			if(from instanceof TimeInterval){
				if(to instanceof TimeInterval){
					query.setIntervalLeft((TimeInterval)from);
					query.setIntervalRight((TimeInterval)to);
					
					TPDistance query_dist=null;
					query_dist = (TPDistance) tm.createElementQuery("TIME_POINTS_DISTANCE");
					query_dist.setFrom(((TimeInterval) from).getTo());
					query_dist.setTo(((TimeInterval)to).getFrom());
					tm.askQuery(query_dist);
					
					query_dist.setFrom(((TimeInterval) insert).getFrom());
					query_dist.setTo(((TimeInterval)insert).getTo());
					tm.askQuery(query_dist);
					
				}else{
					query.setIntervalLeft((TimeInterval)from);
					query.setInstantRight((TimeInstant)to);
				}
			}else{
				if(to instanceof TimeInterval){
					query.setInstantLeft((TimeInstant)from);
					query.setIntervalRight((TimeInterval) to);
				}else{
					query.setInstantLeft((TimeInstant)from);
					query.setInstantRight((TimeInstant)to);					
				}
			}

			if(lb_left!=-1)
				query.setLbLeft(lb_left);
			if(lb_right!=-1)
				query.setLbRight(lb_right);
			tm.askQuery(query);
			return query.getResult();			
		}//end insert instanceof TimeInterval
		else{
			// For an instant, the gap runs from the end of the left neighbour, or the instant
			// itself, to the start of the right one.
			TimeInstant point_sx=null;
			TimeInstant point_dx=null;
			if(from instanceof TimeInterval){
				if(to instanceof TimeInterval){
					point_sx=((TimeInterval)from).getTo();
					point_dx=((TimeInterval)to).getFrom();
				}else{
					point_sx=((TimeInterval)from).getTo();
					point_dx=(TimeInstant)to;									
				}
			}
			else{
				if(to instanceof TimeInterval){
					point_sx=(TimeInstant)from;
					point_dx=((TimeInterval)to).getFrom();
				}else{
					point_sx=(TimeInstant)from;	
					point_dx=(TimeInstant)to;	
				}			
			}
			TPDistance query=null;			
			query = (TPDistance) tm.createElementQuery("TIME_POINTS_DISTANCE");
			query.setFrom(point_sx);
			query.setTo((TimeInstant) insert);
			tm.askQuery(query);
			
			TPDistance query2=null;			
			query2 = (TPDistance) tm.createElementQuery("TIME_POINTS_DISTANCE");
			query2.setFrom((TimeInstant) insert);
			query2.setTo(point_dx);
			tm.askQuery(query2);
			
			// ALWAYS needs the new instant strictly after the left point and no later than the
			// right point by lower bounds. MAY_BE needs the upper bounds to allow it at or after
			// the left point and strictly before the right. Anything else gives 1.
			if(query.getLowerBound()>0 && query2.getLowerBound()>=0)
				return 0;
			else if(query.getUpperBound()>=0 && query2.getUpperBound()>0)
				return 2;
			else
				return 1;			 
		}//end insert instanceof TimeInstant
	}

	/*
	 * Check if two static decisions inside the same timeline are overlapping
	 */
	private boolean checkOverlapStatic(BinarySchedulerSSKnowledge ssk) {

		// Only neighbouring pairs in each sorted list are compared, and the minimum separation in
		// milliseconds widens only the interval-interval test.
		long minimum_distance=0;
		if(minimum_separation!=null){
			minimum_distance=minimum_separation.convert(TimeScale.MILLISEC);
		}
		
		for (Timeline tl : ssk.ordered_decisions.keySet()) {
			LinkedList<ComponentDecision> scheduled = ssk.ordered_decisions.get(tl);
			// On the first clash the two decisions replace any earlier not-schedulable list, and
			// the check stops with false.
			for (int pos = 0; pos < scheduled.size() - 1; pos++) {

				if (scheduled.get(pos).getTemporalElement() instanceof StaticTimeInterval
						&& scheduled.get(pos+1).getTemporalElement() instanceof StaticTimeInterval) {
					if (intervalIntersect((StaticTimeInterval) scheduled.get(pos).getTemporalElement(),
							(StaticTimeInterval) scheduled.get(pos + 1).getTemporalElement(),minimum_distance)) {
						ssk.not_schedulable_decisions = new ArrayList<ComponentDecision>();
						ssk.not_schedulable_decisions.add(scheduled.get(pos));
						ssk.not_schedulable_decisions.add(scheduled.get(pos + 1));
						return false;
					}
				} else if (scheduled.get(pos).getTemporalElement() instanceof StaticTimeInterval
						&& scheduled.get(pos+1).getTemporalElement() instanceof StaticTimeInstant) {
					if (instantintervalIntersect((StaticTimeInstant) scheduled.get(pos + 1).getTemporalElement(),
							(StaticTimeInterval) scheduled.get(pos).getTemporalElement())) {
						ssk.not_schedulable_decisions = new ArrayList<ComponentDecision>();
						ssk.not_schedulable_decisions.add(scheduled.get(pos));
						ssk.not_schedulable_decisions.add(scheduled.get(pos + 1));
						return false;
					}
				} else if (scheduled.get(pos).getTemporalElement() instanceof StaticTimeInstant
						&& scheduled.get(pos+1).getTemporalElement() instanceof StaticTimeInterval) {
					if (instantintervalIntersect((StaticTimeInstant) scheduled.get(pos).getTemporalElement(),
							(StaticTimeInterval) scheduled.get(pos + 1).getTemporalElement())) {
						ssk.not_schedulable_decisions = new ArrayList<ComponentDecision>();
						ssk.not_schedulable_decisions.add(scheduled.get(pos));
						ssk.not_schedulable_decisions.add(scheduled.get(pos + 1));
						return false;
					}
				}

				else if (scheduled.get(pos).getTemporalElement() instanceof StaticTimeInstant
						&& scheduled.get(pos+1).getTemporalElement() instanceof StaticTimeInstant) {
					// Two instants clash only when they occur at exactly the same time.
					if (((StaticTimeInstant) scheduled.get(pos).getTemporalElement()).getOccurrence() == ((StaticTimeInstant) scheduled
							.get(pos + 1).getTemporalElement()).getOccurrence()) {
						ssk.not_schedulable_decisions = new ArrayList<ComponentDecision>();
						ssk.not_schedulable_decisions.add(scheduled.get(pos));
						ssk.not_schedulable_decisions.add(scheduled.get(pos + 1));
						return false;
					}
				}
			}

		}

		return true;
	}

}
