/*
 * Plain serializable settings for a solving run: the expansion mode, whether a new solver is
 * created at each step, the search policy, all-or-first solving and a backtrack mode. The fields
 * are public and read directly, and toString condenses them into a one-line summary.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import java.io.Serializable;

/**
 * <p>
 * Class that represents a solver parameters configuration.
 * </p>
 */
public class SolvingParameters implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * specifies whether there is total or partial (one-move only) expansion
	 */
	public boolean total_expansion = true;

	/** specifies whether a new solver is created at each expansion step or not */
	public boolean garbage_collection = false;

	/** specifies what (if any) policy is used for searching for a solution */
	public SolverSearchTypes search_type = SolverSearchTypes.DEFAULT;

	/**
	 * controls whether all the solutions are searched for, or only the first
	 * solution.
	 */
	public SolverSolvingTypes solving_type = SolverSolvingTypes.SOLVE_ALL;

	/**
	 * specifies whether the search goes back to the root node (0), switches to
	 * the first solution found (1) or stays on the last solution found (2).
	 */
	public int backtrack = 2;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String s = new String();

		if (total_expansion)
			s += " Total Expansion";
		else
			s += " Partial  Expansion";

		s += " - Solving Type: " + solving_type;

		s += " - Search Type: " + search_type;

		// Values other than 0, 1 or 2 add no backtrack text at all. For example, backtrack = 3
		// produces only the expansion, solving type and search type parts.
		if (backtrack == 0)
			s += " - Backtrack to root";
		if (backtrack == 1)
			s += " - Switch to first solution found";
		if (backtrack == 2)
			s += " - Stay on last solution found";

		return s;
	}
}
