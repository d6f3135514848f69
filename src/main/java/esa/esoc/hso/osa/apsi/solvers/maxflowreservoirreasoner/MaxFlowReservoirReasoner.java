/*
 * Decides whether a reservoir resource timeline can meet its level bounds by modelling it as a
 * flow network with lower and upper edge capacities, solved with JGraphT's Edmonds–Karp max flow.
 * The problem's timeline is first compressed into segments of constant slope. Each segment becomes
 * a node whose production or consumption is an edge from the source or to the sink, and
 * consecutive nodes are chained by edges bounded by the reservoir level. A lower-bound reduction
 * decides feasibility. For duration flaws, a second max flow on the residual network picks segment
 * durations, which become temporal relations offered as solutions by solvingStep.
 */
package esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceAllocationDurationFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jgrapht.alg.EdmondsKarpMaximumFlow;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleDirectedWeightedGraph;

public class MaxFlowReservoirReasoner extends Solver {

    /**
     * Compressed copy of inputTimeline built by convertInputTimeline; its transition i and i+1
     * delimit segment i, and every graph node "node_i" and every array slot in solveByMaxFlow is
     * indexed by it. It is rebuilt on each solveByMaxFlow call.
     */
    private TimeFlexibleTimeline timeline;
    /**
     * Timeline handed in by the problem; its reasoner is used both as a Component (to re-extract
     * the timeline) and as a ReservoirResource (to read the capacity bounds).
     */
    private TimeFlexibleTimeline inputTimeline;

    /**
     * Set when the problem's flaw is a ResourceAllocationDurationFlaw; it switches solveByMaxFlow
     * from a feasibility check alone to generating duration relations, and changes how solvingStep
     * reads null and empty results.
     */
    private boolean enlarge = false;

    /**
     * Sets the name and solver type only; the timeline fields stay null until a problem is set or
     * imported.
     */
    public MaxFlowReservoirReasoner(){
        super();
        setName("MaxFlowReservoirReasoner");
        type = SolverTypes.MAX_FLOW_RESERVOIR;
    }

    public MaxFlowReservoirReasoner(int id){
        super(id);
        setName("MaxFlowReservoirReasoner");
        type = SolverTypes.MAX_FLOW_RESERVOIR;
    }

    /**
     * Builds the internal timeline and the enlarge flag straight from the problem, so the instance
     * can solve without a later finalize call.
     */
    public MaxFlowReservoirReasoner(DomainManager domain, SolverProblem problem){
        super(domain, problem);
        setName("MaxFlowReservoirReasoner");
        initializeInternalTimeline(problem);
        if(((MaxFlowReservoirReasonerProblem) problem).flaw instanceof ResourceAllocationDurationFlaw) {
            enlarge = true;
        }
    }

    /**
     * Rebuilds the internal timeline for an imported problem and names the solver after the flawed
     * timeline's label; both flaw branches reach the label through getTl().
     */
    protected void finalizeProblemImport(SolverProblem problem) {
        initializeInternalTimeline(problem);
        if(((MaxFlowReservoirReasonerProblem)problem).flaw instanceof ResourceAllocationDurationFlaw){
            enlarge = true;
            setName("MaxFlowReservoirReasoner - Enlarge "+ ((ResourceAllocationDurationFlaw)((MaxFlowReservoirReasonerProblem)problem).flaw).getTl().getLabel());
        }
        else{
            setName("MaxFlowReservoirReasoner on "+ ((TimelineFlaw)((MaxFlowReservoirReasonerProblem)problem).flaw).getTl().getLabel());
        }
    }

    /**
     * Same preparation as finalizeProblemImport, run when a problem is set on the solver.
     */
    @Override
    protected void finalizeProblemSetting(SolverProblem problem) {
        initializeInternalTimeline(problem);
        if(((MaxFlowReservoirReasonerProblem) problem).flaw instanceof ResourceAllocationDurationFlaw){
            enlarge = true;
            setName("MaxFlowReservoirReasoner - Enlarge "+ ((ResourceAllocationDurationFlaw)((MaxFlowReservoirReasonerProblem)problem).flaw).getTl().getLabel());
        }
        else{
            setName("MaxFlowReservoirReasoner on "+ ((TimelineFlaw)((MaxFlowReservoirReasonerProblem)problem).flaw).getTl().getLabel());
        }
    }

    /**
     * A problem without a timeline leaves both timeline fields as they were.
     */
    @SuppressWarnings("unchecked")
    private void initializeInternalTimeline(SolverProblem problem) {
        if (((MaxFlowReservoirReasonerProblem)problem).timeline!=null) {
            inputTimeline=(TimeFlexibleTimeline)((MaxFlowReservoirReasonerProblem)problem).timeline;
            timeline=convertInputTimeline(inputTimeline);
        }
    }

