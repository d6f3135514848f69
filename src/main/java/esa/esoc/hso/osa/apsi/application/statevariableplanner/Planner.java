/*
 * Drives a flaw-based planning search over a domain loaded from a file or from a given domain and
 * problem. Setup builds a PlanningProblem, takes its domain and default domain timeline, enables
 * protected execution, attaches a PlannerSchema and limits flaw collection to non-fact timelines.
 * During search, the schema's current flaw decides each solver's input. Cumulative gap flaws go to
 * TimelineCompleter1, the agenda to DomainTheoryUnfolder, and extraction flaws to
 * FlexibleTimelineExtractor and BinaryScheduler. Decision modifiers stored under this class carry
 * expansion marks from one step to the next.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinarySchedulerProblem;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolderProblem;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractorProblem;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleter1;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleterProblem;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.List;

public class Planner extends FlawBasedApplication {

	/**
	 * The current planning problem. It is replaced by each constructor or initDomainProblem call
	 * and read by filterDomainTheory and by the unfolder problem builder.
	 */
	PlanningProblem problem = null;

	/**
	 * The default timeline of the problem's domain. Its timelines are the candidates that
	 * filterDomainTheory splits into fact and non-fact sets.
	 */
	DomainTimeline mtl = null;

	public Planner(String filename) {
		problem = new PlanningProblem(filename);

		domain = problem.domain;
    	mtl = domain.getDefaultDomainTimeline();
		domain.setProtectExecution(true);

		setSchema(new PlannerSchema(this));
		
		// This must come after mtl is assigned, because filterDomainTheory iterates mtl's
		// timelines.
		filterDomainTheory();
		setProblem(problem);
	}
	
	public Planner(DomainManager domain, Problem inputProblem) {
		problem = new PlanningProblem(domain, inputProblem);

		this.domain = problem.domain;
    	mtl = this.domain.getDefaultDomainTimeline();
		this.domain.setProtectExecution(true);
		setSchema(new PlannerSchema(this));
		
		filterDomainTheory();
		setProblem(problem);
	}
	
	/**
	 * Re-initialises the planner in place with the same steps as the two-argument constructor. The
	 * previous problem and timeline are replaced.
	 */
	@Override
	public void initDomainProblem(DomainManager domain, Problem inputProblem) {
		problem = new PlanningProblem(domain, inputProblem);

		this.domain = problem.domain;
    	mtl = this.domain.getDefaultDomainTimeline();
		this.domain.setProtectExecution(true);
		setSchema(new PlannerSchema(this));
		
		filterDomainTheory();
		setProblem(problem);
	}

	/**
	 * For the root node, TimelineCompleter1 gets a problem from the current cumulative gap flaw.
	 * DomainTheoryUnfolder gets one built from the original goals, because init is true. Any other
	 * solver gets null.
	 */
	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {
		PlannerSchema schema = (PlannerSchema) solversSchema;
 		SolverProblem solver_problem = null;
		if (solver instanceof TimelineCompleter1)
 			solver_problem = getProblem((TimelineCompleter1) solver, schema.getCurrentFlaw());

		if (solver instanceof DomainTheoryUnfolder)
			solver_problem = getProblem((DomainTheoryUnfolder) solver, schema.getCurrentFlaw(),true);

		if (solver instanceof TimelineCompleter1)
			solver_problem = getProblem((TimelineCompleter1) solver, schema.getCurrentFlaw());

		return solver_problem;
	}

	@Override
			public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
		PlannerApplicationSK sk = new PlannerApplicationSK(this);

		sk.agenda = new DecisionNetwork();
		sk.agenda.setNodes(this.problem.goals);
		sk.agenda.setEdges(this.problem.goalRelation);

		sk.current_flaw = ((PlannerSchema) solversSchema).getCurrentFlaw();

		return sk;
	}

	@Override
			public ApplicationSpecificKnowledge createApplicationSK(
					ApplicationTreeNode node, SolvingSpaceNode solver_node,
					Solver solver) {
		if (node.getSolver() instanceof DomainTheoryUnfolder) {
			PlannerApplicationSK sk = new PlannerApplicationSK(this);
			DecisionNetwork createdNet = solver_node.getCreatedNetwork();

			sk.agenda = new DecisionNetwork(createdNet);

			sk.current_flaw = ((PlannerSchema) solversSchema)
					.getCurrentFlaw();
			return sk;
		}
		return null;
	}

	@Override
			public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver){
		return ((PlanningProblem)problem).domain;
	}

	@Override
			public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
		PlannerSchema schema = (PlannerSchema) solversSchema;
 		SolverProblem solver_problem = null;
		if (solver instanceof TimelineCompleter1)
 			solver_problem = getProblem((TimelineCompleter1) solver, schema.getCurrentFlaw());

		if (solver instanceof DomainTheoryUnfolder)
			solver_problem = getProblem((DomainTheoryUnfolder) solver, schema.getCurrentFlaw(),false);

		// the schema gives the extraction flaws of the plan to these solvers
		if (solver instanceof FlexibleTimelineExtractor)
			solver_problem = new FlexibleTimelineExtractorProblem(((DomainTimelineExtractionFlaw) schema.getCurrentFlaw()).getTl());
		if (solver instanceof BinaryScheduler)
			solver_problem = new BinarySchedulerProblem(((TimelineExtractionFlaw) schema.getCurrentFlaw()).getTl());

		solver_problem.setNetwork(new DecisionNetwork());
		solver_problem.setFrame(solver_node.getNetwork());
		return solver_problem;
	}

	/**
	 * Sets the schema's timelines to scan for flaws: every timeline of mtl not listed among the
	 * problem's fact timelines. Example: timelines A, B and C, with B a fact timeline, give [A,
	 * C]. timeline_to_complete is overwritten only when the problem names timelines to complete.
	 */
	private void filterDomainTheory() {
		PlannerSchema schema = (PlannerSchema)solversSchema;
		// flaws are collected only on timelines that are not fact timelines
		List<Timeline> timelines_to_collect_flaws = new ArrayList<Timeline>();
		for(Timeline tl: mtl.getTimelines()) {
			if (!problem.factTimelines.contains(tl)) {
				timelines_to_collect_flaws.add(tl);
			}
		}

		schema.timeline_to_collect_flaws = timelines_to_collect_flaws.toArray(new Timeline[timelines_to_collect_flaws.size()]);
		if (!problem.timelinesToComplete.isEmpty())
			schema.timeline_to_complete = problem.timelinesToComplete;
	}

	/**
	 * When a problem is given, the agenda is built from its goals and goal relations. Otherwise it
	 * is the node's created network when the source solver is a DomainTheoryUnfolder or
	 * TimelineCompleter1, and null for any other solver.
	 */
	public DecisionNetwork getAgenda(ApplicationProblem problem,
			ApplicationTreeNode from, SolvingSpaceNode node) {
		if (problem != null)
				return new DecisionNetwork(((PlanningProblem)problem).goals, ((PlanningProblem)problem).goalRelation);

		if (from.getSolver() instanceof DomainTheoryUnfolder) {
			return node.getCreatedNetwork();
		}

		if (from.getSolver() instanceof TimelineCompleter1) {
			// Decisions created by the completer are marked to_be_expanded under this class, so
			// the next unfolding problem puts them in must_add.
			for(ComponentDecision cd: node.getCreatedNetwork().getNodes()) {
				PlanningStatementModifiers mod = new PlanningStatementModifiers();
				mod.to_be_expanded = true;
				cd.setSolverSpecificKnowledge(getClass(), mod);
			}
			return node.getCreatedNetwork();
		}
		
		return null;
	}

	private TimelineCompleterProblem getProblem(
			TimelineCompleter1 solver,
			Flaw flaw) {
		// The flaw must be a CumulativeTimelineGapFlaw, whose timelines and gap flaws become the
		// completer's input.
		CumulativeTimelineGapFlaw f = (CumulativeTimelineGapFlaw)flaw;

		TimelineCompleterProblem ret = new TimelineCompleterProblem(f.getTimelines(), f.getFlaws());
		return ret;
	}

	private DomainTheoryUnfolderProblem getProblem(DomainTheoryUnfolder solver,
			     Flaw flaw, boolean init) {
		DomainTheoryUnfolderProblem ret = null;
		
		// When init is true, the original goals and the problem's must-add and must-unify lists
		// are used as they are.
		if (init) {
			ret = new DomainTheoryUnfolderProblem(problem.goals, problem.goalRelation);
			ret.must_add = problem.goals_must_add;
			ret.must_unify = problem.goals_must_unify;
		} else {
			// Otherwise the schema's current agenda supplies the nodes and edges. Each decision's
			// modifiers, stored under this class, decide whether it joins must_add, must_unify,
			// both or neither.
			List<ComponentDecision> cd_list = ((PlannerSchema)solversSchema).current_agenda.getNodes();
			List<Relation> rel_list = ((PlannerSchema)solversSchema).current_agenda.getEdges();
	
			ret = new DomainTheoryUnfolderProblem(cd_list, rel_list);
	
			for(ComponentDecision cd: cd_list)
			{
				if (cd.getSolverSpecificKnowledge(getClass()) != null) {
					PlanningStatementModifiers ssk = (PlanningStatementModifiers)cd.getSolverSpecificKnowledge(getClass());
					if (ssk.to_be_expanded)
						ret.must_add.add(cd);
					if (ssk.to_be_unified)
						ret.must_unify.add(cd);
				}
			}
		}
		return ret;
	}

	@Override
	public void setSchema(Object o) {
	}

}
