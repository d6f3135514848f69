/*
 * Duration constraint for a singleton value whose bounds may be fixed Long numbers or parameter
 * Data objects, with an attached list of data constraints. Long bounds are copied into the
 * inherited numeric bounds. Every bound object is also kept in lb/ub, so its Data id can be
 * reported.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.ValueDuration;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;

import java.util.List;

public class ParameterizedSingletonValueDuration extends ValueDuration {
  private List<DataConstraint> constraints;
  /**
   * Raw bound objects as passed to the setters. They are null until set, and may be a Long or a
   * Data.
   */
  Object lb = null, ub = null;

  public ParameterizedSingletonValueDuration(final Reasoner c, final int id) {
    super(c, id);
    // The defaults span 1 to Long.MAX_VALUE - 1, and toString prints the upper default as +INF.
    this.lower_bound = 1L;
    this.upper_bound = Long.MAX_VALUE - 1;
  }

  public void setMinimum(final Object min) {
    // A Data minimum leaves the numeric lower bound as it was, for example the default 1.
    if (min instanceof Long) super.lower_bound = (Long)min;
    this.lb = min;
  }

  public void setMaximum(final Object max) {
    if (max instanceof Long) super.upper_bound = (Long)max;
    this.ub = max;
  }

  public List<DataConstraint> getConstraints() {
    return this.constraints;
  }

  public void setConstraints(final List<DataConstraint> newVal) {
    this.constraints = newVal;
  }

  public int getLbId() {
    // Returns the bound's Data id, or -1 when the bound is unset or a plain number.
    if (this.lb != null && this.lb instanceof Data) return ((Data)this.lb).getId();

    return -1;
  }

  public int getUbId() {
    if (this.ub != null && this.ub instanceof Data) return ((Data)this.ub).getId();

    return -1;
  }

  public Object getLb() {
    return this.lb;
  }

  public Object getUb() {
    return this.ub;
  }

  @Override
  public String toString() {
    String ret = new String();
    String lb = new String(), ub = new String();

    // -Long.MAX_VALUE prints as -INF and Long.MAX_VALUE - 1 as +INF; any other bound prints as its
    // number.
    if (super.lower_bound == -Long.MAX_VALUE) lb += "-INF";
    else lb += super.lower_bound;
    if (super.upper_bound == Long.MAX_VALUE - 1) ub += "+INF";
    else ub += super.upper_bound;

    ret += "Parameterized Singleton Duration Constraint for value " + super.value + ": [" + lb
        + "," + ub + "]";
    ret += "\n LB: " + this.lb;
    ret += "\n UB: " + this.ub;
    ret += "\n Constraints: " + this.constraints;
    return ret;
  }

}
