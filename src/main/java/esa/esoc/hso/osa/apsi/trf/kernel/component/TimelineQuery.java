/*
 * Base for queries scoped to exactly one timeline; the generic scope array methods are mapped onto
 * setTimeline and getTimeline.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

/**
 * Base class for the queries to be managed in the
 * context of a timeline.
 * 
 */
public abstract class TimelineQuery extends ElementQuery{
    
    /**
     * Set the timeline reference as scope for the
     * query. This method checks if the timeline
     * could be accepted as a good scope.
     */
    public abstract void setTimeline(Timeline newVal);
    
    /**
     * @return the scope Timeline of the query.
     */
    public abstract Timeline getTimeline();

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery#getScope()
     */
    @Override
    public Element[] getScope() {
        // Always a one-entry array, holding null when no timeline is set.
        return new Element[] {getTimeline()};
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery#setScope(esa.esoc.hso.osa.apsi.trf.kernel.core.Element[])
     */
    @Override
    public void setScope(Element... scope) {
        if (scope.length != 1) {
            throw new ComponentRuntimeException("Illegal query.");
        }
        // Exactly one element is accepted. It is cast to Timeline and handed to the subclass,
        // whose setTimeline may reject it further, as TimelineBounds does.
        setTimeline((Timeline) scope[0]);
    }
    
}
