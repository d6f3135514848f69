package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Enumeration that represents the type of the solving process.
 * </p>
 */
public enum SolverSolvingTypes {

    /** solve until all solutions are found */
    SOLVE_ALL,
    /** solve up to the first solution */
    SOLVE_TO_FIRST_SOLUTION

}
