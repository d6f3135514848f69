/*
 * Wraps one reservoir resource timeline as a single-solver application run by the max-flow
 * reservoir reasoner. The constructor builds a SchedulerProblem around the resource that owns the
 * timeline, installs default reasoner parameters, and creates a domain timeline over the resource
 * timeline. The framework then takes the solver's domain and its first problem from that
 * SchedulerProblem. After solving, each node becomes a SchedulerSolution that holds the relations
 * the solver produced.
 */
package esa.esoc.hso.osa.apsi.application.reservoirscheduler;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceAllocationDurationFlaw;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerParameters;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerProblem;
import esa.esoc.hso.osa.apsi.solvers.scheduler.SchedulingSolution;
import esa.esoc.hso.osa.apsi.trf.framework.application.singlesolver.SingleSolverApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Evolution;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReservoirScheduler extends SingleSolverApplication {

	private static Logger log = LoggerFactory.getLogger (ReservoirScheduler.class);

	static ApplicationSolvingTypes solving_type = ApplicationSolvingTypes.TO_NEXT_SOLUTION;

	private DomainTimeline timeline;

	/**
	 * The timeline's reasoner must be a Resource, or the casts throw ClassCastException. The
	 * problem's domain is that resource's domain manager, so the domain timeline created below
	 * lives in the same domain the solver later receives.
	 */
	public ReservoirScheduler(Timeline resource_timeline) {

		super(MaxFlowReservoirReasoner.class);
		SchedulerProblem problem = new SchedulerProblem((Resource)resource_timeline.getReasoner(), resource_timeline);
		((Resource)resource_timeline.getReasoner()).extractTimeline(resource_timeline);
		this.setSolvingParameters(new MaxFlowReservoirReasonerParameters());
		this.setProblem(problem);
		DomainManager domain = problem.domain;
		// The domain timeline only wraps the given resource timeline, and finalizeNodeSolution
		// extracts it after solving.
		this.timeline = (DomainTimeline)domain.createElement("FIX_EST");
		this.timeline.setTimelines(new Timeline[] { resource_timeline });

		this.timeline.setLabel("Domain Timeline");
		this.timeline.setGenerator("Scheduling Application");

		log.info("Scheduler Problem: " + problem);
		log.info("Scheduler Initial Profile: " + this.timeline);
		log.info("Application: " + this);
	}

	@Override
	public void initDomainProblem(DomainManager domain, Problem problem) {
	}

	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {

		// The flaw to resolve targets the problem's first and only resource on the same timeline
		// being scheduled, so the problem passed in must be a SchedulerProblem from this package.
		MaxFlowReservoirReasonerProblem solv_prob = new MaxFlowReservoirReasonerProblem(((SchedulerProblem) problem).timeline_to_schedule,
				new ResourceAllocationDurationFlaw(((SchedulerProblem) problem).resource[0], ((SchedulerProblem) problem).timeline_to_schedule));
		return solv_prob;
	}

	@Override
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
		return null;
	}

	@Override
	public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
		// Gives the solver the problem's own domain manager, the same one the constructor used for
		// the domain timeline.
		return ((SchedulerProblem) problem).domain;
	}

	@Override
	public ApplicationSolution finalizeNodeSolution(ApplicationTreeNode solution_node, SolvingSpaceNode solver_node) {
		// No profile evolution is built, so the solution carries null profiles and only the
		// relations.
		Evolution profiles = null;


		((DomainManager) this.timeline.getReasoner()).extractTimeline(this.timeline);
		// Relations come from the SchedulingSolution knowledge when the node has one, and
		// otherwise from every edge of the node's network; with neither, the list stays empty.
		ArrayList<Relation> relations = new ArrayList<Relation>();
		if (solver_node.getSolverSpecificKnowledge() instanceof SchedulingSolution)
			relations = ((SchedulingSolution) solver_node.getSolverSpecificKnowledge()).getRelations();
		else if (solver_node.getNetwork() != null)
			relations.addAll(solver_node.getNetwork().getEdges());
		SchedulerSolution solution = new SchedulerSolution(profiles, relations);
		return solution;
	}

	@Override
	public void setSchema(Object schema) {
	}
}
