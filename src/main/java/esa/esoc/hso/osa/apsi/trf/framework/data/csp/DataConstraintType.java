/*
 * Lists the data constraint kinds, each tied to the fully qualified name of the class that
 * implements it, which getAssertionClass loads by reflection on every call. Several relations
 * share BinaryParameterConstraint, so the constant itself, not the loaded class, tells which
 * comparison is meant.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DataConstraintType implements IAssertionType{

    LINEAR_CONSTRAINT("esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraint"),
    BINARY_PARAMETER_CONSTRAINT("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    PREDICATE_EQUALS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.PredicateConstraint"),
    DATA_EQUALS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    NOT_EQUALS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    GREATER("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    GREATER_EQUALS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    LESS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    OBJECT_ASSIGNMENT("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint"),
    LESS_EQUALS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint");
    
    /**
     * The Logging object
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Fully qualified class name, which must resolve on the classpath or getAssertionClass ends
     * the program.
     */
    private String class_name = null;
    
    private DataConstraintType(String name){
        class_name = name;
    }
    
    public Class<?> getAssertionClass() {
	try {
	    return Class.forName(class_name);
	} catch (ClassNotFoundException e) {
	    log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
	    // System.exit stops the JVM here with a non-zero status, so the return below is never reached after
	    // a failed lookup.
	    System.exit(1);
	}
	return null;
    }

    public String getName() {
        return name();
    }
    
    @Override
    public String toString(){
        return new String(name() + " --> " + class_name);
    }

}
