package esa.esoc.hso.osa.apsi.trf.framework.application.singlesolver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.List;

/**
 * A schema for a single solver application
 */
public class SingleSolverApplicationSchema extends ApplicationSchema {
	/**
	 * Class of specific solver
	 */
	Class<? extends Solver> solverClass = null;
	
	/**
	 * Parameters for solver
	 */
	SolvingParameters solving_parameters = null;
	
	/**
	 * The constructor of a schema for a single solver application
	 * @param application the application object
	 * @param solverClass the class of the solver
	 */
	public SingleSolverApplicationSchema(Application application, Class<? extends Solver> solverClass) {
		super(application);
		this.solverClass = solverClass; 
	}
	
	/**
	 * The constructor of a schema for a single solver application
	 * @param application the application object
	 * @param solverClass the class of the solver
	 * @param solving_parameters parameters for solver
	 */
	public SingleSolverApplicationSchema(Application application, Class<? extends Solver> solverClass, SolvingParameters solving_parameters) {
		super(application);
		this.solverClass = solverClass; 
		this.solving_parameters = solving_parameters;
	}
	
	/**
	 * Set the solving parameters for the solver
	 * @param solving_parameters set solving parameters
	 */
	public void setSolvingParameters(SolvingParameters solving_parameters) {
		this.solving_parameters = solving_parameters;
	}

	@Override
	public Solver getInitSolver(ApplicationProblem problem) {
		Solver solver = null;
		try {
			solver = solverClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException("Cannot instantiate solver " + solverClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot access constructor of solver " + solverClass.getName(), e);
		}
		solver.setDefaultSolvingParameters(solving_parameters);
		return solver;
	}
	
	@Override
	public String toString() {
		String ret = new String("Single Solver Application Schema. \n\tSolver: ");
		ret = ret + solverClass.getName();
		if(solving_parameters != null) {
			ret += "\nSolving Parameters:" + solving_parameters;
		}
		return ret;
	}

	@Override
	public void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		// whatever parameters are here, we always compute the same solver specified in the constructor
		return;
	}

	/**
	 * Not used by the single solver schema, which has no further solvers; returns null
	 */
	@Override
	public List<Solver> getSolvers() {
		return null;
	}

	@Override
	public boolean isSolution() {
		return true;
	}

	@Override
	public boolean isInconsistent() {
		return false;
	}

}
