/*
 * Orders the open decisions on one state variable timeline by branching. getInitSSK collects pairs
 * of decisions whose start and end order the temporal network leaves Unranked. Each solvingStep
 * takes the first such pair and returns one branch per allowed distance bound in either direction;
 * each branch adds a bounded BEFORE relation and carries the remaining pairs in a
 * StateVariableSchedulerSSK. Below the root the pairs are re-checked, because relations added by
 * earlier moves may have ranked some of them. A problem built from a TimelineGapDurationFlaw gets
 * no specific knowledge: its first step returns one BEFORE branch per possible gap distance, and
 * the next step reports a solution through the just_add_minimal_gap_duration flag.
 */
package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPOrder;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This scheduler orders the unranked component decisions of a state variable timeline
 * by imposing BEFORE relations between them.
 * 
 * It also solves timeline gap duration flaws.
 * 
 */

public class StateVariableScheduler extends Solver {

  /** A pointer to the Timeline that has to be solved. */
  public Timeline tl;

  /** 
   * Set once the resolvers of the gap duration flaw have been returned.
   */
  private boolean just_add_minimal_gap_duration = false; 

  /**
   * Constructor of the timeline scheduling solver.
   */
  public StateVariableScheduler() {
    super();
    setName("State Variable Scheduler");
    type = SolverTypes.STATE_VARIABLE_SCHEDULER;
  }

  /**
   * Constructor of the timeline scheduling solver.
   * @param counter Unique Id of the Solver.
   */
  public StateVariableScheduler(int counter) {
    super(counter);
    setName("State Variable Scheduler");
    type = SolverTypes.STATE_VARIABLE_SCHEDULER;
  }

  /**
   * Constructor of the SV scheduling solver.
   * @param domain The domain of the solver.
   * @param problem The scheduling problem.
   * 
   */
  public StateVariableScheduler(DomainManager domain,SolverProblem problem) {

    super(domain,problem);
    setName("State Variable Scheduler");

    // tl stays null for a flaw problem; finalizeProblemSetting repeats this assignment.
    if (((BinarySchedulerProblem)problem).tl != null) {
      tl = ((BinarySchedulerProblem)problem).tl;
    }
  }

  @Override
  protected void finalizeProblemSetting(SolverProblem problem) {

    // Precondition: a problem without tl carries a flaw, because the name is then read from the
    // reasoner and label of the flaw's timeline.
    if (((BinarySchedulerProblem)problem).tl != null) {
      tl = ((BinarySchedulerProblem)problem).tl;
    }
    else {
      setName("State Variable Scheduler on " +((BinarySchedulerProblem)problem).flaw.getTl().getReasoner().getName() +
          "." + ((BinarySchedulerProblem)problem).flaw.getTl().getLabel());
    }
  }

  @Override
  public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {
    // A gap duration flaw is solved without specific knowledge
    if (((BinarySchedulerProblem)problem).flaw != null) {
      // Returning null is what later sends solvingStep into its gap duration branch.
      return null;
    }

    ArrayList<ComponentDecision> to_schedule = new ArrayList<ComponentDecision>();
    LinkedList<ComponentDecision> scheduled = new LinkedList<ComponentDecision>();

    // With no flaw, problem.tl must be set, because it is dereferenced here; every assertion
    // scoped on it is cast to ComponentDecision.
    for (Assertion cd : ((BinarySchedulerProblem)problem).tl.getReasoner().getAssertionsWithScope(((BinarySchedulerProblem)problem).tl)) {

      // Grounded decisions are already scheduled
      if (((ComponentDecision) cd).getTemporalElement() instanceof StaticTimeInterval) {
        scheduled.add((ComponentDecision) cd);
      } else {
        to_schedule.add((ComponentDecision) cd);
      }
    }

    List<ComponentDecision[]> unranked_pairs = new ArrayList<ComponentDecision[]>();

    if (to_schedule.size() > 0) {
      // unranked pairs
      TPOrder query1 = new TPOrder();
      TPOrder query2 = new TPOrder();
      TimeInstant ts1,te1;

      for (int i=0; i<to_schedule.size(); i++) {
        ts1 = ((TimeInterval)to_schedule.get(i).getTemporalElement()).getFrom();
        te1 = ((TimeInterval)to_schedule.get(i).getTemporalElement()).getTo();

        boolean to_be_scheduled = false;

        // Look between the decisions to be scheduled and the scheduled ones
        for (ComponentDecision tj : scheduled) {
          query1.setTi(ts1); query1.setTj(((TimeInterval)tj.getTemporalElement()).getTo());
          query2.setTi(te1); query2.setTj(((TimeInterval)tj.getTemporalElement()).getFrom());

          domain.getTemporalModule().askQuery(query1);
          domain.getTemporalModule().askQuery(query2);

          // The pair is recorded when either query answers Unranked; only when neither does is the
          // pair skipped.
          if (query1.getOrder() != TPOrder.Unranked && query2.getOrder() != TPOrder.Unranked) continue;
          else {
            unranked_pairs.add(new ComponentDecision[] {to_schedule.get(i), tj} );
            to_be_scheduled = true;
          }
        }

        // Look within the decisions that should be scheduled,
        // starting from i to avoid symmetrical pairs
        for (int j=i; j<to_schedule.size(); j++) {
          // Because j starts at i, decision i is also compared with itself, and each other pair of
          // waiting decisions is compared once here.
          ComponentDecision tj = to_schedule.get(j);

          query1.setTi(ts1); query1.setTj(((TimeInterval)tj.getTemporalElement()).getTo());
          query2.setTi(te1); query2.setTj(((TimeInterval)tj.getTemporalElement()).getFrom());

          domain.getTemporalModule().askQuery(query1);
          domain.getTemporalModule().askQuery(query2);

          if (query1.getOrder() == TPOrder.Unranked || query2.getOrder() == TPOrder.Unranked) {
            unranked_pairs.add(new ComponentDecision[] {to_schedule.get(i), tj} );
            to_be_scheduled = true;
          }
        }
        // A decision with no open pair joins scheduled, so later candidates are compared with it
        // again in the first loop. A decision with open pairs has already met every later
        // candidate in the second loop.
        if (!to_be_scheduled) // If okay with every cd, I can consider it as scheduled
          scheduled.add(to_schedule.get(i));
      }
    }

    // An empty list is valid; solvingStep then reports a solution at once for the status with id
    // 0.
    StateVariableSchedulerSSK ssk = new StateVariableSchedulerSSK(unranked_pairs);
    return ssk;
  }

