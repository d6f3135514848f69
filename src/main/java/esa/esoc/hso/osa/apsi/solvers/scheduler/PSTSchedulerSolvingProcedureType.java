package esa.esoc.hso.osa.apsi.solvers.scheduler;

/**
 * The solving procedures the {@link PSTScheduler} can run on a multi-capacity resource.
 */
public enum PSTSchedulerSolvingProcedureType {
	/**
	 * Earliest Start Time Algorithm: levels the resource peaks of the earliest start time
	 * profile by posting precedences chosen on the minimal critical sets.
	 */
	ESTA,
	/**
	 * Precedence Constraint Posting on pairs of activities with the slack-based heuristic
	 * (binary resources only).
	 */
	SP_PCP,
	/**
	 * No procedure: the scheduler does nothing.
	 */
	NONE
}