    /**
     * Asks the owning component to re-extract inputTimeline, then rebuilds the compressed copy
     * from it before the extraction flag is read; the flag is what solveByMaxFlow checks before
     * building any graph.
     */
    private boolean extractInternalTimeline() {
        ((Component)inputTimeline.getReasoner()).extractTimeline(inputTimeline);
        timeline=convertInputTimeline(inputTimeline);
        return inputTimeline.isExtracted();
    }

    /**
     * Merges adjacent values that have the same slope when no decision sits on the transition
     * between them, so the flow network gets one node per constant-rate stretch. Example: slopes
     * 2, 2, -1 with no decision at index 1 give transitions t0 and t2 with values v1 and v2. The
     * merged segment keeps the later value, because the earlier one is overwritten.
     */
    private TimeFlexibleTimeline convertInputTimeline(TimeFlexibleTimeline inputTimeline){
        LinkedList<Object> transitions = new LinkedList<Object>();
        LinkedList<ComponentDecision[]> decisions = new LinkedList<ComponentDecision[]>();
        LinkedList<ComponentDecision[]> decisionsAt = new LinkedList<ComponentDecision[]>();
        LinkedList<Value> values = new LinkedList<Value>();

        // previousSlope starts from the first value, so the loop compares each value with the
        // slope of the last segment kept.
        double slope = 0; //min-max slope
        double previousSlope = ((ReservoirResourceLevel) inputTimeline.getValueAt(0)).getSlope();

        // The first transition, value and decision set are always kept. decisionsOver holds a
        // single null entry, whatever the input length.
        transitions.add(inputTimeline.getTransitionAt(0));
        decisions.add(null);
        decisionsAt.add(inputTimeline.getDecisionsAt().get(0));
        values.add(inputTimeline.getValueAt(0));

        // A transition is kept when the slope changes or when decisions sit on it; a decision on a
        // transition prevents merging even if the rate is unchanged.
        for(int i = 1; i<inputTimeline.getValues().size(); i++){
            slope= ((ReservoirResourceLevel)inputTimeline.getValueAt(i)).getSlope();
            if(slope==previousSlope){
                if(inputTimeline.getDecisionsAt().get(i)!=null) {
                    transitions.add(inputTimeline.getTransitionAt(i));
                    values.add(inputTimeline.getValueAt(i));
                    decisionsAt.add(inputTimeline.getDecisionsAt().get(i));
                    previousSlope=slope;
                }
                else{
                    // Same slope and no decision: the transition is dropped and the current
                    // segment's value is replaced by this one, extending the segment.
                    values.set(values.size()-1,inputTimeline.getValueAt(i));
                }
            }
            else{
                transitions.add(inputTimeline.getTransitionAt(i));
                values.add(inputTimeline.getValueAt(i));
                decisionsAt.add(inputTimeline.getDecisionsAt().get(i));
                previousSlope=slope;
            }
        }

        // The result is a detached timeline, marked as extracted so it can be read like an
        // extracted one.
        TimeFlexibleTimeline output = new TimeFlexibleTimeline(null,0);
        output.setTransitions(transitions);
        output.setValues(values);
        output.setDecisionsOver(decisions);
        output.setDecisionsAt(decisionsAt);
        output.setExtracted(true);
        return output;
    }

