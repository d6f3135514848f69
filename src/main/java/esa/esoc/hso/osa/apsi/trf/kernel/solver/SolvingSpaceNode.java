/*
 * Represents one node of the solving space: a partial solution with its id, label, depth, decision
 * networks, status flags, time, fitness, visit count, residual solutions and children.
 * Solver-specific knowledge is kept in a map keyed by owning class. The one-argument accessors use
 * the class of the solver belonging to this node's network as the key, so the node must be
 * attached to a SolvingNetwork with a solver before they are used. Identity is the pair of id and
 * solver: equals compares both, while hashCode uses only the id. The children list is filled by
 * SolvingNetwork.addEdge, not by this class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Class that represents a solving space node (partial solution) in a solving network space.
 * </p>
 */
public class SolvingSpaceNode {

	/** the label/description of the corresponding partial solution */
	protected String Label = null;

	/** the id of the corresponding partial solution */
	private int Id;

	/** the network asociated to this partial solution */
	protected SolvingNetwork solving_network;

	/** the decision network that has generated the solution */
	protected DecisionNetwork network;

	/** the network of decisions specifically created by this solution */
	protected DecisionNetwork created_network;

	/** the local created network of descisions added by this solution */
	protected DecisionNetwork created_network_local;

	/** the depth in the search tree */
	protected int depth_degree = 0;

	/** the number of times this node has been encountered during the problem expansion */
	protected int number_of_visits=0;

	/** the specific knowledge associated to this partial solution */
	protected HashMap<Class<?>,SolverSpecificKnowledge> SolverSpecificKnowledge = null;

	/** if this partial solution is inconsistent */
	protected boolean inconsistent = false;

	/** if this partial solution is a full complete solution */
	protected boolean solution = false;

	/** if this partial solution is fully expanded */
	protected boolean expanded = false;

	/** contains the elapsed time for this solution since the start of the problem expansion */
	protected long time = 0;

	/** contains the fitness value (evaluation value) for this solution */
	protected float fitness = 0;
	
	/** indicates if the solution should be sent to the successor in the expansion process, or not */
	protected boolean propagate = true;
	
	/** the residual solutions associated to this solution */
	protected List<SolverSolution> residualSolutions;
	
	/** indicates wether cleaning has already been performed to this node*/
	protected boolean cleaned = false;
	
	/** the list of children partial solution */
	protected ArrayList<SolvingSpaceNode> children = null;

	
	/**
	 * @param label the textual representation of this node
	 * @param network the network asociated to this partial solution
	 * @param counter the id of the corresponding partial solution
	 * @param depth_degree the the depth in the search tree
	 */
	public SolvingSpaceNode(String label, SolvingNetwork network, int counter, int depth_degree) {
		// The id is fixed here and has no setter, so hashCode stays stable for the node's whole
		// life.
		this.Id = counter;

		this.solving_network = network;

		if (label == null) {
			// With no label the text is just the id, e.g. "Id: 7". A given label is appended
			// directly, so label "a" gives "Id: 7a", whereas the fitness constructor inserts " - "
			// and gives "Id: 7 - a".
			this.Label = new String("Id: " + this.Id);
		} else {
			this.Label = "Id: " + this.Id + label;
		}

		this.depth_degree = depth_degree;

		// The knowledge map always exists after construction, so toString always prints the map
		// and never reaches its "No Solver Specific Knowledge" branch.
		SolverSpecificKnowledge = new HashMap<Class<?>,SolverSpecificKnowledge>();
	}

	/**
	 * @param label the textual representation of this node
	 * @param network the network asociated to this partial solution
	 * @param counter the id of the corresponding partial solution
	 * @param depth_degree the the depth in the search tree
	 * @param fitness the fitness value (evaluation value) for this solution
	 */
	public SolvingSpaceNode(String label, SolvingNetwork network, int counter, int depth_degree, float fitness) {
		this.Id = counter;

		this.solving_network = network;

		if (label == null) {
			this.Label = new String("Id: " + this.Id);
		} else {
			this.Label = "Id: " + this.Id + " - " + label;
		}

		this.depth_degree = depth_degree;

		// All other fields keep their defaults: false flags, zero time, zero visits and null
		// networks.
		this.fitness = fitness;

		SolverSpecificKnowledge = new HashMap<Class<?>,SolverSpecificKnowledge>();
	}

