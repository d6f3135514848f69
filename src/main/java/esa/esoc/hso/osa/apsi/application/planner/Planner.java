/*
 * Sets up a flaw-based planning application over a PlanningProblem and builds the input each
 * solver needs at each search step. Each constructor other than the no-argument one, and both init
 * methods, follow one sequence: take or build the PlanningProblem, adopt its domain and default
 * domain timeline, install a schema, limit flaw collection to non-fact timelines, and hand the
 * problem over only when it is consistent. The create* methods and getAgenda read the schema's
 * current flaw and current agenda, then pick an overloaded getProblem builder by the solver's
 * type. Knowledge passed from node to node records which opportunity windows were used or failed,
 * and ResourceActivityGenerator problems are cached per resource timeline in a static map.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinarySchedulerProblem;
import esa.esoc.hso.osa.apsi.solvers.binaryscheduler.StateVariableScheduler;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolder;
import esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolderProblem;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor;
import esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractorProblem;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner;
import esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerProblem;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGenerator;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGeneratorProblem;
import esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGeneratorSSK;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleter;
import esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleterProblem;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplication;
import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Planner extends FlawBasedApplication{


    /**
     * The problem being planned; its goals and goal relation seed the root agenda, and its
     * must-add and must-unify lists seed the first DomainTheoryUnfolder problem.
     */
    public PlanningProblem problem = null;
    /**
     * Default timeline of the domain; filterDomainTheory iterates its timelines, so it is assigned
     * before that call in every setup path.
     */
    public DomainTimeline mtl = null;

    /**
     * Leaves problem, mtl and the schema unset; initDomainProblem or
     * initDomainProblemConfiguration can do the setup that the other constructors do.
     */
    public Planner(){
        super();
    }

    /**
     * Cache of ResourceActivityGenerator problems keyed by resource timeline. Being static, it is
     * shared by every Planner in the JVM and keeps its entries after a planner is gone.
     */
    static HashMap<Timeline, SolverProblem> pass_identifier_problems = new HashMap<>();


    /**
     * Constructor
     * 
     * @param filename path to the input file.
     */
    public Planner(String filename){
        super();
        // Parses the file into a PlanningProblem; the planner then takes the domain from it, so
        // planner and problem hold the same DomainManager.
        problem = new PlanningProblem(filename);
        domain = problem.domain;
        mtl = domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            domain.setProtectExecution(true);
        }
        setSchema(new PlannerSchema(this));
        // filterDomainTheory uses mtl and writes into solversSchema as a PlannerSchema, so it runs
        // only after both are in place.
        filterDomainTheory();
        // An inconsistent problem is never passed to setProblem, and this constructor then leaves
        // hasConsistentProblem unset.
        if (problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(problem);
        }
    }

    /**
     * Constructor
     * 
     * @param filename path to the input file.
     * @param schema Schema for solving the problem.
     */
    public Planner(String filename, ApplicationSchema schema){
        super();
        problem = new PlanningProblem(filename);
        domain = problem.domain;
        mtl = domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            domain.setProtectExecution(true);
        }
        // The given schema is bound to this planner before it is installed, as new
        // PlannerSchema(this) does for the default one. filterDomainTheory later casts
        // solversSchema to PlannerSchema, so the schema passed in is expected to be one.
        schema.setApplication(this);
        setSchema(schema);
        filterDomainTheory();
        if (problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(problem);
        }
    }    

    public Planner(DomainManager domain, Problem problem){
        super();
        // Wraps a domain and problem that are already built instead of parsing a file; the rest of
        // the setup matches the file constructors.
        this.problem = new PlanningProblem(domain,problem);
        this.domain = this.problem.domain;
        mtl = this.domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            this.domain.setProtectExecution(true);
        }
        setSchema(new PlannerSchema(this));
        filterDomainTheory();
        if (this.problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(this.problem);
        }        
    }

    public void initDomainProblem(DomainManager domain, Problem problem){
        // Repeats the setup of the (DomainManager, Problem) constructor on an existing instance,
        // replacing problem, domain, mtl and the schema.
        this.problem = new PlanningProblem(domain,problem);
        this.domain = this.problem.domain;
        mtl = this.domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            this.domain.setProtectExecution(true);
        }
        setSchema(new PlannerSchema(this));
        filterDomainTheory();
        if (this.problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(this.problem);
        }        
    }

    public void initDomainProblemConfiguration(DomainManager domain, Problem problem, Object configuration){
        this.problem = new PlanningProblem(domain,problem);
        this.domain = this.problem.domain;
        mtl = this.domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            this.domain.setProtectExecution(true);
        }
        // The only difference from initDomainProblem: the schema comes from getSchema, so a List
        // configuration rebuilds the flaw-to-solver maps.
        setSchema(getSchema(configuration));
        filterDomainTheory();
        if (this.problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(this.problem);
        }        
    }  
    
    public Planner(DomainManager domain, Problem problem, ApplicationSchema schema){
        super();
        this.problem = new PlanningProblem(domain,problem);
        this.domain = this.problem.domain;
        mtl = this.domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            this.domain.setProtectExecution(true);
        }
        // Same ordering as the file-plus-schema constructor: bind the schema to this planner,
        // install it, then filter.
        schema.setApplication(this);
        setSchema(schema);
        filterDomainTheory();
        if (this.problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(this.problem);
        }        
    }    

    /**
     * Constructor
     * 
     * @param planningProblem the planning problem to solve.
     */
    public Planner(PlanningProblem planningProblem){
        super();
        // The given PlanningProblem is used as is, so changes it undergoes during planning are
        // visible to the caller.
        problem = planningProblem;
        domain = problem.domain;
        mtl = domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            domain.setProtectExecution(true);
        }
        setSchema(new PlannerSchema(this));
        filterDomainTheory();
        if (problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(problem);
        }
    }

    /**
     * Constructor
     * 
     * @param planningProblem the planning problem to solve.
     * @param schema Schema for solving the problem.
     */
    public Planner(PlanningProblem planningProblem, ApplicationSchema schema){
        super();
        problem = planningProblem;
        domain = problem.domain;
        mtl = domain.getDefaultDomainTimeline();
        if (log.isDebugEnabled()) {
            domain.setProtectExecution(true);
        }
        // The caller's schema must be a PlannerSchema, because filterDomainTheory casts
        // solversSchema to that type.
        schema.setApplication(this);
        setSchema(schema);
        filterDomainTheory();
        if (problem.isConsistent()) {
            hasConsistentProblem = true;
            setProblem(problem);
        }
    }

    /**
     * Method to create the initial problem for a solver.
     * Defines initial problem with the flaw to solve.
     */
    public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver) {
        // The flaw the schema has currently selected decides what each solver receives. The tests
        // below are separate ifs rather than else-ifs, so a solver matching several types keeps
        // the problem from the last match.
        PlannerSchema schema = (PlannerSchema) solversSchema;
        SolverProblem solver_problem = null;
        if (solver instanceof DomainTheoryUnfolder){
            // At the root, init = true makes the unfolder read the planning problem's goals
            // instead of the agenda.
            solver_problem = getProblem((DomainTheoryUnfolder) solver,schema.getCurrentFlaw(), true);
        } if(solver instanceof TimelineCompleter){
            solver_problem = getProblem((TimelineCompleter) solver,schema.getCurrentFlaw());
        } if(solver instanceof StateVariableScheduler){
            solver_problem = getProblem((StateVariableScheduler) solver, schema.getCurrentFlaw());
        } if(solver instanceof MaxFlowReservoirReasoner){
            // The current flaw must be a TimelineFlaw here; its timeline and the flaw itself form
            // the reservoir problem.
            Timeline tl = ((TimelineFlaw) schema.getCurrentFlaw()).getTl();
            solver_problem = new MaxFlowReservoirReasonerProblem(tl, schema.getCurrentFlaw());
        } if (solver instanceof BinaryScheduler) {
            solver_problem = getProblem((BinaryScheduler) solver, schema.getCurrentFlaw());
        } if (solver instanceof FlexibleTimelineExtractor) {
            solver_problem = getProblem((FlexibleTimelineExtractor) solver, schema.getCurrentFlaw());
        }        
        // Null when the solver matches none of the types or its builder rejects the flaw.
        // ResourceActivityGenerator gets no root problem from this method.
        return solver_problem;
    }

    /**
     * Method to create the application specific knowledge for the init solving space node.
     * This may include tabus, modifiers, scopes and other methadata.
     */
    public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver) {
        // Root knowledge: the agenda is the goal network, and no used or failed opportunity maps
        // exist yet.
        PlannerApplicationSK sk = new PlannerApplicationSK(this);
        sk.agenda = new DecisionNetwork();
        sk.agenda.setNodes(this.problem.goals);
        sk.agenda.setEdges(this.problem.goalRelation);
        // Records the flaw being handled when this knowledge was made.
        sk.current_flaw = ((PlannerSchema)solversSchema).getCurrentFlaw();
        return sk;
    }

    /**
     * Method to create the application specific knowledge for the next nodes.
     * This may include tabus, modifiers, scopes and other methadata.
     */
    public ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
        PlannerApplicationSK sk = new PlannerApplicationSK(this);
        sk.current_flaw = ((PlannerSchema)solversSchema).getCurrentFlaw();
        // The child's agenda starts from the schema's current agenda, not from the parent node's
        // stored agenda.
        sk.agenda = new DecisionNetwork(((PlannerSchema)solversSchema).current_agenda);

        // save agenda members allocated to resources
        if (((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).used_opportunities != null) {
            // Each parent list is copied into a fresh ArrayList, so the appends below change only
            // the child's lists; the Timeline keys and decision objects are shared. The parent
            // node's knowledge must be a PlannerApplicationSK.
            sk.used_opportunities = new HashMap<>();
            for (Timeline tl : ((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).used_opportunities.keySet()) {
                List<ComponentDecision> opp = new ArrayList<ComponentDecision>();
                opp.addAll(((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).used_opportunities.get(tl));
                sk.used_opportunities.put(tl, opp);
            }       
        }

        // save failed opportunity windows
        if (((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).failed_opportunities != null) {
            // Failed windows are copied the same way, so a sibling branch never sees windows that
            // failed in another branch.
            sk.failed_opportunities = new HashMap<>();
            for (Timeline tl : ((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).failed_opportunities.keySet()) {
                List<ComponentDecision> opp = new ArrayList<ComponentDecision>();
                opp.addAll(((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).failed_opportunities.get(tl));
                sk.failed_opportunities.put(tl, opp);
            }
        }          

        // Only a step made by ResourceActivityGenerator adds windows; both maps are created first
        // so the appends never meet a null map.
        if (node.getSolver() instanceof ResourceActivityGenerator) {
            // update agenda members allocated to resources
            if (sk.used_opportunities == null) sk.used_opportunities = new HashMap<Timeline, List<ComponentDecision>>();
            if (sk.failed_opportunities == null) sk.failed_opportunities = new HashMap<Timeline, List<ComponentDecision>>();
            // The solving node's knowledge must be a ResourceActivityGeneratorSSK.
            ResourceActivityGeneratorSSK ssk = (ResourceActivityGeneratorSSK) solver_node.getSolverSpecificKnowledge();

            // update used windows and created activities
            if (ssk.used_window != null) {
                // Windows are grouped by the first entry of their scope. For example, a used
                // window whose scope begins with timeline V is appended to V's list, or starts a
                // one-element list when V has none yet.
                if (sk.used_opportunities.keySet().contains((Timeline) ssk.used_window.getScope()[0])) {
                    sk.used_opportunities.get((Timeline) ssk.used_window.getScope()[0]).add(ssk.used_window);
                } else {
                    List<ComponentDecision> used = new ArrayList<>();
                    used.add(ssk.used_window);
                    sk.used_opportunities.put((Timeline) ssk.used_window.getScope()[0],used);
                }
                    
                // update tabu windows
                List<ComponentDecision> visibilityWindows = ssk.failed_windows;
                // Failed windows are stored per timeline the same way. They are recorded only when
                // the step used a window, and they later become the tried map in
                // getResourceActivityGeneratorProblem.
                for (ComponentDecision visibilityWindow : visibilityWindows) {
                    if (sk.failed_opportunities.keySet().contains((Timeline) visibilityWindow.getScope()[0])) {
                        sk.failed_opportunities.get((Timeline) visibilityWindow.getScope()[0]).add(visibilityWindow);
                    } else {
                        List<ComponentDecision> tabus = new ArrayList<>();
                        tabus.add(visibilityWindow);
                        sk.failed_opportunities.put((Timeline) visibilityWindow.getScope()[0], tabus);
                    }
                }
            }
        }


        return sk;
    }

    /**
     * Method to create the domain manager for the initial node of the solving space.
     */
    public DomainManager createInitSolverDomain(ApplicationProblem problem, Solver solver) {
        // Returns the problem's own DomainManager, so the root solving-space node works on that
        // object rather than a copy. The problem must be a PlanningProblem.
        return ((PlanningProblem) problem).domain;        
    }

    /**
     * Method to create the solver problem for the next nodes.
     * Defines sub-problem from set of flaws to solve
     */
    public SolverProblem createSolverProblem(ApplicationTreeNode node, SolvingSpaceNode solver_node, Solver solver) {
        PlannerSchema schema = (PlannerSchema) solversSchema;
        SolverProblem solver_problem = null;
        // Separate ifs again, so the last matching solver type decides the result.
        if(solver instanceof TimelineCompleter){
            solver_problem = getProblem((TimelineCompleter) solver, schema.getCurrentFlaw());
        }
        if (solver instanceof DomainTheoryUnfolder){
            // init = false: the unfolder reads the current agenda and the modifiers that getAgenda
            // attached to its decisions.
            solver_problem = getProblem((DomainTheoryUnfolder) solver, schema.getCurrentFlaw(), false);
        }
        if (solver instanceof MaxFlowReservoirReasoner){
            Timeline tl = ((TimelineFlaw) schema.getCurrentFlaw()).getTl();
            solver_problem = new MaxFlowReservoirReasonerProblem(tl, schema.getCurrentFlaw());
        }
        if (solver instanceof ResourceActivityGenerator) {
            Timeline tl = ((TimelineFlaw) ((PlannerSchema)solversSchema).getCurrentFlaw()).getTl();
            // Uses the planner's own domain field; the current flaw must be a TimelineFlaw whose
            // timeline is the resource timeline.
            solver_problem = getResourceActivityGeneratorProblem(domain, tl, node);
        }
        if (solver instanceof BinaryScheduler) {
            solver_problem = getProblem((BinaryScheduler) solver, schema.getCurrentFlaw());
        } 
        if (solver instanceof FlexibleTimelineExtractor) {
            solver_problem = getProblem((FlexibleTimelineExtractor) solver, schema.getCurrentFlaw());
        } if (solver instanceof StateVariableScheduler) {
            solver_problem = getProblem((StateVariableScheduler) solver, schema.getCurrentFlaw());
        }
        // Every solver reaching this method must match a branch with a flaw its builder accepts,
        // because solver_problem is dereferenced here. Each sub-problem starts with an empty
        // network and takes the solving node's network as its frame.
        solver_problem.setNetwork(new DecisionNetwork());
        solver_problem.setFrame(solver_node.getNetwork());
        return solver_problem;
    }

    /**
     * Method called by the constructor to filter the domain theory.
     * In case of planning, we may not want to consider all timelines, but a subset.
     */
    public void filterDomainTheory(){ 
        // Collects every timeline of the default domain timeline that is not a fact timeline. For
        // example, timelines A, B and C with fact timeline B give [A, C].
        PlannerSchema schema = (PlannerSchema) solversSchema;
        List<Timeline> timelines_to_collect_flaws = new ArrayList<>();
        for (Timeline tl : mtl.getTimelines()) {
            if ( ! problem.factTimelines.contains(tl)) 
                timelines_to_collect_flaws.add(tl);
        }        
        schema.timeline_to_collect_flaws = timelines_to_collect_flaws.toArray(new Timeline[timelines_to_collect_flaws.size()]); 
        // An empty timelinesToComplete leaves the schema's own timeline_to_complete as it was.
        if ( ! problem.timelinesToComplete.isEmpty())
            schema.timeline_to_complete = problem.timelinesToComplete;
    }

    /**
     * Method that defines the network of flaws to solve. 
     */
    public DecisionNetwork getAgenda(ApplicationProblem problem, ApplicationTreeNode from, SolvingSpaceNode node) {
        // A non-null problem marks the root call, and the agenda is then the goal network.
        if (problem != null) {
            return new DecisionNetwork(((PlanningProblem) problem).goals, ((PlanningProblem)problem).goalRelation);
        } else if (from.getSolver() instanceof DomainTheoryUnfolder) {
            DecisionNetwork dn = new DecisionNetwork();
            dn.getNodes().addAll(node.getCreatedNetwork().getNodes());
            for (Relation r : node.getCreatedNetwork().getEdges()) {
                if (!node.getNetwork().getEdges().contains(r)) {
                    dn.getEdges().add(r);
                }
            }
            return dn;
        } else {
            DecisionNetwork newAgenda = null;
            // Other solvers extend the parent's agenda, copied from its PlannerApplicationSK, or
            // start from an empty network when the parent has no knowledge.
            if (from.getApplicationSpecificKnowledge() != null) 
                newAgenda = new DecisionNetwork(((PlannerApplicationSK)from.getApplicationSpecificKnowledge()).agenda);
            else 
                newAgenda = new DecisionNetwork();

            // Decisions created by TimelineCompleter are tagged to_be_expanded under this
            // planner's class. getProblem for DomainTheoryUnfolder later reads that tag and puts
            // them in must_add.
            if (from.getSolver() instanceof TimelineCompleter) {
                for (ComponentDecision cd : node.getCreatedNetwork().getNodes()) {
                    PlanningStatementModifiers mod = new PlanningStatementModifiers();
                    mod.to_be_expanded = true;
                    cd.setSolverSpecificKnowledge(this.getClass(), mod);
                }
                newAgenda.add(node.getCreatedNetwork());
            } if (from.getSolver() instanceof ResourceActivityGenerator) {
                // add all new visibility and reservation windows to the agenda
                newAgenda.add(node.getCreatedNetwork());
                // New visibility and reservation windows get the same tag, so the next unfolding
                // step must add them as well.
                for (ComponentDecision cd : node.getCreatedNetwork().getNodes()) {
                    PlanningStatementModifiers mod = new PlanningStatementModifiers();
                    mod.to_be_expanded = true;
                    cd.setSolverSpecificKnowledge(this.getClass(), mod);
                }
            }
            // For any other solver type, the result is the parent's agenda copy, unchanged.
            return newAgenda;
        }
        
    }

    /**
     * Gets the problem for the TimelineCompleter solver.
     * Input Flaws: CumulativeTimelineGapFlaw and TimelineCompletionFlaw
     */
    public TimelineCompleterProblem getProblem(TimelineCompleter solver, Flaw flaw) {
        // Both accepted flaw types supply their timelines and sub-flaws in the same way; any other
        // flaw gives null.
        if (flaw instanceof CumulativeTimelineGapFlaw) {
            CumulativeTimelineGapFlaw f = (CumulativeTimelineGapFlaw) flaw;
            TimelineCompleterProblem ret = new TimelineCompleterProblem(f.getTimelines(),f.getFlaws());
            return ret;
        } if (flaw instanceof TimelineCompletionFlaw) {
            TimelineCompletionFlaw f = (TimelineCompletionFlaw) flaw;
            TimelineCompleterProblem ret = new TimelineCompleterProblem(f.getTimelines(),f.getFlaws());
            return ret;
        } 
        return null;
    }

    /**
     * Gets the problem for the BinaryScheduler solver.
     * Input Flaws: TimelineExtractionFlaw, ResourceOverflowFlaw, ResourceUnderflowFlaw, TimelineGapDurationFlaw
     */
    public BinarySchedulerProblem getProblem(BinaryScheduler solver, Flaw flaw) {
        // Checks run in order, so a flaw of several listed types takes the first match. Extraction
        // and resource flaws give a per-timeline problem, a gap-duration flaw is passed whole, and
        // anything else gives null.
        if (flaw instanceof TimelineExtractionFlaw) {
            return new BinarySchedulerProblem(((TimelineExtractionFlaw) flaw).getTl());
        } if (flaw instanceof ResourceOverflowFlaw) {
            return new BinarySchedulerProblem(((ResourceOverflowFlaw) flaw).getTl());
        } if (flaw instanceof ResourceUnderflowFlaw) {
            return new BinarySchedulerProblem(((ResourceUnderflowFlaw) flaw).getTl());
        }
        if (flaw instanceof TimelineGapDurationFlaw) {
            return new BinarySchedulerProblem((TimelineGapDurationFlaw) flaw);
        }
        return null;
    }

    /**
     * Gets the problem for the FlexibleTimelineExtractor solver.
     * Input Flaws: TimelineExtractionFlaw, DomainTimelineExtractionFlaw
     */
    public FlexibleTimelineExtractorProblem getProblem(FlexibleTimelineExtractor solver, Flaw flaw) {
        // Any flaw that is not a TimelineExtractionFlaw is cast to DomainTimelineExtractionFlaw,
        // so only these two types may reach this solver.
        if (flaw instanceof TimelineExtractionFlaw) {
            return new FlexibleTimelineExtractorProblem(((TimelineExtractionFlaw) flaw).getTl());
        } else {
            return new FlexibleTimelineExtractorProblem(((DomainTimelineExtractionFlaw) flaw).getTl());
        }
    }

    /**
     * StateVariableScheduler also gets a BinarySchedulerProblem, but only for extraction and
     * gap-duration flaws; resource flaws and others give null.
     */
    public BinarySchedulerProblem getProblem(StateVariableScheduler solver, Flaw flaw) {
        if (flaw instanceof TimelineExtractionFlaw) {
            return new BinarySchedulerProblem(((TimelineExtractionFlaw) flaw).getTl());
        } if (flaw instanceof TimelineGapDurationFlaw) {
            return new BinarySchedulerProblem((TimelineGapDurationFlaw) flaw);
        }
        return null;
    }    

    /**
     * Gets the problem for the DomainTheoryUnfolder solver.
     */
    public DomainTheoryUnfolderProblem getProblem(DomainTheoryUnfolder solver, Flaw flaw, boolean init) {
        DomainTheoryUnfolderProblem ret = null;
        // this is for the init solving space node, where the input is the problem itself
        if (init) {
            // The root problem takes the planning problem's goal lists and its must_add and
            // must_unify lists by reference, not as copies.
            ret = new DomainTheoryUnfolderProblem(problem.goals,problem.goalRelation);
            ret.must_add = problem.goals_must_add;
            ret.must_unify = problem.goals_must_unify;
        } else { // this is for subproblems, where the input is from the agenda network
            // Later calls take nodes and edges from the schema's current agenda.
            List<ComponentDecision> cd_list = ((PlannerSchema) solversSchema).current_agenda.getNodes();
            List<Relation> rel_list = ((PlannerSchema) solversSchema).current_agenda.getEdges();
            ret = new DomainTheoryUnfolderProblem(cd_list,rel_list);
            for (ComponentDecision cd : cd_list) {
                // The modifiers written in getAgenda decide membership: a decision with both flags
                // goes into both lists, and one without a modifier under this planner's class goes
                // into neither.
                if (cd.getSolverSpecificKnowledge(this.getClass()) != null) {
                    PlanningStatementModifiers ssk = (PlanningStatementModifiers) cd.getSolverSpecificKnowledge(this.getClass());
                    if (ssk.to_be_expanded) ret.must_add.add(cd);
                    if (ssk.to_be_unified) ret.must_unify.add(cd);
                }
            }
        }
        return ret;
    }

    /**
     * Gets the problem for the ResourceActivityGenerator solver.
     * Input Flaw available: TimelineFlaw
     */    
    public SolverProblem getResourceActivityGeneratorProblem(DomainManager domain, Timeline resourceTimeline, ApplicationTreeNode node) {
        // The first call for a resource timeline builds the problem by scanning the domain. Later
        // calls only refresh the allocated and tried maps on the cached object, so the same
        // instance is returned each time.
        if (!pass_identifier_problems.containsKey(resourceTimeline)) {
            ResourceActivityGeneratorProblem problem = new ResourceActivityGeneratorProblem();
            problem.setResourceTimeline(resourceTimeline);
            // Maximum capacity is the entry at index 1 of the capacity array the reservoir gives
            // for this timeline; the timeline's reasoner must be a ReservoirResource.
            problem.setMaxCapacity(((ReservoirResource) resourceTimeline.getReasoner()).getCapacity(resourceTimeline)[1]);
    
            List<PredicateSignature> statusConsumer = new ArrayList<>();
            List<Long> min = new ArrayList<>();
            List<Long> max = new ArrayList<>();
            List<PredicateSignature> statusNeedsOpportunity = new ArrayList<>();
            Map<PredicateSignature, List<Integer>> timelinesOnStatesNeedOpportunity = new HashMap<>();
            // The consumer fields end up describing the last matching predicate and timeline the
            // scan finds, or stay null and 0 when nothing matches.
            PredicateSignature consumerStatus = null;
            Component consumerComponent = null;
            Timeline consumerTimeline = null;
            long minConsumer = 0;
            long maxConsumer = 0;
    
            for (Component c : domain.getComponents()) {
                if ( c instanceof StateVariable ) {
                    for (PredicateSignature p : ((StateVariable) c).getAllowedValues()) {
                        //search for possible consumer predicates
                        if (((StateVariable) c).getValueSK(p) != null) {
                            // A predicate whose first value tag starts with CONSUME, in any case,
                            // gives its bounds after underscores. For example, CONSUME_2_5 yields
                            // minimum 2 and maximum 5; a non-numeric token makes parseLong throw.
                            if (((String[]) ((StateVariable) c).getValueSK(p))[0].toUpperCase().startsWith("CONSUME")) {
                                String [] tokenizer = ((String[]) ((StateVariable) c).getValueSK(p))[0].split("_");
                                long minv = Long.parseLong(tokenizer[1]);
                                long maxc = Long.parseLong(tokenizer[2]);
                                statusConsumer.add(p);
                                min.add(minv);
                                max.add(maxc);
    
                                //search for the consumer timeline
                                for(Element e : c.getElements()) {
                                    // A non-symbolic element becomes the consumer when one of its
                                    // DDL tags starts with CONSUMES, in any case, and its text
                                    // after the first dash equals this resource timeline's label.
                                    // For example, CONSUMES-R binds when the resource timeline is
                                    // labelled R; the label comparison is case-sensitive.
                                    if ( ! e.isSymbolic()) {
                                        if(e.getSolverSpecificKnowledge(DDLCompiler.class) != null) {
                                            String tags [] = (String[]) e.getSolverSpecificKnowledge(DDLCompiler.class);
                                            for (String s : tags) {
                                                if (s.toUpperCase().startsWith("CONSUMES")) {
                                                    String tkz [] = s.split("-");
                                                    String resourceName = tkz [1];
                                                    if (resourceName.equals(resourceTimeline.getLabel())) {
                                                        consumerStatus = p;
                                                        consumerComponent = c;
                                                        consumerTimeline = (Timeline)e;
                                                        minConsumer = minv;
                                                        maxConsumer = maxc;
                                                    }
                                                }
                                            }
                                        }
                                    }                            
                                }
                            }
                            // check whether it is a predicate that requires an opprotunity.
                            if (((String[]) ((StateVariable) c).getValueSK(p)).length > 1 && "NEED_OPPORTUNITY".equalsIgnoreCase(((String[]) ((StateVariable) c).getValueSK(p))[1])) {
                                // A second value tag equal to NEED_OPPORTUNITY, ignoring case,
                                // turns on opportunity handling for the whole problem, and the ids
                                // of the component's non-symbolic elements are recorded for that
                                // predicate.
                                problem.setOpportunityWindowsExist(true);
                                statusNeedsOpportunity.add(p);
                                List<Integer> timelineIDs = new ArrayList<Integer>();
                                for(Element e : c.getElements()) {
                                    if ( ! e.isSymbolic()) {
                                        timelineIDs.add(e.getSuperId());
                                    }
                                }
                                timelinesOnStatesNeedOpportunity.put(p,timelineIDs);
                            }                     
                        }
                    }
                    
                }
            }
            // Set only after the full scan, so the last match across all components is the one
            // used.
            problem.setConsumptionStatus(consumerStatus);
            problem.setMaxConsumption(maxConsumer);
            problem.setMinConsumption(minConsumer);
            problem.setComponent(consumerComponent);
            problem.setTimeline(consumerTimeline);
        
    
    
            // search for components that provide opportunities
            List<PredicateSignature> statusProvidingOpportunities = new ArrayList<>();
            Map<PredicateSignature, List<Integer>> timelinesOnStatesProvidingOpportunities = new HashMap<>();
            Map<Integer,List<Integer> > associationTimelines = new HashMap<Integer, List<Integer> >();
            List<Integer> timelineIDs = new ArrayList<Integer>();        
            PredicateSignature status = null;
            // Every predicate whose first value tag starts with OPPORTUNITY adds its component's
            // non-symbolic element ids to one shared list, so a component with two such predicates
            // adds its ids twice. status keeps the last such predicate, or stays null when there
            // is none.
            for (Component c : domain.getComponents()) {
                if ( c instanceof StateVariable ) {
                    for (PredicateSignature p : ((StateVariable) c).getAllowedValues()) {
                        //search for predicates providing opportunities
                        if (((StateVariable) c).getValueSK(p) != null) {
                            if (((String[]) ((StateVariable) c).getValueSK(p))[0].toUpperCase().startsWith("OPPORTUNITY")) {
                                statusProvidingOpportunities.add(p);
                                status = p;
                                for(Element e : c.getElements()) {
                                    if ( ! e.isSymbolic()) {
                                        timelineIDs.add(e.getSuperId());
                                    }
                                }
                            }
                            
                        }
    
                    }
                }
            }
    
            // All opportunity predicates map to that one shared list, and each id gets an empty
            // list for the timelines it serves. With no such predicate, the null key maps to the
            // empty list, so the loops below do nothing.
            timelinesOnStatesProvidingOpportunities.put(status, timelineIDs);
            for (PredicateSignature p : statusProvidingOpportunities) {
                timelinesOnStatesProvidingOpportunities.put(p, timelineIDs);
                for (Integer i : timelinesOnStatesProvidingOpportunities.get(p)) {
                    List<Integer> providesOpp = new ArrayList<Integer>();
                    associationTimelines.put(i,providesOpp);
                }
            }        
            
            // associate the timelines
            for (Integer i : timelinesOnStatesProvidingOpportunities.get(status)) {
                // DDL tags of the form PROVIDES_OPPORTUNITY-<component>-<timeline> link each
                // providing timeline to the matching timelines of that component. For example,
                // PROVIDES_OPPORTUNITY-C-T adds the superId of C's non-symbolic element labelled
                // T. This prefix test is case-sensitive, and the named component must exist.
                Timeline tl = ((Timeline) domain.getEntity(i));
                if(tl.getSolverSpecificKnowledge(DDLCompiler.class) != null) {
                    String tags [] = (String[]) tl.getSolverSpecificKnowledge(DDLCompiler.class);
                    for (String s : tags) {
                        if (s.startsWith("PROVIDES_OPPORTUNITY")) {
                            String tokenizer [] = s.split("-");
                            String componentName = tokenizer[1];
                            String timelineName = tokenizer[2];
                            Component ttl = domain.getComponent(componentName);
                            for (Element e : ttl.getElements()) {
                                if (!e.isSymbolic()) {
                                    if (e.getLabel().equals(timelineName)) {
                                        associationTimelines.get(i).add(e.getSuperId());
                                    }
                                }
                            }
                        }
                    }
                }            
            }
            
            //Search for available opportunity windows
            Map<Timeline,List<ComponentDecision>> opportunities = new HashMap<Timeline,List<ComponentDecision>>();
            
            // A providing timeline yields windows only when it serves the consumer timeline, which
            // the first scan must have found. Its existing assertions become its opportunity
            // windows, each cast to ComponentDecision.
            Iterator<Integer >iter = associationTimelines.keySet().iterator();
            while (iter.hasNext()) {
                Integer visibilityTimeline = iter.next();
                List<Integer> providesTo = associationTimelines.get(visibilityTimeline);
                for (Integer in : providesTo) {
                    if (in.equals(consumerTimeline.getSuperId())) {
                        Timeline tl = ((Timeline) domain.getEntity(visibilityTimeline));
                        // The containsKey test reads each providing timeline once; a timeline with
                        // no existing assertions is skipped and gets no entry.
                        if (!opportunities.keySet().contains(tl)) {
                            List<Assertion> decs = tl.getReasoner().getExistingAssertionsWithScope(tl);
                            if (decs == null || decs.size()==0) continue;
                            List<ComponentDecision> decisions = new ArrayList<ComponentDecision>();
                            if (decs != null) {
                                for (Assertion a : decs) {
                                    decisions.add((ComponentDecision)a);
                                }
                                opportunities.put(tl, decisions);
                            } 
                        }
                    }
                }
            }
    
            problem.setOpportunities(opportunities);
    
            // Allocated windows come from the node's used_opportunities, or from an empty map when
            // none are recorded yet; tried starts empty.
            Map<Timeline,List<ComponentDecision>> used_map = ((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).used_opportunities;
            if (used_map != null) {
                problem.setAllocated(used_map);
            } else {
                problem.setAllocated(new HashMap<>());
            }
    
            problem.setTried(new HashMap<>());

            // Cached under the resource timeline, so the consumer, capacity and opportunity data
            // are computed only once for it.
            pass_identifier_problems.put(resourceTimeline, problem);

            return problem;
        } else {
            // Only the allocated and tried maps change here; the consumer, capacity and
            // opportunity data stay as first computed.
            ResourceActivityGeneratorProblem problem = (ResourceActivityGeneratorProblem) pass_identifier_problems.get(resourceTimeline);
            Map<Timeline,List<ComponentDecision>> initialOpportunities = problem.getOpportunities();
            Map<Timeline,List<ComponentDecision>> used_map = ((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).used_opportunities;
            Map<Timeline,List<ComponentDecision>> tried_map = ((PlannerApplicationSK)node.getApplicationSpecificKnowledge()).failed_opportunities;
            Map<Timeline,List<ComponentDecision>> new_tried_map = new HashMap<Timeline,List<ComponentDecision>>();
            // Without opportunity windows, the cached allocated and tried maps are left exactly as
            // they were.
            if (problem.opportunityWindowsExists()) {
                // Tried windows are kept only for timelines that had opportunities when the
                // problem was created. For example, failed windows on V carry over if V is an
                // opportunity key, and those on any other timeline are dropped.
                Iterator<Timeline> iter = initialOpportunities.keySet().iterator();
                while (iter.hasNext()) {
                    Timeline timeline = iter.next();
                    if (tried_map != null) {
                        List<ComponentDecision> tried = tried_map.get(timeline);
                        if (tried != null) 
                            new_tried_map.put(timeline,tried);
                    }
                }

                // The node's used map is set without copying, so the problem and the node's
                // knowledge share the same map.
                if (used_map != null) 
                    problem.setAllocated(used_map);
                else 
                    problem.setAllocated(new HashMap<>());
                
                problem.setTried(new_tried_map);
            }
            return problem;
        }
    }

    /**
     * Solution of the planning problem: ApplicationTreeNode -> Solution 
     */
    public ApplicationSolution getNodeSolution(ApplicationTreeNode solution_node, SolvingSpaceNode solver_node) {
        // Flaws the schema chose to ignore are reported as residual flaws of the solution.
        List<Flaw> residual_flaws = ((PlannerSchema) solversSchema).ignored;
        // The solution also carries the domain rendered by FrameworkBuilder.toPDL under the name
        // "problem".
        PlannerSolution solution = new PlannerSolution(solution_node, solver_node,residual_flaws, FrameworkBuilder.toPDL(domain,"problem",true,true));
        return solution;
    }

    /**
     * Auxiliary method to determine the Planner Schema according to the given configuration
     * (its solvers added to the planner's own; the planner's own alone when it is no list)
     */
    private FlawBasedSchema getSchema(Object o) {
        // A configuration that is not a List returns the default PlannerSchema untouched.
        FlawBasedSchema schema = new PlannerSchema(this);
        if (o instanceof java.util.List) {
            // The four maps start empty, so after this only the listed entries are present.
            schema.mapFS = new HashMap<>();
            schema.mapSR = new HashMap<>();
            schema.mapRR = new HashMap<>();
            schema.mapTR = new HashMap<>();
            Class<? extends Flaw> flaw;
            List<?> mapping = (List<?>) o;
            Class<?> corr;
            // Each item must be an Object[] whose index 0 is a flaw class; items of any other type
            // are skipped.
            for (Object flaw_oc : mapping) {
                if (flaw_oc instanceof Object[]) {
                    flaw = (Class<? extends Flaw>) ((Object[]) flaw_oc)[0];
                    // A Class at index 1 maps the flaw directly to that solver class in mapFS. For
                    // example, {TimelineGapDurationFlaw.class, BinaryScheduler.class} given twice
                    // yields the list [BinaryScheduler, BinaryScheduler], since duplicates are
                    // kept.
                    if (((Object[]) flaw_oc)[1] instanceof Class) {
                        corr = (Class<?>) ((Object[]) flaw_oc)[1];
                        if (!schema.mapFS.containsKey(flaw)) {
                            List<Class<? extends Solver>> list = new ArrayList<>();
                            list.add((Class<? extends Solver>) corr);
                            schema.mapFS.put(flaw, list);
                        } else {
                            schema.mapFS.get(flaw).add((Class<? extends Solver>) corr);
                        }
                    } if (((Object[]) flaw_oc)[1] instanceof Object[]) {
                        // A nested array at index 1 holds a key at index 0 and a solver class at
                        // index 1, and the key's kind picks the map; a Class key goes to mapSR,
                        // keyed by reasoner class.
                        if (((Object[]) ((Object[]) flaw_oc)[1])[0] instanceof Class) {
                            Class <? extends Reasoner> r_type =  (Class<? extends Reasoner>) ((Object[]) ((Object[]) flaw_oc)[1])[0];
                            Class <? extends Solver> corr_solver =  (Class<? extends Solver>) ((Object[]) ((Object[]) flaw_oc)[1])[1];
                            if (!schema.mapSR.containsKey(flaw)) {
                                List<Class<? extends Solver>> list = new ArrayList<>();
                                list.add(corr_solver);
                                Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_r = new HashMap<>();
                                map_r.put(r_type, list);
                                schema.mapSR.put(flaw, map_r);
                            } else {
                                Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map_r = schema.mapSR.get(flaw);
                                if (!map_r.containsKey(r_type)) {
                                    List<Class<? extends Solver>> list = new ArrayList<>();
                                    list.add(corr_solver);
                                    map_r.put(r_type, list);
                                } else {
                                    schema.mapSR.get(flaw).get(r_type).add(corr_solver);
                                }
                            }
                        } if (((Object[]) ((Object[]) flaw_oc)[1])[0] instanceof Reasoner) {
                            // A Reasoner instance as key goes to mapRR, keyed by that object.
                            Reasoner reasoner =  (Reasoner) ((Object[]) ((Object[]) flaw_oc)[1])[0];
                            Class <? extends Solver> corr_solver =  (Class<? extends Solver>) ((Object[]) ((Object[]) flaw_oc)[1])[1];
                            if (!schema.mapRR.containsKey(flaw)) {
                                List<Class<? extends Solver>> list = new ArrayList<>();
                                list.add(corr_solver);
                                Map<Reasoner, List<Class<? extends Solver>>> map_r = new HashMap<>();
                                map_r.put(reasoner, list);
                                schema.mapRR.put(flaw, map_r);
                            } else {
                                Map<Reasoner, List<Class<? extends Solver>>> map_r = schema.mapRR.get(flaw);
                                if (!map_r.containsKey(reasoner)) {
                                    List<Class<? extends Solver>> list = new ArrayList<>();
                                    list.add(corr_solver);
                                    map_r.put(reasoner, list);
                                } else {
                                    schema.mapRR.get(flaw).get(reasoner).add(corr_solver);
                                }
                            }                            
                        } if (((Object[]) ((Object[]) flaw_oc)[1])[0] instanceof Timeline) {
                            // A Timeline as key goes to mapTR, keyed by that timeline.
                            Timeline timeline = (Timeline) ((Object[]) ((Object[]) flaw_oc)[1])[0];
                            Class <? extends Solver> corr_solver =  (Class<? extends Solver>) ((Object[]) ((Object[]) flaw_oc)[1])[1];
                            if (!schema.mapTR.containsKey(flaw)) {
                                List<Class<? extends Solver>> list = new ArrayList<>();
                                list.add(corr_solver);
                                Map<Timeline, List<Class<? extends Solver>>> map_r = new HashMap<>();
                                map_r.put(timeline, list);
                                schema.mapTR.put(flaw, map_r);
                            } else {
                                Map<Timeline, List<Class<? extends Solver>>> map_r = schema.mapTR.get(flaw);
                                if (!map_r.containsKey(timeline)) {
                                    List<Class<? extends Solver>> list = new ArrayList<>();
                                    list.add(corr_solver);
                                    map_r.put(timeline, list);
                                } else {
                                    schema.mapTR.get(flaw).get(timeline).add(corr_solver);
                                }
                            }                            
                        }

                    }
                }
            }
            return schema;
        }
        return schema;
    }

    /**
     * Its body is empty, so a call that resolves to this Object overload leaves the schema
     * unchanged.
     */
    public void setSchema(Object o) {
        //do nothing
    }
    
}
