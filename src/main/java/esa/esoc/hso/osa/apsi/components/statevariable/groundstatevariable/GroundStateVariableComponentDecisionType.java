/*
 * Lists the three decision kinds of a ground state variable, all mapped to the same
 * GroundValueChoice class name. getAssertionClass loads that class by reflection. The kinds differ
 * only as constants: GroundValueChoice.setValue checks for SYMBOLIC_VALUE_CHOICE to decide whether
 * to build a symbolic predicate.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.IStateVariableComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum GroundStateVariableComponentDecisionType implements IStateVariableComponentDecisionType {
    VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueChoice"),
    STATIC_VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueChoice"),
    SYMBOLIC_VALUE_CHOICE("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueChoice");

    /**
     * Each constant holds its own logger instance.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    private String class_name = null;

    /**
     * 定义枚举类型的构造函数
     */
    private GroundStateVariableComponentDecisionType(final String name) {
        class_name = name;
    }

    /**
     * 获取该枚举元素的Class类型
     */
    public Class<?> getAssertionClass() {
        try {
            // The class is looked up again on every call rather than cached.
            return Class.forName(class_name);
        }
        catch(ClassNotFoundException e) {
            // A missing class is logged and ends the JVM; System.exit does not return normally, so
            // the null return is never reached.
            log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            System.exit(1);
            return null;
        }
    }

    public String getName() { return this.name(); }

    public String toString() {
        // Shows the constant name next to its mapped class name, for example "VALUE_CHOICE --> "
        // followed by the class name.
        return new String(this.name() + " --> " + class_name);
    }
}
