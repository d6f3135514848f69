/*
 * Holds the solving search space as a plain list of nodes and a plain list of edges, tied to one
 * solver. addNode binds each node to this network. addEdge also appends the destination to the
 * source node's children list, so the tree of children is built only through addEdge. Lookups by
 * id or by edge endpoint are linear scans over these lists.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import java.util.ArrayList;

/**
 * <p>
 * Class that represents a solving space network
 * </p>
 */
public class SolvingNetwork {

	protected ArrayList<SolvingSpaceNode> Nodes;

	protected ArrayList<SolvingMove> Edges;

	protected Solver solver;

	/**
	 * @param solver
	 *            the solver associated to the solution network
	 */
	public SolvingNetwork(Solver solver) {

		Nodes = new ArrayList<SolvingSpaceNode>();

		Edges = new ArrayList<SolvingMove>();

		this.solver = solver;
	}

	/**
	 * @return the list of edges of this network
	 */
	public ArrayList<SolvingMove> getEdges() {
		return Edges;
	}

	/**
	 * @param node
	 *            the requested node
	 * @return the list of edges that ends in the specified node
	 */
	public ArrayList<SolvingMove> getEdgesIn(SolvingSpaceNode node) {
		ArrayList<SolvingMove> ret = new ArrayList<SolvingMove>();

		// Matching uses SolvingSpaceNode.equals, which compares both the id and the solver. Every
		// edge needs a destination set, or this throws NullPointerException.
		for (SolvingMove edge : Edges)
			if (edge.getTo().equals(node))
				ret.add(edge);

		return ret;
	}

	/**
	 * @param node
	 *            the requested node
	 * @return the list of edges that start from the specified node
	 */
	public ArrayList<SolvingMove> getEdgesOut(SolvingSpaceNode node) {
		ArrayList<SolvingMove> ret = new ArrayList<SolvingMove>();

		for (SolvingMove edge : Edges)
			if (edge.getFrom().equals(node))
				ret.add(edge);

		return ret;
	}

	/**
	 * @return the list of nodes of this network
	 */
	public ArrayList<SolvingSpaceNode> getNodes() {
		return Nodes;
	}

	/**
	 * @return the node with the specified id
	 */
	public SolvingSpaceNode getNode(int node_id) {
		// Returns the first node with that id in insertion order, or null when no node has it.
		for (SolvingSpaceNode node : Nodes)
			if (node.getId() == node_id)
				return node;
		return null;
	}

	/**
	 * @param newVal
	 *            a node to be added
	 */
	public void addNode(SolvingSpaceNode newVal) {
		// The back-reference is set first, so the node can resolve its solver-specific knowledge
		// through this network's solver.
		newVal.setSolvingNetwork(this);
		this.Nodes.add(newVal);
	}

	/**
	 * @param decs
	 *            the nodes to be removed
	 * @return always true
	 */
	public boolean removeNodes(SolvingSpaceNode... decs) {

		// Only the node list changes here; edges and children lists that refer to the removed
		// nodes are kept. Each argument removes the first equal entry.
		for (int i = 0; i < decs.length; i++) {
			this.Nodes.remove(decs[i]);
		}

		return true;
	}

	/**
	 * @param newVal
	 *            a new edge to be added
	 */
	public void addEdge(SolvingMove newVal) {

		// The source's children list is created on its first outgoing edge. Both endpoints must
		// already be set on the move, and adding a destination twice appends it twice.
		if (newVal.getFrom().children == null) {
			ArrayList<SolvingSpaceNode> children = new ArrayList<SolvingSpaceNode>();
			children.add(newVal.getTo());
			newVal.getFrom().children = children;
		} else
			newVal.getFrom().children.add(newVal.getTo());

		Edges.add(newVal);
	}

	/**
	 * @param rels
	 *            the edges to be removed
	 */
	public void removeEdges(SolvingMove... rels) {

		// Removing an edge does not take its destination out of the source node's children list.
		for (int i = 0; i < rels.length; i++) {
			this.Edges.remove(rels[i]);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String ret = new String("Solving Network");

		ret += " Nodes: \n";

		for (int i = 0; i < Nodes.size(); i++) {
			ret += "" + Nodes.get(i) + "\n";
		}

		ret += "\n";

		// The "Edges:" header is printed only when at least one edge exists.
		if (Edges.size() > 0) {
			ret += " Edges: \n";
		}

		for (int i = 0; i < Edges.size(); i++) {
			ret += "" + Edges.get(i) + "\n";
		}

		return ret;
	}

	/**
	 * @return the solver associated to this solved network
	 */
	public Solver getSolver() {
		return solver;
	}

	/**
	 * @param solver
	 *            the solver associated to this solved network
	 */
	public void setSolver(Solver solver) {
		this.solver = solver;
	}

}
