/*
 * Holds an application search tree as flat lists of nodes and edges plus a root. setRoot registers
 * the root, addNode attaches further nodes, and addEdge links a parent to a child, which also
 * gives the child its ancestor list and adds it to the parent's children. Edge lookups and getNode
 * are linear scans that match through ApplicationTreeNode.equals, which compares Ids only.
 * computeLCA relies on the ancestor lists built by addEdge, so edges must be added top-down for
 * those lists to be complete.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ApplicationTree {

	protected ArrayList<ApplicationTreeEdge> Edges; 
	protected ArrayList<ApplicationTreeNode> Nodes;
	ApplicationTreeNode root = null; 
	protected Application application;
	/**
	 * Source of node Ids: each ApplicationTreeNode constructor takes the current value and
	 * increments it.
	 */
	public int id_counter = 0;
	
	public ApplicationTree(Application app) {
		this.Nodes = new ArrayList<ApplicationTreeNode>();
		this.Edges = new ArrayList<ApplicationTreeEdge>();
		this.application = app;
	}
	
	public ArrayList<ApplicationTreeEdge> getEdges()
	{
		return this.Edges;
	}
	
	/**
	 * Returns a new list, empty when no edge points to the node.
	 */
	public ArrayList<ApplicationTreeEdge> getEdgesIn(ApplicationTreeNode node)
	{
		ArrayList<ApplicationTreeEdge> ret = new ArrayList<ApplicationTreeEdge>();  
		for (ApplicationTreeEdge edge: Edges) {
			if (edge.getTo().equals(node))
			{
				ret.add(edge);
			}
		}
		
		return ret;
	}

	public ArrayList<ApplicationTreeEdge> getEdgesOut(ApplicationTreeNode node) {
		ArrayList<ApplicationTreeEdge> ret = new ArrayList<ApplicationTreeEdge>();  
		for (ApplicationTreeEdge edge: Edges) {
			if (edge.getFrom().equals(node))
				ret.add(edge);
		}
		return ret;
	}
	
	public ArrayList<ApplicationTreeNode> getNodes()
	{
		return this.Nodes;
	}

	public ApplicationTreeNode getNode(int node_id) {
		for (ApplicationTreeNode node: Nodes) {
			if (node.getId() == node_id)
			{
				return node;
			}
		}
		return null;
	}
	

	public void addNode(ApplicationTreeNode newVal)
	{
		newVal.setSolvingNetwork(this);
		Nodes.add(newVal); 
	}

	/**
	 * Removes each given node from the node list only; edges, children lists and ancestor lists
	 * that mention it are left as they are, and the result is always true.
	 */
	public boolean removeNodes(ApplicationTreeNode... decs)
	{
		for (int i=0; i<decs.length; i++)
		{
			Nodes.remove( decs[i] );
		}
		return true; 
	}

	public void addEdge(ApplicationTreeEdge newVal)
	{
		// Ancestor lists run nearest first and end at the root. The parent's list is copied
		// because addFirst would otherwise prepend to it too; for a child of the root that list is
		// null, so the child's list is just the root.
		LinkedList<ApplicationTreeNode> path_to_root_or = newVal.getFrom().getPathToRoot();
		LinkedList<ApplicationTreeNode> path_to_root = new LinkedList<ApplicationTreeNode>();   
		
		if (path_to_root_or!=null) {
			for (ApplicationTreeNode node: path_to_root_or) {
				path_to_root.add(node);
			}
		}
		
		path_to_root.addFirst(newVal.getFrom());
		
		newVal.getTo().setPathToRoot(path_to_root);
		
		// The children list is created on the first child, so it stays null for a leaf.
		if (newVal.getFrom().children == null) {
			ArrayList<ApplicationTreeNode> children = new ArrayList<ApplicationTreeNode>();
			children.add(newVal.getTo());
			newVal.getFrom().children = children;
		}
		else
			newVal.getFrom().children.add(newVal.getTo());
		Edges.add(newVal);	
	}

	public void removeEdges(ApplicationTreeEdge... rels)
	{
		for (int i=0; i<rels.length; i++)
		{
			Edges.remove( rels[i] );
		}
	}

    /**
     * A human-readable representation of this ApplicationTree.
     */  
	@Override
	public String toString() {
		
		String ret_value = new String("Application Tree");
		
		ret_value += " Nodes: " +"\n";
		for (int i=0; i<this.Nodes.size();i++)
		{
			ret_value += ""+this.Nodes.get(i)+"\n";
		}
		ret_value += "\n"; 
		if (this.Edges.size()>0) {
		ret_value += " Edges: " +"\n";}
		for (int i=0; i<this.Edges.size();i++)
		{
			ret_value += ""+this.Edges.get(i)+"\n";
		}
		return ret_value;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public ApplicationTreeNode getRoot() {
		return root;
	}

	/**
	 * Also appends the root to the node list, so adding it again through addNode would list it
	 * twice.
	 */
	public void setRoot(ApplicationTreeNode root) {
		this.root = root;
		Nodes.add(root);
	}
	
	/**
	 * Computes the paths from two nodes up to their lowest common ancestor.
	 * @param node1 first node
	 * @param node2 second node
	 * @return the path of node1 followed by the path of node2
	 */
	public List<List<ApplicationTreeNode>> computeLCA(ApplicationTreeNode node1, ApplicationTreeNode node2)
	{
		// When an argument is the root, it is the LCA: that argument's path is empty and the other
		// path is the other node and its ancestors, excluding the root, as in the general case.
		if (node1.equals(root)) {
			ArrayList<ApplicationTreeNode> path_1 = new ArrayList<ApplicationTreeNode>();
			ArrayList<ApplicationTreeNode> path_2 = new ArrayList<ApplicationTreeNode>();
			path_2.add(node2);
			path_2.addAll(node2.getPathToRoot());
			path_2.remove(root);
			
			ArrayList<List<ApplicationTreeNode>> ret = new ArrayList<List<ApplicationTreeNode>>();
			ret.add(path_1);
			ret.add(path_2);
			
			return ret; 
		}
		else
			if (node2.equals(root)) {
				ArrayList<ApplicationTreeNode> path_1 = new ArrayList<ApplicationTreeNode>();
				ArrayList<ApplicationTreeNode> path_2 = new ArrayList<ApplicationTreeNode>();
				path_1.add(node1);
				path_1.addAll(node1.getPathToRoot());
				path_1.remove(root);
				
				ArrayList<List<ApplicationTreeNode>> ret = new ArrayList<List<ApplicationTreeNode>>();
				ret.add(path_1);
				ret.add(path_2);
				
				return ret; 
			}
		ArrayList<ApplicationTreeNode> path_1 = new ArrayList<ApplicationTreeNode>();
		ArrayList<ApplicationTreeNode> path_2 = new ArrayList<ApplicationTreeNode>();
		
		ArrayList<List<ApplicationTreeNode>> ret = new ArrayList<List<ApplicationTreeNode>>();

		// The shallower node by depth_degree drives the search; on a tie, node1 is treated as the
		// shallower one.
		ApplicationTreeNode node_short = node1; 
		ApplicationTreeNode node_long = node2; 
		if (node2.depth_degree < node1.depth_degree) {
			node_short = node2; 
			node_long = node1; 
		}
		
		// Orders the two lists so that the first result always belongs to node1 and the second to
		// node2, whichever is shallower.
		if (node_short.getId() == node1.getId()) {
			ret.add(path_1);
			ret.add(path_2);
		}
		else {
			ret.add(path_2);
			ret.add(path_1);
		}
		
		
		// Starts as the shallower node, which is the answer when that node is itself an ancestor
		// of the deeper one; otherwise the search takes the first of its ancestors, nearest first,
		// that the deeper node also has.
		int LCA = node_short.getId();

		// they are in branches, not in same trail
		if (!node_long.getPathToRoot().contains(node_short)) {
			search:
			for (ApplicationTreeNode node_1: node_short.getPathToRoot()) {
				// first ancestor of the shorter node that is also an ancestor of the longer one
				for (ApplicationTreeNode node_2: node_long.getPathToRoot()) {
					if (node_1.getId() == node_2.getId()) {
						LCA = node_1.getId();
						break search;						
					}
				}
			}
		}
		
		
		System.out.println(">>>>>>>>>>>>>>>>>LCA" + LCA);
		for (ApplicationTreeNode node_1: node_short.getPathToRoot())
			System.out.println(">>>>>>>>>>>>>>>>>Node " + node_short.getId() +" -  " + node_1.getId());
		for (ApplicationTreeNode node_2: node_long.getPathToRoot())
			System.out.println(">>>>>>>>>>>>>>>>>Node " + node_long.getId() +" -  " + node_2.getId());
		
		// Each path holds its node unless that node is the LCA, then its ancestors up to but
		// excluding the LCA. Example: root 0 with children 1 and 2, and 3 under 1 (depths 0, 1, 1,
		// 2); for (3, 2) the LCA is 0, giving [[3, 1], [2]].
		if (node_short.getId() != LCA)
			path_1.add(node_short);
		if (node_long.getId() != LCA)
			path_2.add(node_long);

		for (ApplicationTreeNode node_1: node_short.getPathToRoot())
		{
			if (node_1.getId() == LCA)
				break;
			path_1.add(node_1);
			System.out.println(">>>>>>>>>>>>>>>>>Adding to path 1 " + node_1.getId());
		}
		for (ApplicationTreeNode node_2: node_long.getPathToRoot())
			if (node_2.getId() == LCA)
				break;
			else
			{
				path_2.add(node_2);
				System.out.println(">>>>>>>>>>>>>>>>>Adding to path 2 " + node_2.getId());
			}

		for (ApplicationTreeNode node_1: ret.get(0)) {
			System.out.println(">>>>>>>>>>>>>>>>>Ret 0 " + node_1.getId());
		}
		
		for (ApplicationTreeNode node_2: ret.get(1)) {
			System.out.println(">>>>>>>>>>>>>>>>>Ret 1 " + node_2.getId());
		}
		

		return ret; 
	}
}
