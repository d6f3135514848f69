/*
 * Maps each singleton state variable consistency feature kind (duration, transition and parametric
 * duration) to the fully qualified name of its implementing class. getConsistencyFeatureClass
 * resolves that name with Class.forName each time it is called.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SingletonStateVariableConsistencyFeatureType
implements IStateVariableConsistencyFeatureType {
  DURATION(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonValueDuration"),
  TRANSITION(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.ParameterizedTransitionConstraint"),
  PARAMETRIC_DURATION(
      "esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.ParameterizedSingletonValueDuration");
  private Logger log = LoggerFactory.getLogger(this.getClass());
  /**
   * Fully qualified name, set once by the constructor.
   */
  private String class_name = null;

  SingletonStateVariableConsistencyFeatureType(final String name) {
    this.class_name = name;
  }

  @Override
  public Class<?> getConsistencyFeatureClass() {
    try {
      // A missing class is logged and the process exits with status 1, so callers never receive
      // the null return.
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
    // Renders the constant name, an arrow and the class name, for example DURATION followed by its
    // class name.
    return new String(this.name() + " --> " + this.class_name);
  }

  /**
   * Returns the name of this consistency feature type.
   */
  @Override
  public String getName() {
    return this.name();
  }
}
