/*
 * Runs a search in which each search-space node is worked on by a loop that builds a candidate,
 * analyses it and reshapes the problem. solve takes nodes from search_space until it is empty. For
 * each node it repeatedly calls constructor, keeps the candidates that isSolution accepts, and
 * passes analyzer's blames to priotizer to get the next problem. This continues until terminate()
 * returns true. The kept candidates are sorted and turned into tree nodes through
 * generateSolution. The problem field is shared state that carries over from one node to the next.
 */
package esa.esoc.hso.osa.apsi.application.swo;

import esa.esoc.hso.osa.apsi.trf.framework.application.singlesolver.SingleSolverApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SWO <Problem_ extends SolverProblem, Solution_ extends SolvingSpaceNode & Comparable<Solution_>, Blames_> 
extends SingleSolverApplication
{
	/** The current problem. */
	protected Problem_ problem;
	
	
	public SWO(Class<? extends Solver> solverClass) {
		super(solverClass);
	}

	/**
	 * All three hooks return null, so this application supplies no application-specific knowledge
	 * and no explanations.
	 */
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) { return null; }
	public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) { return null; }
	public Explanation createExplanation(ApplicationTreeNode node_from, ApplicationTreeNode node_to, SolvingSpaceNode solver_node, Solver solver) { return null; }

	public List<ApplicationSolution> solve(ApplicationSolvingParameters solution_process_type)
	{
		List<ApplicationSolution> solutions = new ArrayList<ApplicationSolution>();
		while(!search_space.isEmpty())
		{		
			if(visualizer!=null) visualizer.refresh();

			// When press_key is set, each outer iteration blocks until one byte can be read from
			// standard input. An IOException is printed and the loop goes on.
			if (solution_process_type.press_key) { try { System.in.read(); } catch (IOException e) { e.printStackTrace(); } }

			ApplicationTreeNode next_to_expand = nextToExpand(solution_process_type.search_type);
			// Removing the chosen node before working on it is what lets the outer loop finish,
			// unless generateSolution adds nodes back.
			search_space.remove(next_to_expand);

			List<Solution_> nodeSolutions = new ArrayList<Solution_>();
			// terminate() is the only way out of this loop, so if it never returns true, solve
			// never returns. If it returns true at once, the node yields no solutions.
			while(!terminate())
			{
				Solution_ solution = constructor(problem);
				if(isSolution(problem, solution)) nodeSolutions.add(solution);
				Blames_ blames = analyzer(solution);
				problem = priotizer(problem, blames);
			}

			// Sorts ascending by Solution_'s compareTo, and the returned list keeps that order
			// within each node.
			Collections.sort(nodeSolutions);

			for(int i=0; i<nodeSolutions.size();i++)
			{
				ApplicationTreeNode node = generateSolution(next_to_expand, nodeSolutions.get(i));
				solutions.add(node.getSolution());
			}
		}
		return solutions;
	}
	
	protected abstract Solution_ constructor(Problem_ problem);
	protected abstract Blames_ analyzer(Solution_ solution);
	protected abstract Problem_ priotizer(Problem_ problem, Blames_ blames);
	protected abstract boolean terminate();
	protected abstract boolean isSolution(Problem_ problem, Solution_ solution_);
}
