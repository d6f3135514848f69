package esa.esoc.hso.osa.apsi.trf.framework.application.solversequence;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A schema for application with given sequence of solvers 
 * with possible given parameters
 * We assume that Tree depth corresponds with the solver number, we are given results for
 */
public class SolverSequenceApplicationSchema extends ApplicationSchema {
	/**
	 * Classes of the solvers in sequence
	 */
	List<Class<? extends Solver>> solverClasses = null;
	
	/**
	 * Parameters for the solvers
	 */
	List<SolvingParameters> solving_parameters = null;
	
	/**
	 * Current node degree
	 */
	private int node_degree = -1;
	
	/**
	 * The constructor of a schema for a solver sequence application
	 * @param application the application object
	 */
	public SolverSequenceApplicationSchema(Application application) {
		super(application);
	}
	
	/**
	 * The constructor of a schema for a solver sequence application
	 * @param application the application object
	 * @param solverClass the classes of the solvers
	 */
	public SolverSequenceApplicationSchema(Application application, Class<? extends Solver>[] solverClass) {
		super(application);
		
		solverClasses = new ArrayList<Class<? extends Solver>>();
		
		for(Class<? extends Solver> clas:solverClass) {
			solverClasses.add(clas);
		}
	}
	
	/**
	 * The constructor of a schema for a solver sequence application
	 * @param application the application object
	 * @param solverClass the classes of the solvers
	 * @param solving_parameters parameters for the solvers
	 */	
	public SolverSequenceApplicationSchema(Application application, Class<? extends Solver>[] solverClass, SolvingParameters[] solving_parameters) {
		super(application);
		
		solverClasses = new ArrayList<Class<? extends Solver>>();
		
		for(Class<? extends Solver> clas:solverClass) {
			solverClasses.add(clas);
		}
		this.solving_parameters = new ArrayList<SolvingParameters>();
		for(SolvingParameters sp: solving_parameters) {
			this.solving_parameters.add(sp);
		}
	}
	
	/**
	 * Set the solving parameters for the solvers 
	 * @param solving_parameters set solving parameters
	 */
	public void setSolvingParameters(List<SolvingParameters> solving_parameters) {
		this.solving_parameters = solving_parameters;
	}

	/**
	 * Set the solving classes for the solvers 
	 * @param solverClasses the classes of the solvers
	 */
	public void setSolvingClasses(List<Class<? extends Solver>> solverClasses) {
		this.solverClasses = solverClasses;
	}

	@Override
	public Solver getInitSolver(ApplicationProblem problem) {
		Solver solver = null;
		try {
			solver = solverClasses.get(0).newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if(solving_parameters != null) {
			solver.setDefaultSolvingParameters(solving_parameters.get(0));
		}
		return solver;
	}
	
	@Override
	public String toString() {
		String ret = new String("Sequence Solver Application Schema. \n\tSolvers: ");
		ret += solverClasses;
		if(solving_parameters != null) {
			ret += "\nSolving Parameters:" + solving_parameters;
		}
		return ret;
	}

	@Override
	public void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		node_degree = node.getDepthDegree();
	}

	@Override
	public boolean isSolution() {
		if(node_degree == solverClasses.size() -1) {
			return true;
		}
		return false;
	}

	@Override
	public List<Solver> getSolvers() {
		Solver solver = null;
		try {
			solver = solverClasses.get(node_degree + 1).newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if(solving_parameters != null) {
			solver.setDefaultSolvingParameters(solving_parameters.get(node_degree + 1));
		}
		ArrayList<Solver> solvers = new ArrayList<>();
		solvers.add(solver);
		return solvers;
	}

	@Override
	public boolean isInconsistent() {
		return false;
	}
}