  @Override
  public DecisionNetwork getInitDN(SolverProblem problem) {
    // This solver starts from an empty decision network.
    return new DecisionNetwork();
  }

  @Override
  public List<? extends SolverSolution> solvingStep(SolvingParameters pars_o) {

    // A null SSK comes from the flaw case of getInitSSK, and the flaw branches below set no SSK
    // either.
    StateVariableSchedulerSSK ssk = (StateVariableSchedulerSSK)currentStatus.getSolverSpecificKnowledge();

    if ( ssk == null) {
      // On the call after the flaw branches were returned, the flag is set, so the step only
      // reports a solution.
      if (just_add_minimal_gap_duration) {
        currentStatus.setSolution(true);
        return null;
      }

      List<SolverSolution> sols = new ArrayList<SolverSolution>();
      BinarySchedulerProblem problem = (BinarySchedulerProblem)this.problem;

      ComponentDecision from = problem.flaw.getFrom();
      ComponentDecision to = problem.flaw.getTo();
      // Each long[] is read as {lower, upper}, so k entries give k branches; for example, {5,10}
      // yields a BEFORE from 'from' to 'to' with lower bound 5 and upper bound 10.
      List<long[]> duration = problem.flaw.getPossibleDistances();

      for (long[] bounds : duration) {

        // New Flaw resolver
        String s = new String( from.getLabel() + "[" +from.getSuperId() + "] < " );
        s += domain.getTemporalModule().formatTimeIntervalDistance(bounds[0],bounds[1]) + " < ";
        s += to.getLabel() + "[" +to.getSuperId() + "]";

        SolverSolution sol = new SolverSolution(s, System.currentTimeMillis());

        TemporalRelation before = (TemporalRelation)domain.createMetaAssertion("BEFORE");
        ((IBoundedTemporalRelation)before).setFrom(from);
        ((IBoundedTemporalRelation)before).setTo(to);
        ((IBoundedTemporalRelation)before).setLowerBound(bounds[0]);
        ((IBoundedTemporalRelation)before).setUpperBound(bounds[1]);

        // The same relation is recorded as both created and added; the explanation below uses the
        // four-argument form, so its text matches s.
        sol.setRelationsCreated(before);
        sol.setRelationsAdded(before);

        // Set the move explanation.
        sol.setMoveExplanation(new BinarySchedulerMoveExplanation(from,to,bounds[0],bounds[1]));
        sols.add(sol);
      }

      // The flag is set even when duration is empty, in which case an empty list is returned.
      just_add_minimal_gap_duration = true;
      return sols;
    }

    List<ComponentDecision[]> unranked_pairs = ssk.unranked_pairs;
    // Below the root, the stored pairs are queried again and the filtered list is written back
    // into this status's SSK. At the root the list from getInitSSK was just built and is used as
    // is.
    if (currentStatus.getId() != 0) {
      // unranked pairs
      unranked_pairs = getUnrankedPairs(ssk.unranked_pairs);
      ((StateVariableSchedulerSSK)currentStatus.getSolverSpecificKnowledge()).setUnrankedPairs(unranked_pairs);
    }

    // No unranked pairs left: the timeline is scheduled.
    if (unranked_pairs.isEmpty()) {
      currentStatus.setSolution(true);
      return null;
    }

    List<SolverSolution> sols = new ArrayList<SolverSolution>();

    // Branching is always on the first remaining pair.
    ComponentDecision pair[] = unranked_pairs.get(0);
    List<ComponentDecision[]> new_unranked_pairs = new ArrayList<ComponentDecision[]>();
    for (ComponentDecision[] pair2 : unranked_pairs) {
      // equals on arrays compares identity, so only this exact array object is removed, and the
      // other pairs keep their order.
      if (pair2.equals(pair)) continue;
      else new_unranked_pairs.add(pair2);
    }

    // Each list gives the allowed distance intervals for placing the first argument before the
    // second, with null when that order is not allowed. For example, two intervals one way and
    // null the other give exactly two branches.
    List<long[]> distances = ((StateVariable)pair[0].getReasoner()).getDistanceBounds(pair[0], pair[1]);
    List<long[]> distances2 = ((StateVariable)pair[1].getReasoner()).getDistanceBounds(pair[1], pair[0]);

    // Neither order is possible
    if (distances == null && distances2 == null) {
      currentStatus.setInconsistent(true);
      return null;
    }

    // Branches for pair[0] before pair[1] come first, then those for the reverse order; each
    // branch builds its own SSK from the same new_unranked_pairs list.
    if (distances != null)
      for (long[] bounds : distances) {
        // New Flaw resolver
        String s = new String( pair[0].getLabel() + "[" +pair[0].getSuperId() + "] < " );
        s += domain.getTemporalModule().formatTimeIntervalDistance(bounds[0],bounds[1]) + " < ";
        s += pair[1].getLabel() + "[" +pair[1].getSuperId() + "]";

        SolverSolution sol = new SolverSolution(s, System.currentTimeMillis());

        TemporalRelation before = (TemporalRelation)domain.createMetaAssertion("BEFORE");
        ((IBoundedTemporalRelation)before).setFrom(pair[0]);
        ((IBoundedTemporalRelation)before).setTo(pair[1]);
        ((IBoundedTemporalRelation)before).setLowerBound(bounds[0]);
        ((IBoundedTemporalRelation)before).setUpperBound(bounds[1]);

        sol.setRelationsCreated(before);
        sol.setRelationsAdded(before);

        StateVariableSchedulerSSK ssk2 = new StateVariableSchedulerSSK(new_unranked_pairs);
        sol.setSolverSpecificKnowledge(ssk2);

        // With cd_right null and a decision to order, the explanation prints pair[0] < distance <
        // pair[1]*, showing only bounds[0], and only when it is not -1.
        sol.setMoveExplanation(new BinarySchedulerMoveExplanation(pair[0], pair[1], null, bounds[0], bounds[1]));
        sols.add(sol);
      }

    if (distances2 != null)
      for (long[] bounds : distances2) {
        // New Flaw resolver
        String s = new String( pair[1].getLabel() + "[" +pair[1].getSuperId() + "] < " );
        s += domain.getTemporalModule().formatTimeIntervalDistance(bounds[0],bounds[1]) + " < ";
        s += pair[0].getLabel() + "[" +pair[0].getSuperId() + "]";

        SolverSolution sol = new SolverSolution(s, System.currentTimeMillis());

        TemporalRelation before = (TemporalRelation)domain.createMetaAssertion("BEFORE");
        ((IBoundedTemporalRelation)before).setFrom(pair[1]);
        ((IBoundedTemporalRelation)before).setTo(pair[0]);
        ((IBoundedTemporalRelation)before).setLowerBound(bounds[0]);
        ((IBoundedTemporalRelation)before).setUpperBound(bounds[1]);

        sol.setRelationsCreated(before);
        sol.setRelationsAdded(before);

        StateVariableSchedulerSSK ssk2 = new StateVariableSchedulerSSK(new_unranked_pairs);
        sol.setSolverSpecificKnowledge(ssk2);

        sol.setMoveExplanation(new BinarySchedulerMoveExplanation(pair[1], pair[0], null, bounds[0], bounds[1]));
        sols.add(sol);
      }

    // Reached whenever at least one direction gave a non-null list, even if those lists are empty
    // and sols is empty.
    currentStatus.setExpanded(true);
    return sols;
  }

