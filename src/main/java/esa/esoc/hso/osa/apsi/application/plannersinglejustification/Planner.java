/*
 * Drives a flaw-based planning loop by building a PlanningProblem, either from a file or from a
 * given domain and problem, and then trimming the domain before the search starts. That trimming
 * drops fact timelines from the default domain timeline, records which state-variable values and
 * resource timelines no DDL synchronization touches, and retracts the assertions on constant
 * timelines. At each search step the PlannerSchema picks a current flaw, and
 * createInitSolverProblem or createSolverProblem turns it into a problem for whichever solver
 * handles it. createInitApplicationSK and createApplicationSK carry the open goals and open
 * relations from node to node. Problems for the timeline completer and the resource activity
 * generator are built once per timeline and cached in static maps.
 */
package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinarySchedulerProblem;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder.DomainTheoryUnfolderProblem;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractorProblem;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerProblem;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGenerator;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGeneratorProblem;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap.TimelineCompleter;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap.TimelineCompleterProblem;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplication;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.OpenGoalFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         This class is the one who drives the planning process
 */
public class Planner extends FlawBasedApplication {
    /**
     * Built with this Planner as an instance field initializer, so it already exists when the
     * constructor body calls setSchema.
     */
    FlawPriorities priorities=new FlawPriorities(this);
    /**
     * Holds the superIds of the problem's fact timelines, filled by filterDomainTheory. These ids
     * are used to leave fact timelines out of the rebuilt default domain timeline and are passed
     * to every DomainTheoryUnfolderProblem.
     */
    List<Integer> idsFactTimelines=new ArrayList<Integer>();
    /**
     * Holds the superIds of the timelines the problem asks to complete, filled by
     * filterDomainTheory.
     */
    List<Integer> idsCompleteTimelines=new ArrayList<Integer>();
    /**
     * Maps a timeline superId to the allowed values of its state variable that isFreeOfSyncs
     * accepts on that timeline. A key exists only when at least one such value was found.
     */
    HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs=new HashMap<Integer,List<PredicateSignature>>();
    /**
     * Holds the superIds of resource timelines that no DDL synchronization reference has in its
     * scope.
     */
    List<Integer> res_free_of_syncs=new ArrayList<Integer>();
    /**
     * timeline is the rebuilt default domain timeline without fact timelines, and
     * problem_original_timeline is the default domain timeline as it was before that filtering.
     */
    DomainTimeline timeline=null;
    DomainTimeline problem_original_timeline=null;
    PlanningProblem problem=null;
    /**
     * Both caches are static, so they are shared by every Planner instance in the process. An
     * entry is created on the first request for a Timeline and returned unchanged afterwards.
     */
    static ApplicationSolvingTypes solving_type=ApplicationSolvingTypes.TO_NEXT_SOLUTION;
    static HashMap<Timeline, SolverProblem> pass_identifier_problems = new HashMap<Timeline, SolverProblem>();
	static HashMap<Timeline, SolverProblem> timeline_completer_problems = new HashMap<Timeline, SolverProblem>();
	

    /**
     * The order matters: processDomainAndProblemFiles must run before filterDomainTheory, which
     * reads the problem's fact timelines and timelines to complete. The schema is installed before
     * setProblem hands the problem to the framework.
     */
    public Planner(String filename) {
         problem=new PlanningProblem(filename);
         domain=problem.domain;
         problem.processDomainAndProblemFiles();
         domain.setProtectExecution(true);
         setSchema(priorities);
         filterDomainTheory();
         setProblem(problem);
    }
    /**
     * Does no setup in its body; initDomainProblem performs the same steps as the file-based
     * constructor for a given domain and problem.
     */
    public Planner(DomainManager domain,Problem inputProblem) {
       }
    
    @Override
    public void initDomainProblem(DomainManager domain, Problem inputProblem){
        problem = new PlanningProblem(domain,inputProblem);
        this.domain=problem.domain;
        problem.processDomainAndProblemFiles();
        this.domain.setProtectExecution(true);
        setSchema(priorities);
        filterDomainTheory();
        setProblem(problem);
    }
    @Override  
    public List<ApplicationSolution> solve(){
    	return super.solve();
    }

