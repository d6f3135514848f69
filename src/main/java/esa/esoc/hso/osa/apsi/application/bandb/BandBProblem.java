/*
 * Wraps a solver problem so it can travel as an application problem; BandBApplication unwraps it
 * to seed the solver, and toString delegates to it.
 */
package esa.esoc.hso.osa.apsi.application.bandb;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

public class BandBProblem extends ApplicationProblem {
	
	SolverProblem problem;

	public BandBProblem(SolverProblem problem) {
		this.problem = problem;
	}
	
	public SolverProblem getProblem() {
		return problem;
	}
	
	public String toString() {
		return problem.toString();
	}

}
