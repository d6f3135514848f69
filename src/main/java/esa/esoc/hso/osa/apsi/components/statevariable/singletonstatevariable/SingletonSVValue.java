/*
 * Singleton state variable value that wraps a single predicate. Its constructors cover
 * predicate-less values (conflicts or empty values), wrapping an existing predicate, and building
 * a new predicate from a signature. Equality compares predicate signatures, or the inconsistent
 * flag when a predicate is missing. setDurationBounds attaches bounds by creating a DURATION
 * consistency feature through the owning component.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;

public class SingletonSVValue extends SVValue {

  /**
   * Value with no predicate. The inconsistent flag marks a conflict; getZero builds one with the
   * flag false.
   */
  public SingletonSVValue(final boolean inconsistent, final Component c) {
    super(c);
    super.predicate = null;
    super.isInconsistent = inconsistent;
  }

  public SingletonSVValue(final boolean inconsistent, final Component c, final boolean optional) {
    super(c);
    super.predicate = null;
    super.isInconsistent = inconsistent;
    super.optional = optional;
  }

  /**
   * Wraps a predicate while passing no component to the superclass.
   */
  public SingletonSVValue(final Predicate P) {
    super(null);
    super.predicate = P;
    super.isInconsistent = false;
  }

  public SingletonSVValue(final PredicateSignature type, final Component c, final boolean heavy,
      final String[] names) {
    super(c);
    // heavy selects a full PREDICATE element, otherwise a SYMBOLIC_PREDICATE. The predicate then
    // receives the signature and variable names. The signature's manager must be a
    // CSPParameterManager, which initialises the predicate's data.
    if (!heavy) {
      super.predicate =
          (Predicate)type.getManager().createElement("SYMBOLIC_PREDICATE");
    } else {
      super.predicate = (Predicate)type.getManager().createElement("PREDICATE");
    }
    super.predicate.setDataType(type);
    super.predicate.setVariableNames(names);
    ((CSPParameterManager)type.getManager()).initData(super.predicate);
  }

  public SingletonSVValue(final PredicateSignature type, final Component c, final boolean heavy,
      final String[] names, final Object[] constants) {
    super(c);
    if (!heavy) {
      super.predicate =
          (Predicate)type.getManager().createElement("SYMBOLIC_PREDICATE");
    } else {
      super.predicate = (Predicate)type.getManager().createElement("PREDICATE");
    }
    super.predicate.setDataType(type);
    // Null constants are skipped. The constants are set before the variable names and before data
    // initialisation.
    if (constants != null) super.predicate.setConstants(constants);
    super.predicate.setVariableNames(names);
    ((CSPParameterManager)type.getManager()).initData(super.predicate);
  }

  public SingletonSVValue(final PredicateSignature type, final Component c, final String[] names,
      final Object[] constants, final Predicate generic_predicate) {
    super(c);
    // Reuses the given predicate and overwrites its signature and names, plus its constants when
    // given, without calling initData.
    super.predicate = generic_predicate;
    super.predicate.setDataType(type);
    if (constants != null)
      super.predicate.setConstants(constants);
    super.predicate.setVariableNames(names);
  }

  public SingletonSVValue(final PredicateSignature type, final Component c, final String[] names,
      final Predicate generic_predicate) {
    super(c);
    super.predicate = generic_predicate;
    super.predicate.setDataType(type);
    super.predicate.setVariableNames(names);
  }

  public SingletonSVValue(final Predicate p, final Component c) {
    super(c);
    super.predicate = p;
  }

  /*
   * Two values are equal if their predicate signatures match
   */
  @Override
  public boolean equals(final Object val) {
    // When either side has no predicate, the two are equal only if both lack one and their
    // inconsistent flags match. For example, two conflict values are equal, but a conflict and an
    // empty value are not. Otherwise only signatures are compared, so different parameter bindings
    // of one signature are equal.
    if (!(val instanceof SingletonSVValue)) return false;
    else if (((SingletonSVValue)val).predicate == null || this.predicate == null)
      return ((SingletonSVValue)val).predicate == this.predicate && ((SingletonSVValue)val).isInconsistent == super.isInconsistent;
    else if (((SingletonSVValue)val).predicate.getSignature().equals(this.predicate.getSignature())) return true;
    return false;
  }

  @Override
  public String toString() {
    String ret = new String();
    // The predicate text is printed only when the value is neither in conflict nor undecided. The
    // markers follow it.
    if (!super.isInconsistent && !this.isUndecided()) ret += super.predicate.toInsideString();

    if (super.isInconsistent) ret += "<CONFLICT>";
    if (this.isUndecided()) ret += "<UNDECIDED>";
    return ret;
  }

  @Override
  public BasicValue getZero() {
    final SingletonSVValue val = new SingletonSVValue(false, this.comp);
    return val;
  }

  public Data getParameter(final int i) {
    // Indexes the predicate's variables directly, so an out-of-range i throws.
    return super.predicate.getVariables()[i];
  }

  /**
   * Returns <code>true</code> if this sv value is an instance of the given
   * predicate.
   */
  public boolean isInstanceOf(final PredicateSignature l) {
    // Requires a predicate; compares only its signature with l.
    return super.predicate.getSignature().equals(l);
  }

  /**
   * Convenience method for assigning a duration temporal constraint on this
   * value
   */
  public void setDurationBounds(final long lb, final long ub) {
    // Relies on the component returning a SingletonValueDuration for DURATION, the class that the
    // feature type enum maps it to. The feature is bound to this value before its bounds are set.
    final SingletonValueDuration dur =
        (SingletonValueDuration)this.comp.createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);
    dur.setSVValue(this);
    dur.setMinimum(lb);
    dur.setMaximum(ub);
  }
}
