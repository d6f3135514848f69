/*
 * Sets up a flaw-based planning application from a problem file. The file is loaded into a
 * PlanningProblem, whose domain and default domain timeline become the planner's state.
 * filterDomainTheory then tells the planner schema which timelines to collect flaws on and which
 * to complete. The solver, domain and knowledge factory methods all return null, so none of those
 * objects are built here.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Planner extends FlawBasedApplication {

	public PlanningProblem problem = null;

	public DomainTimeline mtl = null;
	
	/**
	 * Static, so one map keyed by timeline is shared by every Planner instance.
	 */
	static HashMap<Timeline, SolverProblem> pass_identifier_problems = new HashMap<Timeline, SolverProblem>();

	public Planner() {

	}

	/**
	 * Order matters: problem and mtl must be set before filterDomainTheory, which reads both, and
	 * setProblem runs last once the schema is configured.
	 */
	public Planner(String filename) {
		problem = new PlanningProblem(filename);
		domain = problem.domain;
		mtl = domain.getDefaultDomainTimeline();
		if (log.isDebugEnabled())
			domain.setProtectExecution(true);
		setSchema(new esa.esoc.hso.osa.apsi.application.planner.PlannerSchema(this));
		filterDomainTheory();
		setProblem(problem);
	}

	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {
		return null;
	}

	@Override
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
		return null;
	}

	@Override
	public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
		return null;
	}

	@Override
	public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
		return null;
	}

	@Override
	public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solver_node,
			Solver solver) {
		return null;
	}

	/**
	 * Fact timelines are left out of flaw collection; timelines A, B and C with B a fact timeline
	 * give the array [A, C]. The completion list is overwritten only when the problem names
	 * timelines to complete, so an empty list leaves the schema's existing value. solversSchema
	 * must be a PlannerSchema or the cast throws.
	 */
	public void filterDomainTheory() {
		esa.esoc.hso.osa.apsi.application.planner.PlannerSchema schema = (esa.esoc.hso.osa.apsi.application.planner.PlannerSchema) solversSchema;

		// collect flaws only on timelines that are not fact timelines
		List<Timeline> timelines_to_collect_flaws = new ArrayList<Timeline>();
		for (Timeline tl : mtl.getTimelines())
			if (!problem.factTimelines.contains(tl))
				timelines_to_collect_flaws.add(tl);
		schema.timeline_to_collect_flaws = timelines_to_collect_flaws
				.toArray(new Timeline[timelines_to_collect_flaws.size()]);
		if (!problem.timelinesToComplete.isEmpty())
			schema.timeline_to_complete = problem.timelinesToComplete;
	}

	@Override
	public void initDomainProblem(DomainManager domain, Problem inputProblem) {

	}

	@Override
	public void setSchema(Object schema) {

	}
}
