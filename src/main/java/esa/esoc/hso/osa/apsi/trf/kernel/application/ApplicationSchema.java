/*
 * Abstract per-application policy for the application tree. Subclasses evaluate a tree node
 * against a solver solution, supply the initial solver for a problem and the full solver list, and
 * judge top nodes as a solution or as inconsistent. isTerminate is a hook for stopping early that
 * by default never asks to stop, and the deprecated three-argument forms only return null or
 * false.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ApplicationSchema {

	/**
	 * The logger.
	 */
	public Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Stays null after the no-argument constructor until setApplication is called, so subclasses
	 * that read it need one of the two to have set it first.
	 */
	protected Application application = null;

	public abstract void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode solver_solution);
	
	public ApplicationSchema(Application application) {
		this.application = application;
	}
	
	public ApplicationSchema() {
	}
	
	public void setApplication(Application application) {
		this.application = application;
	}
	
	public abstract Solver getInitSolver(ApplicationProblem problem);
	
	
	public abstract List<Solver> getSolvers(); 
	
	
	/**
	 * This method is called only for top nodes (i.e. root nodes in the tree structure).
	 * Usually you only need to take from the solvers the new decisions. If they are 
	 * implicited in some nodes, then you also need to add the extra relations, but usually is not required.
	 * @return true if top node contains all decisions of solution
	 */
	public abstract boolean isSolution(); 
	
	
	/**
	 * This method is called only for the top nodes (i.e. root nodes of in the tree structure). 
	 * This method should only be called to check inconsistencies of related with the application tree.
	 * For example, in a Truss development application, it does not make any sense to add the same truss member twice 
	 * in the same truss node. Hence, we should check this type of inconsistencies here. 
	 * On the other hand, geometric inconsistencies should be check as Hard constraints
	 * @return true if it is inconsistent solution
	 */
	public abstract boolean isInconsistent(); 
	
	public boolean isTerminate() {
		return false;
	}

	/**
	 * Kept only as a deprecated default: it never builds solvers and always returns null.
	 */
	@Deprecated
	public List<Solver> getSolver(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		return null;
	}

	@Deprecated
	public boolean isSolution(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		return false;
	}

	@Deprecated
	public boolean isInconsistent(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		return false;
	}
	
}
