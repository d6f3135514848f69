/*
 * Lists the singleton state variable decision kinds. Each kind is bound to a fully qualified class
 * name that getAssertionClass resolves by reflection on every call. All three kinds map to the
 * same value choice class.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SingletonStateVariableComponentDecisionType
implements IStateVariableComponentDecisionType {
  VALUE_CHOICE(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonValueChoice"),
  STATIC_VALUE_CHOICE(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonValueChoice"),
  SYMBOLIC_VALUE_CHOICE(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonValueChoice");

  private Logger log = LoggerFactory.getLogger(this.getClass());
  /**
   * Fully qualified name, set once by the constructor.
   */
  private String class_name = null;

  SingletonStateVariableComponentDecisionType(final String name) {
    this.class_name = name;
  }

  @Override
  public Class<?> getAssertionClass() {
    // A missing class is logged and the process exits with status 1, so the null return is not
    // reached by callers.
    try {
      return Class.forName(this.class_name);
    } catch (final ClassNotFoundException e) {
      this.log.error("Framework inizialization exception. Impossible to locate the class "
          + this.class_name + ". Exiting!");
      System.exit(1);
      return null;
    }
  }

  @Override
  public String toString() {
    // Renders the constant name, an arrow and the class name; getName returns only the constant
    // name.
    return new String(this.name() + " --> " + this.class_name);
  }

  /**
   * Returns the name of this component decision type.
   */
  @Override
  public String getName() {
    return this.name();
  }
}