	/**
	 * @return the decision network asociated to this partial solution
	 */
	public DecisionNetwork getNetwork() {
		return network;
	}

	/**
	 * @return the decision network of decisions created by this partial solution starting with the root node
	 */
	public DecisionNetwork getCreatedNetwork() {
		return created_network;
	}

	/**
	 * @return the decision network of local decisions created by this partial solution node
	 */
	public DecisionNetwork getLocallyCreatedNetwork() {
		return created_network_local;
	}
	
	/**
	 * @param network the decision network asociated to this partial solution
	 * @param created_network the decision network of decisions created by this partial solution starting with the root node
	 * @param created_network_local the decision network of local decisions created by this partial solution node
	 */
	public void setNetwork(DecisionNetwork network, DecisionNetwork created_network, DecisionNetwork created_network_local) {
		// All three networks are replaced together, and a null argument clears the matching field.
		this.network = network;
		this.created_network = created_network;
		this.created_network_local = created_network_local;
	}

	/**
	 * @return the network asociated to this partial solution
	 */
	public SolvingNetwork getSolvingNetwork() {
		return solving_network;
	}

	/**
	 * @param network the network asociated to this partial solution
	 */
	public void setSolvingNetwork(SolvingNetwork network) {
		this.solving_network = network;
	}

	/**
	 * @return the solver specific knowledge associated to this partial solution
	 */
	public SolverSpecificKnowledge getSolverSpecificKnowledge() {
		// This looks up the entry for the runtime class of the network's solver. It returns null
		// when nothing was stored for that class, and throws NullPointerException when the node
		// has no network.
		return SolverSpecificKnowledge.get(solving_network.solver.getClass());
	}

	/**
	 * @return the solver specific knowledge associated to this partial solution
	 */
	public SolverSpecificKnowledge getSolverSpecificKnowledge(Class<?> owner) {
		return SolverSpecificKnowledge.get(owner);
	}
	
	/**
	 * @param solverSpecificKnowledge the solver specific knowledge associated to this partial solution
	 */
	public void setSolverSpecificKnowledge(SolverSpecificKnowledge solverSpecificKnowledge) {
		// A null argument is ignored, so this overload cannot remove an entry. The explicit-owner
		// overload below stores null as given.
		if (solverSpecificKnowledge!=null)
			SolverSpecificKnowledge.put(solving_network.solver.getClass(),solverSpecificKnowledge);
	}

	/**
	 * @param solverSpecificKnowledge the solver specific knowledge associated to this partial solution
	 */
	public void setSolverSpecificKnowledge(Class<?> owner, SolverSpecificKnowledge solverSpecificKnowledge) {
		SolverSpecificKnowledge.put(owner,solverSpecificKnowledge);
	}
	
	/**
	 * @return the textual representation of this node
	 */
	public String getLabel() {
		return Label;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only the id feeds the hash; for example, id 5 gives 31 * 1 + 5 = 36. Nodes with the same
		// id but different solvers get the same hash but are still unequal in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + Id;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes must match exactly, so an instance of a subclass never equals a plain node with
		// the same id.
		if (getClass() != obj.getClass())
			return false;
		SolvingSpaceNode other = (SolvingSpaceNode) obj;
		
		// Both nodes need a solving network with a non-null solver, or this throws
		// NullPointerException. Nodes from different solvers are never equal, even when their ids
		// match.
		if (!solving_network.getSolver().equals(other.solving_network.getSolver()))
			return false;
		
		if (Id != other.Id)
			return false;
		return true;
	}

	/**
	 * @param label the textual representation of this node
	 */
	public void setLabel(String label) {
		Label = label;
	}

