package esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

/**
 * Set of parameters used by the max flow reservoir reasoner to define the granularity of its solving strategy.
 * More precisely max_width identifies the number of steps adjacent to the extreme points on which
 * the solver will operate with a certain granularity while epsilon determines the granularity of the
 * solver ignoring the max_width steps:
 * <list>
 * <li> if epsilon is set to 2.0 the solving step will be 2 logic time steps
 * <li> if epsilon is set to 1.0 the solving step will be 1 logic time step
 * <li> if epsilon is set to 0.5 the solving step will be half a logic time step
 * </list>
 */
public class MaxFlowReservoirReasonerParameters extends SolvingParameters {

	private static final long serialVersionUID = 1L;
	
	/* Fix the max width of the time interval considered for solving by the solver */
	public int max_width = Integer.MAX_VALUE;
	/* Fix the granularity of the solver for the points inside the interval, excluding the first and last */
	public double epsilon = 1.0;
}
