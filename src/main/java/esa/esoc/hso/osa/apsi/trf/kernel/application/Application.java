package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;
import esa.esoc.hso.osa.apsi.trf.viz.application.ApplicationVisualizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Application {
    public Logger log = LoggerFactory.getLogger(this.getClass());

    protected ApplicationSchema solversSchema = null;

    protected DomainManager domain = null;

    protected ApplicationProblem problem = null;

    public ApplicationTree tree;

    protected ApplicationVisualizer visualizer=null;
    public ApplicationTreeNode current_node = null;
    protected LinkedList<ApplicationTreeNode> search_space = new LinkedList<ApplicationTreeNode>();

    protected boolean first_call = true;

    protected List<ApplicationTreeNode> watching_list_nodes = new ArrayList<ApplicationTreeNode>();
    protected List<ApplicationTreeNode> to_be_deleted_nodes = new ArrayList<ApplicationTreeNode>();

    /**
     * Default constructor
     */
    public Application() {
    }

    /**
     * Creates a new application with the indicated schema tree
     *
     * @param schema  the application schema tree
     */
    public Application(ApplicationSchema schema) {
        solversSchema = schema;
    }

    /**
     * Creates a new application with the indicated schema tree and problem on which to apply it
     *
     * @param schema  the application schema tree
     * @param problem the problem to be solved
     */
    public Application(ApplicationSchema schema, ApplicationProblem problem) {
        this.problem = problem;

        solversSchema = schema;
        tree = new ApplicationTree(this);

        Solver root_solver = solversSchema.getInitSolver(problem);
        domain = createInitSolverDomain(problem, root_solver);

        if (root_solver == null)
            return;

        root_solver.setDomainProblem(domain, createInitSolverProblem(problem, root_solver));
        SolvingSpaceNode root_solver_node = root_solver.getRootNode();

        tree.setRoot(new ApplicationTreeNode(root_solver.getName(), root_solver, tree, 0, root_solver_node));
        tree.getRoot().setApplicationSpecificKnowledge(createInitApplicationSK(problem, root_solver));
        current_node = tree.getRoot();
        search_space.add(current_node);
    }

    /**
     * Sets the problem instance to be solved
     *
     * @param problem the problem to be solved
     */
    public void setProblem(ApplicationProblem problem) {
        this.problem = problem;

        tree = new ApplicationTree(this); // creating a new tree for the new
        // application
        tree = new ApplicationTree(this);
        search_space.clear();

        Solver root_solver = solversSchema.getInitSolver(problem);
        domain = createInitSolverDomain(problem, root_solver);

        if (root_solver == null)
            return;

        root_solver.setDomainProblem(domain, createInitSolverProblem(problem, root_solver));
        SolvingSpaceNode root_solver_node = root_solver.getRootNode();

        tree.setRoot(new ApplicationTreeNode(root_solver.getName(), root_solver, tree, 0, root_solver_node));
        tree.getRoot().setApplicationSpecificKnowledge(createInitApplicationSK(problem, root_solver));
        current_node = tree.getRoot();
        search_space.add(current_node);
    }

    /**
     * Sets the application schema tree to be used for the current search
     *
     * @param schema the application schema tree
     */
    public void setSchema(ApplicationSchema schema) {
        solversSchema = schema;
    }


    public ApplicationSchema getSchema(){
        return solversSchema;
    }

    public boolean hasConsistentProblem() {
        return hasConsistentProblem;
    }

    protected boolean hasConsistentProblem = false;

    /**
     * Initialize the current problem with given domain environment.
     *
     * @param problem target problem that serves as focus of application
     */
    public abstract void initDomainProblem(DomainManager domain,
                                           Problem problem);

    public void initDomainProblemConfiguration(DomainManager domain,
                                               Problem problem, Object deployment) {
    }

    public abstract void setSchema(Object schema);

    public List<ApplicationSolution> solve() {
        return solve(new ApplicationSolvingParameters());
    }

    /**
     * Calculates and returns the next application specific solution for the
     * given problem parameters
     *
     * @param solution_process_type the problem parameters
     * @return the applicatio solution
     */
    public List<ApplicationSolution> solve(ApplicationSolvingParameters solution_process_type) {
        ArrayList<ApplicationSolution> solutions = new ArrayList<ApplicationSolution>();
        if (tree == null || tree.getRoot() == null) {
            log.info("No search tree: the problem is inconsistent or has nothing to solve");
            return solutions;
        }
        while (!search_space.isEmpty()) {
        	if(visualizer!=null){
        		visualizer.refresh();
        	}
        	
            if (solution_process_type.press_key) {
                try {
                    System.in.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // next node to expand
            ApplicationTreeNode next_to_expand = nextToExpand(solution_process_type.search_type);
            search_space.remove(next_to_expand);
            next_to_expand.increaseNumberOfVisits();

            // set the domain manager into this next node to expand
            if (chooseNode(next_to_expand)) {

                garbageCollection(solution_process_type);

                log.debug("GOING TO EXPAND: " + next_to_expand.getId() + " - " + next_to_expand.getLabel());
                // computes the application tree node's children
                // if the founded node is a solution
                if (next_to_expand.isSolution()) { // FOUND SOLUTION
                    log.debug("Application solution!");

                    solutions.add(next_to_expand.getSolution());
                    if(visualizer!=null)
                    	visualizer.refresh();
                    // Turn into garbage all subsequent solutions
                    if (solution_process_type.cancel_solutions)
                        watching_list_nodes.add(next_to_expand);
                    // Number of solutions is reached
                    if (solution_process_type.solving_type.equals(ApplicationSolvingTypes.TO_NEXT_SOLUTION)
                            || solution_process_type.solving_type.equals(ApplicationSolvingTypes.STEP_BY_STEP))
                        return solutions;
                    if (solution_process_type.solving_type.equals(ApplicationSolvingTypes.ALL)
                            && solution_process_type.max_number_of_solutions > 0
                            && solutions.size() >= solution_process_type.max_number_of_solutions)
                        return solutions;
                } else { // INTERMEDIATE NODE
                    Solver solver = next_to_expand.getSolver();
                    List<SolvingSpaceNode> solver_solutions = solver.solve();
                    if (!solver_solutions.isEmpty()) {
                        log.debug("Number of solutions: " + solver_solutions.size());

                        for (SolvingSpaceNode sol : solver_solutions) {
                            // Use that solution in this solver and all its
                            // children
                            // the solutions found will be coherent with
                            // previous solutions
                            solver.switchToNode(sol);

                            solversSchema.evaluateNode(next_to_expand, sol);
                            // Stop if the schema requests termination
                            if (solversSchema.isTerminate())
                                return solutions;

                            // solution was considered inconsistent from the
                            // solutions
                            // remove solution from solutions list
                            if (solversSchema.isInconsistent()) {
                                next_to_expand.getSolver().removeSolution(sol);
                                if (next_to_expand.getApplicationSpecificKnowledge() != null)
                                    next_to_expand.getApplicationSpecificKnowledge().addRemovedSolution(sol.getId());
                                continue;
                            }

                            if (solversSchema.isSolution()) {
                                if (isSolution(next_to_expand, sol))
                                    generateSolution(next_to_expand, sol);
                                continue;
                            }

                            // get next solvers
                            List<Solver> children_solvers = solversSchema.getSolvers();
                            generateSuccessors(next_to_expand, sol, children_solvers);
                        }
                    }

                    boolean completely_expanded;
                    completely_expanded = !solver.isTotallyExpanded();

                    if (completely_expanded) {
                        search_space.add(next_to_expand);
                    } else {
                        next_to_expand.setExpanded(true);
                        watching_list_nodes.add(next_to_expand);
                    }
                }
                if (solution_process_type.solving_type.equals(ApplicationSolvingTypes.STEP_BY_STEP))
                    return solutions;
            } else {
                next_to_expand.setInconsistent(true);
                if(log.isDebugEnabled()){
                    log.debug("Total node in dn: "+domain.getDecisionNetwork().getNodes().size());
                    log.debug("Total edge in dn: "+domain.getDecisionNetwork().getEdges().size());
                }
            }
        }
        chooseNode(tree.getRoot());
        // the root solver too goes back to its root node, so that the garbage collection deletes nothing still posted
        tree.getRoot().getSolver().backtrack();
        while (!watching_list_nodes.isEmpty())
            garbageCollection(solution_process_type);
        if(visualizer!=null)
        	visualizer.refresh();
        return solutions;
    }

    /**
     * Switch to the node contained in the indicated application solution.
     *
     * @param solution the solution description
     * @return the result
     */
    public boolean chooseSolution(ApplicationSolution solution) {
        if (chooseNode(solution.node))
            return true;
        else
            return false;

    }

    /**
     * Switch to the indicated node
     *
     * @param node the node description
     * @return the result
     */
    public boolean chooseNode(ApplicationTreeNode node) {
    	log.debug("Switching from " + current_node.getId() + " to " + node.getId());

        // Easiest case 1 - same node
        if (node.equals(current_node)) {
            current_node = node;
            return true;
        }

        // Easiest case 2 - Two intermediate nodes(solver nodes) and current
        // status is root
        // of the solver status and
        // solver status of
        // target node is root of the solver belongs to the node
        // Case 2a - same solution of the same solver
        // Case 2b - different solution of the same solver
        // In both cases, move now to the node

        if (node.solution == null && current_node.solution == null) {
            if (current_node.getSolver().getCurrentStatus().equals(node.external_solver_solution_node)
                    && node.solver.getCurrentStatus().equals(node.solver.getRootNode())) {

                log.debug("Going down on same Solution");
                current_node = node;
                return true;
            } else if (current_node.getSolver().equals(node.external_solver_solution_node.getSolvingNetwork().getSolver())
                    && node.solver.getCurrentStatus().equals(node.solver.getRootNode())) {
                log.debug("Going down on different solution");

                // put back the previous solver node
                current_node.getSolver().chooseSolution(node.external_solver_solution_node);
                current_node = node;
                return true;
            }
        }

        // Easiest case 3 - Target node is a solution but current node is a
        // solver status
        // Going down into the solution maintaining the same solver status
        if (node.solution != null && current_node.solution == null) {
            if (current_node.getSolver().getCurrentStatus()
                    .equals(node.solution.node_solver)) {
                log.debug("Going down into solution from this status");
                current_node = node;
                return true;
            } else if (current_node.getSolver().equals(node.solution.node_solver.getSolvingNetwork().getSolver())) {
                log.debug("Going down into solution from another status");

                // put back the previous solver node
                current_node.getSolver().chooseSolution(node.solution.node_solver);
                current_node = node;
                return true;
            }
        }

        // Easiest case 4 - Two solutions of the same solver
        // Just move to the node and return

        if (node.solution != null
                && current_node.solution != null
                && node.solution.node_solver.getSolvingNetwork().getSolver()
                .equals(current_node.solution.node_solver.getSolvingNetwork()
                        .getSolver())) {

            log.debug("Moving among sibling solutions");

            // put back the previous solver node
            current_node.solution.node_solver.getSolvingNetwork().getSolver().chooseSolution(node.solution.node_solver);
            current_node = node;
            return true;
        }

        // Need of calculating the LCA


        int LCA= -1;
        if(node.getId()==0){
            LCA = 0;
        } else {

            if (node.getPathToRoot().contains(current_node)) {
                LCA = current_node.getId();
                log.debug("Going down LCA = " + LCA);
            } else if (current_node.getPathToRoot().contains(node)) {
                LCA = node.getId();
                log.debug("Going up LCA = " + LCA);
            }

            if (LCA == -1) {
                for (ApplicationTreeNode node_1 : node.getPathToRoot()) {
                    if (current_node.getPathToRoot().contains(node_1)) {
                        LCA = node_1.getId();
                        break;
                    }
                }
            }
        }
        // **********************************************************************
        // 1) Computing the net_add and net_remove for the domain manager
        // **********************************************************************
        log.debug("LCA = "+LCA);

        DecisionNetwork net_to_remove = new DecisionNetwork();
        DecisionNetwork net_to_add = new DecisionNetwork();

        // Selecting the proper from and nodes depeneding on solution
        ApplicationTreeNode node_from = current_node;
        ApplicationTreeNode node_to = node;
        Boolean to_solution = false;

        if (current_node.getSolver() == null) {
            node_from = current_node.edge_in.from;
        }

        if (node.getSolver() == null) {
            node_to = node.edge_in.from;
            to_solution = true;
        }

        if (node_from.getSolver() != null) {
            if(!node_from.getSolver().getCurrentStatus().equals(node_from.getSolver().getRootNode())){
                net_to_remove.add(node_from.getSolver().getCurrentStatus().getNetwork());
                log.debug("backtracked "+node_from.getId()+" from " + node_from.getSolver().getCurrentStatus().getId());
                log.debug("detracted " + node_from.getSolver().getCurrentStatus().getNetwork());

                node_from.getSolver().setCurrentStatus(node_from.getSolver().getRootNode());
            }
        }

        if (node_to.getSolver() != null) {
            if(!node_to.getSolver().getCurrentStatus().equals(node_to.getSolver().getRootNode())) {
                net_to_add.add(node_to.getSolver().getCurrentStatus().getNetwork());
            }

            if (to_solution) {
                net_to_add.add(node.getSolution().getSolverNode().getNetwork());
                node_to.getSolver().setCurrentStatus(node.getSolution().getSolverNode());
            }

            log.debug("settled solution " + node_to.getSolver().getCurrentStatus().getId() + " of " + node_to.getId());
            log.debug("added " + node_to.getSolver().getCurrentStatus().getNetwork());
        }

        // ****************************************
        // 1.1) Traveling from current_node to lca
        // ****************************************
        if (LCA != node_from.getId()) {
            if (node_from.getSolver() != null) {
                log.debug("removed frame of "+node_from.getId());

                for(ComponentDecision dec : node_from.getSolver().getFrame().getNodes()) {
                    if(net_to_add.getNodes().contains(dec)) {
                        log.trace("removed " + dec.toShortString() + " from add");
                        net_to_add.getNodes().remove(dec);
                    } else{
                        net_to_remove.addNode(dec);
                        log.trace("removed " + dec.toShortString());
                    }
                }
                for(Relation r : node_from.getSolver().getFrame().getEdges()) {
                    if(!r.isDerived()) {
                        if (net_to_add.getEdges().contains(r)) {
                            log.trace("removed " + r.toShortString() + " from add");
                            net_to_add.getEdges().remove(r);
                        } else {
                            net_to_remove.addEdge(r);
                            log.trace("removed " + r.toShortString());
                        }
                    }
                }
            }

            for (ApplicationTreeNode node_1 : node_from.getPathToRoot()) {
                if (node_1.getId() != LCA) {
                    log.debug("removed frame of "+node_1.getId());

                    for(ComponentDecision dec : node_1.getSolver().getFrame().getNodes()) {
                        if (net_to_add.getNodes().contains(dec)) {
                            log.trace("removed " + dec.toShortString() + " from add");
                            net_to_add.getNodes().remove(dec);
                        } else {
                            log.trace("removed " + dec.toShortString());
                            net_to_remove.addNode(dec);
                        }
                    }
                    for(Relation r : node_1.getSolver().getFrame().getEdges()) {
                        if(!r.isDerived()) {
                            if (net_to_add.getEdges().contains(r)) {
                                log.trace("removed " + r.toShortString() + " from add");
                                net_to_add.getEdges().remove(r);
                            } else {
                                log.trace("removed " + r.toShortString());
                                net_to_remove.addEdge(r);
                            }
                        }
                    }
                    node_1.getSolver().setCurrentStatus(node_1.getSolver().getRootNode());
                } else
                    break;
            }
        }

        // ****************************************
        // 1.2) Traveling from lca to node
        // ****************************************
        if (LCA != node_to.getId()) {
            if (node_to.getSolver() != null) {
                log.debug("added frame of "+node_to.getId());

                for(ComponentDecision dec : node_to.getSolver().getFrame().getNodes()) {
                    if(net_to_remove.getNodes().contains(dec)) {
                        log.trace("removed " + dec.toShortString() + " from remove");
                        net_to_remove.getNodes().remove(dec);
                    } else {

                        log.trace("added " + dec.toShortString());
                        net_to_add.addNode(dec);
                    }
                }
                for(Relation r : node_to.getSolver().getFrame().getEdges()) {
                    if(!r.isDerived()) {
                        if (net_to_remove.getEdges().contains(r)) {
                            log.trace("removed " + r.toShortString() + " from remove");
                            net_to_remove.getEdges().remove(r);
                        } else {
                            log.trace("added " + r.toShortString());
                            net_to_add.addEdge(r);
                        }
                    }
                }
            }

            for (ApplicationTreeNode node_1 : node_to.getPathToRoot()) {
                if (node_1.getId() != LCA) {

                    log.debug("added frame of "+node_1.getId());

                    for(ComponentDecision dec : node_1.getSolver().getFrame().getNodes()) {
                        if(net_to_remove.getNodes().contains(dec)) {
                            log.trace("removed " + dec.toShortString() + " from remove");
                            net_to_remove.getNodes().remove(dec);
                        } else {
                            log.trace("added " + dec.toShortString());
                            net_to_add.addNode(dec);
                        }
                    }
                    for(Relation r : node_1.getSolver().getFrame().getEdges()) {
                        if(!r.isDerived()) {
                            if (net_to_remove.getEdges().contains(r)) {
                                log.trace("removed " + r.toShortString() + " from remove");
                                net_to_remove.getEdges().remove(r);
                            } else {
                                log.trace("added " + r.toShortString());
                                net_to_add.addEdge(r);
                            }
                        }
                    }

                    ApplicationTreeNode previous_node = node_1.getEdgeIn().from;
                    previous_node.getSolver().setCurrentStatus(node_1.getExternalSolverSolutionNode());
                } else
                    break;
            }
        }

        // *************************************************************************
        // 2) Domain manager add_ret
        // *************************************************************************
        if (net_to_add.getNodes().isEmpty() && net_to_add.getEdges().isEmpty() && net_to_remove.getNodes().isEmpty() && net_to_remove.getEdges().isEmpty()){
            current_node = node;
            return true;
        }

        if (domain.addRetract(net_to_add.getNodes(), net_to_remove.getNodes(),
                net_to_add.getEdges(), net_to_remove.getEdges())) {
            current_node = node;
            return true;
        } else {
            log.info(" Failed??? ");
            node.setInconsistent(true);
            return false;
        }
    }

    /**
     * Checks a solution node when a local solver solution is achieved.
     * The default implementation accepts every solution.
     *
     * @param s   an ApplicationTreeNode of the Application (containing the
     *            solver problem)
     * @param sol the local solver solution SolvingSpaceNode
     * @return a boolean for the coherence of the solution
     */

    public boolean isSolution(ApplicationTreeNode s, SolvingSpaceNode sol) {
        return true;
    }

    public ApplicationSolution finalizeNodeSolution(
            ApplicationTreeNode solution_node, SolvingSpaceNode solver_node) {
        return new ApplicationSolution();
    }

    /**
     * Switch to the application tree node that has to be backtracked
     */
    public void backtrack() {
        if (tree.getRoot().equals(current_node))
            return;

        chooseNode(tree.getRoot());

    }

    public ArrayList<Explanation> getExplanation(ApplicationSolution solution) {
        return getExplanation(solution.getNode(), solution.getNode()
                .getEdgeIn().getFromSolverSolution());
    }

    private ArrayList<Explanation> getExplanation(ApplicationTreeNode node,
                                                  SolvingSpaceNode sol) {
        ArrayList<Explanation> ret = new ArrayList<Explanation>();

        if (node.equals(tree.getRoot())) {
            Explanation exp = new Explanation(node.getSolver().getExplanation(
                    sol));
            ret.add(exp);
            return ret;
        } else {
            Explanation exp_node = null;

            if (!node.isSolution()) {
                exp_node = new Explanation(node.getSolver().getExplanation(sol));
            }

            Explanation edge_expl = node.getEdgeIn().getExplanation();

            ArrayList<Explanation> rec_expl = getExplanation(
                    node.getEdgeIn().getFrom(), node.getEdgeIn()
                            .getFromSolverSolution());

            ret.addAll(rec_expl);
            ret.add(edge_expl);

            if (exp_node != null)
                ret.add(exp_node);

            return ret;
        }
    }

    /**
     * Returns the next application tree node to expand according to the indicated search type
     *
     * @param search_type type of search
     * @return the next application tree node
     */
    public ApplicationTreeNode nextToExpand(ApplicationSearchTypes search_type) {
        if (search_type.equals(ApplicationSearchTypes.USER_SPECIFIED))
            return getNextToExpandUserSpecified();

        else if (search_type.equals(ApplicationSearchTypes.BREADTH_FIRST)) {
            int min_depth = Integer.MAX_VALUE;
            ApplicationTreeNode lowest_depth_node = null;
            for (ApplicationTreeNode node : search_space) {
                if (node.getDepthDegree() < min_depth) {
                    min_depth = node.getDepthDegree();
                    lowest_depth_node = node;
                }
            }
            search_space.remove(lowest_depth_node);
            return lowest_depth_node;

        } else if (search_type.equals(ApplicationSearchTypes.DEPTH_FIRST)) {
            int max_depth = Integer.MIN_VALUE;
            ApplicationTreeNode highest_depth_node = null;
            for (ApplicationTreeNode node : search_space) {
                if (node.getDepthDegree() > max_depth) {
                    max_depth = node.getDepthDegree();
                    highest_depth_node = node;
                } else if (node.getDepthDegree() == max_depth) {
                    if (node.getId() < highest_depth_node.getId()) {
                        highest_depth_node = node;
                    }
                }
            }
            return highest_depth_node;
        }
        return null;
    }

    @Override
    public String toString() {
        String ret = new String("Application Report:\n");
        int inc_nodes = 0;
        int exp_nodes = 0;
        for (ApplicationTreeNode node : tree.getNodes()) {
            if (node.isInconsistent())
                inc_nodes++;
            if (node.isExpanded())
                exp_nodes++;
        }
        ret = ret + "\nApplication Schema:\n" + solversSchema;
        ret = ret + "\nApplication Statistics:\n";
        ret = ret + "\n\t#Existing Nodes: " + tree.getNodes().size();
        ret = ret + "\n\t#Existing Solutions: "
                + getExistingSolutions().length + " { ";
        for (ApplicationTreeNode i : getExistingSolutions())
            ret = ret + i.getId() + " ";
        ret = ret + "}";
        ret = ret + "\n\t#Inconsistent Nodes: " + inc_nodes + " { ";
        for (ApplicationTreeNode i : tree.getNodes()) {
            if (i.isInconsistent())
                ret = ret + i.getId() + " ";
        }
        ret = ret + "}";
        ret = ret + "\n\t#Completely Expanded Nodes: " + exp_nodes + " { ";
        for (ApplicationTreeNode i : tree.getNodes()) {
            if (i.isExpanded())
                ret = ret + i.getId() + " ";
        }
        ret = ret + "}";
        ret = ret + "\n\tCurrent Status: " + current_node.getId();
        ret = ret + "\n\tSearch Space: { ";
        for (ApplicationTreeNode i : search_space)
            ret = ret + i.getId() + " ";
        ret = ret + "}";
        ret = ret + "\n\n\n";

        for (ApplicationTreeNode node : tree.getNodes()) {
            ret = ret + "\nApplication Tree Node Id = " + node.getId() + " [";

            if (node.isExpanded()) {
                ret = ret + "E";
            }
            if (node.isSolution()) {
                if (node.isExpanded()) {
                    ret = ret + ",S";
                } else {
                    ret = ret + "S";
                }
            }

            if (node.isInconsistent()) {
                if (!node.isExpanded() && !node.isSolution()) {
                    ret = ret + "I";
                } else {
                    ret = ret + ",I";
                }
            }

            ret = ret + "]\n\"" + node.getLabel() + "\"\n";

            if (tree.getEdgesOut(node).size() == 0)
                ret = ret + "\n";
            else
                ret = ret + "   -->\n";

            for (ApplicationTreeEdge move : tree.getEdgesOut(node)) {
                ret = ret + "\tNode Id = " + move.getTo().getId()
                        + "\tExplanation: " + move.getExplanation() + "\n";
            }
        }
        return ret;
    }

    public DomainManager getDomain() {
        return domain;
    }

    public ApplicationTreeNode getCurrentStatus() {
        return current_node;
    }

    public ApplicationProblem getProblem() {
        return problem;
    }

    public ApplicationSolution getNodeSolution(ApplicationTreeNode solution_node, SolvingSpaceNode solver_node) {
        ApplicationSolution ret = finalizeNodeSolution(solution_node, solver_node);

        DecisionNetwork dn_solution = new DecisionNetwork(solver_node.getNetwork());
        DecisionNetwork dn_solution_created = new DecisionNetwork(solver_node.getCreatedNetwork());

        ret.setNode(solution_node);
        ret.setSolverNode(solver_node);
        ret.setSolution(dn_solution);
        ret.setCreated(dn_solution_created);

        return ret;
    }

    public ApplicationTreeNode[] getExistingSolutions() {
        ArrayList<ApplicationTreeNode> sols = new ArrayList<ApplicationTreeNode>();
        for (ApplicationTreeNode node : tree.getNodes()) {
            if (node.isSolution())
                sols.add(node);
        }
        return sols.toArray(new ApplicationTreeNode[sols.size()]);
    }

    // ABSTRACT METHODS

    /**
     * Creates the problem associated to the root solver
     *
     * @param problem    the application problem
     * @param rootSolver the root solver
     * @return the solver problem
     */
    public abstract SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver rootSolver);

    /**
     * Creates the application specific knowledge associated to the tree of this
     * application
     *
     * @param problem    the application problem
     * @param rootSolver the root solver
     * @return the application specific knowledge object
     */
    public abstract ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver rootSolver);

    /**
     * Creates the domain manager for the indicated problem and root solver
     *
     * @param problem     the application problem
     * @param rootSolver the root solver
     * @return the domain manager
     */
    public abstract DomainManager createInitSolverDomain(ApplicationProblem problem,
                                                         Solver rootSolver);

    /**
     * Creates the problem associated to the indicated solver
     *
     * @param parent_node the parent node within the application tree node
     * @param solver_node the parent solver status (solution)
     * @param solver      the solver
     * @return the problem
     */
    public abstract SolverProblem createSolverProblem(ApplicationTreeNode parent_node, SolvingSpaceNode solver_node, Solver solver);

    /**
     * Creates the application specific knowledge associated to the application
     * tree node
     *
     * @param parent_node the parent node within the application tree node
     * @param solver_node the solver status (solution)
     * @param solver      the solver
     * @return the application specific knowledge object
     */
    public abstract ApplicationSpecificKnowledge createApplicationSK(ApplicationTreeNode parent_node, SolvingSpaceNode solver_node, Solver solver);

    /**
     * Creates the explanation between parent and child solutions
     *
     * @param parent_node the parent node within the application tree node
     * @param child_node  the child node within the application tree node
     * @param solver_node the solver status (solution)
     * @param solver      the solver
     * @return the explanation
     */
    public abstract Explanation createExplanation(ApplicationTreeNode parent_node,
                                                  ApplicationTreeNode child_node, SolvingSpaceNode solver_node,
                                                  Solver solver);

    /**
     * Takes the next node from the head of the search space.
     *
     * @return the next node to expand, or null if the search space is empty
     */
    protected ApplicationTreeNode getNextToExpandUserSpecified() {
        return search_space.poll();
    }

    public ApplicationTree getTree() {
        return tree;
    }

    public List<ApplicationTreeNode> getSearchSpace() {
        return search_space;
    }

    public void setVisualizer(ApplicationVisualizer visualizer) {
        this.visualizer = visualizer;
        this.visualizer.setVisible();
    }

    protected void generateSuccessors(ApplicationTreeNode s, SolvingSpaceNode sol,
                                      List<Solver> children_solvers) {
        for (Solver children_solver : children_solvers) {
            children_solver.setDomainProblem(sol.getSolvingNetwork().getSolver().getDomainManager(),
                    createSolverProblem(s, sol, children_solver));
            ApplicationTreeNode children = new ApplicationTreeNode(children_solver.getName(), children_solver, tree, s.depth_degree + 1, sol);

            children.setTime(System.currentTimeMillis());
            children.setApplicationSpecificKnowledge(createApplicationSK(s, sol, children_solver));

            ApplicationTreeEdge edge = new ApplicationTreeEdge(s, children, sol, createExplanation(s, children, sol, children_solver));

            //add to tree
            tree.addNode(children);
            tree.addEdge(edge);

            search_space.add(children);
        }
    }

    protected ApplicationTreeNode generateSolution(ApplicationTreeNode s, SolvingSpaceNode sol) {

        // generate solution
        ApplicationSolution app_sol = getNodeSolution(s, sol);

        // handling an application solution
        ApplicationTreeNode solution_children = new ApplicationTreeNode("Solution", app_sol, tree, s.depth_degree + 1);
        solution_children.setTime(System.currentTimeMillis());

        // creating the edge
        ApplicationTreeEdge edge = new ApplicationTreeEdge(s, solution_children, sol, new Explanation(StandardExplanationTypes.SOLUTION_EXTRACTION));

        //add node to the tree
        tree.addNode(solution_children);
        tree.addEdge(edge);
        // add node to the search space
        search_space.add(solution_children);
        return solution_children;
    }

    protected void garbageCollection(ApplicationSolvingParameters solution_process_type) {
        List<ApplicationTreeNode> new_watching_list_nodes = new ArrayList<ApplicationTreeNode>();

        if (to_be_deleted_nodes == null)
            to_be_deleted_nodes = new ArrayList<ApplicationTreeNode>();

        for (ApplicationTreeNode node : watching_list_nodes) {

            //Mark solution as cleaned
            if (node.isSolution()) {
                node.setCleaned(true);
            } else if (to_be_deleted_nodes.contains(node)) {
                continue;
            } else if (node.getSolver().isTotallyExpanded() || node.isInconsistent()) {
                if (node.getSolver().hasSolution()) {


                    boolean all_inconsistent = true;
                    for (ApplicationTreeNode node_down : node.children) {
                        if (!node_down.isInconsistent() && !node_down.isCleaned()) {
                            all_inconsistent = false;
                            if (!node.isPathToSolution() && (node_down.isPathToSolution() || node_down.isSolution())) {
                                node.setPathToSolution(true);
                            }
                        }
                    }


                    if (all_inconsistent) {
                        node.setInconsistent(true);


                        // Inconsistent nodes Strategy: Immediate garbage
                        if (solution_process_type.garbage_collection && !to_be_deleted_nodes.contains(node)) {
                            to_be_deleted_nodes.add(node);
                        }
                        continue;
                    }
                    // Solution to be watched only if needed
                    if (!node.isPathToSolution() || solution_process_type.cancel_solutions) {
                        new_watching_list_nodes.add(node);
                    }
                } else {
                    node.setInconsistent(true);
                    if (solution_process_type.garbage_collection && !to_be_deleted_nodes.contains(node)) {
                        to_be_deleted_nodes.add(node);
                    }
                }
            }
        }

        //DELETE NODES
        if (!to_be_deleted_nodes.isEmpty()) {
            cleanUpNodes(to_be_deleted_nodes);
            to_be_deleted_nodes.clear();


        }
        watching_list_nodes = new_watching_list_nodes;

    }

    public List<ApplicationTreeNode> getSubTree(ApplicationTreeNode s) {
        List<ApplicationTreeNode> nodes = new ArrayList<ApplicationTreeNode>();
        if (s.children == null) {
            nodes.add(s);
            return nodes;
        } else if (s.children.isEmpty()) {
            nodes.add(s);
            return nodes;
        }

        for (ApplicationTreeNode node_down : s.children) {
            nodes.addAll(getSubTree(node_down));
        }
        nodes.add(s);
        return nodes;
    }

    public void cleanUpNodes(List<ApplicationTreeNode> to_clean) {

        //Decisions and relations to be retracted
        ArrayList<ComponentDecision> not_survival_decs = new ArrayList<ComponentDecision>();
        ArrayList<Relation> not_survival_rels = new ArrayList<Relation>();

        for (ApplicationTreeNode node : to_clean) {

            if (node.getSolver()!=null) {
                DecisionNetwork to_clean_solver = node.getSolver().getCleanable();
                if (to_clean_solver.getNodes() != null) {
                    not_survival_decs.addAll(to_clean_solver.getNodes());
                }
                if (to_clean_solver.getEdges() != null) {
                    not_survival_rels.addAll(to_clean_solver.getEdges());
                }
                //Marked as cleaned
                node.solver = null;
                node.setCleaned(true);
            }

        }
        if (not_survival_rels.size() > 0) {
            domain.deleteMetaAssertion(not_survival_rels);
        }
        if (not_survival_decs.size() > 0) {
            domain.deleteAssertion(not_survival_decs);
        }
    }


}
