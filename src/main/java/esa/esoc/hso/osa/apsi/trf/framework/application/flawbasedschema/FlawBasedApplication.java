package esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;

/**
 * Abstract class for applications driven by a {@link FlawBasedSchema}: at each node of the
 * application tree the schema collects the flaws of the plan, picks the one to solve and
 * the solvers for it. Subclasses build the solver problems from the flaw the schema picked
 * ({@link FlawBasedSchema#getCurrentFlaw()}).
 */
public abstract class FlawBasedApplication extends Application {

	/**
	 * Explanation of the step from a node to a child node: the flaw the child's solver
	 * was chosen for.
	 */
	public static class FlawSelectionExplanation extends SolverExplanation {

		/** the flaw chosen */
		public Flaw flaw;

		/** the solver chosen for the flaw */
		public Solver solver;

		public FlawSelectionExplanation(Flaw flaw, Solver solver) {
			this.flaw = flaw;
			this.solver = solver;
		}

		@Override
		public String toString() {
			return "Flaw \"" + flaw + "\" given to " + (solver == null ? "no solver" : solver.getName());
		}
	}

	/**
	 * Default constructor: subclasses set the domain, the schema and the problem.
	 */
	public FlawBasedApplication() {
		super();
	}

	/**
	 * The explanation of an edge of the tree names the flaw the schema chose when it created
	 * the child node, and the solver of the child.
	 */
	@Override
	public Explanation createExplanation(ApplicationTreeNode parent_node, ApplicationTreeNode child_node,
			SolvingSpaceNode solver_node, Solver solver) {
		Flaw flaw = null;
		if (solversSchema instanceof FlawBasedSchema)
			flaw = ((FlawBasedSchema) solversSchema).getCurrentFlaw();
		FlawSelectionExplanation expl = new FlawSelectionExplanation(flaw, solver);
		expl.from_node_id = parent_node.getId();
		expl.to_node_id = child_node.getId();
		ArrayList<SolverExplanation> list = new ArrayList<SolverExplanation>();
		list.add(expl);
		return new Explanation(list);
	}
}
