/*
 * Point-point relation kinds; getTemporalType returns the constant's own name.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * <b> Point-Point types </b>.
 */
public enum PointPoint implements IDistanceConstraintType {
    Equals, Before, After, Meets, MetBy, At, Release, Deadline;

    @Override
    public String getTemporalType() {
        return name();
    }
}
