/*
 * Maps the single consistency feature of impulsive state variables, TRANSITION, to the
 * ParameterizedTransitionConstraint class name. The class is resolved by reflection whenever it is
 * requested.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ImpulsiveStateVariableConsistencyFeatureType implements IStateVariableConsistencyFeatureType {
    TRANSITION("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ParameterizedTransitionConstraint");

    private Logger log = LoggerFactory.getLogger(getClass());
    private String class_name = null;

    ImpulsiveStateVariableConsistencyFeatureType(String name) {
	class_name = name;
    }

    @Override
    public Class<?> getConsistencyFeatureClass() {
	try {
	    // If the class cannot be found, an error is logged and System.exit(1) stops the JVM, so
	    // the null return is never seen by callers.
	    return Class.forName(class_name);
	} catch (ClassNotFoundException e) {
	    log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
	    System.exit(1);
	    return null;
	}
    }

    public String toString() {
	// For example, "TRANSITION --> " followed by the class name.
	return new String(this.name() + " --> " + class_name);
    }

    @Override
    public String getName() {
	return this.name();
    }

}
