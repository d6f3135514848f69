/*
 * Holds the binary scheduler's state for one search node: for each timeline, the decisions already
 * placed in order and those still waiting to be placed, plus slots for unschedulable decisions,
 * options and an inconsistency flag. One constructor adopts two prepared maps as they are. The
 * other builds a child state by copying every list of a parent, so adding or removing decisions in
 * the child's lists leaves the parent's lists unchanged. toString is a diagnostic dump; when
 * exactly one decision is unschedulable, it also asks that decision's temporal module for the
 * bounds of its start and end.
 */
package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class represents the solver specific knowledge of the binary scheduler.
 */

public class BinarySchedulerSSKnowledge extends SolverSpecificKnowledge {


  /** These are the component decisions that are already ordered for each Timeline. */
  public HashMap<Timeline,LinkedList<ComponentDecision>> ordered_decisions =
      new HashMap<Timeline, LinkedList<ComponentDecision>>();

  /** These are sets of component decisions that must be ordered for each Timeline. */
  public HashMap<Timeline, Collection<ComponentDecision>> to_order_decisions = new HashMap<Timeline, Collection<ComponentDecision>>();

  /** Sets of component decisions that cannot be scheduled. */
  public Collection<ComponentDecision> not_schedulable_decisions = null;

  /** The scheduling options. */
  public ArrayList<Integer> options = null;
  /** The component decision that has to be ordered. */
  ComponentDecision to_order_decision = null;
  /** The timeline on which the component decision is ordered. */
  Timeline timeline_to_order = null;
  /** The timelines that are completely ordered. */
  ArrayList<Timeline> completely_ordered_timelines = null;

  /** Flag marking an inconsistency. */
  public boolean inconsistent = false;


  /**
   * Stores the given maps themselves, with no copying, so later changes made through either
   * reference are visible to both; every other field keeps its default.
   */
  public BinarySchedulerSSKnowledge(HashMap<Timeline, LinkedList<ComponentDecision>> ordered_decisions,
      HashMap<Timeline, Collection<ComponentDecision>> to_order_decisions) {
    super();
    this.ordered_decisions = ordered_decisions;
    this.to_order_decisions = to_order_decisions;
  }

  /**
   * Only the two maps are copied; not_schedulable_decisions, options, to_order_decision,
   * timeline_to_order, completely_ordered_timelines and inconsistent start at their field defaults
   * (null or false) in the new object.
   */
  public BinarySchedulerSSKnowledge (BinarySchedulerSSKnowledge ssk) {

    // The field initializers have already created empty maps, so each key goes into a fresh map;
    // timelines and decisions are shared with ssk, and only the lists are new.
    for (Iterator<Timeline> it = ssk.ordered_decisions.keySet().iterator(); it.hasNext(); ) {

      Timeline tl = it.next();
      LinkedList<ComponentDecision> new_ord = new LinkedList<ComponentDecision>();
      LinkedList<ComponentDecision> old_ord = ssk.ordered_decisions.get(tl);

      // addAll keeps the sequence of old_ord, so the copied ordered list matches the parent's
      // order.
      new_ord.addAll(old_ord);
      ordered_decisions.put(tl, new_ord);
    }

    for (Iterator<Timeline> it = ssk.to_order_decisions.keySet().iterator(); it.hasNext(); ) {

      Timeline tl = it.next();
      // The waiting collection is copied into an ArrayList whatever collection type ssk used.
      Collection<ComponentDecision> new_ord = new ArrayList<ComponentDecision>();
      Collection<ComponentDecision> old_ord = ssk.to_order_decisions.get(tl);

      new_ord.addAll(old_ord);
      to_order_decisions.put(tl, new_ord);
    }

  }

  @Override
  public String toString() {
    String ret = new String("Binary Scheduler SSSK:\n");

    ret += "Still to be scheduled: {";
    for (Iterator<Timeline> it = to_order_decisions.keySet().iterator(); it.hasNext(); ) {
      Timeline tl = it.next();
      ret += tl.getLabel() + " --> { ";
      for (Iterator<ComponentDecision> it2 = to_order_decisions.get(tl).iterator(); it2.hasNext(); ) {
        ComponentDecision cd = it2.next();
        ret += cd.getSuperId() + "=" + cd.toShortString() + " ";
      }
      ret+= "} ";
    }
    ret += "}";

    ret += "\nAlready scheduled: {";
    for (Iterator<Timeline> it = ordered_decisions.keySet().iterator(); it.hasNext(); ) {
      Timeline tl = it.next();
      ret += tl.getLabel() + " --> {";
      for (Iterator<ComponentDecision> it2 = ordered_decisions.get(tl).iterator(); it2.hasNext(); ) {
        ComponentDecision cd = it2.next();
        ret += cd.getSuperId() + "=" + cd.toShortString() + " ";
      }
      ret+= "}";
    }
    ret += "}";

    // The null check is needed because neither constructor sets this field, so it stays null
    // unless assigned from outside.
    if (not_schedulable_decisions!=null && !not_schedulable_decisions.isEmpty()) {

      ComponentDecision cd_n = null;

      ret += "\nNot Schedulable : {";
      for (Iterator<ComponentDecision> it = not_schedulable_decisions.iterator(); it.hasNext(); ) {
        ComponentDecision cd = it.next();
        ret += cd.getSuperId() + "=" + cd + " ";
        cd_n = cd;
      }
      ret += "}";

      // cd_n ends as the last decision iterated; with size 1 it is the only one, so the bounds
      // printed below belong to it.
      if (not_schedulable_decisions.size() == 1) {
        TPBound query = null;

        // Time Point bound of the cd temporal element From.
        query = (TPBound) ((Component) cd_n.getReasoner()).getTemporalModule().createElementQuery("TIME_POINT_BOUND");
        // One TPBound query is reused: point it at the start, ask and read the bounds, then point
        // it at the end and ask again before reading.
        query.setTemporalElement(((TimeInterval) cd_n.getTemporalElement()).getFrom());
        ((Component) cd_n.getReasoner()).getTemporalModule().askQuery(query);
        ret += " At [ " + query.getFormattedLowerBound() + "," + query.getFormattedUpperBound() + "] -->";

        // Time Point bound of the cd temporal element To.
        query.setTemporalElement(((TimeInterval) cd_n.getTemporalElement()).getTo());
        ((Component) cd_n.getReasoner()).getTemporalModule().askQuery(query);
        ret += "[ " + query.getFormattedLowerBound() + "," + query.getFormattedUpperBound() + "]";

        // The first scope element is printed as the timeline.
        ret += "\nTimeline: \n\t"+ cd_n.getScope()[0].toString();
      }
    }

    return ret;
  }

}
