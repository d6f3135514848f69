/*
 * Enumerates how a timeline can be extracted, pairing each procedure with a display label and the
 * fully qualified name of the class that represents the result. getElementClass turns the name
 * into a Class by reflection; getName, getLabel and toString only report the stored data. FIX_EST
 * and FIX_LST share one class, so callers must tell them apart by the constant itself.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeline extraction procedures available for a generic timeline.
 * 
 */
public enum DefaultTimelineExtractionProcedure implements ITimelineExtractionProcedure {
    
    /**
     * Find an EST timeline extraction object, an assertion
     * or a plan entity.
     */
    FIX_EST("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", "Fix EST Timeline"),

    /**
     * Find an LST timeline extraction.
     */
    FIX_LST("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline", "Fix LST Timeline"),

    /**
     * Find a flexible timeline extraction object.
     */
    FLEXIBLE("esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline", "Flexible Timeline"),
    
    /**
     * Symbolic Timeline, the extraction is made like a timeline of a solver
     * specific field, the solution for such a timeline is the whole assertion.
     */
    SYMBOLIC_TIMELINE("esa.esoc.hso.osa.apsi.trf.kernel.component.StaticTimeline", "Symbolic Timeline"),
    /**
     * Ends the constant list; the fields and methods below are shared by every constant.
     */
    ;
    
    /**
     * Logging facility.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /***
     * The class of the element extracted by this procedure.
     */
    private String class_name = null;
    
    /**
     * Pretty print name label for this owner timeline
     * refinement.
     */
    private String label = null;
    
    private DefaultTimelineExtractionProcedure(String name, String lab) {
        this.class_name = name;
        this.label = lab;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType#getElementClass()
     */
    @Override
    public Class<?> getElementClass() {
        try {
            // Resolved on every call with no caching; a missing class is logged and the process
            // exits with status 1.
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            log.warn("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            System.exit(1);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType#getName()
     */
    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getLabel() {
        // The display label fixed per constant, separate from the constant name returned by
        // getName.
        return label;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Gives the constant name and class, for example "FLEXIBLE --> " plus the
        // TimeFlexibleTimeline class name.
        return new String(name()+" --> "+class_name);
    }

}
