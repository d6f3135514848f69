/*
 * Sets how the planning schema ranks flaws and picks solvers for them, using three tables built
 * once in the constructor: flaw priorities, candidate solver classes per flaw class, and search
 * parameters per solver class. chooseSolver starts from the solver table but replaces its list for
 * resource and timeline-extraction flaws after looking at the resource or reasoner behind the
 * flaw. getApplicationSpecificFlaws turns the planner's agenda into open-goal flaws, and
 * filterFlaws prunes timeline gaps against the planner's set of complete timelines. Both read the
 * planner field, so they need the constructor that takes a planner. All table lookups use the
 * exact runtime class, so a subclass of a listed flaw or solver class finds no entry.
 */
package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequestViolationFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineValueConflictFlaw;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolderSolvingParameters;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGenerator;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTScheduler;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap.TimelineCompleter;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.OpenGoalFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlawPriorities implements FlawPrioritizer{
	// Callback to the planner
	Planner planner;
	
	// Priorities map: map class->int that gives the level of priority of the flaws *of the actual instance* (so the current problem, if more problems have the same class)
	Map<Class<? extends Flaw>, Integer> mapPriorities = null;
	// Solvers map: map flaw class -> list of solvers admissible for that flaw class
	Map<Class<? extends Flaw>, List<Class<? extends Solver>>> mapSolvers = null;
	// Parameters map: map solver class -> parameters of that solver
	Map<Class<? extends Solver>, SolvingParameters> mapParameters = null;
	
	/**
	 * This constructor leaves planner null, so getApplicationSpecificFlaws and filterFlaws must
	 * not be called on an instance built this way.
	 */
	public FlawPriorities(){
		mapPriorities   = getPriorities();
		mapSolvers      = getSolvers ();
		mapParameters   = getSolverParameters ();
	}
	
	public FlawPriorities(Planner planner){
		mapPriorities   = getPriorities();
		mapSolvers      = getSolvers ();
		mapParameters   = getSolverParameters ();
		this.planner = planner;
	}
	
	
	/*
	 * Choose the solvers for the given flaw
	 */
	@Override
	public List<Class<? extends Solver>> chooseSolver(Flaw flaw){
		// The lookup uses the exact class, so an unmapped flaw gets null back at the end. The
		// special cases below are tried only when the lookup succeeds. The returned list is
		// ordered from most to least preferred, and the schema's first solver is taken from index
		// 0.
		List<Class<? extends Solver>> availableSolvers = mapSolvers.get(flaw.getClass());
		if(availableSolvers != null){		
			// The table lists BinaryScheduler and PSTScheduler for this flaw, but that list is
			// replaced here by the reservoir solvers, with the max-flow reasoner first.
			if(flaw instanceof ResourceLevelRequestViolationFlaw){
				List<Class<? extends Solver>> ret = new ArrayList<Class<? extends Solver>>();
				ret.add(MaxFlowReservoirReasoner.class);
				ret.add(ResourceActivityGenerator.class);
				return ret;
			}
			else if(flaw instanceof ResourceUnderflowFlaw || flaw instanceof ResourceOverflowFlaw){
				List<Class<? extends Solver>> ret = new ArrayList<Class<? extends Solver>>();
				
				Resource r = null;
				if(flaw instanceof ResourceOverflowFlaw)
					r = (Resource) ((ResourceOverflowFlaw)flaw).getTl().getReasoner();
				else
					r = (Resource) ((ResourceUnderflowFlaw)flaw).getTl().getReasoner();
				
				// A reusable resource with capacity 1 gets BinaryScheduler, and any larger
				// capacity gets PSTScheduler; for example, capacity 3 gives [PSTScheduler].
				if(r instanceof ReusableResource){
					if(((ReusableResource)r).getCapacity(((ResourceOverflowFlaw)flaw).getTl()) == 1)
						ret.add(BinaryScheduler.class);
					else
						ret.add(PSTScheduler.class);
				}
				else if(r instanceof ReservoirResource)
					if(flaw instanceof ResourceOverflowFlaw){
						// Only a reservoir overflow gets solvers. For any other combination of
						// flaw and resource, ret stays empty and an empty list is returned.
						ret.add(MaxFlowReservoirReasoner.class);
						ret.add(ResourceActivityGenerator.class);
					}
				return ret;
			}
			else if(flaw instanceof DomainTimelineExtractionFlaw){
				// The first timeline whose reasoner is a state variable or a reusable resource of
				// capacity 1 makes BinaryScheduler the only solver. For example, timelines
				// [reservoir, state variable] give [BinaryScheduler]. If no timeline matches, or
				// the array is null, FlexibleTimelineExtractor is the only solver.
				Timeline[] tls = ((DomainTimelineExtractionFlaw)flaw).getTimelines();
				if(tls != null)
					for(Timeline tl:tls)
						if(tl.getReasoner() instanceof StateVariable){
							availableSolvers = new ArrayList<Class<? extends Solver>>();
							availableSolvers.add(BinaryScheduler.class);
							return availableSolvers;
						}
						else if(tl.getReasoner() instanceof ReusableResource)
							if(((ReusableResource)tl.getReasoner()).getCapacity(tl) == 1){
								availableSolvers = new ArrayList<Class<? extends Solver>>();
								availableSolvers.add(BinaryScheduler.class);
								return availableSolvers;
							}
				availableSolvers = new ArrayList<Class<? extends Solver>>();
				availableSolvers.add(FlexibleTimelineExtractor.class);
			}
		}
		return availableSolvers;
	}
	
	
	/*
	 * Types and priorities of all the flaws
	 */
	public Map<Class<? extends Flaw>, Integer> getPriorities() {
		// ResourceUnderflowFlaw has no entry, so getPriority gives it Integer.MAX_VALUE. How these
		// numbers turn into an order depends on how Flaw instances compare when the schema sorts
		// them.
		Map<Class<? extends Flaw>, Integer> type2priority = new HashMap<Class<? extends Flaw>, Integer>();
		
		type2priority.put(DomainTimelineExtractionFlaw.class, 0);
		type2priority.put(ResourceLevelRequestViolationFlaw.class, 1);
		type2priority.put(ResourceOverflowFlaw.class, 1);
		type2priority.put(OpenGoalFlaw.class, -1);
		type2priority.put(TimelineGapFlaw.class, 3);
		type2priority.put(TimelineValueConflictFlaw.class, -2);
		
		return Collections.unmodifiableMap(type2priority);
	}
	
	
	/*
	 * Map flaws to one or more possible solvers
	 */
	public Map<Class<? extends Flaw>, List<Class<? extends Solver>>> getSolvers() {
		// The key set of this map is what getSolvableFlaws reports. chooseSolver returns these
		// lists as they are, not copies, for flaw kinds it does not override. Only the outer map
		// is unmodifiable.
		Map<Class<? extends Flaw>, List<Class<? extends Solver>>> map = new HashMap<Class<? extends Flaw>, List<Class<? extends Solver>>>();
		
		List<Class<? extends Solver>> binarySchedulers = new ArrayList<Class<? extends Solver>>();
		binarySchedulers.add(BinaryScheduler.class);
		binarySchedulers.add(FlexibleTimelineExtractor.class);
		map.put(DomainTimelineExtractionFlaw.class, binarySchedulers);
		
		List<Class<? extends Solver>> schedulers = new ArrayList<Class<? extends Solver>>();
		schedulers.add(BinaryScheduler.class);
		schedulers.add(PSTScheduler.class);
		map.put(ResourceOverflowFlaw.class, schedulers);
		
		List<Class<? extends Solver>> resourceRequest = new ArrayList<Class<? extends Solver>>();
		resourceRequest.add(BinaryScheduler.class);
		resourceRequest.add(PSTScheduler.class);
		map.put(ResourceLevelRequestViolationFlaw.class, resourceRequest);

		List<Class<? extends Solver>> domainTheoryUnfolder = new ArrayList<Class<? extends Solver>>();
		domainTheoryUnfolder.add(DomainTheoryUnfolder.class);
		map.put(OpenGoalFlaw.class, domainTheoryUnfolder);
		
		List<Class<? extends Solver>> tl_gap = new ArrayList<Class<? extends Solver>>();
		tl_gap.add(TimelineCompleter.class);
		map.put(TimelineGapFlaw.class, tl_gap);
		
		List<Class<? extends Solver>> tl_conflict = new ArrayList<Class<? extends Solver>>();
		// TimelineValueConflictFlaw counts as solvable because it is a key, yet chooseSolver
		// returns this empty list for it.
		map.put(TimelineValueConflictFlaw.class, tl_conflict);

		return Collections.unmodifiableMap(map);
	}
	
	/*
	 * Map solvers to the parameters for the search
	 */
	public Map<Class<? extends Solver>, SolvingParameters> getSolverParameters() {
		// Only these five solver classes get parameters, so getSolvingParameters returns null for
		// PSTScheduler and TimelineCompleter. Unlike the other two tables, this map is left
		// modifiable.
		Map<Class<? extends Solver>, SolvingParameters> mapParameters = new HashMap<Class<? extends Solver>, SolvingParameters>();
		
		DomainTheoryUnfolderSolvingParameters uPars = new DomainTheoryUnfolderSolvingParameters();
		mapParameters.put(DomainTheoryUnfolder.class, uPars);
		
		SolvingParameters pars = new SolvingParameters();
		pars.total_expansion = false;
		pars.solving_type = SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
		mapParameters.put(BinaryScheduler.class, pars);
		
		SolvingParameters pars2 = new SolvingParameters();
		// The timeline extractor is the only solver set to expand fully and enumerate all
		// solutions. The solvers below stop at the first solution.
		pars2.total_expansion = true;
		pars2.solving_type = SolverSolvingTypes.SOLVE_ALL;
		mapParameters.put(FlexibleTimelineExtractor.class, pars2);
		
		SolvingParameters pars3 = new SolvingParameters();
		pars3.total_expansion = false;
		pars3.solving_type = SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
		mapParameters.put(ResourceActivityGenerator.class, pars3);
		
		SolvingParameters pars4 = new SolvingParameters();
		pars4.total_expansion = false;
		pars4.solving_type = SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION;
		mapParameters.put(MaxFlowReservoirReasoner.class, pars4);
		
		return mapParameters;
	}
	
	@Override
	public SolvingParameters getSolvingParameters(Solver solver) {
		// The key is the solver instance's runtime class, matching the class objects that the
		// schema instantiated from chooseSolver.
		return mapParameters.get(solver.getClass());
	}

	@Override
	public int getPriority(Flaw flaw) {
		// A flaw class missing from the priority table, for example ResourceUnderflowFlaw, gets
		// Integer.MAX_VALUE.
		if(mapPriorities.containsKey(flaw.getClass()))
			return mapPriorities.get(flaw.getClass());
		else
			return Integer.MAX_VALUE;
	}

	/*
	 * List of solvable flaws
	 */
	@Override
	public List<Class<? extends Flaw>> getSolvableFlaws() {
		// Map keys are already distinct, so the result follows the HashMap iteration order, which
		// no code here fixes.
		ArrayList<Class<? extends Flaw>> ret = new ArrayList<Class<? extends Flaw>>();
		
		for(Class<? extends Flaw> cf:mapSolvers.keySet())
			if(!ret.contains(cf))
				ret.add(cf);
		
		return ret;
	}

	/*
	 * Application specific flaws (one open goal per decision of the agenda)
	 */
	@Override
	public List<Flaw> getApplicationSpecificFlaws(
			ApplicationProblem problem,
			ApplicationTreeNode from,
			SolvingSpaceNode node) {
		List<Flaw> ret = new ArrayList<Flaw>();
		// Each agenda decision becomes one open-goal flaw, built from the domain manager of the
		// decision's reasoner, which is cast to Component. A null agenda yields an empty list.
		List<ComponentDecision> agenda = planner.getAgenda(problem, from, node);
		
		if(agenda == null)
			return ret;
		
		for(ComponentDecision cd:agenda){
			OpenGoalFlaw flaw = new OpenGoalFlaw(((Component)cd.getReasoner()).getDomainManager(), cd);
			ret.add(flaw);
		}
		
		return ret;
	}

	@Override
	public List<Flaw> filterFlaws(List<Flaw> solvableFlaws) {
		List<Flaw> ret = new ArrayList<Flaw>();
		// Every flaw that is not a timeline gap passes through unchanged. A gap is dropped when
		// its timeline's super id is not in the planner's complete-timeline set.
		for(Flaw f:solvableFlaws){
			if(f instanceof TimelineGapFlaw){
				Timeline tl = ((TimelineGapFlaw)f).getTl();
				// Gaps are kept only on complete timelines, unless the gap spans the whole timeline
				if(planner.idsCompleteTimelines.contains(tl.getSuperId())){
					// For example, if a complete timeline's last transition index is 4, the gap
					// 0..4 is dropped, while 0..2 and 1..4 are kept.
					if(((TimelineGapFlaw)f).getFromId() != 0 || ((TimelineGapFlaw)f).getToId() != tl.getLastTransitionIndex())
						ret.add(f);
				}
			}
			else
				ret.add(f);
		}
		
		return ret;
	}
}
