/*
 * Generates consumption activities that drain a reservoir resource once its profile exceeds the
 * minimum dump amount, working as a solver step. initialize sorts the candidate opportunity
 * windows by start and drops those already used by existing activities on the target timeline.
 * selectActivities then finds the first rising segment whose level exceeds the dump and derives a
 * start range [minStart, maxStart] and an ordered list of windows. The createActivity overloads
 * turn a window, or the bare start range when no windows exist, into new decisions and temporal
 * relations. solvingStep emits these either all at once or one window per call.
 */
package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResourceActivityGeneratorOld extends Solver{

	/**
	 * Orders decisions by start time, using the interval's start for static intervals and the
	 * instant itself for static instants, so intervals and instants can be mixed in one sorted
	 * list.
	 */
	private class StaticAssertionComparator implements Comparator<ComponentDecision>{
		
		@Override
		public int compare(ComponentDecision cd1, ComponentDecision cd2) throws RuntimeException {
			if((cd1).getTemporalElement() instanceof StaticTimeInterval && (cd2).getTemporalElement() instanceof StaticTimeInterval) {
				if(((StaticTimeInterval)(cd1).getTemporalElement()).getStart().getOccurrence()<((StaticTimeInterval)(cd2).getTemporalElement()).getStart().getOccurrence()) {
					return -1;
				}
				else {
					if(((StaticTimeInterval)(cd1).getTemporalElement()).getStart().getOccurrence()>((StaticTimeInterval)(cd2).getTemporalElement()).getStart().getOccurrence()) {
						return 1;
					}
					else {
						return 0;
					}
				}
			}else
				if((cd1).getTemporalElement() instanceof StaticTimeInterval && (cd2).getTemporalElement() instanceof StaticTimeInstant) {
					if(((StaticTimeInterval)(cd1).getTemporalElement()).getStart().getOccurrence()<((StaticTimeInstant)(cd2).getTemporalElement()).getOccurrence()) {
						return -1;
					}
					else {
						if(((StaticTimeInterval)(cd1).getTemporalElement()).getStart().getOccurrence()>((StaticTimeInstant)(cd2).getTemporalElement()).getOccurrence()) {
							return 1;
						}
						else {
							return 0;
						}
					}
				}else
					if((cd1).getTemporalElement() instanceof StaticTimeInstant && (cd2).getTemporalElement() instanceof StaticTimeInterval) {
						if(((StaticTimeInstant)(cd1).getTemporalElement()).getOccurrence()<((StaticTimeInterval)(cd2).getTemporalElement()).getStart().getOccurrence()) {
							return -1;
						}
						else {
							if(((StaticTimeInstant)(cd1).getTemporalElement()).getOccurrence()>((StaticTimeInterval)(cd2).getTemporalElement()).getStart().getOccurrence()) {
								return 1;
							}
							else {
								return 0;
							}
						}
					}
					else
						if((cd1).getTemporalElement() instanceof StaticTimeInstant && (cd2).getTemporalElement() instanceof StaticTimeInstant) {
							if(((StaticTimeInstant)(cd1).getTemporalElement()).getOccurrence()<((StaticTimeInstant)(cd2).getTemporalElement()).getOccurrence()) {
								return -1;
							}
							else {
								if(((StaticTimeInstant)(cd1).getTemporalElement()).getOccurrence()>((StaticTimeInstant)(cd2).getTemporalElement()).getOccurrence()) {
									return 1;
								}
								else {
									return 0;
								}
							}
						}
			
			
			// Any other kind of temporal element compares equal to everything, and
			// Collections.sort is stable, so such decisions keep their input order relative to
			// their neighbours.
			return 0;
		}

	}

	private ResourceActivityGeneratorProblem problem = null;

	/**
	 * Candidate windows from every opportunity timeline, merged and sorted by start, minus those
	 * already allocated to an existing consumption activity.
	 */
	private List<ComponentDecision> opportunity_windows; 
	
	/**
	 * Windows chosen by selectActivities: those matching the overflow come first and the rest
	 * follow; solvingStep consumes it from index 0. It is null when the problem has no opportunity
	 * windows.
	 */
	private List<ComponentDecision>	activities;
	
	/**
	 * Windows already handed out by removeActivity, in the order they were used.
	 */
	private List<ComponentDecision> 	removedActivities = new ArrayList<ComponentDecision>(); 

	/**
	 * True until the first expansion has been produced; initialize resets it.
	 */
	private boolean firstCall;
	/**
	 * Least amount one activity removes: minimal duration of the consumption value times the
	 * negated maximum consumption.
	 */
	private double min_dump;
	/**
	 * Earliest start for the activity, written by selectActivities and read by the window-free
	 * createActivity, so selection must run first.
	 */
	private long minStart;
	/**
	 * Latest start, also set by selectActivities; without windows it becomes the upper bound of
	 * the scan-end transition.
	 */
	private long maxStart;
	/**
	 * Second element of the reservoir's capacity array for the resource timeline, read once in
	 * initialize.
	 */
	private double maxCapacity;

	public ResourceActivityGeneratorOld() {
		super();
		setName("Resource Activity Generator");
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
	}

	public ResourceActivityGeneratorOld(int left_branch_exploration_block) {
		super(left_branch_exploration_block);
		setName("Resource Activity Generator");
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
	}

	/**
	 * The problem must be a ResourceActivityGeneratorProblem, and its resource timeline must
	 * already be set, because the name and initialize both read it.
	 */
	public ResourceActivityGeneratorOld(DomainManager manager, SolverProblem problem) {
		super(manager, problem);
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
		this.problem = (ResourceActivityGeneratorProblem) problem;
		setName("Resource Activity Generator - "+this.problem.getResourceTimeline().getReasoner().getName()+"."+this.problem.getResourceTimeline().getLabel());
		initialize();
	}


	
	/**
	 * Places window cd1 against instant t using minimum distances from the temporal network: -1 if
	 * the window can end no later than t or can start before t, 1 if it must start strictly after
	 * t, 0 if its start can coincide with t at the earliest.
	 */
	private int compare(ComponentDecision cd1,TimeInstant t) {
		TemporalModule tm=domain.getTemporalModule();
		TPDistance before=(TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		before.setTi(((TimeInterval)(cd1).getTemporalElement()).getTo());
		before.setTj((t));
		tm.askQuery(before);
		if(before.getMin()>=0)return -1;
		TPDistance after=(TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		after.setTi((t));
		after.setTj(((TimeInterval)(cd1).getTemporalElement()).getFrom());
		tm.askQuery(after);
		if(after.getMin()<0)return -1;
		if(after.getMin()>0)return 1;
		return 0;

	}

	/**
	 * Builds one unjustified consumption decision on the problem timeline, tied to the given
	 * window by a DURING relation; the window's timeline prefix and the type string become the
	 * first two value arguments.
	 */
	private SolverSolution createActivity(ComponentDecision opportunityWindow,String type) {
		List<ValueChoice> decisions=new ArrayList<ValueChoice>();
		List<Relation> relations= new ArrayList<Relation>();
		Timeline timeline=((Timeline)opportunityWindow.getScope()[0]);
		// First underscore-separated token of the window timeline's label, upper-cased: a label
		// "abc_def" gives "ABC". It is read from the first element of the window's scope.
		String gs=timeline.getLabel().split("_")[0].toUpperCase();
		ValueChoice activity = (ValueChoice)problem.getComponent().createAssertion("VALUE_CHOICE");
		activity.setValue(problem.getConsumptionStatus().getSymbol(), new Object[]{gs,type,null,null});
		activity.setScope(problem.getTimeline());
		activity.setJustified(false);
		decisions.add(activity);
		// Both bound pairs run from 0 to Long.MAX_VALUE-1, so the activity can sit anywhere inside
		// the window.
		TemporalRelation during = (TemporalRelation)domain.createMetaAssertion("DURING");
		((IBoundedTemporalRelation)during).setFrom(activity);
		((IBoundedTemporalRelation)during).setTo(opportunityWindow);
		((IBoundedTemporalRelation)during).setBounds(new long[] {0,Long.MAX_VALUE-1}, new long[] {0,Long.MAX_VALUE-1});
		relations.add(during);
		log.debug("Activity during"+opportunityWindow.getTemporalElement());

		SolverSolution sol=new SolverSolution(opportunityWindow.toShortString());
		sol.setDecisionsCreated(decisions.toArray(new ValueChoice[decisions.size()]));
		sol.setRelationsCreated((ArrayList<Relation>)relations);
		// Records the window as used, with an empty failed list, so initialize can later find it
		// through the solver-specific knowledge of the created activity.
		ResourceActivityGeneratorSSK ssk =new ResourceActivityGeneratorSSK(opportunityWindow,new ArrayList<ComponentDecision>());
		sol.setSolverSpecificKnowledge(ssk);
		return sol;

	}

	/**
	 * Window-free variant: takes the highest minimum level and the steepest slope on the resource
	 * profile, then creates one activity released within [minStart, maxStart] and placed BEFORE
	 * the decision behind the highest-level transition. It returns null when the profile never
	 * rises above zero or never has a positive slope.
	 */
	private SolverSolution createActivity() {
		List<ComponentDecision> decisions=new ArrayList<ComponentDecision>();
		List<Relation> relations= new ArrayList<Relation>();
		double maxProfileLevel=0;
		double slope=0;
		int maxI=0;
		for (int i=0;i<problem.getResourceTimeline().getTransitions().size();i++) {
			ReservoirResourceLevel rrl=(ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i);
			if(rrl.getMinAmount()>maxProfileLevel) {
				maxProfileLevel=rrl.getMinAmount();
				maxI=i;
			}
			if(rrl.getSlope()>slope)slope=rrl.getSlope();
		}
		if(maxProfileLevel==0 || slope==0)return null;
		// The decision whose interval owns the transition with the highest level; the activity is
		// ordered before it.
		ComponentDecision referenceDecision=(ComponentDecision) ((TimeInterval)((TimeInstant)problem.getResourceTimeline().getTransitionAt(maxI)).getReferenceElement()).getReferenceAssertion();
		log.info("Max Prifle Level : "+maxProfileLevel);
		log.info("Max Caacity: "+maxCapacity);
		long minNumberActivities=1;
		// Time to drain the minimum dump and the full capacity at the peak slope: min_dump 100,
		// capacity 1000 and slope 4 give distances 25 and 250.
		long minDistance=Math.round(min_dump/slope);
		long maxDistance=Math.round(maxCapacity/slope);
		log.debug("create sequence of " +minNumberActivities+" activities between "+domain.getTemporalModule().formatTimeStamp(minStart)+" and "+domain.getTemporalModule().formatTimeStamp(maxStart) );
		log.debug("distance between activities: ["+minDistance+", "+maxDistance+"]");
		log.debug("slope: "+slope );
		// With one activity, i is 0 and also the last index, so only the RELEASE and the final
		// BEFORE relation are created; the chaining branch for i > 0 is never reached.
		for (int i=0;i<minNumberActivities;i++) {

			ValueChoice activity = (ValueChoice)problem.getComponent().createAssertion("VALUE_CHOICE");
			activity.setValue(problem.getConsumptionStatus().getSymbol());
			activity.setScope(problem.getTimeline());
			activity.setJustified(false);
			decisions.add(activity);
			if(i==0) {
				TemporalRelation release = (TemporalRelation) domain.createMetaAssertion("RELEASE");
				((IBoundedTemporalRelation)release).setFrom(activity);
				((IBoundedTemporalRelation)release).setLowerBound(minStart);
				((IBoundedTemporalRelation)release).setUpperBound(maxStart);
				relations.add(release);
			}
			if(i > 0 ) {
				ValueChoice prevActivity = (ValueChoice)decisions.get(decisions.size()-2);
				TemporalRelation  relation = (TemporalRelation) domain.createMetaAssertion("BEFORE");
				((IBoundedTemporalRelation)relation).setFrom(prevActivity);
				((IBoundedTemporalRelation)relation).setTo(activity);
				((IBoundedTemporalRelation)relation).setLowerBound( minDistance);
				((IBoundedTemporalRelation)relation).setUpperBound(maxDistance);
				relations.add(relation);
			}
			if(i==minNumberActivities-1) {
				TemporalRelation  relation = (TemporalRelation) domain.createMetaAssertion("BEFORE");
				((IBoundedTemporalRelation)relation).setFrom(activity);
				((IBoundedTemporalRelation)relation).setTo(referenceDecision);
				((IBoundedTemporalRelation)relation).setLowerBound( minDistance);
				((IBoundedTemporalRelation)relation).setUpperBound(maxDistance);
				relations.add(relation);
			}
		}
		SolverSolution sol=new SolverSolution(minNumberActivities + " Activities in "
				+domain.getTemporalModule().formatTimeStamp(minStart)
				+ " - "+domain.getTemporalModule().formatTimeStamp(maxStart));
		sol.setDecisionsCreated(decisions);
		sol.setRelationsCreated(relations);
		ResourceActivityGeneratorSSK ssk =new ResourceActivityGeneratorSSK(null,new ArrayList<ComponentDecision>());
		sol.setSolverSpecificKnowledge(ssk);
		return sol;
	}

	/**
	 * Full expansion: one solution per selected window, or a single window-free activity when the
	 * problem has no opportunity windows.
	 */
	private void createSolution(List <SolverSolution> sols) {
		if(problem.opportunityWindowsExists()) {
			for (int i=0;i<activities.size();i++) {
				sols.add(createActivity(activities.get(i),"LPM"));
			}
		}else {
			sols.add(createActivity());
		}
	}

	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		this.problem = (ResourceActivityGeneratorProblem) problem;
		setName("Resource Activity Generator - "+this.problem.getResourceTimeline().getReasoner().getName()+"."+this.problem.getResourceTimeline().getLabel());		
		initialize();
	}

	/**
	 * Derives the solver state from the problem; it must run before selectActivities, which relies
	 * on min_dump, maxCapacity and the sorted windows.
	 */
	private void initialize() {
		firstCall = true;

		maxCapacity=((ReservoirResource)problem.getResourceTimeline().getReasoner()).getCapacity(problem.getResourceTimeline())[1];

		opportunity_windows = new ArrayList<ComponentDecision>();
		for(Timeline tl: problem.getOpportunities().keySet()) {
			opportunity_windows.addAll(problem.getOpportunities().get(tl));
		}
		// Sorting by start lets selectActivities walk the windows in time order and stop after the
		// last matching one.
		if (!opportunity_windows.isEmpty())Collections.sort(opportunity_windows, new StaticAssertionComparator());
		long min_duration=((StateVariable)problem.getComponent()).getMinimalDuration(problem.getConsumptionStatus());
		// With minimal duration 10 and maximum consumption -5, min_dump is 10 * 5 = 50.
		min_dump=min_duration*(-problem.getMaxConsumption());
		log.info("\n\n\n\n\n\nminDump"+min_dump);


		// Each existing consumption activity on the timeline stores its window as solver-specific
		// knowledge under this class; those windows are removed so they are not offered again.
		// Every assertion in this scope is cast to ValueChoice.
		List <Assertion> assertions = problem.getComponent().getAssertionsWithScope(problem.getTimeline());
		if(assertions!=null && assertions.size()>0) {
			for(int i=0;i<assertions.size();i++) {
				if(((ValueChoice)assertions.get(i)).getPredicate().getSignature().getSymbol().equals(problem.getConsumptionStatus().getSymbol())) {
					ComponentDecision allocatedOpportunityWindow = ((ComponentDecision)assertions.get(i).getSolverSpecificKnowledge(this.getClass()));
					opportunity_windows.remove(allocatedOpportunityWindow);
				}
			}
		}
	}

	/**
	 * Looks for the first transition, from index 1 on, whose level exceeds min_dump after a rising
	 * segment, fills minStart, maxStart and activities from it, and returns whether a usable
	 * window or start range was found. Only that first transition is examined; later overflows are
	 * left to later solver calls.
	 */
	private boolean selectActivities() {
		activities=new ArrayList<ComponentDecision>();
		for(int i=1; i<problem.getResourceTimeline().getTransitions().size(); i++) {
			// for each transition
			TimeInstant t = (TimeInstant) problem.getResourceTimeline().getTransitions().get(i);
			ReservoirResourceLevel rrl = (ReservoirResourceLevel)problem.getResourceTimeline().getValueAt(i);
			log.debug("transition.. "+t.toShortString());

			double profile_level = rrl.getMinAmount();
			log.debug("resource level.. "+rrl);
			log.debug("min dump.. "+min_dump);
			// The segment ending at t must be rising; a level above the dump on a flat or falling
			// segment is skipped.
			if( profile_level > min_dump && ((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i-1)).getSlope() > 0) {
				boolean found = false;
				log.debug("___________________________________  DUMP");
				log.debug(min_dump+" <? "+profile_level);
				double slope = ((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i-1)).getSlope();
				new SimpleDateFormat("HH:mm:ss:SSS");
				TemporalQuery query = (TemporalQuery) domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");
				((IBoundedTemporalQuery)query).setTemporalElement(t);
				domain.getTemporalModule().askQuery(query);
				log.debug(t.toString());
				double capacity=((ReservoirResource) problem.getResourceTimeline().getReasoner()).getCapacity(problem.getResourceTimeline())[1];
					if (slope>0){
						long decisionEnd = ((IBoundedTemporalQuery)query).getUpperBound();
						// Steps back from t's latest time by the time the slope needs to build the
						// excess: upper bound 1000, level 80, min_dump 50 and slope 2 give
						// minStart 985; a capacity of 100 gives maxStart 1000 - (-20/2) = 1010.
						// The long casts truncate toward zero.
						minStart = decisionEnd - (long)((profile_level-min_dump)/slope);
						maxStart = decisionEnd - (long)((profile_level-capacity)/slope);
					}
					else {
						minStart = ((IBoundedTemporalQuery)query).getLowerBound();
						maxStart=Long.MAX_VALUE-1;
					}
					log.debug("the activity should start not before.. "+domain.getTemporalModule().formatTimeStamp(minStart));
				TimeInstant t2=t;
				// t2 ends at the first transition from i on whose level exceeds maxCapacity, or at
				// the last transition if none does.
				for(int j=i; j<problem.getResourceTimeline().getTransitions().size(); j++) {
					t2 = (TimeInstant) problem.getResourceTimeline().getTransitions().get(j);
					if(((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(j)).getMinAmount() > maxCapacity) break; // best change this with reserved value..
				}
				log.debug("the activity should not start after .. "+t2.toString());
				if(problem.opportunityWindowsExists()) {
					for(int j=0; j<opportunity_windows.size(); j++) {
						ComponentDecision possibleActivity = opportunity_windows.get(j);
						log.debug("Possible activity: "+((TimeInterval)possibleActivity.getTemporalElement()));
						// Windows that can start at or after t and can end before t2 are pushed to
						// the front, so the last matching one comes first. Once a match is found,
						// the first later window that must start after t2 ends the scan; all other
						// windows are appended behind the matches.
						if(compare(possibleActivity,t)>=0 && compare(possibleActivity,t2)<0) {
							activities.add(0,possibleActivity);
							found=true;
						}else if(found && compare(possibleActivity,t2)>0){
							return found;
						}else activities.add(possibleActivity);
					}
				}else {
					// With no windows, the latest start is tightened to t2's upper bound and
					// activities is set to null, so callers must check opportunityWindowsExists
					// before reading it.
					query = (TemporalQuery) domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");
					((IBoundedTemporalQuery)query).setTemporalElement(t2);
					domain.getTemporalModule().askQuery(query);
					maxStart=((IBoundedTemporalQuery)query).getUpperBound();
					log.debug("Possible activity");
					activities=null;
					return true;
				}
				return found;
			}
		}
		return false;
	}


	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {
		List<SolverSolution> sols=new ArrayList<SolverSolution>();
		log.info("SolvingStep");
		log.debug(problem.getResourceTimeline()+"");
		if(pars.total_expansion){
			if(!firstCall) {
				currentStatus.setSolution(true);
				return null;
			}else {
				if (!selectActivities()) {
					log.info("NO SOLUTION");
					currentStatus.setInconsistent(true);
					return null;
				}
				createSolution(sols);
				log.info("Created "+sols.size() + " solutions");
				firstCall = false;
			}
		}else {
			// Only the status with id 0 expands further; any other status is treated as already
			// solved.
			if(currentStatus.getId()!=0) {
				currentStatus.setSolution(true);
				return null;
			}else {
				if(firstCall) {
					if (!selectActivities()) {
						log.info("NO SOLUTION");
						currentStatus.setInconsistent(true);
						return null;
					}
					if(problem.opportunityWindowsExists()) {
						int k=0;
						sols.add(createActivity(activities.get(k),"LPM"));
						removeActivity(k);
					}else {
						sols.add(createActivity());
					}
					log.info("Created "+sols.size() + " solutions");
					currentStatus.setExpanded(true);
					firstCall = false;
				}else {
					// Later calls without windows return an empty list, since the one window-free
					// activity was already produced.
					if(problem.opportunityWindowsExists()) {
						int k=0;
						sols.add(createActivity(activities.get(k),"LPM"));
						removeActivity(k);
					}
				}
			}
		}
		log.info("Return "+sols.size() + " solutions");
			return sols;
	}

	/**
	 * Moves the window at k from activities to removedActivities; once activities is empty, the
	 * current status is marked expanded so no more alternatives are requested.
	 */
	private void removeActivity(int k) {
		removedActivities.add(activities.get(k));
		activities.remove(k);
		if(activities.isEmpty())currentStatus.setExpanded(true);
	}	
}
