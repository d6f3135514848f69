package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Interface that represents a solving move type.
 * </p>
 * 
 */
public interface SolvingMoveType {

}
