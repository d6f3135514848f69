/*
 * Carries a yes/no answer to whether a solution exists; whoever answers the query sets it through
 * setExistSolution, and it defaults to false.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution;

public class ComponentExistSolution extends TimelineQuery implements IExistSolution {
    
    private boolean existSolution;

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution#existSolution()
     */
    @Override
    public boolean existSolution() {
        return existSolution;
    }
    
    public void setExistSolution(boolean existSolution) {
        this.existSolution = existSolution;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#setTimeline(esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline)
     */
    @Override
    public void setTimeline(Timeline tl) {
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#getTimeline()
     */
    @Override
    public Timeline getTimeline() {
        // The query has no timeline scope: setTimeline ignores its argument and this returns null,
        // so the inherited getScope yields an array holding only null.
        return null;
    }
    
    

}
