package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

/**
 * This class is used to represent the move of the scheduler, i.e. which are the
 * component decisions to order and which are the relations that are imposed on it.
 */
public class BinarySchedulerMoveExplanation extends SolverExplanation {

  /**
   * @param cd_left Left component decision.
   * @param cd_insert Decision that is ordered.
   * @param cd_right Right component decision.
   * @param lb_left Lower bound of the relation between the decision to order and its left one.
   * @param lb_right Lower bound of the relation between the decision to order and its right one.
   */
  public BinarySchedulerMoveExplanation(ComponentDecision cd_left,
      ComponentDecision cd_insert, ComponentDecision cd_right,
      long lb_left, long lb_right) {
    this.cd_left = cd_left;
    this.cd_right = cd_right;
    this.lb_left = lb_left;
    this.lb_right = lb_right;
    this.to_order_decision = cd_insert;
  }

  /**
   * @param cd_left Left component decision.
   * @param cd_right Right component decision.
   * @param lb Lower bound.
   * @param ub Upper bound.
   */
  public BinarySchedulerMoveExplanation(ComponentDecision cd_left,
      ComponentDecision cd_right, long lb, long ub) {
    this.cd_left = cd_left;
    this.cd_right = cd_right;
    this.lb_left = lb;
    this.lb_right = ub;
    this.to_order_decision = null;
  }

  @Override
  public String toString() {

    if ( to_order_decision == null) {

      // Only one relation was added.
      // It involves cd_left and cd_right.

      String s = new String( cd_left.getLabel() + "[" +cd_left.getSuperId() + "] < " );
      s += ((Component)cd_left.getReasoner()).getTemporalModule().formatTimeIntervalDistance(lb_left,lb_right) + " < ";
      s += cd_right.getLabel() + "[" +cd_right.getSuperId() + "]";

      return s;

    } else if (cd_left == null) {

      String s = new String( to_order_decision.getLabel() + "[" +to_order_decision.getSuperId() + "]* < " );
      if (lb_right != -1)
        s += ((Component)to_order_decision.getReasoner()).getTemporalModule().formatTimeDistance(lb_right) + " < ";
      
      s += cd_right.getLabel() + "[" +cd_right.getSuperId() + "]";

      return s;

    } else if (cd_right == null) {

      String s = new String( cd_left.getLabel() + "[" +cd_left.getSuperId() + "] < " );
      
      if (lb_left != -1)
        s += ((Component)to_order_decision.getReasoner()).getTemporalModule().formatTimeDistance(lb_left) + " < ";
      
      s +=  to_order_decision.getLabel() + "[" +to_order_decision.getSuperId() + "]*";
      
      return s;

    } else {

      String s = new String( cd_left.getLabel() + "[" +cd_left.getSuperId() + "] < " );
      if (lb_left != -1)
        s += ((Component)to_order_decision.getReasoner()).getTemporalModule().formatTimeDistance(lb_left) + " < ";
 
      s += to_order_decision.getLabel() + "[" +to_order_decision.getSuperId() + "]* < ";
      if (lb_right != -1)
        s += ((Component)to_order_decision.getReasoner()).getTemporalModule().formatTimeDistance(lb_right) + " < ";
      
      s += cd_right.getLabel() + "[" +cd_right.getSuperId() + "]";

      return s;
    }


  }


  /**
   * The first (left) component decision.
   */
  private final ComponentDecision cd_left;

  /**
   * The component decision that is being inserted.
   */
  private final ComponentDecision to_order_decision;

  /**
   * The second (right) component decision.
   */
  private final ComponentDecision cd_right;

  /**
   * The bounds.
   */
  private final long lb_left, lb_right;
}
