/*
 * Holds the answer to a consistency check on a single timeline: a consistent flag and the flaws
 * found, both filled in by whoever answers the query.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;

public class TimelineConsistencyQuery extends TimelineQuery implements IExistFlaw, IFlawCollection {

    /**
     * The consistency query is relative to only one timeline. 
     */
    protected Timeline scope;
    
    /**
     * The result for the query.
     */
    protected boolean isConsistent;
    
    /**
     * Flaws in the scope timeline.
     */
    protected TimelineFlaw[] flaws;
    
    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#getTimeline()
     */
    @Override
    public Timeline getTimeline() {
        return scope;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#setTimeline(esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline)
     */
    @Override
    public void setTimeline(Timeline newVal) {
        scope = newVal;
    }
    
    /**
     * @return the isConsistent
     */
    public boolean isConsistent() {
        return isConsistent;
    }

    /**
     * @param value the isConsistent to set
     */
    public void setConsistent(boolean value) {
        this.isConsistent = value;
    }
    
    @Override
    public boolean existFlaw() {
        // A flaw exists exactly when the timeline is not consistent. Since isConsistent starts
        // false, a fresh query reports a flaw until setConsistent(true) is called.
        return !isConsistent;
    }
    
    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection#getFlaws()
     */
    @Override
    public TimelineFlaw[] getFlaws() {
        // Independent of the flag: it stays null until setFlaws is called, even when existFlaw is
        // true.
        return flaws;
    }
    
    public void setFlaws(TimelineFlaw[] fls) {
        flaws = fls;
    }
}
