/*
 * Lists the two consistency features of a ground state variable, duration and transition, each
 * tied to a class name that is resolved by reflection. GroundSVValue.setDurationBounds passes
 * DURATION to the component and casts the result to GroundValueDuration. That cast only holds if
 * this kind yields that class.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum GroundStateVariableConsistencyFeatureType implements IStateVariableConsistencyFeatureType {
    DURATION("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueDuration"),
    TRANSITION("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundTransitionConstraint");

    private Logger log = LoggerFactory.getLogger(getClass());

    private String class_name = null;

    private GroundStateVariableConsistencyFeatureType(final String name) {
        class_name = name;
    }

    public Class<?> getConsistencyFeatureClass() {
        try {
            // The class is looked up again on each call.
            return Class.forName(class_name);
        }
        catch(ClassNotFoundException e) {
            // A missing class is logged and terminates the JVM; the null return is never reached.
            log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            System.exit(1);
            return null;
        }
    }

    public String toString() {
        return new String(this.name() + " --> " + class_name);
    }

    public String getName() {
        return this.name();
    }
}
