package esa.esoc.hso.osa.apsi.trf.framework.application.genericschema;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

/**
 * Node of an application schema
 */
public class ApplicationSchemaNode {
	/**
	 * Class of specific solver
	 */
	protected Class<? extends Solver> solverClass = null;
	
	/**
	 * Parameters to be given to the solver
	 */
	protected SolvingParameters parameters = null;
	
	/**
	 * Nested schema
	 */
	protected ApplicationSchema schema = null;

	/**
	 * Default constructor 
	 */
	public ApplicationSchemaNode() {
		super();
	}
	
	/**
	 * Constructor with solver class
	 * @param solver
	 */
	public ApplicationSchemaNode(Class<? extends Solver> solver) {
		super();
		solverClass = solver;
	}
	
	/**
	 * Constructor with solver class and solving parameters 
	 * @param solver
	 * @param parameters
	 */
	public ApplicationSchemaNode(Class<? extends Solver> solver, SolvingParameters parameters) {
		super();
		solverClass = solver;
		this.parameters = parameters;
	}
	
	/**
	 * Constructor of a nested schema
	 * @param schema nested schema
	 */
	public ApplicationSchemaNode(ApplicationSchema schema) {
		super();
		this.schema = schema;
	}
	
	/**
	 * @return the solverClass	 
	 */
	public Class<? extends Solver> getSolverClass() {
		return solverClass;
	}
	
	/**
	 * The method to set parameters to be given to the solver
	 * @param parameters the parameters to set
	 */
	public void setSolvingParameters(SolvingParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the parameters
	 */
	public SolvingParameters getSolvingParameters() {
		return parameters;
	}

	/**
	 * @param solverClass the solverClass to set
	 */
	public void setSolverClass(Class<? extends Solver> solverClass) {
		this.solverClass = solverClass;
	}

	/**
	 * @return the schema
	 */
	public ApplicationSchema getSchema() {
		return schema;
	}

	/**
	 * @param schema the schema to set
	 */
	public void setSchema(ApplicationSchema schema) {
		this.schema = schema;
	}
}
