/*
 * Configures flaw-based planning by mapping each flaw class, per reasoner class, to the solver
 * classes allowed to resolve it; it also ranks flaw classes by priority and picks solving
 * parameters per solver. getApplicationSpecificFlaws asks the Planner for the agenda and adds an
 * open-goal flaw, plus production or duration flaws after a max-flow reservoir step.
 * filterApplicationSpecificFlaws folds bounded gap flaws into one cumulative flaw and splits
 * domain extraction flaws per timeline. Both maps must exist before filtering, which reads
 * flawPriority.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowConflict;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.consumable.ConsumableResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceAllocationDurationFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequestViolationFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceProductionFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueTransitionFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationConflictFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineValueConflictFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.StateVariableScheduler;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerParameters;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerSSK;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGenerator;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleter;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedSchema;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlannerSchema extends FlawBasedSchema {


	/**
	 * Lists the timelines whose bounded gap flaws are gathered into one cumulative flaw during
	 * filtering; while it is null, every TimelineGapFlaw is dropped from the filtered list.
	 */
	public List<Timeline> timeline_to_complete=null;
	/**
	 * Holds the agenda fetched by the latest call to getApplicationSpecificFlaws; it is reset to
	 * null at the start of each call.
	 */
	public DecisionNetwork current_agenda=null;

	/**
	 * Builds both maps right after the application is set, so the schema is usable at once.
	 */
	public PlannerSchema(Application application)
	{
		super(application);
		setSolverMap();
		setFlawPriorities();
	}

	/**
	 * Takes the solver and priority maps from the caller and does not build the default ones.
	 */
	public PlannerSchema(Application application, Map<Class<? extends Flaw>, ?> solverMap, Map<Class<? extends Flaw>, ?> flawPriorities) {
		super(application, solverMap, flawPriorities);
	}


	/**
	 * Builds the default maps with no application attached; setApplication rebuilds them later.
	 */
	public PlannerSchema() {
		setSolverMap();
		setFlawPriorities();
	}

	@Override
	public void setApplication(Application application)
	{
		// Both maps are rebuilt after each application change, replacing whatever mapSolvers and
		// flawPriority held, including maps passed in earlier.
		super.setApplication(application);
		setSolverMap();
		setFlawPriorities();
	}


	/**
	 * Returns fresh parameters for four solver kinds, all set to solve to the first solution. Only
	 * FlexibleTimelineExtractor gets total expansion, and MaxFlowReservoirReasoner gets its own
	 * parameter subclass; any other solver gets null.
	 */
	@Override
	public SolvingParameters getSolvingParameters(Solver solver) {

		if (solver instanceof ResourceActivityGenerator ) {
			SolvingParameters pars = new SolvingParameters();
			pars.total_expansion=false;
			pars.solving_type=SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
			return pars;
		}

		if (solver instanceof TimelineCompleter ) {
			SolvingParameters pars = new SolvingParameters();
			pars.total_expansion=false;
			pars.solving_type=SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
			return pars;
		}
		if (solver instanceof MaxFlowReservoirReasoner ) {
			SolvingParameters pars = new MaxFlowReservoirReasonerParameters();
			pars.total_expansion=false;
			pars.solving_type=SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
			return pars;
		}
		if( solver instanceof FlexibleTimelineExtractor)
		{
			SolvingParameters pars = new SolvingParameters();
			pars.total_expansion=true;
			pars.solving_type=SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
			return pars;
		}


		return null;

	}

	/**
	 * Rewrites the generic flaw list in one pass. Example: bounded gap flaws on timelines A, A and
	 * B, with A and B in timeline_to_complete, become one cumulative flaw holding three flaws and
	 * the timelines [A, B]. Gap flaws on other timelines, or lacking either bound, are left out
	 * entirely. Every other flaw passes through unchanged, except domain extraction flaws that
	 * carry timelines.
	 */
	@Override
	public List<Flaw> filterApplicationSpecificFlaws(List<Flaw> generic_flaws) {
		List<Flaw> ret=new ArrayList<Flaw>();
		List<TimelineGapFlaw> completer = new ArrayList<TimelineGapFlaw>();
		List<Timeline> completer_tl = new ArrayList<Timeline>();
		TimelineCompletionFlaw timeline_completion = null;

		for(Flaw f:generic_flaws)
		{
			// A completion flaw is remembered here, but unless it is also a gap or extraction flaw
			// it reaches the final else and stays in the result; if several are present, the last
			// one is kept.
			if(f instanceof TimelineCompletionFlaw)
			{
				timeline_completion=(TimelineCompletionFlaw)f;
			}

			if(f instanceof TimelineGapFlaw)
			{
				// add this flaw to cumulative flaw to resolve it after. 
				if(timeline_to_complete!=null && timeline_to_complete.contains(((TimelineGapFlaw)f).getTl()))
				{
					// Only gaps with both bounds are kept, and the timeline list records each
					// timeline once, in first-seen order.
					if(((TimelineGapFlaw)f).getFrom()!=null && ((TimelineGapFlaw)f).getTo()!=null)
					{	
						completer.add((TimelineGapFlaw)f);
						if(!completer_tl.contains(((TimelineGapFlaw)f).getTl())) completer_tl.add(((TimelineGapFlaw)f).getTl());
					}
				}
			}
			else if(f instanceof DomainTimelineExtractionFlaw)
			{
				// An extraction flaw that names timelines becomes one TimelineExtractionFlaw per
				// timeline, each owned by that timeline's reasoner (which must be a Component) and
				// given the TimelineExtractionFlaw priority. Without timelines, the flaw is kept
				// as is.
				if(((DomainTimelineExtractionFlaw)f).getTimelines()!=null)
				{
					for(Timeline tl : (((DomainTimelineExtractionFlaw)f).getTimelines()))
					{
						TimelineExtractionFlaw new_f=new TimelineExtractionFlaw( (Component)tl.getReasoner(), tl);
						new_f.setPriorities(flawPriority.get(TimelineExtractionFlaw.class));
						ret.add(new_f);
					}
				}
				else ret.add(f);
			}
			else ret.add(f);
		}


		// The cumulative flaw is owned by the domain and takes the TimelineGapFlaw priority; a
		// completion flaw, if one was seen, is handed the same two list objects.
		if(!completer.isEmpty())
		{
			CumulativeTimelineGapFlaw c_flaw = new CumulativeTimelineGapFlaw(application.getDomain(), completer, completer_tl);
			c_flaw.setPriorities(flawPriority.get(TimelineGapFlaw.class));

			ret.add(c_flaw);

			if(timeline_completion!=null)
			{
				timeline_completion.setFlaws(completer);
				timeline_completion.setTimelines(completer_tl);
			}

		}


		return ret;
	}



	/**
	 * Builds the planner's own flaws for a search node: at the root (from is null) the agenda is
	 * read from the problem, otherwise it is derived from the parent node and this node.
	 */
	@Override
	public List<Flaw> getApplicationSpecificFlaws(ApplicationTreeNode from, SolvingSpaceNode node) {
		List<Flaw> ret=new ArrayList<Flaw>();

		current_agenda=null;
		if(from==null)
		{
			current_agenda=((Planner)application).getAgenda(((Planner)application).problem, null, null);
		}
		else
			current_agenda=((Planner)application).getAgenda(null, from, node);

		// A non-empty agenda becomes one open-goal flaw, owned by the domain and covering all of
		// the agenda's nodes; a null or empty agenda adds nothing.
		if(current_agenda!=null && !current_agenda.getNodes().isEmpty())
		{
			CumulativeOpenGoalFlaw flaw=new CumulativeOpenGoalFlaw(application.getDomain(), current_agenda.getNodes());
			ret.add(flaw);
		}
		
		// After a max-flow reservoir step, the node's solver knowledge must be a
		// MaxFlowReservoirReasonerSSK and the parent's application knowledge a
		// PlannerApplicationSK. The type tests read this schema's current_flaw. The new flaws take
		// their reasoner and timeline from the parent's current_flaw, which must be a
		// TimelineFlaw.
		if(from!=null && from.getSolver() instanceof MaxFlowReservoirReasoner)
		{		
			if(((MaxFlowReservoirReasonerSSK)node.getSolverSpecificKnowledge()).need_to_generate_productions)
			{
				// Overflow and underflow yield the same production flaw; when both flags are set,
				// a production flaw and a duration flaw are both added.
				if(current_flaw instanceof ResourceOverflowFlaw)
				{
					ResourceProductionFlaw flaw_production=new ResourceProductionFlaw((Component)((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getReasoner(), ((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getTl());
					ret.add(flaw_production);
				}
				if(current_flaw instanceof ResourceUnderflowFlaw)
				{
					ResourceProductionFlaw flaw_production=new ResourceProductionFlaw((Component)((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getReasoner(), ((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getTl());
					ret.add(flaw_production);
				}
			}
			
			if(((MaxFlowReservoirReasonerSSK)node.getSolverSpecificKnowledge()).need_to_enlarge_productions)
			{
				if(current_flaw instanceof ResourceOverflowFlaw)
				{
					ResourceAllocationDurationFlaw flaw_duration=new ResourceAllocationDurationFlaw((Component)((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getReasoner(), ((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getTl());
					ret.add(flaw_duration);
				}
				if(current_flaw instanceof ResourceUnderflowFlaw)
				{
					ResourceAllocationDurationFlaw flaw_duration=new ResourceAllocationDurationFlaw((Component)((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getReasoner(), ((TimelineFlaw)((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).current_flaw).getTl());
					ret.add(flaw_duration);
				}
			}				
		}
		
		return ret;
	}

	/**
	 * Each flaw class maps to a table from reasoner class to the list of solver classes tried for
	 * it. Some tables are shared: overflow and underflow use one map, and cumulative gap and
	 * completion flaws use another.
	 */
	private void setSolverMap()
	{
		mapSolvers=new  HashMap<Class<? extends Flaw> , Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> >();


		List<Class<? extends Solver>> reservoir_resource_analyzer = new ArrayList<Class<? extends Solver>>();
		reservoir_resource_analyzer.add(MaxFlowReservoirReasoner.class);
		
		List<Class<? extends Solver>> reservoir_resource_productor = new ArrayList<Class<? extends Solver>>();
		reservoir_resource_productor.add(ResourceActivityGenerator.class);

		List<Class<? extends Solver>> reservoir_resource_duration_set = new ArrayList<Class<? extends Solver>>();
		reservoir_resource_duration_set.add(MaxFlowReservoirReasoner.class);
		
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_reservoir_resource = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		// On reservoirs, level-request violations and duration flaws go to the max-flow reasoner,
		// and production flaws go to the activity generator.
		map_reservoir_resource.put(ReservoirResource.class, reservoir_resource_analyzer);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_reservoir_resource2 = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_reservoir_resource2.put(ReservoirResource.class, reservoir_resource_productor);
		
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_reservoir_resource3 = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_reservoir_resource3.put(ReservoirResource.class, reservoir_resource_duration_set);
		
		mapSolvers.put(ResourceLevelRequestViolationFlaw.class, map_reservoir_resource);
		mapSolvers.put(ResourceProductionFlaw.class, map_reservoir_resource2);
		mapSolvers.put(ResourceAllocationDurationFlaw.class, map_reservoir_resource3);

		
		List<Class<? extends Solver>> resource_overflow_fixer = new ArrayList<Class<? extends Solver>>();
		resource_overflow_fixer.add(BinaryScheduler.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_overflow_resource = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		// Reusable resources are handled by the binary scheduler, and reservoirs by the same list
		// used for the max-flow analyzer above.
		map_overflow_resource.put(ReusableResource.class, resource_overflow_fixer);
		map_overflow_resource.put(ReservoirResource.class, reservoir_resource_analyzer);
		mapSolvers.put(ResourceOverflowFlaw.class, map_overflow_resource);
		mapSolvers.put(ResourceUnderflowFlaw.class, map_overflow_resource);

		
		List<Class<? extends Solver>> domain_timeline_fixer = new ArrayList<Class<? extends Solver>>();
		domain_timeline_fixer.add(FlexibleTimelineExtractor.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_domain_timeline_fixer = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_domain_timeline_fixer.put(Domain.class, domain_timeline_fixer);

		
		
		mapSolvers.put(DomainTimelineExtractionFlaw.class, map_domain_timeline_fixer);

		List<Class<? extends Solver>> timeline_gap_duration = new ArrayList<Class<? extends Solver>>();
		timeline_gap_duration.add(StateVariableScheduler.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_timeline_duration_gap = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		// Gap-duration flaws on singleton and ground state variables share one
		// StateVariableScheduler list.
		map_timeline_duration_gap.put(SingletonStateVariable.class, timeline_gap_duration);
		map_timeline_duration_gap.put(GroundStateVariable.class, timeline_gap_duration);
		mapSolvers.put(TimelineGapDurationFlaw.class, map_timeline_duration_gap);
		
		List<Class<? extends Solver>> timeline_extraction_fixer_binary = new ArrayList<Class<? extends Solver>>();
		timeline_extraction_fixer_binary.add(BinaryScheduler.class);
		List<Class<? extends Solver>> timeline_extraction_fixer_sv = new ArrayList<Class<? extends Solver>>();
		timeline_extraction_fixer_sv.add(StateVariableScheduler.class);
		List<Class<? extends Solver>> timeline_extraction_fixer = new ArrayList<Class<? extends Solver>>();
		timeline_extraction_fixer.add(FlexibleTimelineExtractor.class);

		// Per-timeline extraction uses the binary scheduler on state variables and reusable
		// resources, and the flexible extractor on reservoir and consumable resources.
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_timeline_fixer = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_timeline_fixer.put(SingletonStateVariable.class, timeline_extraction_fixer_binary);
		map_timeline_fixer.put(GroundStateVariable.class, timeline_extraction_fixer_binary);
		map_timeline_fixer.put(ReusableResource.class, timeline_extraction_fixer_binary);
		map_timeline_fixer.put(ReservoirResource.class, timeline_extraction_fixer);
		map_timeline_fixer.put(ConsumableResource.class, timeline_extraction_fixer);


		mapSolvers.put(TimelineExtractionFlaw.class, map_timeline_fixer);

		List<Class<? extends Solver>> open_goal = new ArrayList<Class<? extends Solver>>();
		open_goal.add(DomainTheoryUnfolder.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_open_goal = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		// Open-goal flaws, like the cumulative gap flaws below, are keyed by Domain, matching the
		// domain reasoner that owns them when they are created.
		map_open_goal.put(Domain.class, open_goal);

		mapSolvers.put(CumulativeOpenGoalFlaw.class, map_open_goal);

		List<Class<? extends Solver>> timeline_gap = new ArrayList<Class<? extends Solver>>();
		timeline_gap.add(TimelineCompleter.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_timeline_gap = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		// A single gap flaw on a state variable goes to the timeline completer.
		map_timeline_gap.put(SingletonStateVariable.class, timeline_gap);
		map_timeline_gap.put(GroundStateVariable.class, timeline_gap);
		mapSolvers.put(TimelineGapFlaw.class, map_timeline_gap);
		
		List<Class<? extends Solver>> cumulative_gap = new ArrayList<Class<? extends Solver>>();
		cumulative_gap.add(TimelineCompleter.class);

		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_cumulative_gap = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_cumulative_gap.put(Domain.class, cumulative_gap);
		mapSolvers.put(CumulativeTimelineGapFlaw.class, map_cumulative_gap);
		mapSolvers.put(TimelineCompletionFlaw.class, map_cumulative_gap);

		
		
		// These flaw classes are mapped explicitly to null rather than to a solver table.
		mapSolvers.put(TimelineValueConflictFlaw.class, null);
		mapSolvers.put(StateVariableValueTransitionFlaw.class,  null);
		mapSolvers.put(TimelineGapDurationConflictFlaw.class,  null);
		mapSolvers.put(ResourceUnderflowConflict.class, null);

	}


	/**
	 * Assigns integer ranks to flaw classes; classes absent here get a rank through other entries,
	 * as when a cumulative gap flaw borrows the TimelineGapFlaw value during filtering.
	 */
	private void setFlawPriorities()
	{
		flawPriority = new HashMap<Class<? extends Flaw>, Integer>();
		
		flawPriority.put(TimelineGapDurationFlaw.class, 0);
		flawPriority.put(CumulativeOpenGoalFlaw.class, 3);
		flawPriority.put(TimelineExtractionFlaw.class, 10);
		
		flawPriority.put(TimelineCompletionFlaw.class, 13);
		// TimelineGapDurationFlaw is put a second time, and this put replaces the earlier 0, so
		// its rank ends as 13.
		flawPriority.put(TimelineGapDurationFlaw.class, 13);

		flawPriority.put(ResourceProductionFlaw.class, 15);
		flawPriority.put(ResourceAllocationDurationFlaw.class, 15);
		
		flawPriority.put(ResourceLevelRequestViolationFlaw.class, 20);
		
		flawPriority.put(ResourceOverflowFlaw.class, 20); 
		flawPriority.put(ResourceUnderflowFlaw.class, 20);

		// Cumulative gap flaws borrow this value of 30, and per-timeline extraction flaws borrow
		// the 10 above.
		flawPriority.put(TimelineGapFlaw.class, 30);
		flawPriority.put(DomainTimelineExtractionFlaw.class, 40);
		
	}

	/**
	 * Search terminates only when the current flaw is a production or allocation-duration flaw on
	 * a reasoner named exactly BATTERY; any other flaw, including null, lets the search go on.
	 */
	@Override
	public boolean isTerminate()
	{
		if(current_flaw instanceof ResourceProductionFlaw && ((ResourceProductionFlaw)current_flaw).getReasoner().getName().equals("BATTERY"))
			return true;
		if(current_flaw instanceof ResourceAllocationDurationFlaw && ((ResourceAllocationDurationFlaw)current_flaw).getReasoner().getName().equals("BATTERY"))
			return true;
		
		return false;
	}
}
