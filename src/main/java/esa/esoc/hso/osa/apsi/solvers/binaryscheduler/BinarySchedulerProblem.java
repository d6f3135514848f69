package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class represents a scheduling problem. This consists of the component decisions
 * related to the given timelines that have to be ordered in time.
 */
public class BinarySchedulerProblem extends SolverProblem {

  /**
   * Constructs a scheduling problem on the non-symbolic, non-constant timelines of a component
   *
   * @param c The component for which it has to be decided the scheduling problem
   *
   */
  public BinarySchedulerProblem(Component c) {

    for (Element e : c.getElements()) {
      if (e.isSymbolic()) continue;
      if (e.isConstant()) continue;

      ArrayList<ComponentDecision> decs = new ArrayList<ComponentDecision>();
      for (Assertion cd : e.getReasoner().getAssertionsWithScope(e))
        decs.add((ComponentDecision)cd);

      decisions_to_order.put((Timeline)e,decs);
    }
  }

  /**
   * Constructs a scheduling problem on a single timeline
   * that has to be totally ordered
   *
   * @param tl The timeline for which it has to be decided the timetable
   *
   */
  public BinarySchedulerProblem(Timeline tl) {

    ArrayList<ComponentDecision> decs = new ArrayList<ComponentDecision>();
    for (Assertion cd : tl.getReasoner().getAssertionsWithScope(tl))
      decs.add((ComponentDecision)cd);

    decisions_to_order.put(tl,decs);
    this.tl = tl;
    timeline_print = tl.toString();

  }

  /**
   * Constructs a scheduling problem for a single CD.
   * It is used to "test" the possibilities of inserting a given component decision on a timeline
   *
   * @param cd The component decision to be ordered.
   *
   */
  public BinarySchedulerProblem(ComponentDecision cd) {

    ArrayList<ComponentDecision> decs = new ArrayList<ComponentDecision>();
    decs.add(cd);

    this.tl = (Timeline)cd.getScope()[0];
    this.decisions_to_order.put(tl,decs);
    this.decision = cd;
    timeline_print = tl.toString();

  }

  /**
   * Constructs a scheduling problem for a timeline gap duration flaw.
   *
   * @param f The flaw to be solved
   *
   */
  public BinarySchedulerProblem(TimelineGapDurationFlaw f) {

    flaw = f;
  }


  /**
   * Constructs a scheduling problem for a single Timeline.
   *
   * @param tl The timeline to be scheduled
   * @param to_schedule The decisions to order.
   *
   */
  public BinarySchedulerProblem(Timeline tl, Collection<ComponentDecision> to_schedule) {
    decisions_to_order.put(tl, to_schedule);
  }

  /**
   * A map of component decisions to order for  given timeline.
   */
  public HashMap<Timeline,Collection<ComponentDecision>> decisions_to_order =
      new HashMap<Timeline, Collection<ComponentDecision>>();

  /** If the problem is solved at the Timeline level, this is the TL involved. */
  Timeline tl=null;
  String timeline_print=null;

  /** If search for a solution expressly for a TimelineGapDurationFlaw, it's set here. */
  TimelineGapDurationFlaw flaw = null;

  /** Whether the scheduling should be done with the state machine. */
  private boolean schedule_sv = true;

  public void scheduleWithStateMachine(boolean schedule)
  {
    schedule_sv = schedule;
  }

  public boolean scheduleWithStateMachine()
  {
    return schedule_sv;
  }

  public TRFTime minimum_separation = null;

  /** If a scheduling problem has been created on a single CD, it is saved here. */
  public ComponentDecision decision = null;

  @Override
  public String toString() {
    String ret = new String("Binary Scheduler Problem:\n");

    ret += "\nDecisions to Order:\n";

    for (Timeline tl : decisions_to_order.keySet()) {

      ret += "On timeline:\n " + tl + "\n" + "Decisions: \n";
      for (ComponentDecision d : decisions_to_order.get(tl) )
        ret += "\t" + d.toShortString() + "\n";

    }
    return ret;

  }

}
