/*
 * Query object for the lower and upper bounds of an ordered timeline. It holds the scope timeline,
 * the behaviour found for each bound, a behaviour type code and an optional pattern of longs.
 * setTimeline guards the scope, accepting only ordered timelines that are either not symbolic or
 * symbolic but constant.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

/**
 * Query used to get the bounds of a timeline
 * (LST or EST) and assignment to the domain variables.
 * It is for ordered timelines.
 * 
 */
public class TimelineBounds extends TimelineQuery {

    private Timeline tl;
    
    private long [] pattern;
    
    private Behavior lb;
    
    private Behavior ub;
    
    /**
     * Starts at 0, the value of EST below.
     */
    private int beh_type = 0;
    
    /**
     * Behaviour type codes used with setBehaviorType: EST 0, LST 1, PATTERN 2.
     */
    public static int EST = 0;
    
    public static int LST = 1;
    
    public static int PATTERN = 2;
    
    public TimelineBounds() {
        super();
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#getTimeline()
     */
    @Override
    public Timeline getTimeline() {
        return tl;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#setTimeline(esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline)
     */
    @Override
    public void setTimeline(Timeline newVal) {
        // A rejected timeline throws ComponentRuntimeException and leaves the previous scope in
        // place; the ordered check runs before the symbolic check.
        if (!newVal.isOrdered()) {
            throw new ComponentRuntimeException("Illegal query. Not ordered timeline");
        }
        if (newVal.isSymbolic() && 
                !newVal.isConstant()) {
            throw new ComponentRuntimeException("Illegal query. Symbolic Data");
        }
        tl = newVal;
    }
    
    /**
     * @return behaviour related to the lower bound
     * of the domain variable if found.
     */
    public Behavior getLbBehavior() {
        return lb;
    }

    public void setLbBehavior(Behavior newVal) {
        this.lb = newVal;
    }
    
    public Behavior getUbBehavior() {
        return ub;
    }
    
    public void setUbBehavior(Behavior newVal) {
        this.ub = newVal;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String s = new String("TimelineBounds Query. Scope: ");
        if (tl != null) {
            s = s + tl.getLabel();
            // Bounds appear only when both behaviours are set, e.g. "TimelineBounds Query. Scope:
            // T1 Bounds: [lb,ub]"; without a scope the text ends "<NO-DATA>".
            if (lb!=null && ub!=null) {
                s = s + " Bounds: [" + lb + "," + ub + "]"; 
            }
        } else {
            s = s + "<NO-DATA>";
        }
        return s;
    }

    /**
     * @return the behaviour type
     */
    public int getBehaviorType() {
        return beh_type;
    }

    /**
     * @param type the behaviour type to set
     */
    public void setBehaviorType(int type) {
        this.beh_type = type;
    }

    /**
     * @return the pattern
     */
    public long[] getPattern() {
        return pattern;
    }

    /**
     * @param pattern the pattern to set
     */
    public void setPattern(long[] pattern) {
        // The array is stored as given, so later changes by the caller are visible.
        this.pattern = pattern;
    }
}
