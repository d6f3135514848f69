/*
 * Collects the flaws found on one scope timeline; the answering code fills them in with setFlaws.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;

public class TimelineFlawsQuery extends TimelineQuery implements IFlawCollection {

    /**
     * The flaws query is relative to only one timeline. 
     */
    protected Timeline scope;
    
    /**
     * Flaws in the scope timeline.
     */
    protected TimelineFlaw[] flaws = null;
    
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
    
    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection#getFlaws()
     */
    @Override
    public TimelineFlaw[] getFlaws() {
        return flaws;
    }
    
    public void setFlaws(TimelineFlaw[] fls) {
        flaws = fls;
    }
    
    @Override
    public String toString() {
        String s = new String("Timeline Flaw Query.\n");
        // With no flaws set, only the header is printed. Otherwise the scope's label is read, so a
        // scope must be set. Each flaw follows four spaces with no separator added, so line breaks
        // come only from each flaw's own text.
        if (flaws != null) {
            s = s + "Flaws Detected for Timeline " +
                scope.getLabel()+ ":\n";
            for (int i = 0; i < flaws.length; i++) {
                s = s + "    " + flaws[i];
            }
        }
        return s;
    }
}
