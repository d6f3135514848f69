package esa.esoc.hso.osa.apsi.trf.framework.application.solversequence;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

import java.util.List;

/**
 * Abstract class for applications, with given sequence of solvers 
 * with possible given parameters
 */
@SuppressWarnings("serial")
public abstract class SolverSequenceApplication extends Application {
	/**
	 * Constructor of application with empty sequence of solvers
	 */
	public SolverSequenceApplication() {
		super();
		solversSchema = new SolverSequenceApplicationSchema(this); 
	}
	
	/**
	 * Constructor of application with given sequence of solvers
	 * @param solverClasses
	 */
	public SolverSequenceApplication(Class<? extends Solver>[] solverClasses) {
		super();
		solversSchema = new SolverSequenceApplicationSchema(this, solverClasses); 
	}

	/**
	 * Constructor of application with given sequence of solvers and solving parameters
	 * @param solverClasses
	 * @param solving_parameters
	 */
	public SolverSequenceApplication(Class<? extends Solver>[] solverClasses, SolvingParameters[] solving_parameters) {
		super();
		solversSchema = new SolverSequenceApplicationSchema(this, solverClasses, solving_parameters);
	}

	/**
	 * Method to set the solving classes
	 * @param solverClasses
	 */
	public void setSolvingClasses(List<Class<? extends Solver>> solverClasses) {
		((SolverSequenceApplicationSchema)solversSchema).setSolvingClasses(solverClasses);
	}

	/**
	 * Method to set the solving parameters for the solvers
	 * @param solving_parameters
	 */
	public void setSolvingParameters(List<SolvingParameters> solving_parameters) {
		((SolverSequenceApplicationSchema)solversSchema).setSolvingParameters(solving_parameters);
	}
}
