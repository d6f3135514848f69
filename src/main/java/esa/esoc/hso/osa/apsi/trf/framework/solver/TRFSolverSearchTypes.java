/*
 * Strategies for choosing the next open node; the solver treats MIN_FITNESS and MAX_FITNESS as
 * taking the queue head.
 */
package esa.esoc.hso.osa.apsi.trf.framework.solver;

public enum TRFSolverSearchTypes{
	DEPTH_FIRST,
    BREADTH_FIRST,
    CHRONOLOGICAL,
    MIN_FITNESS,
    MAX_FITNESS,
    USER_SPECIFIED,
    RANDOM,
}
