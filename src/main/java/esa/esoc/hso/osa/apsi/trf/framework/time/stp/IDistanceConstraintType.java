package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * Interface for relation enumerators.
 */
public interface IDistanceConstraintType {

    String getTemporalType();
}
