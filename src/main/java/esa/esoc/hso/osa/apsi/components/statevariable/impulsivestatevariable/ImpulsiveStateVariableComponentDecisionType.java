/*
 * Lists the three decision kinds an impulsive state variable accepts, and all of them map to the
 * same assertion class name. The class is resolved by reflection on request.
 * ImpulsiveSingletonValueChoice compares its own type with SYMBOLIC_VALUE_CHOICE to choose between
 * symbolic and real predicates.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ImpulsiveStateVariableComponentDecisionType implements IStateVariableComponentDecisionType {

    VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveSingletonValueChoice"),
    STATIC_VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveSingletonValueChoice"),
    SYMBOLIC_VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveSingletonValueChoice");

    private Logger log = LoggerFactory.getLogger(getClass());
    private String class_name = null;

    ImpulsiveStateVariableComponentDecisionType(String name) {
	class_name = name;
    }

    @Override
    public Class<?> getAssertionClass() {
	try {
	    // The class is looked up again on every call. A missing class logs an error and ends the
	    // JVM with status 1, so callers never receive the null.
	    return Class.forName(class_name);
	} catch (ClassNotFoundException e) {
	    log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
	    System.exit(1);
	    return null;
	}
    }

    public String toString() {
	// Produces text such as "VALUE_CHOICE --> " followed by the class name.
	return new String(this.name() + " --> " + class_name);
    }

    @Override
    public String getName() {
	return this.name();
    }
}