    /**
     * In total expansion every candidate is returned at once. Otherwise one solution is returned
     * per call and the rest are kept as residual solutions in the status. A null or empty result
     * from solveByMaxFlow returns null, and the outcome is recorded only in the status.
     */
    @Override
    public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {
        log.debug("SolvingStep");
        if(pars.total_expansion)   {
            List<SolverSolution> sols = new ArrayList<SolverSolution>();
            sols = solveByMaxFlow(pars);

            //Case 1: There is no solution
            if(sols == null){
                // A null result means no feasible flow, or a level whose maximum is below the
                // minimum capacity; outside enlarge mode this is recorded as a solution whose
                // knowledge asks for new production activities.
                if (!enlarge) {
                    log.debug("NO SOLUTION. NEED TO GENERATE A NEW ACTIVITY");
                    MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                    ssk.need_to_generate_productions = true;
                    currentStatus.setSolverSpecificKnowledge(ssk);
                    currentStatus.setExpanded(true);
                    currentStatus.setSolution(true);
                }else{
                    log.debug("NO SOLUTION WHILE ENLARGING.");
                    // While enlarging, the same outcome marks the status inconsistent instead.
                    currentStatus.setInconsistent(true);
                }
                return null;
            }else if (sols.isEmpty()) {
                //Case 2: The problem is already solved
                if (enlarge) {
                    // While enlarging, an empty list comes either from an infeasible network or
                    // from finding no segment to constrain; both are recorded as solved with a
                    // knowledge object carrying no flags.
                    log.debug("SOLUTION.");
                    MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                    currentStatus.setSolverSpecificKnowledge(ssk);
                    currentStatus.setExpanded(true);
                    currentStatus.setSolution(true);
                } else {
                    // Outside enlarge mode an empty list means the lower and upper bounds admit a
                    // feasible flow; the knowledge flag asks the caller to enlarge production
                    // durations next.
                    log.debug("SOLUTION. NEED TO ENLARGE DURATIONS");
                    MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                    ssk.need_to_enlarge_productions = true;
                    currentStatus.setSolverSpecificKnowledge(ssk);
                    currentStatus.setExpanded(true);
                    currentStatus.setSolution(true);
                }
                return null;
            } else {
                //There are some solutions
                currentStatus.setExpanded(true);
                // All candidate relations go back in one list; nothing is stored as residual in
                // this mode.
                log.debug("Created " + sols.size() + " solutions");
                log.debug("Return " + sols.size() + " solutions");
                return sols;
            }

        }

        // Incremental mode: hand out one candidate per call.
        List<SolverSolution> sols = null;

        // CHECK FOR OLD RESIDUALS SOLUTION
        if(currentStatus.getSolverSpecificKnowledge() != null && currentStatus.getResidualSolutions() != null) {
            // A previous call stored pending candidates, so the head is returned without
            // recomputing any flow; the status becomes expanded when the last one is taken.
            SolverSolution solution = (SolverSolution) currentStatus.getResidualSolutions().remove(0);
            if(currentStatus.getResidualSolutions().isEmpty()){
                currentStatus.setExpanded(true);
            }
            sols = new ArrayList<SolverSolution>();
            sols.add(solution);
            return sols;
        }

        // CHECK FOR NEW SOLUTIONS
        if(sols == null) sols = solveByMaxFlow(pars);

        //Case 1: No solution for Max Flow
        if(sols == null) {
            // Same null-result handling as in total expansion; in enlarge mode the status is also
            // marked expanded here.
            if (!enlarge) {
                log.debug("NO SOLUTION. NEED TO GENERATE A NEW ACTIVITY");
                MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                ssk.need_to_generate_productions = true;
                currentStatus.setSolverSpecificKnowledge(ssk);
                currentStatus.setExpanded(true);
                currentStatus.setSolution(true);
            } else {
                log.debug("NO SOLUTION WHILE ENLARGING.");
                currentStatus.setInconsistent(true);
                currentStatus.setExpanded(true);
            }
            return null;
        }

        //Case 2: The problem is already solved
        if(sols.isEmpty()){
            if(enlarge){
                log.debug("SOLUTION.");
                MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                currentStatus.setSolverSpecificKnowledge(ssk);
                currentStatus.setExpanded(true);
                currentStatus.setSolution(true);
                return null;
            }
            else {
                log.debug("SOLUTION. NEED TO ENLARGE DURATIONS");
                MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
                ssk.need_to_enlarge_productions = true;
                currentStatus.setSolverSpecificKnowledge(ssk);
                currentStatus.setExpanded(true);
                currentStatus.setSolution(true);
                return null;
            }
        }

        // GENERATE THE RESIDUALS
        List<SolverSolution> retSols = new ArrayList<SolverSolution>();
        // The first candidate is returned now; the remainder stays in sols, which becomes the
        // residual list read by later calls.
        retSols.add(sols.remove(0));

        // Setting a knowledge object is what lets the residual check at the top of the next call
        // succeed.
        MaxFlowReservoirReasonerSSK ssk = new MaxFlowReservoirReasonerSSK();
        currentStatus.setResidualSolutions(sols);
        currentStatus.setSolverSpecificKnowledge(ssk);
        // With one candidate only, nothing is left, so the status is expanded at once.
        if(sols.isEmpty())
            currentStatus.setExpanded(true);

        log.debug("Return "+retSols.size()+" solutions");
        return retSols;
    }


