package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Enumeration that represents the search type.
 * </p>
 * 
 */
public enum SolverSearchTypes {
    /** no policy is used */
    DEFAULT,
    /** depth first policy search */
    DEPTH_FIRST,
    /** breadth first policy search */
    BREADTH_FIRST,
    /** user specified policy search */
    USER_SPECIFIED
}
