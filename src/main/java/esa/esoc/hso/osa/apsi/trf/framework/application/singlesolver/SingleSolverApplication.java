package esa.esoc.hso.osa.apsi.trf.framework.application.singlesolver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

/**
 * Abstract class for single solver applications 
 * 
 */
@SuppressWarnings("serial")
public abstract class SingleSolverApplication extends Application {
	/**
	 * Constructor of the application for a single solver
	 * @param solverClass
	 */
	public SingleSolverApplication(Class<? extends Solver> solverClass) {
		super();
		solversSchema = new SingleSolverApplicationSchema(this, solverClass); 
	}

	/**
	 * Constructor of the application for a single solver with parameters
	 * @param solverClass
	 * @param solving_parameters
	 */
	public SingleSolverApplication(Class<? extends Solver> solverClass, SolvingParameters solving_parameters) {
		super();
		solversSchema = new SingleSolverApplicationSchema(this, solverClass, solving_parameters);
	}

	/**
	 * Method to set the solving parameters for the solver
	 * @param solving_parameters
	 */
	public void setSolvingParameters(SolvingParameters solving_parameters) {
		((SingleSolverApplicationSchema)solversSchema).setSolvingParameters(solving_parameters);
	}

	@Override
	public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
		return null;
	}

	@Override
	public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
		return null;
	}

	@Override
	public Explanation createExplanation(ApplicationTreeNode node_from, ApplicationTreeNode node_to, SolvingSpaceNode solver_node, Solver solver){
		return null;
	}
}
