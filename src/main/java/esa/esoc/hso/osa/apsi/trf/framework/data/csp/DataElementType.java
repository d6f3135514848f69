package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DataElementType implements IElementType {

    /** Unbounded INTEGER Constraint Solver Parameter. */
    UNBOUNDED_INTEGER_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric", "Unbounded Integer Variable"),

    /** Bounded INTEGER Constraint Solver Parameter. */
    INTEGER_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric", "Integer Variable"),

    /** ENUMERATED Constraint Solver Parameter. */
    ENUMERATED_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.Enumeration", "Enumerated Variable"),

    /**
     * SHALLOW UNBOUNDED INTEGER Constraint Solver Parameter. This is the special
     * case of a simple unbounded integer parameter represented through a simplified
     * symbolic representation
     */
    SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric",
            "Symbolic Unbounded Integer Variable"),

    /**
     * SHALLOW INTEGER Constraint Solver Parameter. This is the special case of a
     * simple integer parameter represented through a simplified symbolic
     * representation
     */
    SYMBOLIC_INTEGER_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric", "Symbolic Integer Variable"),

    /**
     * SHALLOW ENUMERATED Constraint Solver Parameter. This is the special case of a
     * simple enumerative parameter represented through a simplified symbolic
     * representation
     */
    SYMBOLIC_ENUMERATION_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowEnumeration",
            "Symbolic Enumerated Variable"),

    /**
     * ENUMERATED Constraint Solver Parameter. This is the special case of a fixed
     * integer parameter represented through a simplified symbolic representation
     */
    CONSTANT_INTEGER("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric", "Constant Integer"),

    /**
     * ENUMERATED Constraint Solver Parameter. This is the special case of a fixed
     * enumerative parameter represented through a simplified symbolic
     * representation
     */
    CONSTANT_ENUMERATED_VARIABLE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowEnumeration",
            "Constant Enumerated"),

    /** Binary Constraint Solver Predicate. */
    PREDICATE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate", "Predicate"),

    /**
     * Binary Constraint Solver Shallow Predicate. This is the special case of a
     * simple binary predicate represented through a simplified symbolic
     * representation
     */
    SYMBOLIC_PREDICATE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate", "Symbolic Predicate"),

    /**
     * External function argument Constraint Solver Parameter. This special
     * parameter is to be assigned by an external functional call
     */
    EXTERNAL_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject", "External Function"),

    /**
     * External function symbolic argument Constraint Solver Parameter. This special
     * parameter is to be assigned by an external functional call
     */
    SYMBOLIC_EXTERNAL_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject",
            "Symbolic External FUnction"),

    /** Basic assignable object. */
    ASSIGNABLE_OBJECT("esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject", "Assignable Object"),

    /** Basic assignable object fixed and defined through a symbolic expression. */
    SYMBOLIC_GENERIC_OBJECT("esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject",
            "Symbolic Assignable Object");

    private Logger log = LoggerFactory.getLogger(getClass());

    private String class_name = null;

    private String label = null;

    DataElementType(String name, String lab) {

        class_name = name;
        label = lab;

    }

    @Override
    public Class<?> getElementClass() {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            log.error("Framework inizialization exception. Impossible to locate the class " + class_name
                    + ". Exiting!");
            System.exit(1);
            return null;
        }
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return new String(this.name() + " --> " + class_name);
    }
}