	/**
	 * @return if this partial solution is inconsistent
	 */
	public boolean isInconsistent() {
		return inconsistent;
	}

	/**
	 * @param inconsistent if this partial solution is inconsistent
	 */
	public void setInconsistent(boolean inconsistent) {
		this.inconsistent = inconsistent;
	}
	
	/**
	 * @return true if the solution should be sent to the successor in the expansion process, in conrast to this, a downgrade case, just cannot be expanded anymore; usually true
	 */
	public boolean doesPropagate() {
		return propagate;
	}

	/**
	 * @param propagate the solution should be sent to the successor in the expansion process in conrast to this, a downgrade case, just cannot be expanded anymore; usually true
	 */
	public void setPropagate(boolean propagate) {
		this.propagate = propagate;
	}

	/**
	 * @return if this partial solution is a full solution of the problem (independent of consistency)
	 */
	public boolean isSolution() {
		return solution;
	}

	/**
	 * @param solution if this partial solution is a full solution of the problem (independent of consistency)
	 */
	public void setSolution(boolean solution) {
		this.solution = solution;
	}

	/**
	 * @return if this partial solution is already fully expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded if this partial solution is already fully expanded
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the id of the corresponding partial solution
	 */
	public int getId() {
		return Id;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String ret = new String("Solving Space Node: " + Label + "\n");

		// Only the network and the created network are printed; the local created network, the
		// flags and the children are left out.
		ret += " Decision Network: \n" + network;

		ret += " Created Decision Network: \n" + created_network;

		if (SolverSpecificKnowledge != null)
			ret += " Solver Specific Knowledge: \n" + SolverSpecificKnowledge;
		else
			ret += " No Solver Specific Knowledge";

		return ret;
	}

	/**
	 * @return the depth in the search tree for this partial solution
	 */
	public int getDepthDegree() {
		return depth_degree;
	}

	/**
	 * @param depth_degree the depth in the search tree for this partial solution
	 */
	public void setDepthDegree(int depth_degree) {
		this.depth_degree = depth_degree;
	}

	/**
	 * @return the elapsed time since the beginning
	 */
	public long getTime() {
		// The constructors leave time at zero, so it holds only what setTime stored.
		return time;
	}

	/**
	 * @param fitness the fitness value (evaluation value) for this solution
	 */
	public void setFitness(float fitness) {
		this.fitness = fitness;
	}

	/**
	 * @return the fitness value (evaluation value) for this solution
	 */
	public float getFitness() {
		return fitness;
	}

	/**
	 * @param time the elapsed time since the beginning
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	/**
	 * Increases the number of times the solution was been generated 
	 */
	public void increaseNumberOfVisits() {
		// Counts how often this node has been generated; nothing in this class ever resets the
		// count.
		this.number_of_visits++;
	}
	
	/**
	 * Returns the number of times the solution was been generated
	 * @return the number of times the solution was been generated
	 */
	public int getNumberOfVisits() {
		return this.number_of_visits;
	}

	/**
	 * @return the list of residual solutions associated to a consistent solution
	 */
	public List<SolverSolution> getResidualSolutions() {
		return residualSolutions;
	}

	/**
	 * @param residualSolutions the list of residual solutions associated to a consistent solution
	 */
	public void setResidualSolutions(List<SolverSolution> residualSolutions) {
		// The list is stored by reference, not copied.
		this.residualSolutions = residualSolutions;
	}
	
	/**
	 * @param cleaned true if cleaning has already been performed to this node
	 */
	public void setCleaned(boolean cleaned) {
		this.cleaned = cleaned;
	}
	
	/**
	 * Return true if cleaning has already been performed to this node
	 */
	public boolean isCleaned() {
		return this.cleaned;
	}

	/**
	 * @return the list of children of this partial solution
	 */
	public List<SolvingSpaceNode> getChildren() {
		// This is null until the first edge from this node is added. The live list is returned, so
		// a caller that changes it changes this node's children.
		return children;
	}

}