    /**
     * Returns null when the bounds cannot be met outside enlarge mode, or when a level's maximum
     * is below the minimum capacity. Returns an empty list when they can be met outside enlarge
     * mode, or when they cannot while enlarging. Otherwise returns one solution per segment
     * duration relation, capped by max_width.
     */
    private List<SolverSolution> solveByMaxFlow (SolvingParameters pars) {

        List<SolverSolution> sols=new ArrayList<SolverSolution>();

        // Tolerance passed to both Edmonds–Karp runs for comparing flow values.
        double epsilon = ((MaxFlowReservoirReasonerParameters)pars).epsilon;

        String sourceNode = "source";
        String sinkNode = "sink";

        // lb_graph and ub_graph get the same vertices and edges; an edge's weight is its lower
        // bound in one and its upper bound in the other, and later steps pair them with getEdge on
        // the same endpoints.
        SimpleDirectedWeightedGraph<String, DefaultWeightedEdge> lb_graph = new SimpleDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

        lb_graph.addVertex(sourceNode);
        lb_graph.addVertex(sinkNode);

        SimpleDirectedWeightedGraph<String, DefaultWeightedEdge> ub_graph = new SimpleDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

        ub_graph.addVertex(sourceNode);
        ub_graph.addVertex(sinkNode);

        // Re-extracts before building, so the network reflects the timeline's current state.
        if(!extractInternalTimeline()) throw new ComponentRuntimeException("Not Extracted!");

        int timelineSize = timeline.getValues().size();

        DefaultWeightedEdge e;

        log.debug(""+inputTimeline);

        // Per-segment bounds, slopes and allowed durations. Unbounded segments never fill the
        // duration slots, so both stay 0 there.
        double min [] = new double[timelineSize-1];
        double max [] = new double[timelineSize-1];
        double slope [] = new double[timelineSize-1];
        long min_distances[] = new long[timelineSize-1];
        long max_distances[] = new long[timelineSize-1];

        // getCapacity returns the minimum at index 0 and the maximum at index 1; these bound every
        // chain edge without a decision and the final edges to the sink.
        double max_capacity = ((ReservoirResource)inputTimeline.getReasoner()).getCapacity(inputTimeline)[1];
        double min_capacity = ((ReservoirResource)inputTimeline.getReasoner()).getCapacity(inputTimeline)[0];

        for(int i=0; i<timelineSize-1; i++){

            String node = "node_"+i;

            lb_graph.addVertex(node);
            ub_graph.addVertex(node);

            ReservoirResourceLevel reservoirLevel = (ReservoirResourceLevel) timeline.getValueAt(i);
            slope[i] = ((ReservoirResourceLevel) timeline.getValueAt(i)).getSlope();

            // A segment whose highest possible level is under the minimum capacity cannot be
            // repaired by any flow, so the search stops with null.
            if(reservoirLevel.getMaxAmount()< min_capacity)
                return null;

            // An unbounded level is treated as a supply from the source between its min and max
            // amounts, independent of the segment duration.
            if(!reservoirLevel.isBounded()){
                min[i] = reservoirLevel.getMinAmount();
                max[i] = reservoirLevel.getMaxAmount();
                DefaultWeightedEdge e_lb = lb_graph.addEdge(sourceNode, node);
                lb_graph.setEdgeWeight(e_lb, min[i]);
                DefaultWeightedEdge e_ub = ub_graph.addEdge(sourceNode, node);
                ub_graph.setEdgeWeight(e_ub, max[i]);
                log.debug("max.. "+max[i] + "\tmin.. "+min[i] + "\tslope.. "+slope[i]);
                log.debug("add "+e_lb.toString() +"\t weight: "+lb_graph.getEdgeWeight(e_lb));
                log.debug("add "+e_ub.toString() +"\t weight: "+ub_graph.getEdgeWeight(e_ub));

            } else{
                // A bounded level changes at its slope rate, so its amount depends on how far
                // apart the segment's two transitions can be, read from the temporal module.
                TimeInstant ti = (TimeInstant) timeline.getTransitionAt(i);
                TimeInstant tj = (TimeInstant) timeline.getTransitionAt(i+1);

                TPDistance dist = (TPDistance) domain.getTemporalModule().createElementQuery("TIME_POINTS_DISTANCE");
                dist.setTi(ti);
                dist.setTj(tj);
                domain.getTemporalModule().askQuery(dist);

                min_distances[i] = dist.getMin();
                max_distances[i] = dist.getMax();

                // Production segments feed the node from the source with rate times duration:
                // slope 2 with a duration between 10 and 20 gives bounds 20 and 40. A bounded
                // segment with zero slope gets no source or sink edge, only chain edges.
                if( slope[i]>0 ){

                    min[i] = BigDecimal.valueOf(dist.getMin()).multiply(BigDecimal.valueOf(slope[i])).doubleValue();
                    max[i] = BigDecimal.valueOf(dist.getMax()).multiply(BigDecimal.valueOf(slope[i])).doubleValue();

                    DefaultWeightedEdge e_lb = lb_graph.addEdge(sourceNode, node);
                    lb_graph.setEdgeWeight(e_lb, min[i]);
                    DefaultWeightedEdge e_ub = ub_graph.addEdge(sourceNode, node);
                    ub_graph.setEdgeWeight(e_ub, max[i]);
                    log.debug("max.. "+max[i] + "\tmin.. "+min[i] + "\tslope.. "+slope[i]);
                    log.debug("add "+e_lb.toString() +"\t weight: "+lb_graph.getEdgeWeight(e_lb));
                    log.debug("add "+e_ub.toString() +"\t weight: "+ub_graph.getEdgeWeight(e_ub));

                } else if (slope[i]<0 ){

                    // Consumption segments drain the node into the sink; the sign flip keeps
                    // capacities positive. Slope -0.5 with a duration between 10 and 20 gives
                    // bounds 5 and 10.
                    min[i] = -(BigDecimal.valueOf(dist.getMin()).multiply(BigDecimal.valueOf(slope[i])).doubleValue());
                    max[i] = -(BigDecimal.valueOf(dist.getMax()).multiply(BigDecimal.valueOf(slope[i])).doubleValue());

                    DefaultWeightedEdge e_lb = lb_graph.addEdge(node,sinkNode);
                    lb_graph.setEdgeWeight(e_lb, min[i]);
                    DefaultWeightedEdge e_ub = ub_graph.addEdge(node,sinkNode);
                    ub_graph.setEdgeWeight(e_ub, max[i]);
                    log.debug("max.. "+max[i] + "\tmin.. "+min[i] + "\tslope.. "+slope[i]);
                    log.debug("add "+e_lb.toString() +"\t weight: "+lb_graph.getEdgeWeight(e_lb)+"\tdur_min: "+ new SimpleDateFormat("hh:mm:ss:SSS").format(new Date(dist.getMin())));
                    log.debug("add "+e_ub.toString() +"\t weight: "+ub_graph.getEdgeWeight(e_ub)+"\tdur_max: "+ new SimpleDateFormat("hh:mm:ss:SSS").format( new Date(dist.getMax())));

                    //do not scale if there is not enough room (epsilon of translation) to adapt the max
                    if(dist.getMax()-dist.getMin()<=1)
                        ub_graph.setEdgeWeight(e_ub, min[i]);
                }
            }
            // Chains segment i-1 to segment i. A decision on the shared transition bounds the
            // carried level by its requested amounts; otherwise the capacity limits apply.
            if(i > 0){
                //edge from the previous node to the next (edge to represent the eventual internal decisions)
                double init_min,init_max;
                // Only the first decision on the transition is read, cast to a level request.
                if(timeline.getDecisionsAt().get(i) != null){
                    init_min = ((ReservoirResourceLevel)((ResourceLevelRequest)timeline.getDecisionsAt().get(i)[0]).getValue()).getMinAmount();
                    init_max = ((ReservoirResourceLevel)((ResourceLevelRequest)timeline.getDecisionsAt().get(i)[0]).getValue()).getMaxAmount();
                }else{
                    init_min = min_capacity;
                    init_max = max_capacity;
                }
                DefaultWeightedEdge e_lb = lb_graph.addEdge("node_"+ (i-1), node);
                lb_graph.setEdgeWeight(e_lb, init_min);
                DefaultWeightedEdge e_ub = ub_graph.addEdge("node_"+ (i-1), node);
                ub_graph.setEdgeWeight(e_ub, init_max);
                log.debug("add "+e_lb.toString() +"\t weight: "+lb_graph.getEdgeWeight(e_lb));
                log.debug("add "+e_ub.toString() +"\t weight: "+ub_graph.getEdgeWeight(e_ub));
            }
        }

        //Management of the last node, the one related to the end point of the availability, of dummy duration
        int n = (timelineSize-1);
        // The extra end node carries the final level to the sink, bounded by the capacity limits
        // on both of its edges.
        lb_graph.addVertex("node_"+ n);
        e = lb_graph.addEdge("node_"+ (n-1), "node_"+n);

        lb_graph.setEdgeWeight(e, min_capacity);

        DefaultWeightedEdge e1=lb_graph.addEdge("node_"+n, sinkNode);
        lb_graph.setEdgeWeight(e1,  min_capacity);

        ub_graph.addVertex("node_"+ n);
        DefaultWeightedEdge e_ub = ub_graph.addEdge("node_"+ (n-1), "node_"+n);
        ub_graph.setEdgeWeight(e_ub, max_capacity);

        DefaultWeightedEdge e11=ub_graph.addEdge("node_"+n, sinkNode);
        ub_graph.setEdgeWeight(e11,  max_capacity);

        log.debug(e.toString()+" "+ min_capacity);
        log.debug(e_ub.toString()+" "+ max_capacity);
        log.debug(e1.toString()+" "+ min_capacity);
        log.debug(e11.toString()+" "+ max_capacity);

        // Sum of every lower bound in the network; BigDecimal keeps the addition free of binary
        // rounding before one final conversion.
        BigDecimal overall_demand_bd = new BigDecimal(0);
        for(DefaultWeightedEdge edge : lb_graph.edgeSet()){
            overall_demand_bd = overall_demand_bd.add(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge)));
        }

        double overall_demand = overall_demand_bd.doubleValue();
        log.debug("Overall demand: "+overall_demand);

        //G'=(V,E') SECTION - related to edges from source S' to node and from node to sink S'
        SimpleDirectedWeightedGraph<String, DefaultWeightedEdge> graphP = new SimpleDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
        String sourceNodeP = "sourceP";
        String sinkNodeP = "sinkP";

        graphP.addVertex(sourceNodeP);
        graphP.addVertex(sinkNodeP);

        // Standard reduction for flows with lower bounds. Each node, including source and sink,
        // gets an edge from sourceP carrying its incoming lower bounds and an edge to sinkP
        // carrying its outgoing ones. Zero sums add no edge.
        for(String node : lb_graph.vertexSet()){

            BigDecimal c_source = new BigDecimal(0); // the sum of flow entering from the source S to the node v
            for(DefaultWeightedEdge edge_in : lb_graph.incomingEdgesOf(node)){
                c_source = c_source.add(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge_in)));
            }

            BigDecimal c_sink = new BigDecimal(0); // the sum of flow going out from node v to the sink T
            for(DefaultWeightedEdge edge_out : lb_graph.outgoingEdgesOf(node)){
                c_sink = c_sink.add(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge_out)));
            }

            graphP.addVertex(node);
            if(c_source.doubleValue()>0) {
                e = graphP.addEdge(sourceNodeP, node);
                graphP.setEdgeWeight(e, c_source.doubleValue());
            }

            if(c_sink.doubleValue()>0) {
                e = graphP.addEdge(node, sinkNodeP);
                graphP.setEdgeWeight(e, c_sink.doubleValue());
            }
        }

        // Each original edge keeps only its slack, upper minus lower bound; edges with no slack
        // are left out of G'.
        for(DefaultWeightedEdge edge : lb_graph.edgeSet()){
            double weight = BigDecimal.valueOf(ub_graph.getEdgeWeight(ub_graph.getEdge(lb_graph.getEdgeSource(edge), lb_graph.getEdgeTarget(edge)))).subtract(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge))).doubleValue();

            if(weight >0){
                e = graphP.addEdge(lb_graph.getEdgeSource(edge), lb_graph.getEdgeTarget(edge));
                graphP.setEdgeWeight(e, weight);
            }

        }

        //add edge from sink_T to source_S
        e=graphP.addEdge(sinkNode, sourceNode);
        // The infinite back edge lets flow leaving the sink return to the source, turning the
        // network into a circulation.
        graphP.setEdgeWeight(e, Double.POSITIVE_INFINITY);

        EdmondsKarpMaximumFlow<String, DefaultWeightedEdge> flowNet = new EdmondsKarpMaximumFlow<String, DefaultWeightedEdge>(graphP,epsilon);
        flowNet.calculateMaximumFlow(sourceNodeP, sinkNodeP);
        Map<DefaultWeightedEdge, Double> maxFlowGP = flowNet.getMaximumFlow();
        // The lower bounds can all be met only if the flow from sourceP saturates every sourceP
        // edge, whose capacities add up to overall_demand; a shortfall beyond one unit is treated
        // as infeasible.
        log.debug("MaxFlow value through G' .. "+flowNet.getMaximumFlowValue());

        //Verify if problem can be solved
        //If overall demand is less than or equal to max flow, we need to enlarge, sol exists, if not generate solutions
        if( flowNet.getMaximumFlowValue() - overall_demand < -1 ){
            log.debug("problem not solvable\tdiff: "+(flowNet.getMaximumFlowValue() - overall_demand));
            // While enlarging, infeasibility yields an empty list rather than null.
            if(enlarge)
                return sols;
            return null;
        }


        // Outside enlarge mode a feasible network is the whole answer; no relations are built.
        if( !enlarge ){
            log.debug("OK I can enlarge");
            return sols;
        }

        // Rebuilds a feasible flow on the original edges as the G' flow plus the lower bound;
        // identity keys match the exact edge objects of lb_graph.
        Map<DefaultWeightedEdge, Double> maxFlow = new IdentityHashMap<DefaultWeightedEdge, Double>();

        for(DefaultWeightedEdge edge : lb_graph.edgeSet()){
            DefaultWeightedEdge edge_p = graphP.getEdge(lb_graph.getEdgeSource(edge),lb_graph.getEdgeTarget(edge));
            // getEdge gives null for edges left out of G' for lacking slack, so those carry
            // exactly their lower bound.
            if(maxFlowGP.containsKey(edge_p)){
                BigDecimal weight = BigDecimal.valueOf(maxFlowGP.get(edge_p)).add(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge)));
                maxFlow.put(edge, weight.doubleValue());
            }else{
                maxFlow.put(edge, lb_graph.getEdgeWeight(edge));
            }
        }

        //create residual network
        SimpleDirectedWeightedGraph<String, DefaultWeightedEdge> residual_graph = new SimpleDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

        // Residual network of the feasible flow f on each edge (a,b) with bounds l and u. The
        // reverse edge b to a can take back f - l, and the forward edge a to b can add u - f. Both
        // are rounded: f 12.6, l 10, u 20 give 3 and 7.
        for(String node : ub_graph.vertexSet()){
            residual_graph.addVertex(node);
        }

        for (DefaultWeightedEdge edge : ub_graph.edgeSet()){

            String node_a = ub_graph.getEdgeSource(edge);
            String node_b = ub_graph.getEdgeTarget(edge);

            DefaultWeightedEdge edge_lb = lb_graph.getEdge(node_a,node_b);
            double c_min = Math.round(BigDecimal.valueOf(maxFlow.get(edge_lb)).subtract(BigDecimal.valueOf(lb_graph.getEdgeWeight(edge_lb))).doubleValue());
            double c_max = Math.round(BigDecimal.valueOf(ub_graph.getEdgeWeight(edge)).subtract(BigDecimal.valueOf(maxFlow.get(edge_lb))).doubleValue());

            e = residual_graph.addEdge(node_b, node_a);
            residual_graph.setEdgeWeight(e, c_min);

            e = residual_graph.addEdge(node_a, node_b);
            residual_graph.setEdgeWeight(e, c_max);
        }

        //search for feasible flow
        flowNet = new EdmondsKarpMaximumFlow<String, DefaultWeightedEdge>(residual_graph,epsilon);
        // Pushes as much extra flow as possible from source to sink on top of the feasible flow.
        flowNet.calculateMaximumFlow(sourceNode, sinkNode);
        Map<DefaultWeightedEdge, Double> maxFlow1 = flowNet.getMaximumFlow();
        log.debug("MaxFlow value .. "+flowNet.getMaximumFlowValue());

        // Relations are kept apart by kind so consumptions can be offered before productions.
        ArrayList<Relation> relationsProdToAdd = new ArrayList<Relation>();
        ArrayList<Relation> relationsConsToAdd = new ArrayList<Relation>();

        for(int i=0; i<timelineSize-1; i++){
            String node = "node_"+i;

            //don't generate slackness if the amount is not slewing or the interval to constraint has 0 slackness
            if(((ReservoirResourceLevel) timeline.getValueAt(i)).getSlope()!=0
                    && max_distances[i]!=min_distances[i]) {

                long max_distance = Long.MAX_VALUE;
                // A production segment's final amount is the extra residual flow plus its feasible
                // flow.
                if( residual_graph.containsEdge(sourceNode, node) ){
                    DefaultWeightedEdge edge = residual_graph.getEdge(sourceNode, node);
                    DefaultWeightedEdge edge_lb = lb_graph.getEdge(sourceNode, node);

                    BigDecimal flowValue = BigDecimal.valueOf(maxFlow1.get(edge));

                    if(maxFlow.containsKey(edge_lb))
                        flowValue = flowValue.add(BigDecimal.valueOf(maxFlow.get(edge_lb)));
                    // The amount is turned back into a duration: flow 35 at slope 2 gives 17.5,
                    // floored to 17 and capped by the segment's maximum duration; lower and upper
                    // bounds are both that value, fixing the duration.
                    max_distance = Math.min(max_distances[i],
                            (long) Math.floor(flowValue.divide(BigDecimal.valueOf(slope[i]),MathContext.DECIMAL64).doubleValue()));
                    // convert max_distance to temporal constraint
                    relationsProdToAdd.add( generateTemporalRelation(i,max_distance,max_distance) );
                }else if( residual_graph.containsEdge(node, sinkNode) ){
                    // A consumption segment is handled the same way on its edge to the sink.
                    DefaultWeightedEdge edge = residual_graph.getEdge(node, sinkNode);
                    DefaultWeightedEdge edge_lb = lb_graph.getEdge(node, sinkNode);

                    BigDecimal flowValue = BigDecimal.valueOf(maxFlow1.get(edge));

                    if(maxFlow.containsKey(edge_lb))
                        flowValue = flowValue.add(BigDecimal.valueOf(maxFlow.get(edge_lb)));
                    // The slope is negative, so the quotient is negative; ceiling then negation
                    // floors its magnitude: flow 7 at slope -2 gives -3.5, then -3, then 3.
                    max_distance = Math.min(max_distances[i],
                            -(long) Math.ceil(flowValue.divide(BigDecimal.valueOf(slope[i]),MathContext.DECIMAL64).doubleValue()));
                    // convert max_distance to temporal constraint
                    relationsConsToAdd.add( generateTemporalRelation(i,max_distance,max_distance) );
                }
            }

            //stop once there are as many relations as the width passed
            if( relationsConsToAdd.size() + relationsProdToAdd.size() == ((MaxFlowReservoirReasonerParameters) pars).max_width)
                break;

        }

        // Each solution holds a single relation, both created and added; consumption relations
        // come first in the list.
        for(int i=0; i<relationsConsToAdd.size(); i++){
            SolverSolution solution = new SolverSolution("MaxFlowResolutionResolver: standard", System.currentTimeMillis());
            solution.setRelationsCreated(relationsConsToAdd.get(i));
            solution.setRelationsAdded(relationsConsToAdd.get(i));
            log.debug("sol: "+relationsConsToAdd.get(i).toShortString());
            sols.add(solution);
        }

        for(int i=0; i<relationsProdToAdd.size(); i++){
            SolverSolution solution = new SolverSolution("MaxFlowResolutionResolver: standard", System.currentTimeMillis());
            solution.setRelationsCreated(relationsProdToAdd.get(i));
            solution.setRelationsAdded(relationsProdToAdd.get(i));
            log.debug("sol: "+relationsProdToAdd.get(i).toShortString());
            sols.add(solution);
        }
        return sols;
    }

    /**
     * Builds a relation bounding the distance between the two transitions of segment i from the
     * decisions whose intervals own them. With no left decision, a RELEASE on the right decision
     * is shifted by the origin getO(). With no right decision, a DEADLINE on the left decision is
     * mirrored from the horizon getH(), so ub sets the lower bound. One shared interval gives a
     * DURATION. Otherwise the distance type follows whether each transition is its interval's
     * start, with end-to-start expressed as BEFORE.
     */
    private TemporalRelation generateTemporalRelation(int i, long lb,long ub){
        TemporalRelation relation = null;
        // A transition without a reference interval, or an interval without an assertion, leaves
        // its decision null, which selects the RELEASE or DEADLINE branch; a non-null decision
        // guarantees its interval is non-null for the later branches.
        TimeInstant ti_left = (TimeInstant) timeline.getTransitionAt(i);
        TimeInterval interval_left = ((TimeInterval)ti_left.getReferenceElement());
        ComponentDecision cd_left=null;
        if (interval_left!=null)
            cd_left= (ComponentDecision) interval_left.getReferenceAssertion();
        TimeInstant ti_right = (TimeInstant) timeline.getTransitionAt(i+1);
        TimeInterval interval_right = ((TimeInterval)ti_right.getReferenceElement());
        ComponentDecision cd_right=null;
        if (interval_right!=null)
            cd_right= (ComponentDecision) interval_right.getReferenceAssertion();
        //find the basic type of constraint to fix the interval
        if (cd_left==null){
            //right-dead
            relation=(TemporalRelation) domain.createMetaAssertion("RELEASE");
            ((IBoundedTemporalRelation)relation).setFrom(cd_right);
            ((IBoundedTemporalRelation)relation).setLowerBound(((STPTemporalModule)domain.getTemporalModule()).getO()+lb);
            ((IBoundedTemporalRelation)relation).setUpperBound(((STPTemporalModule)domain.getTemporalModule()).getO()+ub);
        } else if (cd_right==null) {
            //left-dead
            relation=(TemporalRelation) domain.createMetaAssertion("DEADLINE");
            ((IBoundedTemporalRelation)relation).setFrom(cd_left);
            ((IBoundedTemporalRelation)relation).setLowerBound(((STPTemporalModule)domain.getTemporalModule()).getH()-ub);
            ((IBoundedTemporalRelation)relation).setUpperBound(((STPTemporalModule)domain.getTemporalModule()).getH()-lb);
        } else if (interval_left.equals(interval_right)){
            //left-dur
            relation=(TemporalRelation) domain.createMetaAssertion("DURATION");
            ((IBoundedTemporalRelation)relation).setFrom(cd_left);
            ((IBoundedTemporalRelation)relation).setLowerBound(lb);
            ((IBoundedTemporalRelation)relation).setUpperBound(ub);
        } else if (ti_left.equals(interval_left.getFrom())){
            // The left transition is its interval's start; the right one's role picks StartStart
            // or StartEnd.
            if (ti_right.equals(interval_right.getFrom())){
                //left-left
                relation=(TemporalRelation) domain.createMetaAssertion("EXTENDED_CONSTRAINT");
                ((IBoundedTemporalRelation)relation).setFrom(cd_left);
                ((IBoundedTemporalRelation)relation).setTo(cd_right);
                ((TemporalDistanceConstraint)relation.getAssertion()).setDistanceType(IntervalInterval.StartStart);
                ((IBoundedTemporalRelation)relation).setLowerBound(lb);
                ((IBoundedTemporalRelation)relation).setUpperBound(ub);
            } else {
                //left-right
                relation=(TemporalRelation) domain.createMetaAssertion("EXTENDED_CONSTRAINT");
                ((IBoundedTemporalRelation)relation).setFrom(cd_left);
                ((IBoundedTemporalRelation)relation).setTo(cd_right);
                ((TemporalDistanceConstraint)relation.getAssertion()).setDistanceType(IntervalInterval.StartEnd);
                ((IBoundedTemporalRelation)relation).setLowerBound(lb);
                ((IBoundedTemporalRelation)relation).setUpperBound(ub);
            }
        } else if (ti_right.equals(interval_right.getFrom())){
            //right-right
            relation=(TemporalRelation) domain.createMetaAssertion("BEFORE");
            ((IBoundedTemporalRelation)relation).setFrom(cd_left);
            ((IBoundedTemporalRelation)relation).setTo(cd_right);
            ((IBoundedTemporalRelation)relation).setLowerBound(lb);
            ((IBoundedTemporalRelation)relation).setUpperBound(ub);
        } else {
            //right-left
            relation=(TemporalRelation) domain.createMetaAssertion("EXTENDED_CONSTRAINT");
            ((IBoundedTemporalRelation)relation).setFrom(cd_left);
            ((IBoundedTemporalRelation)relation).setTo(cd_right);
            ((TemporalDistanceConstraint)relation.getAssertion()).setDistanceType(IntervalInterval.EndEnd);
            ((IBoundedTemporalRelation)relation).setLowerBound(lb);
            ((IBoundedTemporalRelation)relation).setUpperBound(ub);
        }
        // Every branch assigns relation, so the result is non-null unless createMetaAssertion
        // itself returns null.
        log.debug("relation to add: "+relation);

        return relation;
    }
}