    /**
     * Extracts the default domain timeline before building the solution, so the PlanningSolution
     * wraps the extracted state. It adds the flaws the schema could not resolve and a PDL
     * rendering of the domain.
     */
    @Override
    public ApplicationSolution finalizeNodeSolution(ApplicationTreeNode solutionNode, SolvingSpaceNode solverNode) {
        domain.extractTimeline(domain.getDefaultDomainTimeline());
        List<Flaw> residualFlaws=((PlannerSchema)solversSchema).getResidualFlaws();
        return new PlanningSolution(domain.getDefaultDomainTimeline(), residualFlaws,FrameworkBuilder.toPDL(domain, "problem", true, false));
    }

    /**
     * Every solver gets the same DomainManager held by the problem, so all solvers work on one
     * shared domain.
     */
    @Override
    public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
        return ((PlanningProblem) problem).domain;
    }

    /**
     * The root node's knowledge starts with the problem's goals as the agenda and its goal
     * relations as the open relations, and it records the flaw the schema has selected.
     */
    @Override
    public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
        PlanningProblem prob=(PlanningProblem)problem;
        PlannerApplicationSK sk=new PlannerApplicationSK(this, prob.goals, prob.goalRelation);
        sk.current_flaw=((PlannerSchema) solversSchema).getCurrentFlaw();
        sk.agenda=prob.goals;
        return sk;
    }

    /**
     * Builds the knowledge for a child node. Open relations are the parent's open relations plus
     * those the solver created, minus any already present as edges in the decision network. For
     * example, parent {r1,r2}, created {r3} and network edges {r1,r3} give {r2}. Open goals are
     * the unjustified parent goals plus the unjustified decisions the solver created.
     */
    @Override
    public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solverNode, Solver solver) {
        PlannerApplicationSK oldSk=(PlannerApplicationSK)node.getApplicationSpecificKnowledge();
        // Only the first exported solution of the solver node is used.
        SolverSolution rep=solver.exportSolvingSpaceNodes(solverNode)[0];
        
        List<Relation> openRelationsOnPrevious=oldSk.openRelations;
        List<Relation> openRelationsOnThisStep=new ArrayList<Relation>();
        openRelationsOnThisStep.addAll(openRelationsOnPrevious);
        openRelationsOnThisStep.addAll(Arrays.asList(rep.getRelationsCreated()));
        openRelationsOnThisStep.removeAll(domain.getDecisionNetwork().getEdges());

    		List<ComponentDecision> openGoalsOnPrevious = oldSk.agenda;
    		List<ComponentDecision> openGoalsOnThisStep=new ArrayList<ComponentDecision>();
        for(ComponentDecision cd : openGoalsOnPrevious){
              if(!cd.isJustified())
                openGoalsOnThisStep.add(cd);
          }
        if(rep.getDecisionsCreated()!=null){
            for(ComponentDecision cd: rep.getDecisionsCreated()){
                if(!cd.isJustified())
                openGoalsOnThisStep.add(cd);
            }
        }
        // The goal of an OpenGoalFlaw that was just handled is taken off the open goals even when
        // it is still unjustified.
        if(((PlannerSchema) solversSchema).getCurrentFlaw() instanceof OpenGoalFlaw)
        		openGoalsOnThisStep.remove(((OpenGoalFlaw) ((PlannerSchema) solversSchema).getCurrentFlaw()).getGoal());
        
        PlannerApplicationSK sk=new PlannerApplicationSK(this, openGoalsOnThisStep, openRelationsOnThisStep);
        sk.current_flaw=((PlannerSchema) solversSchema).getCurrentFlaw();
        log.info("Current flaw: "+sk.current_flaw);
        log.info("Open Goals------------------------- "+openGoalsOnThisStep.size());
        
        return sk;
    }

    /**
     * Only the DomainTheoryUnfolder and the TimelineCompleter get an initial problem; any other
     * solver gets null here.
     */
    @Override
    public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {
        PlanningProblem prob=(PlanningProblem)problem;
        if(solver instanceof DomainTheoryUnfolder){
            // The unfolder is reached only with an OpenGoalFlaw as the current flaw, and the cast
            // depends on that.
            OpenGoalFlaw f=(OpenGoalFlaw)((PlannerSchema) solversSchema).getCurrentFlaw();
            ComponentDecision cd=f.getGoal();
            // At the root, the candidate relations come from the problem's goal relations,
            // filtered by needToBeAdded to those that connect only this goal and decisions already
            // in the network.
            List<Relation> relationsToAdd= needToBeAdded(domain, cd, prob.goalRelation);
            		// The casts to ArrayList need these lists to actually be ArrayList instances,
            		// otherwise a ClassCastException is thrown.
            		DomainTheoryUnfolderProblem ret=new DomainTheoryUnfolderProblem(cd, 
            				(ArrayList<Relation>) relationsToAdd, 
            				(ArrayList<Integer>) idsFactTimelines, 
            				(ArrayList) ((PlanningProblem) problem).optionalSynchronizationOnExpansion, 
            				(ArrayList) ((PlanningProblem) problem).mandatorySynchronizationOnUnification,
            				sv_free_of_syncs,
            				res_free_of_syncs);
            ret.setNetwork(new DecisionNetwork());
            return ret;
        }
        else{
        	if(solver instanceof TimelineCompleter){
        		TimelineGapFlaw f=(TimelineGapFlaw) ((PlannerSchema) solversSchema).getCurrentFlaw();
        		// Unlike createSolverProblem, this builds a fresh problem without the cache and
        		// without just_add_values.
        		TimelineCompleterProblem ret=new TimelineCompleterProblem(f.getTl());
        		ret.setNetwork(new DecisionNetwork());
        		return ret;
        	}
        	return null;
        }
    }

    /**
     * The solver checks are independent ifs rather than an else chain, so when more than one
     * matches, the later branch's problem replaces the earlier one. The BinaryScheduler and
     * FlexibleTimelineExtractor branches also depend on the flaw's class.
     */
    @Override
    public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solverNode, Solver solver) {
        SolverProblem prob=null;
        Flaw flaw=((PlannerSchema) solversSchema).getCurrentFlaw();
        PlannerApplicationSK oldSk=(PlannerApplicationSK)node.getApplicationSpecificKnowledge();
        // Reads the solution from the node's own solver, the one that produced solverNode, not
        // from the solver that will receive the new problem.
        SolverSolution rep=node.getSolver().exportSolvingSpaceNodes(solverNode)[0];
        List<Relation> openRelationsOnPrevious=oldSk.openRelations;
        List<Relation> openRelationsOnThisStep=new ArrayList<Relation>();
        openRelationsOnThisStep.addAll(openRelationsOnPrevious);
        openRelationsOnThisStep.addAll(Arrays.asList(rep.getRelationsCreated()));
        // Same open-relation bookkeeping as createApplicationSK, recomputed here so that
        // needToBeAdded sees the relations still open after this step.
        openRelationsOnThisStep.removeAll(domain.getDecisionNetwork().getEdges());
        if(solver instanceof DomainTheoryUnfolder) {
            ComponentDecision cd=((OpenGoalFlaw) flaw).getGoal();
            List<Relation> relationsToAdd= needToBeAdded(domain, cd, openRelationsOnThisStep);
            prob = new DomainTheoryUnfolderProblem(cd, (ArrayList<Relation>) relationsToAdd,
            		(ArrayList<Integer>) idsFactTimelines, 
            		(ArrayList) problem.optionalSynchronizationOnExpansion, 
        			(ArrayList) problem.mandatorySynchronizationOnUnification,
        			sv_free_of_syncs,
    				res_free_of_syncs);
        }if(solver instanceof MaxFlowReservoirReasoner) {
            Timeline tl=((TimelineFlaw) flaw).getTl();
            // Passes the flaw stored in the node's knowledge, which was recorded when that node
            // was created.
            prob = new MaxFlowReservoirReasonerProblem(tl, ((PlannerApplicationSK) node.getApplicationSpecificKnowledge()).current_flaw);
        }
        if(solver instanceof ResourceActivityGenerator) {
            Timeline tl=((TimelineFlaw) ((PlannerSchema)solversSchema).getCurrentFlaw()).getTl();
        	prob=getResourceActivityGeneratorProblem(domain, tl);
        }
        // Prefers the first timeline whose reasoner is a StateVariable and otherwise falls back to
        // the first timeline. For example, [resource, sv1, sv2] picks sv1.
        if(solver instanceof BinaryScheduler && flaw instanceof DomainTimelineExtractionFlaw) {
			Timeline timelineToSchedule=null;
			Timeline[]tls=((DomainTimelineExtractionFlaw) flaw).getTimelines();
			for(Timeline tl:tls)
				if(tl.getReasoner() instanceof StateVariable && timelineToSchedule==null)
					timelineToSchedule=tl;
			if(timelineToSchedule == null)
				timelineToSchedule = tls[0];
			prob=new BinarySchedulerProblem(timelineToSchedule);
		}
        if(solver instanceof BinaryScheduler && flaw instanceof ResourceOverflowFlaw) {
            Timeline tl=((ResourceOverflowFlaw) flaw).getTl();
			prob=new BinarySchedulerProblem(tl);
		}
	// Prefers the first Resource timeline, falling back to the first timeline. When the flaw has
	// no timeline array, its single timeline is used instead.
	if(solver instanceof FlexibleTimelineExtractor && flaw instanceof DomainTimelineExtractionFlaw) {
		Timeline timelineToschedule=null;
		Timeline[] tls=((DomainTimelineExtractionFlaw) flaw).getTimelines();
		if(tls!=null){
			for(Timeline tl:tls)
				if(tl.getReasoner() instanceof Resource && timelineToschedule==null)
					timelineToschedule=tl;
			if(timelineToschedule == null)
				timelineToschedule = tls[0];
			prob=new FlexibleTimelineExtractorProblem(timelineToschedule);
		}
		else{
			prob=new FlexibleTimelineExtractorProblem(((DomainTimelineExtractionFlaw) flaw).getTl());
		}
	}
	if(solver instanceof TimelineCompleter){
		prob=getTimelineCompleterSolverProblem(domain,((TimelineGapFlaw) flaw).getTl());
	}
        // The solver writes into a fresh network framed by the solver node's network. Cached
        // problems are the same object on each reuse, so their network and frame are overwritten
        // here every time.
        prob.setNetwork(new DecisionNetwork());
        prob.setFrame(solverNode.getNetwork());
        return prob;
    }

    /**
     * Keeps a relation only when every assertion in its scope is either dec or already a node of
     * the decision network. For example, scope {dec, a} with a in the network is kept, while {dec,
     * b} with b absent is dropped. A relation with an empty scope is kept.
     */
    static List<Relation> needToBeAdded(DomainManager domain, ComponentDecision dec, List<Relation> rels){
        List<Relation> needToBeAdded=new ArrayList<Relation>();
        List<ComponentDecision> inputDecisions=domain.getDecisionNetwork().getNodes();
        for(Relation rel : rels){
            boolean toAdd=true;
            for(Assertion a : rel.getScope()){
                if(!a.equals(dec) && !inputDecisions.contains(a)){
                    toAdd=false;
                    break;
                }
            }
            if(toAdd)
                needToBeAdded.add(rel);
        }
        return needToBeAdded;
    }

    /**
     * Returns the cached problem for the timeline when one exists. Otherwise it builds one whose
     * just_add_values are the allowed values of the timeline's state variable that isFreeOfSyncs
     * accepts on that timeline. The cast requires the timeline's reasoner to be a StateVariable.
     */
    private static SolverProblem getTimelineCompleterSolverProblem(DomainManager domain,Timeline svTimeline){
		if(timeline_completer_problems.containsKey(svTimeline))return timeline_completer_problems.get(svTimeline);
		
		TimelineCompleterProblem problem;
			problem = new TimelineCompleterProblem(svTimeline);
			problem.just_add_values=new ArrayList<PredicateSignature>();
			StateVariable sv=(StateVariable) svTimeline.getReasoner();
	    		for(PredicateSignature ps:sv.getAllowedValues()){
	    			if(!isFreeOfSyncs(domain,ps,svTimeline))continue;
	    			problem.just_add_values.add(ps);
	    		}
	    timeline_completer_problems.put(svTimeline, problem);
		return problem;
    }

    /**
     * Builds a problem for a resource timeline in four passes over the domain. The first pass
     * finds the value and timeline that consume this resource. The second finds the values that
     * provide opportunities. The third maps those providing timelines to the timelines they serve.
     * The last collects the existing decisions on providing timelines that serve the consumer
     * timeline. The result is cached per resource timeline, so its opportunities reflect the
     * decisions present on the first call.
     */
    private static SolverProblem getResourceActivityGeneratorProblem(DomainManager domain,Timeline resourceTimeline){
        if(pass_identifier_problems.containsKey(resourceTimeline))
            return pass_identifier_problems.get(resourceTimeline);
        ResourceActivityGeneratorProblem problem=new ResourceActivityGeneratorProblem();
        problem.setResourceTimeline(resourceTimeline);
        List<PredicateSignature> statusConsumer=new ArrayList<PredicateSignature>();
        List<Long> min=new ArrayList<Long>();
        List<Long> max=new ArrayList<Long>();
        List<PredicateSignature> statusNeedsOpportunity=new ArrayList<PredicateSignature>();
        Map<PredicateSignature,List<Integer>> timelinesOnStatesNeedOpportunity=new HashMap<PredicateSignature,List<Integer>>();
        PredicateSignature consumerStatus=null;
        Component consumerComponent=null;
        Timeline consumerTimeline=null;
        long minConsumer=0,maxConsumer=0;

        for(Component c:domain.getComponents())
            if(c instanceof StateVariable)
                for(PredicateSignature p : ((StateVariable)c).getAllowedValues()){
        		// Only values carrying a String[] tag array are examined, and the casts assume
        		// that is the tag type.
        		if((((StateVariable)c).getValueSK(p))!=null){
        			// value tag of the form CONSUME_<min>_<max>
        			if((((String[])((StateVariable)c).getValueSK(p))[0]).toUpperCase().startsWith("CONSUME")){
                				// The first tag is split on underscores, so "CONSUME_5_10" gives a
                				// minimum of 5 and a maximum of 10. The prefix test is
                				// case-insensitive, but the numbers must parse as longs.
                				String[] tokenizer=((String[])((StateVariable)c).getValueSK(p))[0].split("_");
                				long minv=Long.parseLong(tokenizer[1]);
                				long maxc=Long.parseLong(tokenizer[2]);
				                statusConsumer.add(p);
                				min.add(minv);
                				max.add(maxc);
                				for(Element e : c.getElements()){
		        				if(e.isSymbolic())continue;
                					if(e.getSolverSpecificKnowledge(DDLCompiler.class)!=null){
                    						// The element's first compiler tag is split on hyphens
                    						// and token 1 is compared with the resource timeline
                    						// label. For example, "x-R1" matches a timeline
                    						// labelled R1. When several elements match, the last
                    						// match overwrites the consumer fields.
                    						String[] tkz = ((String[])e.getSolverSpecificKnowledge(DDLCompiler.class))[0].split("-");
                    						String resourceName = tkz[1];
                    						if(resourceName.equals(resourceTimeline.getLabel())){
				                        		consumerStatus=p;
        						        	consumerComponent=c;
				                        	consumerTimeline=(Timeline)e;
				                        	//If there are more than one consumption phase this code is not valid anymore.
                    							minConsumer=minv;
                    							maxConsumer=maxc;
                    						}
                					}
                				}
            				}		
                		// A value whose second tag equals NEED_OPPORTUNITY, ignoring case, is
                		// mapped to the superIds of all non-symbolic elements of its component.
                		if(((((String[])((StateVariable)c).getValueSK(p))).length>1)&&(("NEED_OPPORTUNITY").equalsIgnoreCase(((String[])((StateVariable)c).getValueSK(p))[1]))){
            				statusNeedsOpportunity.add(p);
            				List<Integer> timelineIDs=new ArrayList<Integer>();
            				for(Element e : c.getElements())
            					if(!e.isSymbolic())
            						timelineIDs.add(e.getSuperId());
    					timelinesOnStatesNeedOpportunity.put(p,timelineIDs);
        			}
        		}
        	}
        // When no element matched the resource label, the consumer fields keep their initial null
        // and zero values.
        problem.setConsumptionStatus(consumerStatus);
        problem.setMaxConsumption(maxConsumer);
        problem.setMinConsumption(minConsumer);
        problem.setComponent(consumerComponent);
        problem.setTimeline(consumerTimeline);
        List<PredicateSignature> statusProvidingOpportunities=new ArrayList<PredicateSignature>();
        Map<PredicateSignature,List<Integer>> timelinesOnStatesProvidingOpportunities=new HashMap<PredicateSignature,List<Integer>>();
        Map<Integer,List<Integer>> associationTimelines=new HashMap<Integer,List<Integer>>();
        // This single list is shared by every OPPORTUNITY value found. Each such value therefore
        // maps to the combined superIds of every component that has one, with a component added
        // again for each such value it has.
        List<Integer> timelineIDs=new ArrayList<Integer>();
        PredicateSignature status=null;
        for(Component c:domain.getComponents())
            if(c instanceof StateVariable)
                for(PredicateSignature p : ((StateVariable)c).getAllowedValues())
            		if(((StateVariable)c).getValueSK(p)!=null){
                		if((((String[])((StateVariable)c).getValueSK(p))[0]).toUpperCase().startsWith("OPPORTUNITY")){
			            statusProvidingOpportunities.add(p);
			            status=p;
			            timelinesOnStatesProvidingOpportunities.put(p, timelineIDs);
            				for(Element e : c.getElements())
      					        if(!e.isSymbolic())
            						timelineIDs.add(e.getSuperId());
                		}
            		}
        // Re-puts the last matching value. When none was found, the key is null with an empty
        // list, which HashMap accepts, so the loops below do nothing.
        timelinesOnStatesProvidingOpportunities.put(status, timelineIDs);
        //Creating association LIST from the PROVIDES_OPPORTUNITY tags in the timelines' solver specific knowledge.
        for(PredicateSignature p:statusProvidingOpportunities){
                // Gives each providing timeline id an empty target list. Duplicate ids simply
                // replace an empty list with another empty list.
                for(Integer i : timelinesOnStatesProvidingOpportunities.get(p)){
                    List<Integer> providesOpp=new ArrayList<Integer>();
                    associationTimelines.put(i, providesOpp);
                }
        }
        for(Integer i : timelinesOnStatesProvidingOpportunities.get(status)){
        	Timeline tl=(Timeline)domain.getEntity(i);
        	if(tl.getSolverSpecificKnowledge(DDLCompiler.class)!=null){
		        String[] tags=(String[])tl.getSolverSpecificKnowledge(DDLCompiler.class);
		        for(String s:tags)
		            if(s.startsWith("PROVIDES_OPPORTUNITY")){
                				// A tag such as "PROVIDES_OPPORTUNITY-C-T" names component C and
                				// timeline label T. The superIds of C's non-symbolic elements
                				// labelled T become targets of timeline i.
                				String[] tokenizer=s.split("-");
                				String componentName=tokenizer[1];
                        		        String timelineName=tokenizer[2];
			                        Component ttl=domain.getComponent(componentName);
			                        for(Element e : ttl.getElements()){
		        			if(e.isSymbolic())continue;
                    					if(e.getLabel().equals(timelineName))
                        					associationTimelines.get(i).add(e.getSuperId());
                        			}
                			}
        	}
        }
        Map<Timeline,List<ComponentDecision>> opportunities = new HashMap<Timeline,List<ComponentDecision>>();
        Iterator<Integer> iter=associationTimelines.keySet().iterator();
        while(iter.hasNext()){
            Integer visibilityTimeline=iter.next();
            List<Integer> providesTo=associationTimelines.get(visibilityTimeline);
            for(Integer in : providesTo){
                // The comparison is by superId, so a providing timeline counts only when one of
                // its targets is the consumer timeline found in the first pass.
                if(in.equals(consumerTimeline.getSuperId())){
                    Timeline tl=(Timeline)domain.getEntity(visibilityTimeline);
                    // Each providing timeline is recorded once, and timelines without existing
                    // assertions are skipped, so every stored list is non-empty.
                    if(opportunities.keySet().contains(tl))continue;
                    List<Assertion> decs=tl.getReasoner().getExistingAssertionsWithScope(tl);
                    if(decs==null || decs.size()==0)continue;
                    List<ComponentDecision> decisions=new ArrayList<ComponentDecision>();
                    if(decs!=null){
                        for(Assertion a:decs)
                            decisions.add((ComponentDecision)a);
                        opportunities.put(tl, decisions);
                    }
                }
            }
        }
        problem.setOpportunities(opportunities);
        pass_identifier_problems.put(resourceTimeline, problem);
        return problem;
    }

    /**
     * With a problem, the agenda is that problem's goals. Otherwise it keeps the parent's
     * unjustified goals, and it re-opens justified goals that are no longer nodes of the decision
     * network by clearing their justified flag. This mutates those decisions. It then adds the
     * unjustified nodes created by the solver node.
     */
    public List<ComponentDecision> getAgenda(ApplicationProblem problem,ApplicationTreeNode from, SolvingSpaceNode node) {
        if(problem!=null)
            return ((PlanningProblem)problem).goals;
        else {
            List<ComponentDecision> goals=new ArrayList<ComponentDecision>();
            PlannerApplicationSK oldSk=(PlannerApplicationSK)from.getApplicationSpecificKnowledge();
            for(ComponentDecision cd : oldSk.agenda){
                if(!cd.isJustified()){
                    goals.add(cd);
                    continue;
                }
                if(!domain.getDecisionNetwork().getNodes().contains(cd))
				{
                cd.setJustified(false);
				goals.add(cd);
				}
            }
            for(ComponentDecision cd: node.getCreatedNetwork().getNodes()){
                if(!cd.isJustified())
                    goals.add(cd);
                }
            return goals;
        }
    }
    
    /**
     * Returns true when no DDL synchronization has a ValueChoice reference with value ps on
     * svTimeline's state variable. The reference counts only when one of its scope timelines maps,
     * through the synchronization's domain theory, to svTimeline. Only the first scope timeline
     * that maps to svTimeline is checked before the inner loop stops.
     */
    private static boolean isFreeOfSyncs(DomainManager domain,PredicateSignature ps,Timeline svTimeline){
	ArrayList<Synchronization> ret=new ArrayList<Synchronization>();
	DecisionDomainTheory dt=(DecisionDomainTheory) domain.getDomainTheory();
	List<Synchronization> syncs=dt.getSynchronizations();
        for(int j=0;j<syncs.size();j++){
		if(!(syncs.get(j) instanceof DDLSynchronization))
		    continue;
                if(!(((DDLSynchronization)syncs.get(j)).getReference() instanceof  ValueChoice))continue;
                SVValue vals_ref = (SVValue)((ValueChoice)((DDLSynchronization)syncs.get(j)).getReference()).getValue();
		Element[] ref_scope = ((DDLSynchronization)syncs.get(j)).getReference().getScope();
                    if(vals_ref.getComponent().equals(svTimeline.getReasoner())){
                        boolean tl_found=false;
                        for(Element ref_tl : ref_scope){
                            if(syncs.get(j).getDomainTheory().getTimeline((Timeline)ref_tl).equals(svTimeline)){
                                tl_found=true;
                                if(vals_ref.getSignature().equals(ps))
                                    ret.add(syncs.get(j));
                                break;
                            }
                            if(tl_found)break;
                        }
                    }
                }    	
	return (ret.isEmpty());
   }

    /**
     * Must run after the problem files are processed, since it reads the fact timelines and
     * timelines to complete. It replaces the default domain timeline with a copy that leaves out
     * fact timelines. It then fills sv_free_of_syncs and res_free_of_syncs for the kept timelines
     * only.
     */
    private void filterDomainTheory(){
        problem_original_timeline=domain.getDefaultDomainTimeline();
        for(Timeline tl : problem.factTimelines)
            idsFactTimelines.add(tl.getSuperId());
        for(Timeline tl:problem.timelinesToComplete)
            idsCompleteTimelines.add(tl.getSuperId());
        //Rebuild the default domain timeline without the fact timelines.
        timeline=(DomainTimeline)domain.createElement(problem_original_timeline.getType());
        ArrayList<Timeline> tls=new ArrayList<Timeline>();
        // A timeline is kept when its id is not in idsFactTimelines.
        for(Timeline tl : problem_original_timeline.getTimelines()){
            if(!idsFactTimelines.contains(tl.getId()))
                tls.add(tl);
        }
        timeline.setTimelines(tls.toArray(new Timeline[tls.size()]));
        domain.setDefaultDomainTimeline(timeline);
	List<Synchronization> syncs=((DecisionDomainTheory)domain.getDomainTheory()).getSynchronizations();
	ArrayList<Assertion>decisions_on_fix_timelines=new ArrayList<Assertion>();
	for(Timeline tl : domain.getDefaultDomainTimeline().getTimelines()){
		if(tl.getReasoner() instanceof StateVariable){
			for(PredicateSignature ps:((StateVariable)tl.getReasoner()).getAllowedValues()){
				// Records, per kept state-variable timeline, each allowed value that no
				// synchronization references on that timeline, creating the list on first use.
				if(isFreeOfSyncs(domain,ps,tl)){
                		if(!sv_free_of_syncs.containsKey(tl.getSuperId()))
                    			sv_free_of_syncs.put(tl.getSuperId(),new ArrayList<PredicateSignature>());
                		sv_free_of_syncs.get(tl.getSuperId()).add(ps);
				}
			}
		}
		// A resource timeline is free when no DDL synchronization reference has the same reasoner
		// and contains the timeline in its scope. A single-element scope and a longer scope are
		// tested the same way.
		if(tl.getReasoner() instanceof Resource){
			boolean tl_match=false;
        		for(int j=0;j<syncs.size();j++){
				if(syncs.get(j) instanceof DDLSynchronization)
				if(((DDLSynchronization)syncs.get(j)).getReference().getReasoner().equals(tl.getReasoner())){
					Element[]ref_scope=((DDLSynchronization)syncs.get(j)).getReference().getScope();
					if(ref_scope.length==1){if(ref_scope[0].equals(tl))tl_match=true;}
					else{for(int i=0;i<ref_scope.length;i++)if(ref_scope[i].equals(tl))tl_match=true;}
				}
			}
			if(!tl_match)res_free_of_syncs.add(tl.getSuperId());
		}
		// Assertions on constant timelines are only collected inside the loop and are passed to
		// addRetract once, after all kept timelines have been visited.
		if(tl.isConstant()){
            		List<Assertion> decs=tl.getReasoner().getAssertionsWithScope(tl);
            		if(decs!=null)for(Assertion a:decs)
            			decisions_on_fix_timelines.add(a);
        	}
        }
	domain.addRetract(null, decisions_on_fix_timelines, null, null);
    }

    /**
     * Builds the PlannerSchema from the priorities field and this Planner.
     */
    public void setSchema(FlawPrioritizer schema){
        solversSchema=new PlannerSchema(this, priorities);
    }
    
    /**
     * Has an empty body, so the schema is only installed through the FlawPrioritizer overload.
     */
    @Override
	public void setSchema(Object o) {}
}
