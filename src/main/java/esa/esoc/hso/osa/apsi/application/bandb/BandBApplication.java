/*
 * Runs a search over a tree of application nodes, each carrying its own solver. optimize
 * repeatedly takes the node picked by nextToExpand out of the shared search_space and lets
 * chooseNode accept or reject it. It then asks that node's solver for partial solutions and hands
 * each one to solversSchema, whose verdict decides whether children are generated or the partial
 * solution is dropped. A node goes back into search_space until its solver reports it is totally
 * expanded. The initial solver problem is unwrapped from a BandBProblem, and the constructor's
 * domain is reused as the solver domain.
 */
package esa.esoc.hso.osa.apsi.application.bandb;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BandBApplication extends Application {

	/**
	 * The domain is stored for createInitSolverDomain; when debug logging is on, execution
	 * protection is switched on in that domain.
	 */
	public BandBApplication(Class<? extends Solver> solver_class, DomainManager domain, ApplicationProblem problem) {
		this.domain = domain;
		if (log.isDebugEnabled())
			this.domain.setProtectExecution(true);
	}

	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {

		// The cast means the application problem must be a BandBProblem, otherwise a
		// ClassCastException is thrown.
		return ((BandBProblem) problem).getProblem();
	}

	@Override
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
		// No application-specific knowledge is created, here or for later nodes, so nodes start
		// with null knowledge.
		return null;
	}

	@Override
	public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
		return domain;
	}

	@Override
	public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solver_node,
			Solver solver) {
		return null;
	}

	@Override
	public Explanation createExplanation(ApplicationTreeNode node_from, ApplicationTreeNode node_to,
			SolvingSpaceNode solver_node, Solver solver) {
		return null;
	}

	/**
	 * Returns the application solutions in the order they were reached. TO_NEXT_SOLUTION returns
	 * right after the first one; ALL with max_number_of_solutions above zero returns once that
	 * many are collected. For example, a maximum of 3 returns as soon as the third is added, and a
	 * maximum of 0 means no limit.
	 */
	public ArrayList<ApplicationSolution> optimize(ApplicationSolvingParameters solution_process_type) {

		ArrayList<ApplicationSolution> solutions = new ArrayList<ApplicationSolution>();

		ApplicationTreeNode next_to_expand;

		while (!search_space.isEmpty()) {

			// With press_key set, every iteration blocks on one byte from standard input, so the
			// search can be stepped by hand.
			if (solution_process_type.press_key)
				try {
					System.in.read();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			// find next to expand
			next_to_expand = nextToExpand(solution_process_type.search_type);
			// The node leaves the search space before expansion and is added back below only if
			// its solver can still yield more.
			search_space.remove(next_to_expand);
			next_to_expand.increaseNumberOfVisits();

			// expand node (solve and generate the next children)
			if (chooseNode(next_to_expand)) {
				log.debug("GOING TO EXPAND: " + next_to_expand.getId() + " - " + next_to_expand.getLabel());

				garbageCollection(solution_process_type);

				// A node that is already a solution is recorded, and the loop goes on to its next
				// turn, which chooses the next node.
				if (next_to_expand.isSolution()) {
					log.info("Application solution!");
							
					// Add to solution list
					solutions.add(next_to_expand.getSolution());

					if (visualizer != null)
						visualizer.refresh();

					// Check termination condition
					if (solution_process_type.solving_type.equals(ApplicationSolvingTypes.TO_NEXT_SOLUTION))
						return solutions;
					if (solution_process_type.solving_type.equals(ApplicationSolvingTypes.ALL)
							&& solution_process_type.max_number_of_solutions > 0
							&& solutions.size() >= solution_process_type.max_number_of_solutions)
						return solutions;

					continue;
				}

				// solve the problem
				Solver solver = next_to_expand.getSolver();
				List<SolvingSpaceNode> solver_solutions = solver.solve();

				if (!solver_solutions.isEmpty()) {
					log.info("Number of solutions: " + solver_solutions.size());

					for (SolvingSpaceNode sol : solver_solutions) {

						// switch to solution
						solver.switchToNode(sol);

						// evaluate the partial solution yielding children solvers
						solversSchema.evaluateNode(next_to_expand, sol);

						if (!solversSchema.isInconsistent()) {
							// generate a solution
							if (solversSchema.isSolution())
								if (isSolution(next_to_expand, sol))
									generateSolution(next_to_expand, sol);

							// generate successors
							List<Solver> children_solvers = this.solversSchema.getSolvers();
							generateSuccessors(next_to_expand, sol, children_solvers);
							if (visualizer != null)
								visualizer.refresh();

						} else {
							// partial solution not feasible, remove it
							next_to_expand.getSolver().removeSolution(sol);
							// The removed solution id is recorded only when the node carries
							// application-specific knowledge.
							if (next_to_expand.getApplicationSpecificKnowledge() != null)
								next_to_expand.getApplicationSpecificKnowledge().addRemovedSolution(sol.getId());
						}
					}
				}

				if (!solver.isTotallyExpanded())
					search_space.add(next_to_expand);
				else {
					next_to_expand.setExpanded(true);
					watching_list_nodes.add(next_to_expand);
				}

			}
			// no suitable node has been chosen
			else {
				// A rejected node is marked inconsistent and is not returned to the search space.
				// In debug mode the decision network sizes are logged and an Error ends the
				// search.
				next_to_expand.setInconsistent(true);
				if (log.isDebugEnabled()) {
					log.debug("Total node in dn: " + domain.getDecisionNetwork().getNodes().size());
					log.debug("Total edge in dn: " + domain.getDecisionNetwork().getEdges().size());
					throw new Error();
				}

			}

		}

		if (solutions.isEmpty()) {
			chooseNode(tree.getRoot());
		}

		while (!watching_list_nodes.isEmpty()) {

			garbageCollection(solution_process_type);

			if (visualizer != null)
				visualizer.refresh();

		}

		return solutions;
	}

}
