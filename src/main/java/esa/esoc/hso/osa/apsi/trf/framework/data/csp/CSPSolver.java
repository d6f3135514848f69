/*
 * Template for a constraint solver. Each public operation on variables, constraints, propagation,
 * solving and unrolling forwards to a protected abstract counterpart, so a concrete solver
 * implements only those methods while callers use the public names. Overloads taking one item, an
 * array or a List are each routed to the matching overload, and boolean results pass through
 * unchanged. Value, bounds and unification queries are public and abstract, while the generic
 * askQuery throws unless a subclass overrides it.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.List;
import java.util.Set;

public abstract class CSPSolver {
	
	/**
	 * ADD a DataEntity(s) as variable
	 * @param p object to be added
	 */
	public void addParameter(CSPParameter p) {
		// Adding a parameter means creating a solver variable; the single, array and List forms
		// stay separate so a subclass sees whether it received one parameter or a batch.
		createVariable(p);
	}
	public void addParameter(CSPParameter [] p) {
		createVariable(p);
	}
	public void addParameter(List<CSPParameter> p) {
		createVariable(p);
	}
	
	
	/**
	 * Remove one or more variables from the CSP
	 * @param p parameter(s) to be removed
	 */
	public void removeParameter(CSPParameter p) {
		// Removal mirrors addParameter, with each form forwarding to the matching deleteVariable
		// overload.
		deleteVariable(p);
	}
	public void removeParameter(CSPParameter [] p) {
		deleteVariable(p);
	}
	public void removeParameter(List<CSPParameter> p) {
		deleteVariable(p);
	}

	
	/**
	 * Propagate the changes to the CSP solver
	 */
	public boolean propagate() {
		// The result is whatever propagateCSP returns; this class gives it no meaning of its own.
		return propagateCSP();
	}
	
	
	/**
	 * Add a new Assertion to the CSP
	 * @param c assertion object
	 */
	public boolean addConstraint(Assertion c) {
		return addCSPConstraint(c);
	}
	
	/**
	 * Add a set of Assertion to the CSP
	 * @param c assertion objects
	 */
	public boolean addConstraint(Assertion [] c) {
		return addCSPConstraint(c);
	}
	
	/**
	 * Add a set of Assertion to the CSP
	 * @param c assertion objects
	 */
	public boolean addConstraint(List<Assertion> c) {
		return addCSPConstraint(c);
	}
	
	
	/**
	 * Remove one or more assertion from the CSP
	 * @param c assertion(s) to be removed
	 */
	public boolean removeConstraint(Assertion c) {
		return removeCSPConstraint(c);
	}
	public boolean removeConstraint(Assertion [] c) {
		return removeCSPConstraint(c);
	}
	public boolean removeConstraint(List<Assertion> c) {
		return removeCSPConstraint(c);
	}
	
	/**
	 * Add and remove a set of Assertion to the CSP
	 * @param cAdd Assertion to be added
	 * @param cRet Assertion to be removed
	 */
	public boolean addRemoveConstraint(Assertion [] cAdd, Assertion [] cRet) {
		// Both arrays reach the subclass in one call, so it can apply additions and removals
		// together instead of as two separate updates.
		return addRemoveCSPConstraint(cAdd, cRet);
	}
	public boolean addRemoveConstraint(List<Assertion> cAdd, List<Assertion> cRet) {
		return addRemoveCSPConstraint(cAdd, cRet);
	}
	
	
	/**
	 * Solve the CSP
	 */
	public boolean solve() {
		// As with propagate, the result is passed through from solveCSP unchanged.
		return solveCSP();
	}

	
	/**
	 * Useful for the unroll of symbolic variables
	 */
	public void unroll() {
		// Unlike solve and propagate, unrolling returns nothing, so it reports no outcome to the
		// caller.
		unrollCSPSolution();
	}
	
	/**
	 * ADD a parameter as variable
	 * @param p object to be added
	 */
	protected abstract void createVariable(CSPParameter p);
	protected abstract void createVariable(CSPParameter [] p);
	protected abstract void createVariable(List<CSPParameter> p);
	
	
	/**
	 * Remove one or more parameters from the CSP
	 * @param p parameter(s) to be removed
	 */
	protected abstract void deleteVariable(CSPParameter p);
	protected abstract void deleteVariable(CSPParameter [] p);
	protected abstract void deleteVariable(List<CSPParameter> p);

	
	/**
	 * Propagate the changes to the CSP solver
	 */
	protected abstract boolean propagateCSP();
	
	
	/**
	 * Add a new Assertion to the CSP
	 * @param c assertion object
	 */
	protected abstract boolean addCSPConstraint(Assertion c);
	
	/**
	 * Add a set of Assertion to the CSP
	 * @param c assertion objects
	 */
	protected abstract boolean addCSPConstraint(Assertion [] c);
	
	/**
	 * Add a set of Assertions to the CSP
	 * @param c assertion objects
	 */
	protected abstract boolean addCSPConstraint(List<Assertion> c);
	
	/**
	 * Remove one or more assertion from the CSP
	 * @param c assertion(s) to be removed
	 */
	protected abstract boolean removeCSPConstraint(Assertion c);
	protected abstract boolean removeCSPConstraint(Assertion [] c);
	protected abstract boolean removeCSPConstraint(List<Assertion> c);
	
	/**
	 * Add and remove a set of Assertion to the CSP
	 * @param cAdd Assertion to be added
	 * @param cRet Assertion to be removed
	 */
	protected abstract boolean addRemoveCSPConstraint(Assertion [] cAdd, Assertion [] cRet);
	protected abstract boolean addRemoveCSPConstraint(List<Assertion> cAdd, List<Assertion> cRet);
	
	/**
	 * Execute a query request to the specific solver
	 * @param q query to be executed on the solver
	 */
	protected boolean askQuery(DataQuery q){
		// Default for solvers without query support: unless a subclass overrides it, every call
		// throws DataRuntimeException.
		throw new DataRuntimeException("Queries not implemented for this class");
	}
	
	/**
	 * Query the solution relative to a variable. Returning the set
	 * of solution for that variable
	 * @param p
	 */
	public abstract Set<Object> askVariableValues(CSPParameter p);
	
	
	/**
	 * Query the lower or upper bound for a CSP Parameter
	 * @param p
	 */
	public abstract int[] askVariableBounds(CSPParameter p);

	/**
	 * Check if two variables can unify
	 * @param first
	 * @param second
	 */
	public abstract int canUnifyVariables(CSPParameter first, CSPParameter second);
	
	/**
	 * Solve the CSP
	 */
	protected abstract boolean solveCSP();
	
	/**
	 * Useful for the unroll of symbolic variables
	 */
	protected abstract void unrollCSPSolution();
	
	/**
	 * Return the number of parameters
	 * @return number of parameters
	 */
	public abstract int getNumberOfParameters();
	
	
	/**
	 * Return the number of constraints
	 * @return number of constraints
	 */
	public abstract int getNumberOfConstraints();

}
