/*
 * Lists the query kinds a timeline offers and maps each to its query class. The class is held as a
 * fully qualified name and loaded by reflection in getElementQueryClass.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TimelineDefaultQueryTypes implements IElementQueryType {
    
    /**
     * @see TimelineConsistencyQuery
     */
    CONSISTENCY_QUERY("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery"),
    
    /**
     * @see TimelineFlawsQuery
     */
    FLAWS_QUERY("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery"),
    
    /**
     * @see TimelineValueQuery
     */
    VALUE_QUERY("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineValueQuery"),
    
    /**
     * @see TimelineBounds
     */
    BEHAVIOURS_EST_BOUNDS("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineBounds"),
    
    /**
     * @see TimelineBounds
     */
    BEHAVIOURS_LST_BOUNDS("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineBounds"),

    /**
     * @see TimelineValues
     */
    BEHAVIOURS_EST_VALUES("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineValues"),

    /**
     * @see TimelineValues
     */
    BEHAVIOURS_LST_VALUES("esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineValues"),

    /**
     * @see ComponentExistSolution
     */
    EXIST_SOLUTION("esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentExistSolution"),

    /**
     * @see ComponentProblemSolution
     */
    SOLUTION("esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentProblemSolution"),
    /**
     * Several constants share a class: both bounds kinds use TimelineBounds and both values kinds
     * use TimelineValues, so the constant, not the class, tells them apart.
     */
    ;
    
    /**
     * Logging facility.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());
    
    /***
     * The query class returned by the request.
     * The class is relative to the specific query
     * request.
     */
    private String class_name = null;

    private TimelineDefaultQueryTypes(String name) {
        this.class_name = name;
    }
    
    @Override
    public Class<?> getElementQueryClass() {
        try {
            // Resolved anew on each call; when the class is missing the error is logged at warn
            // level and System.exit(1) stops the process.
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            log.warn("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
            System.exit(1);
        }
        return null;
    }

    @Override
    public String getName() {
        // Returns the enum constant name, e.g. VALUE_QUERY.
        return name();
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Yields the name, an arrow and the class, such as "SOLUTION --> " followed by the
        // ComponentProblemSolution class name.
        return new String(name()+" --> "+class_name);
    }

}
