package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.List;

public interface FlawPrioritizer {
	/*
	 * List of solvers capable to solve a flaw (if list size is > 1, solvers are ordered from the highest to the lowest priority)
	 */
	public List<Class<? extends Solver>> chooseSolver(Flaw flaw);
	/*
	 * Solver specific parameters
	 */
	public SolvingParameters getSolvingParameters(Solver solver);
	/*
	 * Priority of the flaw
	 */
	public int getPriority(Flaw flaw);
	/*
	 * List of solvable flaws
	 */
	public List<Class<? extends Flaw>> getSolvableFlaws();
	/*
	 * Filter that removes useless flaws
	 */
	public List<Flaw> filterFlaws(List<Flaw> solvableFlaws);
	/*
	 * Application specific flaws that will determine what will be done in the future (in this case the agenda)
	 */
	public List<Flaw> getApplicationSpecificFlaws(ApplicationProblem problem, ApplicationTreeNode from, SolvingSpaceNode node);
}
