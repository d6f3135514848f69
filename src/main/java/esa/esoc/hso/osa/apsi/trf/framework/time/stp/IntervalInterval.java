/*
 * Names the relations two intervals can be put in; getTemporalType returns the constant's own
 * name, so Before gives "Before".
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * <b> Interval-Interval types </b>.
 */
public enum IntervalInterval implements IDistanceConstraintType {
    Equals, Before, After, Meets, MetBy,
    Starts, StartedBy, During, Contains, Finishes, FinishedBy,
    Overlaps, OverlappedBy,
    At, StartStart, StartEnd, EndEnd,
    Duration, Release, Deadline, ContainsStart, ContainsEnd,
    StartsDuring, EndsDuring;

    @Override
    public String getTemporalType() {
        return name();
    }
}
