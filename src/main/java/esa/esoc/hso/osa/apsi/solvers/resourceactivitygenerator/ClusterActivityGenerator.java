package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClusterActivityGenerator extends Solver{

	private class StaticAssertionComparator implements Comparator<ComponentDecision> {

		/**
		 * Compares two static assertions based on their start times. Used for sorting List objects that contain StaticAssertion(s).
		 * @param cd1 the first static assertion
		 * @param cd2 the second static assertion
		 * 
		 * @return strictly negative if assertion a starts before assertion b, strictly positive if assertion a starts after assertion b and 0 if they start at the same time 
		 * @throws RuntimeException if anything goes wrong
		 */
		@Override
		public int compare(ComponentDecision cd1, ComponentDecision cd2) throws RuntimeException{
			if((cd1.getTemporalElement() instanceof StaticTimeInterval) && (cd2.getTemporalElement() instanceof StaticTimeInterval))
				if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return -1;
				else if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return 1;
				else return 0;
			else if((cd1.getTemporalElement() instanceof StaticTimeInterval) && (cd2.getTemporalElement() instanceof StaticTimeInstant))
				if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return -1;
				else if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return 1;
				else return 0;
			else if((cd1.getTemporalElement() instanceof StaticTimeInstant) && (cd2.getTemporalElement() instanceof StaticTimeInterval))
				if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return -1;
				else if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return 1;
				else return 0;
			else if((cd1.getTemporalElement() instanceof StaticTimeInstant) && (cd2.getTemporalElement() instanceof StaticTimeInstant))
				if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return -1;
				else if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return 1;
				else return 0;
			else return 0;
		}

	}

	private ResourceActivityGeneratorProblem problem = null;

	/** Opportunity windows */
	private List<ComponentDecision> opportunityWindows;
	/** Candidate passes to be created */
	private List<ComponentDecision> candidatePasses;
	/** Avoid choosing the same opportunities */
	private List<ComponentDecision> knowledge;
	/** To set the problem state to solved */
	private boolean firstCall;

	/**
	 * Default Constructor. Needed to set the default type value
	 */
	public ClusterActivityGenerator() {
		setName("Cluster Pass Generator");
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
	}

	/**
	 * Constructor. 
	 * @param id
	 */
	public ClusterActivityGenerator(int id) {
		super(id);
		setName("Cluster Pass Generator");
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
	}

	/**
	 * Constructor. Called by the Solver Handler when creating the Solver
	 * @param domain
	 * @param new_pb
	 */
	public ClusterActivityGenerator(DomainManager domain, SolverProblem new_pb) {
		super(domain,new_pb);
		type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
		problem = (ResourceActivityGeneratorProblem) new_pb;
		setName("Cluster Pass Generator - "+problem.getResourceTimeline().getReasoner().getName()+"."+problem.getResourceTimeline().getLabel());
		initialize();
	}

	/**
	 * Given a Component Decision and a TimeInstant, returns 1 if the decision surely starts after the time instant,
	 * -1 otherwise
	 * 
	 * @param cd1. The component Decision to compare
	 * @param t The Time Instant to compare
	 */
	private int compare(ComponentDecision cd1, TimeInstant t){
		TemporalModule tm = domain.getTemporalModule();
		TPDistance before = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		before.setTi(((TimeInterval)cd1.getTemporalElement()).getTo());
		before.setTj(t);
		tm.askQuery(before);

		if(before.getMin()>=0L)
			return -1;

		TPDistance after = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		after.setTi(t);
		after.setTj(((TimeInterval)cd1.getTemporalElement()).getFrom());
		tm.askQuery(after);

		if(after.getMin()<0L)
			return -1;
		else
			return 1;
	}

	/**
	 * Compares two Component Decisions by their start time
	 * 
	 * @param cd1. The 1st component Decision to compare
	 * @param cd2. The 2nd component Decision to compare
	 */
	@Deprecated
	private int compare(ComponentDecision cd1, ComponentDecision cd2){
		if((cd1.getTemporalElement() instanceof StaticTimeInterval) && (cd2.getTemporalElement() instanceof StaticTimeInterval))
			if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return -1;
			else if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return 1;
			else return 0;
		else if((cd1.getTemporalElement() instanceof StaticTimeInterval) && (cd2.getTemporalElement() instanceof StaticTimeInstant))
			if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return -1;
			else if(((StaticTimeInterval)cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return 1;
			else return 0;
		else if((cd1.getTemporalElement() instanceof StaticTimeInstant) && (cd2.getTemporalElement() instanceof StaticTimeInterval))
			if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return -1;
			else if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInterval)cd2.getTemporalElement()).getStart().getOccurrence()) return 1;
			else return 0;
		else if((cd1.getTemporalElement() instanceof StaticTimeInstant) && (cd2.getTemporalElement() instanceof StaticTimeInstant))
			if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return -1;
			else if(((StaticTimeInstant)cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInstant)cd2.getTemporalElement()).getOccurrence()) return 1;
			else return 0;
		else return 0;
	}

	/**
	 * Creates a solution (a predicate, with a component decision)
	 * 
	 * @param type. The kind of predicate to be created
	 * @return SolverSolution. The solution with the predicate, which contains the component decision
	 */
	private SolverSolution createPass(ComponentDecision opportunityWindow, String type){

		List<ValueChoice> decisions = new ArrayList<ValueChoice>();
		List<Relation> relations = new ArrayList<Relation>();

		Timeline timelinePasses = (Timeline)opportunityWindow.getScope()[0];
		timelinePasses.getLabel().split("_")[0].toUpperCase();

		ValueChoice activity = (ValueChoice)problem.getComponent().createAssertion("VALUE_CHOICE");

		activity.setValue(problem.getConsumptionStatus().getSymbol());
		activity.setScope(problem.getTimeline());
		activity.setJustified(false);

		List<ComponentDecision> failed_windows = new ArrayList<ComponentDecision>();
		failed_windows.addAll(knowledge);
		knowledge.add(opportunityWindow);

		decisions.add(activity);

		TemporalRelation during = (TemporalRelation)domain.createMetaAssertion("DURING");

		((IBoundedTemporalRelation)during).setFrom(activity);
		((IBoundedTemporalRelation)during).setTo(opportunityWindow);
		((IBoundedTemporalRelation)during).setBounds(new long[]{0,Long.MAX_VALUE-1},new long[]{0,Long.MAX_VALUE-1});

		relations.add(during);

		log.debug("Pass during"+opportunityWindow.getTemporalElement());

		SolverSolution sol = new SolverSolution(opportunityWindow.toShortString());
		sol.setDecisionsCreated(decisions.toArray(new ValueChoice[decisions.size()]));
		sol.setRelationsCreated((ArrayList)relations);
		ResourceActivityGeneratorSSK ssk = new ResourceActivityGeneratorSSK(opportunityWindow, failed_windows);
		sol.setSolverSpecificKnowledge(ssk);
		activity.setSolverSpecificKnowledge("Modifier", "Expand");

		return sol;
	}

	/**
	 * Creates a solution (a predicate, with no component decision)
	 * 
	 * @return SolverSolution. The solution with the predicate, without any component decision
	 */
	private SolverSolution createPass(){

		List<ValueChoice> decisions = new ArrayList<ValueChoice>();
		List<Relation> relations = new ArrayList<Relation>();

		ValueChoice activity = (ValueChoice)problem.getComponent().createAssertion("VALUE_CHOICE");

		activity.setValue(problem.getConsumptionStatus().getSymbol());
		activity.setScope(problem.getTimeline());
		activity.setJustified(false);

		decisions.add(activity);

		SolverSolution sol = new SolverSolution("Activity Generated");
		sol.setDecisionsCreated(decisions.toArray(new ValueChoice[decisions.size()]));
		sol.setRelationsCreated((ArrayList)relations);
		ResourceActivityGeneratorSSK ssk = new ResourceActivityGeneratorSSK(null, null);
		sol.setSolverSpecificKnowledge(ssk);
		activity.setSolverSpecificKnowledge("Modifier", "Expand");

		return sol;
	}

	/**
	 * Create solutions, one for each candidate pass
	 */
	private void createSolution(List<SolverSolution> sols){
		if(candidatePasses == null){
			sols.add(createPass());
			return;
		}
		for(int i=0;i<candidatePasses.size();i++)
			sols.add(createPass(candidatePasses.get(i),"LPM"));
	}

	/**
	 * Called by the Solver Handler when creating the Solver
	 * @param new_pb
	 */
	@Override
	protected void finalizeProblemSetting(SolverProblem new_pb) {
		problem = (ResourceActivityGeneratorProblem) new_pb;
		setName("Cluster Pass Generator - "+problem.getResourceTimeline().getReasoner().getName()+"."+problem.getResourceTimeline().getLabel());
		initialize();
	}

	/**
	 * Initialize the Manager with:
	 * -Opportunity Windows
	 * -Failed Opportunities
	 * -Sort them according when they start
	 */
	private void initialize() {
		firstCall = true;
		knowledge = (List<ComponentDecision>)(new ArrayList<ComponentDecision>());
		List<ComponentDecision> filtered_cd = new ArrayList<ComponentDecision>();
		List<ComponentDecision> filtered_cd_2 = new ArrayList<ComponentDecision>();
		if(opportunityWindows == null)
			opportunityWindows = new ArrayList<ComponentDecision>();
		Map<Timeline, List<ComponentDecision>> failed = problem.getTried();
		Map<Timeline, List<ComponentDecision>> used = problem.getAllocated();

		for(Timeline tl: problem.getOpportunities().keySet()){
			opportunityWindows.addAll((Collection<? extends ComponentDecision>) problem.getOpportunities().get(tl));
		}

		if(opportunityWindows.isEmpty())
			opportunityWindows = null;

		if((opportunityWindows!=null)&&(failed != null)){
			for(ComponentDecision cd: opportunityWindows){
				if(failed.get(((Timeline)cd.getScope()[0]))!=null){
					if(!failed.get(((Timeline)cd.getScope()[0])).contains(cd))
						filtered_cd.add(cd);
				} else {
					filtered_cd.add(cd);
				}
			}
			opportunityWindows = filtered_cd;
		}

		if((opportunityWindows!=null)&&(used != null)){
			for(ComponentDecision cd: opportunityWindows){
				if(used.get(((Timeline)cd.getScope()[0]))!=null){
					if(!used.get(((Timeline)cd.getScope()[0])).contains(cd))
						filtered_cd_2.add(cd);
				} else {
					filtered_cd_2.add(cd);
				}
			}
			opportunityWindows = filtered_cd_2;
		}

		if((opportunityWindows != null)&&(!opportunityWindows.isEmpty()))
			Collections.sort(opportunityWindows, new StaticAssertionComparator());

	}

	/**
	 * Called when the Resource Activity Generator Solver is called
	 * 
	 * Selects passes from the possibilities offered by each ANTENNA time line
	 * List is sorted by opportunity windows start time
	 * Ordering candidate passes
	 * 
	 * returns true if a solution has been found
	 * 
	 * @return true if a solution has been found

	 */
	private boolean selectCandidatePasses(){
		if(opportunityWindows==null) return true;

		candidatePasses = new ArrayList<ComponentDecision>();
		List<ComponentDecision> noGoodPasses = new ArrayList<ComponentDecision>();

		long minDuration = ((StateVariable)problem.getComponent()).getMinimalDuration(problem.getConsumptionStatus());
		double minDump = ((double)minDuration)*(-problem.getMaxConsumption()); 
		double maxCapacity = problem.getMaxCapacity();

		log.debug("Select passes for "+problem.getResourceTimeline().getLabel());
		log.debug("Max Capacity .. "+maxCapacity);

		for(int i=0;i<problem.getResourceTimeline().getTransitions().size();i++){
			TimeInstant t = (TimeInstant) problem.getResourceTimeline().getTransitions().get(i);
			ReservoirResourceLevel rrl = (ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i);
			log.debug("transition.. "+t.toShortString()+"	p.. "+rrl);

			double profileLevel = rrl.getMinAmount();

			if((profileLevel>minDump) && (rrl.getSlope()>0.0)){
				// DUMP necessary at time instant t

				boolean found = false;

				log.debug("___________________________________  DUMP");

				log.debug(minDump+" <? "+profileLevel);

				DateFormat formatter = new SimpleDateFormat("DDD:HH:mm:ss:SSS");
				log.debug("min_dur = "+minDuration+" equivalent to "+formatter.format(new Date(minDuration))+" - "+new Date(minDuration));
				
				TemporalQuery query = (TemporalQuery)domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");
				((IBoundedTemporalQuery)query).setTemporalElement(t);
				domain.getTemporalModule().askQuery(query);

				log.debug("the pass should start after: " + t.toString());

				// when will the level be max again?
				TimeInstant t2 = t;
				for(int j=i;j<problem.getResourceTimeline().getTransitions().size();j++){
					t2 = (TimeInstant) problem.getResourceTimeline().getTransitions().get(j);
					if(((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(j)).getMinAmount()>maxCapacity)
						break;
				}

				log.debug("the pass should start before: " + t2.toString());

				// Look for opportunity windows to service it
				for(int j=0;j<opportunityWindows.size();j++){
					ComponentDecision possiblePass = opportunityWindows.get(j);

					if(possiblePass.getReasoner().getAssertions().contains(possiblePass)){
						log.debug("Possible pass: "+(TimeInterval)possiblePass.getTemporalElement()+"  "+opportunityWindows.get(j));
						boolean noGood = false;
						if(isNoGood(possiblePass)){
							noGood = true;
							log.debug("no good!");
						}

						if((compare(possiblePass,t)>=0) && (compare(possiblePass,t2)<0)) {
							if(noGood)
								noGoodPasses.add(possiblePass);
							else
								candidatePasses.add(possiblePass);
							found = true;
						} else {
							if(found && (compare(possiblePass,t2)>0)) break;
							
							if(noGood)
								noGoodPasses.add(possiblePass);
							else
								candidatePasses.add(0,possiblePass);
						}
					}
				}

				for(int j=candidatePasses.size()-1;j>0;j--){
					ComponentDecision pass1 = candidatePasses.get(j-1);
					ComponentDecision pass2 = candidatePasses.get(j);
					StaticTimeInterval interval1 = (StaticTimeInterval) pass1.getTemporalElement();
					StaticTimeInterval interval2 = (StaticTimeInterval) pass2.getTemporalElement();
					
					if(isRelevantOverlap(interval1, interval2)){
						log.debug("Overlap between:\n\t"+interval1+"\n\t"+interval2);
						
						int weight1 = getVisibilityWindowWeight(pass1);
						int weight2 = getVisibilityWindowWeight(pass2);
						
						long duration1 = interval1.getDuration();
						long duration2 = interval2.getDuration();
						
						if((duration2*weight2) > (duration1*weight1)){
							log.debug("SWAP:\n\t"+pass1+"\n\t"+pass2);
							Collections.swap(candidatePasses, j, j-1);
						}
					}
				}
				
				candidatePasses.addAll(noGoodPasses);
				
				for(ComponentDecision pass : candidatePasses)
					log.debug("Candidate pass"+(TimeInterval)pass.getTemporalElement());

				return found;
			}
		}

		return false;
	}

	/**
	 * ANTENNA Specific Method
	 * 
	 * Given an opportunity window, checks if has isRelevantOverlap with other already Allocated passes
	 *   If is relevant isRelevantOverlap -> Skip 
	 * @param visibilityWindow
	 * @return
	 */
	private boolean isNoGood(ComponentDecision visibilityWindow){

		Map<Timeline, List<ComponentDecision>> used = problem.getAllocated();
		// Avoid simultaneous passes from two resources

		if(used != null){

			Iterator<Timeline> iter = used.keySet().iterator();
			while(iter.hasNext()) {
				Timeline timeline = (Timeline) iter.next();
				List<ComponentDecision> allocatedOpportunityWindows = used.get(timeline);

				if(allocatedOpportunityWindows == null) return false;

				for (ComponentDecision allocatedOpportunityWindow: allocatedOpportunityWindows)
					
					if(isRelevantOverlap((StaticTimeInterval)visibilityWindow.getTemporalElement(),(StaticTimeInterval)allocatedOpportunityWindow.getTemporalElement())){

						// *1: This is a dummy resource, so it can be linked only 1-1 with a ground station
						// Not allowed to cross GSs

						// 1) Same GS -> Avoid Visibility Windows between Ground Station and multiple satellites

						if(visibilityWindow.getScope()[0].getLabel().equals(timeline.getLabel())) return true;

						// 2) Same Satellite 
						String[] s = (String[])timeline.getSolverSpecificKnowledge(DDLCompiler.class);
						String allocatedResource = s[1]; // We need to get the real satellite name, not the dummy resource. Get it from the 2nd parameter of the Visibility Window
						if(allocatedResource.contains(problem.getTimeline().getLabel())) return true;
					}
			}
		}

		return false;
	}

	/**
	 * ANTENNA Specific Method
	 * 
	 * Tells if two intervals overlap for more time than the resource state minimum duration.
	 * 
	 * @param intervalA
	 * @param intervalB
	 * @return
	 */
	private boolean isRelevantOverlap(StaticTimeInterval intervalA, StaticTimeInterval intervalB){

		long minDuration = ((StateVariable)problem.getComponent()).getMinimalDuration(problem.getConsumptionStatus());

		long start = Math.max(intervalA.getFromOccurrence(), intervalB.getFromOccurrence());
		long end = Math.min(intervalA.getToOccurrence(), intervalB.getToOccurrence());

		return ((end-start) > minDuration);
	}

	/**
	 * Weight of a visibility window, based on the value of its first predicate variable
	 */
	private int getVisibilityWindowWeight(ComponentDecision visibilityWindow){
		String s = (String)((ValueChoice)visibilityWindow).getPredicate().getVariables()[0].getValue();
		if(s.equals("h2l") || s.equals("l2h"))
			return 6;
		else if(s.equals("hbr"))
			return 8;
		else
			return 4;
	}

	@Override
	public List<SolverSolution> solvingStep(SolvingParameters pars) {

		List<SolverSolution> sols = new ArrayList<SolverSolution>();
		log.info("SolvingStep");

		log.debug(problem.getResourceTimeline()+"");

		if(pars.total_expansion){
			// Create all the solutions
			if(!firstCall){
				// seconda chiamata
				currentStatus.setSolution(true);
				return null;
			} else {
				// Prima chiamata

				boolean possible = selectCandidatePasses();
				if(!possible){
					log.info("NO SOLUTION");
					currentStatus.setInconsistent(true);
					return null;
				} else { 
					createSolution(sols);
					log.info("Created "+sols.size()+" solutions");
				}
				firstCall = false;
			}
		} else {
			if(currentStatus.getId()!=0){
				currentStatus.setSolution(true);
				return null;
			} else {
			
				if(firstCall){
					boolean possible = selectCandidatePasses();
					if(!possible){
						log.info("NO SOLUTION");
						currentStatus.setInconsistent(true);
						return null;
					} else {
						if (candidatePasses!=null){
							int k = 0;
							sols.add(createPass(candidatePasses.get(k),"LPM"));
							// If last pass -> expand==true & null
							removePass(k);
							log.info("Created "+sols.size()+" solutions");
						} else {
							/*
							 * No Opportunity Windows available but this is the first call. 
							 * Solution: create a solution with no decision, i.e. only the predicate, and set the solver as closed for this branch.
							 */
							sols.add(createPass());
							currentStatus.setExpanded(true);
			
							log.info("Created "+sols.size()+" solutions");
						}
						firstCall = false;
					}
				} else {
					// Next calls
					if(candidatePasses != null){
						int k = 0;
						
						sols.add(createPass(candidatePasses.get(k),"LPM"));
						// If last pass -> expand==true & null
						removePass(k);
					} else {
						sols.add(createPass());
						currentStatus.setExpanded(true);
			
						log.info("Created "+sols.size()+" solutions");
			
					}
				}
			}
		}
		log.info("Return "+sols.size()+" solutions");
		return sols;
	}

	private void removePass(int k){
		candidatePasses.remove(k);
		if(candidatePasses.isEmpty())
			currentStatus.setExpanded(true);
	}
	
}
