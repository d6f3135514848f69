/*
 * Sets up the planner's flaw-based search: the constructor fills the flaw-to-solver map and the
 * flaw priorities, and during search the two overrides reshape the flaws.
 * filterApplicationSpecificFlaws keeps every non-gap flaw and merges the gaps on timelines listed
 * in timeline_to_complete into one CumulativeTimelineGapFlaw. All other TimelineGapFlaws are
 * dropped. getApplicationSpecificFlaws asks the Planner application for its agenda, stores it in
 * current_agenda and wraps the agenda's nodes in one CumulativeOpenGoalFlaw, so the application
 * must be a Planner.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineValueConflictFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleter1;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedSchema;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlannerSchema extends FlawBasedSchema
{
	/**
	 * While this stays null, every TimelineGapFlaw is discarded by filterApplicationSpecificFlaws.
	 */
	List<Timeline> timeline_to_complete = null;
	/**
	 * Overwritten on each getApplicationSpecificFlaws call, so it reflects only the latest search
	 * node.
	 */
	public DecisionNetwork current_agenda = null;

	public PlannerSchema(Application application) 
	{
		super(application);
		// Both calls assign new maps to the inherited mapSolvers and flawPriority fields.
		setSolverMap(); 
		setFlawPriorities();  
	}

	@Override
	public SolvingParameters getSolvingParameters(Solver solver) 
	{ 
		// No solver gets specific parameters; null is returned for every solver.
		return null; 
	}

	@Override
	public List<Flaw> filterApplicationSpecificFlaws(List<Flaw> generic_flaws) 
	{
		List<Flaw> ret = new ArrayList<Flaw>();
		List<TimelineGapFlaw> completer = new ArrayList<TimelineGapFlaw>();
		List<Timeline> completer_tl = new ArrayList<Timeline>();
		
		// Example: gaps g1 and g2 on A and g3 on B, with timeline_to_complete = [A]: completer
		// becomes [g1, g2], completer_tl becomes [A], and g3 is dropped.
		for (Flaw f : generic_flaws)
		{
			if (f instanceof TimelineGapFlaw)
			{
				if (timeline_to_complete != null && timeline_to_complete.contains(((TimelineGapFlaw)f).getTl()))
				{
					completer.add(((TimelineGapFlaw)f));
					// Keeps each timeline once even when it has several gaps.
					if (!completer_tl.contains(((TimelineGapFlaw)f).getTl()))
						completer_tl.add(((TimelineGapFlaw)f).getTl());
				}
			}
			else
				ret.add(f);
		}
		if (!completer.isEmpty())
		{
			CumulativeTimelineGapFlaw c_flaw = new CumulativeTimelineGapFlaw(application.getDomain(),completer,completer_tl);
			// The merged flaw borrows the TimelineGapFlaw priority (20), since
			// CumulativeTimelineGapFlaw has no entry of its own in flawPriority.
			c_flaw.setPriorities(flawPriority.get(TimelineGapFlaw.class));
			ret.add(c_flaw);
		}
		return ret;
	}

	@Override
	public List<Flaw> getApplicationSpecificFlaws(ApplicationTreeNode from, SolvingSpaceNode node) 
	{
		List<Flaw> ret = new ArrayList<Flaw>();	

		current_agenda = null;
		
		//to handle root nodes
		if (from == null)
			current_agenda = ((Planner)application).getAgenda(((Planner)application).problem,null,null);
		else
			current_agenda = ((Planner)application).getAgenda(null,from,node);

		// A missing or empty agenda yields no open-goal flaw.
		if (current_agenda == null)
			return ret;
		else if (current_agenda.getNodes().isEmpty())
			return ret;

		CumulativeOpenGoalFlaw flaw = new CumulativeOpenGoalFlaw(application.getDomain(), current_agenda.getNodes());
		ret.add(flaw);
		
		return ret;
	}

	private void setSolverMap() 
	{
		// The structure is flaw class, then reasoner class, then the ordered list of solver
		// classes that may handle that flaw on that reasoner.
		mapSolvers = new HashMap<Class<? extends Flaw>, Map<Class<? extends Reasoner>, List<Class<? extends Solver>>>>();

		List<Class<? extends Solver>> domain_timeline_fixer = new ArrayList<Class<? extends Solver>>();
		domain_timeline_fixer.add(FlexibleTimelineExtractor.class);
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_domain_timeline_fixer = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_domain_timeline_fixer.put(Domain.class, domain_timeline_fixer);
		mapSolvers.put(DomainTimelineExtractionFlaw.class,map_domain_timeline_fixer);
		
		List<Class<? extends Solver>> timeline_extraction_fixer_binary = new ArrayList<Class<? extends Solver>>();
		timeline_extraction_fixer_binary.add(BinaryScheduler.class);
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_timeline_fixer = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_timeline_fixer.put(SingletonStateVariable.class, timeline_extraction_fixer_binary);
		// Both state-variable kinds share the same list instance.
		map_timeline_fixer.put(GroundStateVariable.class, timeline_extraction_fixer_binary);
		mapSolvers.put(TimelineExtractionFlaw.class,map_timeline_fixer);		

		List<Class<? extends Solver>> open_goal = new ArrayList<Class<? extends Solver>>();
		open_goal.add(DomainTheoryUnfolder.class);
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_open_goal = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_open_goal.put(Domain.class, open_goal);
		mapSolvers.put(CumulativeOpenGoalFlaw.class,map_open_goal);
		
		List<Class<? extends Solver>> timeline_gap = new ArrayList<Class<? extends Solver>>();
		timeline_gap.add(TimelineCompleter1.class);
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_timeline_gap = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_timeline_gap.put(SingletonStateVariable.class, timeline_gap);
		map_timeline_gap.put(GroundStateVariable.class, timeline_gap);
		// Plain gap flaws are keyed by state-variable kind, while the merged gap flaw below is
		// keyed by Domain, because it spans several timelines.
		mapSolvers.put(TimelineGapFlaw.class,map_timeline_gap);
		
		List<Class<? extends Solver>> cumulative_gap = new ArrayList<Class<? extends Solver>>();
		cumulative_gap.add(TimelineCompleter1.class);
		Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_cumulative_gap = new HashMap<Class<? extends Reasoner>, List<Class<? extends Solver>>>();
		map_cumulative_gap.put(Domain.class, cumulative_gap);
		mapSolvers.put(CumulativeTimelineGapFlaw.class,map_cumulative_gap);
		
		// The key is present but maps to no solver table.
		mapSolvers.put(TimelineValueConflictFlaw.class,null);
	}
	
	private void setFlawPriorities() 
	{
		// CumulativeTimelineGapFlaw and TimelineValueConflictFlaw get no entry here.
		flawPriority = new HashMap<Class<? extends Flaw>, Integer>();
		flawPriority.put(CumulativeOpenGoalFlaw.class,0);
		flawPriority.put(TimelineExtractionFlaw.class, 10);
		flawPriority.put(TimelineGapFlaw.class,20);
		flawPriority.put(DomainTimelineExtractionFlaw.class,30);
	}
}
