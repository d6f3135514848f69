package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

/**
 * Solving parameters of the {@link PSTScheduler}: the procedure to run, the resource
 * component to schedule and the tuning of the procedure.
 */
public class PSTSchedulerSolvingParameters extends SolvingParameters {

	private static final long serialVersionUID = 1L;

	/** Sampling of the minimal critical sets: linear sampling over the peak. */
	public static final int LINEAR_SAMPLING = 1;

	/** Sampling of the minimal critical sets: enumeration of the subsets of the peak. */
	public static final int FULL_SAMPLING = 2;

	/** Peak selection: every peak of every timeline. */
	public static final int ALL_PEAKS = 0;

	/** Peak selection: only the largest peak. */
	public static final int MAX_PEAK = 1;

	/** the procedure to run */
	private PSTSchedulerSolvingProcedureType type = PSTSchedulerSolvingProcedureType.NONE;

	/** the resource component to schedule */
	private Component component = null;

	/** randomisation of the ordering choice of SP_PCP (0 = deterministic) */
	private double alpha = 0;

	/** randomisation of the choice among the best candidates (0 = always the best) */
	private double beta = 0;

	/** how the minimal critical sets are sampled ({@link #LINEAR_SAMPLING} or {@link #FULL_SAMPLING}) */
	private int sampling_method = LINEAR_SAMPLING;

	/** which peaks are levelled at each step ({@link #ALL_PEAKS} or {@link #MAX_PEAK}) */
	private int peak_selection_mode = ALL_PEAKS;

	/**
	 * Parameters of a procedure searching the first solution for a component.
	 * @param type the procedure to run
	 * @param component the resource component to schedule
	 */
	public PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType type, Component component) {
		this(type, component, false);
	}

	/**
	 * Parameters of a procedure for a component.
	 * @param type the procedure to run
	 * @param component the resource component to schedule
	 * @param all_solutions true to search all the solutions, false to stop at the first one
	 */
	public PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType type, Component component, boolean all_solutions) {
		this.type = type;
		this.component = component;
		this.solving_type = all_solutions ? SolverSolvingTypes.SOLVE_ALL : SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
	}

	public PSTSchedulerSolvingProcedureType getType() {
		return type;
	}

	public Component getComponent() {
		return component;
	}

	public double getAlpha() {
		return alpha;
	}


	public double getBeta() {
		return beta;
	}


	public int getSampling_method() {
		return sampling_method;
	}


	public int getPeak_selection_mode() {
		return peak_selection_mode;
	}


	@Override
	public String toString() {
		String s = "Procedure: " + type;
		if (component != null)
			s += " - Component: " + component.getName();
		s += " - alpha: " + alpha + " - beta: " + beta;
		s += " - Sampling: " + (sampling_method == FULL_SAMPLING ? "full" : "linear");
		s += " - Peaks: " + (peak_selection_mode == MAX_PEAK ? "max" : "all");
		return s + " -" + super.toString();
	}
}