  /**
   * Return the list of pairs that are unranked.
   * @param to_check The pairs to check.
   * @return Filtered list.
   */
  private List<ComponentDecision[]> getUnrankedPairs(List<ComponentDecision[]> to_check) {
    // Applies the same two-query test as getInitSSK to each stored pair in order; a pair is kept
    // when either query still answers Unranked.
    TPOrder query1 = new TPOrder();
    TPOrder query2 = new TPOrder();
    List<ComponentDecision[]> unranked_pairs = new ArrayList<ComponentDecision[]>();

    for (int i=0; i<to_check.size(); i++) {

      query1.setTi(( (TimeInterval) to_check.get(i)[0].getTemporalElement() ).getFrom());
      query1.setTj(( (TimeInterval) to_check.get(i)[1].getTemporalElement() ).getTo());
      query2.setTi(( (TimeInterval) to_check.get(i)[0].getTemporalElement() ).getTo());
      query2.setTj(( (TimeInterval) to_check.get(i)[1].getTemporalElement() ).getFrom());

      domain.getTemporalModule().askQuery(query1);
      domain.getTemporalModule().askQuery(query2);

      if (query1.getOrder() == TPOrder.Unranked || query2.getOrder() == TPOrder.Unranked)
        unranked_pairs.add(to_check.get(i));
    }
    return unranked_pairs;
  }

}
