/*
 * Maps each data query kind to the class implementing it. getElementQueryClass loads that class by
 * name with Class.forName, and if it is absent it logs and ends the JVM with System.exit(1).
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DataElementQueryType implements IElementQueryType{
    
    CONSTRAINT_EXIST("esa.esoc.hso.osa.apsi.trf.framework.data.csp.ParCExists"),
    /**
     * getName returns the constant name, e.g. NUMBER_OF_SOLUTIONS, the same string CSPParameter
     * passes to createElementQuery.
     */
    NUMBER_OF_SOLUTIONS("esa.esoc.hso.osa.apsi.trf.framework.data.csp.NumberOfSolutions");

    /**
     * The Logging object
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    private String class_name = null;
    
    private DataElementQueryType(String name){
        class_name = name;
    }
    
    public Class<?> getElementQueryClass() {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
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
