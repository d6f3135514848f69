/*
 * Interval-point relation kinds; getTemporalType returns the constant's own name.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * <b> Interval-Point types </b>.
 */
public enum IntervalPoint implements IDistanceConstraintType {
    Contains, StartsAt, EndsAt, After, Before, StartsBefore, EndsAfter;

    @Override
    public String getTemporalType() {
        return name();
    }
}
