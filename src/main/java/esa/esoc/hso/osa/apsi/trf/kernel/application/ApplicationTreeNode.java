/*
 * A node of the application tree that holds either a solver still producing solver solutions or a
 * finished ApplicationSolution. It also keeps search bookkeeping: depth, visits, fitness bounds,
 * and flags for inconsistent, expanded, cleaned and on-path-to-solution. Each constructor takes
 * its Id from the tree's counter and links back to the solver or solution it receives, while
 * identity, hashing and ordering rest on the Id alone. isClearable combines the flags, the
 * solver's state and the children's inconsistency to decide whether the node can be cleared, and
 * records its finding in the inconsistent flag.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.LinkedList;
import java.util.List;

public class ApplicationTreeNode implements Comparable<ApplicationTreeNode>  {

	protected ApplicationTree tree;
	protected String Label = null;
	/**
	 * Unique per tree as long as the tree's counter only grows; equals, hashCode and compareTo use
	 * nothing else.
	 */
	private int Id; // auto generated Id when created

	// Information
	protected long time = 0; 
	protected int depth_degree = 0; 
	protected int number_of_visits = 0; // how many times a node was visited by the algorithm
	protected boolean inconsistent = false; 
	protected boolean expanded = false; 
	protected boolean path_to_solution = false;
	protected boolean cleaned = false; 

	protected Solver solver = null;
	protected SolvingSpaceNode external_solver_solution_node = null; // node whose solutions are contained in the solver
	protected ApplicationSpecificKnowledge SpecificKnowledge = null;
	
	/**
	 * If it is not a solution, this value should be 0.
	 */
	protected float min_fitness = 0;
	
	/**
	 * If it is not a solution, this value should be 0.
	 */
	protected float max_fitness = 0;

	protected ApplicationSolution solution = null; 

	protected LinkedList<ApplicationTreeNode> path_to_root = null;
	protected List<ApplicationTreeNode> children = null;
	
	protected ApplicationTreeEdge edge_in = null;

	public ApplicationTreeNode(String label, Solver solver, ApplicationTree tree, int depth_degree, SolvingSpaceNode root_node) 
	{
		// Takes the tree's next counter value as Id, and a null label becomes "Id: " plus that
		// value. The node is not added to the tree's node list here.
		this.Id = tree.id_counter;
		tree.id_counter++;
		this.tree = tree;
		if (label == null)
			this.Label = new String("Id: " + Id); 
		else
			this.Label = label; 			
		this.depth_degree = depth_degree;
		this.external_solver_solution_node = root_node;

		this.solver = solver;
		// Registers this node with the solver as well, so solver must be non-null.
		solver.setApplicationTreeNode(this);

	}

	/**
	 * Leaves solver null; isClearable and getNodeSolverSolutions dereference the solver, so they
	 * need one of the other constructors or setSolver first.
	 */
	public ApplicationTreeNode(String label, ApplicationSolution solution, ApplicationTree tree, int depth_degree) 
	{
		this.Id = tree.id_counter;
		tree.id_counter++;
		this.tree = tree;
		if (label == null)
			this.Label = new String("Id: " + Id); 
		else
			this.Label = label; 			
		this.depth_degree = depth_degree;
		this.solution = solution;
		solution.setNode(this);
	}

	public ApplicationTreeNode(String label, Solver solver, ApplicationTree tree, int depth_degree, float min_fitness, float max_fitness, SolvingSpaceNode root_node) 
	{
		this.Id = tree.id_counter;
		tree.id_counter++;

		this.tree = tree;
		if (label == null)
			this.Label = new String("Id: " + Id); 
		else
			this.Label = label; 			

		this.depth_degree = depth_degree;
		this.min_fitness = min_fitness;
		this.max_fitness = max_fitness;
		
		this.external_solver_solution_node = root_node;
		
		this.solver = solver;
		solver.setApplicationTreeNode(this);
	}
	
	public void setEdgeIn(ApplicationTreeEdge edge)
	{
		edge_in = edge;
	}
	
	public ApplicationTreeEdge getEdgeIn()
	{
		return edge_in;
	}

	public Solver getSolver() {
		return solver;
	}

	public SolvingSpaceNode[] getNodeSolverSolutions() {
		return solver.getExistingSolutions();
	}
	
	public void setSolver(Solver solver) {
		this.solver = solver;
		solver.setApplicationTreeNode(this);
	}

	public ApplicationTree getSolvingNetwork() {
		return tree;
	}

	public void setSolvingNetwork(ApplicationTree network) {
		this.tree = network;
	}
	
	public ApplicationSpecificKnowledge getApplicationSpecificKnowledge() {
		return SpecificKnowledge;
	}

	public void setApplicationSpecificKnowledge(ApplicationSpecificKnowledge specificKnowledge) {
		this.SpecificKnowledge = specificKnowledge;
	}
	
	public String getLabel() 
	{
		return Label;
	}

	/**
	 * Hash and equality depend only on Id, so two nodes with the same Id act as one key in hashed
	 * collections and match each other in the tree's list scans.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApplicationTreeNode other = (ApplicationTreeNode) obj;
		if (Id != other.Id)
			return false;
		return true;
	}

	public void setLabel(String label) 
	{
		Label = label;
	}

	/**
	 * Checks in order: an inconsistent or cleaned node is clearable; a node whose solver is not
	 * totally expanded, or that lies on a path to a solution, is kept; a node whose solver has no
	 * solutions is clearable. Otherwise it is clearable only if every child edge leads to an
	 * inconsistent node. A clearable verdict from the solver or children also marks the node
	 * inconsistent, so later calls return at the first check.
	 */
	public boolean isClearable() {
		
		if (inconsistent)
			return true; 
		
		if (isCleaned())
			return true; 
		
		// if there are any solutions yet to be expanded, then we should do that first
		boolean expanded = solver.isTotallyExpanded();
		if (!expanded)
			return false;
		
		if (path_to_solution)
			return false; 

		SolvingSpaceNode[] solv_sols = solver.getExistingSolutions();
		
		if (solv_sols.length == 0) {
			inconsistent = true; 
			return true; 
		}
		
		// Scans every edge of the tree, not a children list; a node with no outgoing edges falls
		// through and is marked inconsistent.
		for (ApplicationTreeEdge edge: tree.getEdges()) {
			if (edge.from.equals(this)) {
				if (!edge.to.inconsistent)
					return false;
			}
		}
		
		inconsistent = true; 
		return true;
	}

	public boolean isSolution() {

		return solution != null;
		
	}

	public boolean isPathToSolution() {
		return path_to_solution;
	}

	public void setCleaned(boolean cleaned) {
		this.cleaned = cleaned;
	}
	
	
	public void setPathToSolution(boolean path) {
		this.path_to_solution = path;
	}

	public boolean isCleaned() {
		return cleaned;
	}

	public boolean isInconsistent() {
		return inconsistent;
	}

	public void setInconsistent(boolean inconsistent) {
		this.inconsistent = inconsistent;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getId()
	{
		return Id;
	}
	
    /**
     * A human-readable representation of this ApplicationTreeNode.
     */    
	@Override
	public String toString() {
		
		// Solution nodes print the solution; other nodes print the solver report, or " - Deleted"
		// when the solver is null. Knowledge is printed only when a solver exists as well.
		String ret = new String ("Application Tree Node - Id=" + Id + " Depth=" + depth_degree + " - " + Label);

		if (solution != null)
			ret += " (Solution) ";
		
		ret += "\n"; 

		if (solution == null) {
			if (solver!= null)
				ret += solver.getReport() + "\n\n";
			else
				ret += " - Deleted";
		}
		else
		{
			ret += solution + "\n\n";
		}
		
		if (SpecificKnowledge!=null) {
			if (solver!= null)
				ret += " Application Specific Knowledge: " + "\n" + SpecificKnowledge;
		}
		else 
			ret += " No Application Specific Knowledge " + "\n";
		
		return ret;
	}

	public int getDepthDegree() {
		return depth_degree;
	}

	public void setDepthDegree(int depth_degree) {
		this.depth_degree = depth_degree;
	}

	public long getTime() {
		return time;
	}
	
	/**
	 * Sets only the lower bound; max_fitness keeps its value from construction.
	 */
	public void setFitness(float fitness) {
		this.min_fitness = fitness;
	}
	
	public float getMinFitness() {
		return min_fitness;
	}

	public float getMaxFitness() {
		return max_fitness;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public void increaseNumberOfVisits() {
		number_of_visits++;
	}
	
	public int getNumberOfVisits() {
		return number_of_visits;
	}

	public ApplicationSolution getSolution() {
		return solution;
	}

	public void setSolution(ApplicationSolution solution) {
		this.solution = solution;
	}

	public LinkedList<ApplicationTreeNode> getPathToRoot() {
		return path_to_root;
	}

	public void setPathToRoot(LinkedList<ApplicationTreeNode> path_to_root) {
		this.path_to_root = path_to_root;
	}

	public SolvingSpaceNode getExternalSolverSolutionNode() {
		return external_solver_solution_node;
	}

	public List<ApplicationTreeNode> getChildren() {
		return children;
	}

	/**
	 * Orders by descending Id, so later-created nodes sort first: Id 5 against Id 3 gives -1.
	 */
	@Override
	public int compareTo(ApplicationTreeNode arg0) {
		if (Id == arg0.Id )
			return 0; 
		else
			if (Id > arg0.Id)
				return -1;
			else 
				return 1;
	}
	
}
