/*
 * Runs planning as a one-step solver sequence whose only solver is the domain theory unfolder. The
 * constructor parses and processes a PlanningProblem, keeps the super ids of fact and to-complete
 * timelines, registers the unfolder with default parameters and sets the problem.
 * createInitSolverProblem then builds the unfolder's problem from the first goal and the goal
 * relations picked by Planner.needToBeAdded. collectFlaws gathers the remaining flaws from the
 * domain manager and from each extracted timeline's reasoner.
 */
package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolderProblem;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolderSolvingParameters;
import esa.esoc.hso.osa.apsi.trf.framework.application.solversequence.SolverSequenceApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SequencePlanner extends SolverSequenceApplication {

	FlawPrioritizer priorities = new FlawPriorities();

	List<Integer> factTimelineIDs = new ArrayList<Integer>();
	List<Integer> toCompleteTimelineIDs = new ArrayList<Integer>();

	/**
	 * Set in the constructor to the default domain timeline of the parsed domain.
	 */
	DomainTimeline timeline = null;

	static ApplicationSolvingTypes solvingType = ApplicationSolvingTypes.TO_NEXT_SOLUTION;
	
	
	
	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {
		// the unfolder of the sequence justifies the first goal of the problem, with the goal
		// relations whose other ends are in the plan
		PlanningProblem prob = (PlanningProblem) problem;
		// goals.get(0) throws IndexOutOfBoundsException when no assertion was tagged GOAL, since
		// untagged assertions never enter goals. The synchronization id lists go in as built by
		// processDomainAndProblemFiles, with an empty map and list, and the unfolder starts from
		// an empty decision network.
		DomainTheoryUnfolderProblem ret = new DomainTheoryUnfolderProblem(prob.goals.get(0),
				(ArrayList<Relation>) Planner.needToBeAdded(domain, prob.goals.get(0), prob.goalRelation),
				(ArrayList<Integer>) prob.optionalSynchronizationOnExpansion, (ArrayList<Integer>) prob.mandatorySynchronizationOnUnification,
				new HashMap<Integer, List<PredicateSignature>>(), new ArrayList<Integer>());
		ret.setNetwork(new DecisionNetwork());
		return ret;
	}

	@Override
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
		return null;
	}

	@Override
	public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
		// This is the same domain manager the constructor stored, so the solver works where the
		// facts were already asserted.
		return ((PlanningProblem) problem).domain;
	}

	@Override
	public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solverNode, Solver solver) {
		// Nothing is derived from later tree nodes here; the two factories below also return null.
		return null;
	}

	@Override
	public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solverNode, Solver solver) {
		return null;	
	}

	@Override
	public Explanation createExplanation(ApplicationTreeNode nodeFrom, ApplicationTreeNode nodeTo, SolvingSpaceNode solverNode, Solver solver) {
		return null;	
	}

	public SequencePlanner(String filename) {
		log.info("Sequence Planner");
		PlanningProblem problem = new PlanningProblem(filename);
		domain = problem.domain;
		// Must run before the loops below, which read the timeline lists it fills.
		problem.processDomainAndProblemFiles();
		timeline = domain.getDefaultDomainTimeline();
		// Only the super id of each timeline is kept.
		for (Timeline tl:problem.factTimelines) {
			factTimelineIDs.add(tl.getSuperId());
		}

		for (Timeline tl:problem.timelinesToComplete) {
			toCompleteTimelineIDs.add(tl.getSuperId());
		}

		// One solver class and one parameter object, in matching positions of the two lists.
		List<Class<? extends Solver>> solverClasses = new ArrayList<Class<? extends Solver>>();
		solverClasses.add(DomainTheoryUnfolder.class);

		this.setSolvingClasses(solverClasses);
		List<SolvingParameters> parameters = new ArrayList<SolvingParameters>();
		parameters.add(new DomainTheoryUnfolderSolvingParameters());
		this.setSolvingParameters(parameters);
		setProblem(problem);


   }

	/**
	 * Gathers flaws in three passes: the default domain timeline, then the assertions (this query
	 * gets no scope), then each extracted timeline through its own reasoner. A query whose flaw
	 * list is null adds nothing, so the result is empty rather than null when no flaws are found.
	 * Each query is cast to IFlawCollection to read its flaws.
	 */
	public List<Flaw> collectFlaws(){
		DomainTimeline mtl = domain.getDefaultDomainTimeline();
		List<Flaw> ret = new ArrayList<Flaw>();

		
		//Collect the flaws of the default domain timeline
		ElementQuery queryTlExtractionFlaw = domain.createElementQuery("FLAWS_QUERY");
		queryTlExtractionFlaw.setScope(mtl);
		domain.askQuery(queryTlExtractionFlaw);
		
		if (((IFlawCollection)queryTlExtractionFlaw).getFlaws() != null)
		for (Flaw flaw:((IFlawCollection)queryTlExtractionFlaw).getFlaws()) 
			ret.add(flaw);
		
		
		//Collect the flaws of the assertions
		AssertionQuery queryUnsupportedDecision = domain.createAssertionQuery("FLAWS_QUERY");

		domain.askQuery(queryUnsupportedDecision);
		if (((IFlawCollection)queryUnsupportedDecision).getFlaws() != null)
		for (Flaw flaw:((IFlawCollection)queryUnsupportedDecision).getFlaws()) 
			ret.add(flaw);

		
		//Now check each extracted timeline through its reasoner
		for (Timeline tl: mtl.getTimelines()) {
			
			// Timelines that are not extracted are skipped, so their reasoners are never queried.
			if (tl.isExtracted()) {
				ElementQuery queryFlawCollection = tl.getReasoner().createElementQuery("FLAWS_QUERY");
				queryFlawCollection.setScope(tl);
				tl.getReasoner().askQuery(queryFlawCollection);
				
				if (((IFlawCollection)queryFlawCollection).getFlaws() != null)
				for (Flaw flaw: ((IFlawCollection)queryFlawCollection).getFlaws())
					ret.add(flaw);
			}				
		}
		
		return ret;		
	}
	/**
	 * Empty: the domain and problem are prepared in the constructor instead.
	 */
	@Override
	public void initDomainProblem(DomainManager domain, Problem inputProblem) {
	}

	@Override
	public void setSchema(Object schema) {
	}

	
}
