/*
 * Solve modes: exhaust the search, stop at a solution, or expand one node.
 */
package esa.esoc.hso.osa.apsi.trf.framework.solver;

public enum TRFSolverSolvingTypes{
	SOLVE_ALL,
	SOLVE_TO_NEXT_SOLUTION,
	STEP_BY_STEP,
}
