/*
 * Names each kind of component flaw and maps it to its flaw class. The class is stored as a fully
 * qualified name and loaded by reflection on demand.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DefaultComponentFlawType implements IFlawType{
    
    /**
     * Flaw available when during the forward checking
     * of one timeline the problem to be solved timelines,
     * still not solved are reintroduced in some other timeline.
     * The assertion/token should be not extractable by the timeline
     * owner timeline.
     */
    TIMELINE_EXTRACTION("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw");
    
    /**
     * Logging facility.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());
    
    /***
     * The class of the assertion related to
     * this flaw.
     */
    private String class_name = null;
    
    private DefaultComponentFlawType(String name) {
        this.class_name = name;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType#getAssertionClass()
     */
    @Override
    public Class<?> getAssertionClass() {
        try {
            // Loads the class on each call. If it cannot be found, the error is logged and
            // System.exit(1) ends the process, so the trailing null return is not reached in
            // normal runs.
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            System.exit(1);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType#getName()
     */
    @Override
    public String getName() {
        // Returns the constant's own name, such as TIMELINE_EXTRACTION.
        return name();
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Prints the constant and its class name, for example "TIMELINE_EXTRACTION --> " followed
        // by the qualified TimelineExtractionFlaw name.
        return new String(name()+" --> "+class_name);
    }

}
