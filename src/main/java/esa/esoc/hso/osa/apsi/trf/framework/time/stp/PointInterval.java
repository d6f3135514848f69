/*
 * Point-interval relation kinds; getTemporalType returns the constant's own name.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * <b> Point-Interval types </b>.
 */
public enum PointInterval implements IDistanceConstraintType {
    During, AtStart, AtEnd, BeforeStart, AfterEnd, BeforeEnd, AfterStart;

    @Override
    public String getTemporalType() {
        return name();
    }
}
