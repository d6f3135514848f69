/*
 * Shows an application tree as an interactive prefuse tree drawn top to bottom. Two tables hold
 * node and edge rows, and two maps tie each ApplicationTreeNode and ApplicationTreeEdge to its
 * row; each edge row stores its endpoints' node rows as from and to. createTree must run first: it
 * adds the columns, builds the prefuse Tree with the root, and sets up renderers, colours, layout
 * and mouse controls before starting an endless layout loop. After that, setSolvingNetwork diffs a
 * new tree against the maps, refresh restarts the loop, emphatize tags groups of items, and
 * clicking a node opens its solver.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTree;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeEdge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.activity.Activity;
import prefuse.controls.ControlAdapter;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.Schema;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.util.force.DragForce;
import prefuse.util.force.ForceSimulator;
import prefuse.util.force.NBodyForce;
import prefuse.util.force.RungeKuttaIntegrator;
import prefuse.util.force.SpringForce;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

public class ApplicationSolvingNetworkDisplay extends Display {

	private static final long serialVersionUID = 1L;

	// ------------------------------------------------------------------------
	// Graph Data Set-up

	public static final String GRAPH = "graph";
	public static final String NODES = GRAPH+".nodes";
	public static final String EDGES = GRAPH+".edges";
	public static final String EDGE_DECORATORS = "edgeDeco";
	public static final String NODE_DECORATORS = "nodeDeco";

	/**
	 * Shared by both decorator groups; its text colour default is changed in createTree before
	 * each group is added, so edge labels and node labels get different greys.
	 */
	private static final Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();

	static {
		DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		DECORATOR_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 7));
	}

	/**
	 * Row tables behind the prefuse Tree; a node's row index is the value the edge columns from
	 * and to refer to.
	 */
	private final Table nodes = new Table();
	private final Table edges = new Table();
	/**
	 * Runs for Activity.INFINITY, so once started it repeats colouring, layout and repaint until
	 * cancelled, as refresh does.
	 */
	private final ActionList layout = new ActionList(Activity.INFINITY);

	/**
	 * Map each displayed tree object to its table row; the diff in setSolvingNetwork and every
	 * update, removal and emphasis look rows up here, so an object missing from these maps must
	 * not be passed to those methods.
	 */
	private final HashMap<ApplicationTreeNode, Integer> solving_nodes = new HashMap<ApplicationTreeNode, Integer>();
	private final HashMap<ApplicationTreeEdge, Integer> solving_edges = new HashMap<ApplicationTreeEdge, Integer>();

	public ApplicationSolvingNetworkDisplay() {
		super(new Visualization());
		this.setPreferredSize(new Dimension(674, 217));
	}


	/**
	 * Needs the columns added by createTree. node_type is 0 by default; cleaned gives 4 and skips
	 * the rest, inconsistent gives 1, otherwise expanded gives 2 and solution overrides it with 3,
	 * so an expanded solution node is 3.
	 */
	public void addNode(ApplicationTreeNode node) {
		synchronized (getVisualization()) {
			int row = nodes.addRow();
			nodes.set(row, VisualItem.LABEL, node.getId()+"- "+node.getLabel());
			nodes.set(row, "solving_space_node", node);
			nodes.set(row, "node_type", 0);
			if (node.isCleaned()) {
				nodes.set(row, "node_type", 4);
			} else {
				if (node.isInconsistent()) {
					nodes.set(row, "node_type", 1);
				} else {
					if (node.isExpanded()) {
						nodes.set(row, "node_type", 2);
					}
					if (node.isSolution()) {
						nodes.set(row, "node_type", 3);
					}
				}
			}
			nodes.set(row, "emphatize", 0);
			solving_nodes.put(node, row);
		}
	}

	/**
	 * Applies the same classification as addNode to the node's existing row, so a state change
	 * since the last sync changes its fill; it also resets the node's emphasis to 0.
	 */
	private void updateNode(ApplicationTreeNode node) {
		synchronized (getVisualization()) {
			int row = solving_nodes.get(node);
			nodes.set(row, VisualItem.LABEL, node.getId()+"- "+node.getLabel());
			nodes.set(row, "solving_space_node", node);
			nodes.set(row, "node_type", 0);
			if (node.isCleaned()) {
				nodes.set(row, "node_type", 4);
			} else {
				if (node.isInconsistent()) {
					nodes.set(row, "node_type", 1);
				} else {

					if (node.isExpanded()) {
						nodes.set(row, "node_type", 2);
					}
					if (node.isSolution()) {
						nodes.set(row, "node_type", 3);
					}
				}
			}
			nodes.set(row, "emphatize", 0);
		}
	}

	/**
	 * Edges touching the node are gathered first, since removing them while iterating the key set
	 * would throw ConcurrentModificationException. They are removed before the node row so no edge
	 * row still points at it. The node must have a row.
	 */
	public void removeNode(ApplicationTreeNode node) {
		Collection<ApplicationTreeEdge> toRemove = new ArrayList<ApplicationTreeEdge>();
		for (ApplicationTreeEdge edge : solving_edges.keySet()) {
			if (edge.getFrom() == node || edge.getTo() == node) {
				toRemove.add(edge);
			}
		}
		for (ApplicationTreeEdge edge : toRemove) {
			removeEdge(edge);
		}
		synchronized (getVisualization()) {
			nodes.removeRow(solving_nodes.get(node));
			solving_nodes.remove(node);
		}
	}


	/**
	 * Both endpoints must already have rows, since from and to are read from solving_nodes; this
	 * is why setSolvingNetwork adds nodes before edges.
	 */
	public void addEdge(ApplicationTreeEdge edge) {
		synchronized (getVisualization()) {
			int row = edges.addRow();
			edges.set(row, "from", solving_nodes.get(edge.getFrom()));
			edges.set(row, "to", solving_nodes.get(edge.getTo()));
			edges.set(row, VisualItem.LABEL, "From Sol Id: "+edge.getFromSolverSolution().getId());
			edges.set(row, "solving_move", edge);
			edges.set(row, "emphatize", 0);
			solving_edges.put(edge, row);
		}
	}

	/**
	 * The edge must be displayed; its row is dropped from both the table and the map.
	 */
	public void removeEdge(ApplicationTreeEdge edge) {
		synchronized (getVisualization()) {
			edges.removeRow(solving_edges.get(edge));
			solving_edges.remove(edge);
		}
	}


	/**
	 * Replaces the constructor's Visualization with a new one that later code reaches through
	 * m_vis. The root row is filled as addNode does, except that its label has no id prefix.
	 */
	public void createTree(ApplicationTreeNode root) {
		Visualization m_vis = new Visualization();
		this.setVisualization(m_vis);

		nodes.addColumn(VisualItem.LABEL, String.class);
		nodes.addColumn(VisualItem.HOVER, Boolean.class);
		nodes.addColumn("solving_space_node", ApplicationTreeNode.class);
		nodes.addColumn("emphatize", Integer.class); // 0 = No Emphatization, {1.. oo} = Emphatize groups
		nodes.addColumn("node_type", Integer.class);

		edges.addColumn("from", int.class);
		edges.addColumn("to", int.class);
		edges.addColumn(VisualItem.LABEL, String.class);
		edges.addColumn("solving_move", ApplicationTreeEdge.class);
		edges.addColumn("emphatize", Integer.class); // 0 = No Emphatization, {1.. oo} = Emphatize groups

		// create a new Tree
		Tree t = new Tree(nodes, edges, "from", "to");
		// copy over node data fields
		int rootRow = t.addRootRow();
		nodes.set(rootRow, VisualItem.LABEL, root.getLabel());
		nodes.set(rootRow, "solving_space_node", root);
		nodes.set(rootRow, "emphatize", 0);
		nodes.set(rootRow, "node_type", 0);
		if (root.isCleaned()) {
			nodes.set(rootRow, "node_type", 4);
		} else {
			if (root.isInconsistent()) {
				nodes.set(rootRow, "node_type", 1);
			} else {
				if (root.isExpanded()) {
					nodes.set(rootRow, "node_type", 2);
				}
				if (root.isSolution()) {
					nodes.set(rootRow, "node_type", 3);
				}
			}
		}
		solving_nodes.put(root, rootRow);
		// Registering the tree under GRAPH is what creates the NODES and EDGES groups that the
		// decorators and actions below refer to.
		m_vis.add(GRAPH, t);


		// set up the renderers
		LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
		nodeR.setRoundedCorner(8, 8); // round the corners
		DefaultRendererFactory drf = new DefaultRendererFactory();
		drf.setDefaultRenderer(nodeR);
		drf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		drf.add(new InGroupPredicate(NODE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		m_vis.setRendererFactory(drf);

		// add the labels to the edges as a decorator
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
		// Edge labels are added while the default text colour is gray(50), then the default is set
		// back to gray(128) before node labels are added.
		m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);

		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);


		// set things up
		ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
		nStroke.setDefaultColor(ColorLib.gray(100));

		//TODO: create nodes emphatization
		DataColorAction nFill = new DataColorAction(NODES, "emphatize", 0, VisualItem.FILLCOLOR);
		// The hover rule is added before the node_type rules, so it is checked first and a hovered
		// node takes the blue fill whatever its type; the five types then map to fixed fills.
		nFill.add(VisualItem.HOVER, ColorLib.rgb(52, 152, 219));
		nFill.add("node_type == 0", ColorLib.rgb(236, 240, 241));
		nFill.add("node_type == 1", ColorLib.rgb(231, 76, 60));
		nFill.add("node_type == 2", ColorLib.rgb(189, 195, 199));
		nFill.add("node_type == 3", ColorLib.rgb(46, 204, 113));
		nFill.add("node_type == 4", ColorLib.rgb(243, 156, 18));

		//TODO: create edges emphatization
		DataColorAction nEdges = new DataColorAction(EDGES, "emphatize", 0, VisualItem.STROKECOLOR);

		// Only emphasis 0 has a colour rule, for both the edge strokes here and the edge fills
		// below.
		nEdges.add("emphatize == 0", ColorLib.gray(100));

		DataColorAction edgeEnds = new DataColorAction(EDGES, "emphatize", 0, VisualItem.FILLCOLOR);

		edgeEnds.add("emphatize == 0", ColorLib.gray(100));

		ActionList colors = new ActionList();
		colors.add(nStroke);
		colors.add(nFill);
		colors.add(nEdges);
		colors.add(edgeEnds);

		ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
		fsim.addForce(new NBodyForce(-1f, -1f, 0.8f));
		fsim.addForce(new DragForce(0.01f));
		fsim.addForce(new SpringForce(0.00001f, 50f));

		layout.add(colors);
		// Top-to-bottom tree with 50 between depth levels and 10 between siblings and between
		// subtrees, anchored at (300, 50).
		NodeLinkTreeLayout treeLayout = new NodeLinkTreeLayout(GRAPH, prefuse.Constants.ORIENT_TOP_BOTTOM, 50, 10, 10);
		treeLayout.setLayoutAnchor(new Point2D.Double(300, 50));
		layout.add(treeLayout);
		// Label layouts run after the tree layout so labels follow their items' new bounds, then
		// the view repaints.
		layout.add(new LabelLayout2(EDGE_DECORATORS));
		layout.add(new LabelLayout2(NODE_DECORATORS));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		setHighQuality(true);
		setItemSorter(new TreeDepthItemSorter());
		addControlListener(new PanControl()); // drag the view canvas
		addControlListener(new DragControl());
		addControlListener(new ZoomToFitControl());
		addControlListener(new WheelZoomControl());
		// ClickControl handles node and edge clicks; the other controls give panning, item
		// dragging, zoom to fit and wheel zoom.
		addControlListener(new ClickControl());

		m_vis.run("layout");

	}


	/**
	 * Syncs the display to network in four passes: remove edges no longer present, remove absent
	 * nodes while refreshing kept ones, add new nodes, then add new edges. For example, a new
	 * child C under B gets a node row first, then an edge row from B's row to C's row.
	 */
	public void setSolvingNetwork(ApplicationTree network) {
		Collection<ApplicationTreeEdge> edgesToRemove = new ArrayList<ApplicationTreeEdge>();
		for(ApplicationTreeEdge edge: solving_edges.keySet()) {
			if(!network.getEdges().contains(edge)){
				edgesToRemove.add(edge);
			}
		}
		for (ApplicationTreeEdge edge: edgesToRemove) {
			removeEdge(edge);
		}
		Collection<ApplicationTreeNode> nodesToRemove = new ArrayList<ApplicationTreeNode>();
		for(ApplicationTreeNode node: solving_nodes.keySet()) {
			if(!network.getNodes().contains(node)){
				nodesToRemove.add(node);
			}else {
				updateNode(node);
			}
		}
		for (ApplicationTreeNode node: nodesToRemove) {
			removeNode(node);
		}
		for(ApplicationTreeNode node: network.getNodes()) {
			if(!solving_nodes.containsKey(node)) {
				addNode(node);
			}
		}
		for (ApplicationTreeEdge edge: network.getEdges()) {
			if(!solving_edges.containsKey(edge)) {
				addEdge(edge);
			}
		}
	}

	/**
	 * Clears all emphasis, then numbers the networks from 1 in iteration order and tags their
	 * nodes and edges; an item in both network 1 and network 2 ends with 2. Every node and edge in
	 * them must already be displayed.
	 */
	public void emphatize(Collection<ApplicationTree> networks){
		synchronized (getVisualization()) {
			for (Integer row : solving_nodes.values()) {
				nodes.set(row, "emphatize", 0);
			}

			for (Integer row : solving_edges.values()) {
				edges.set(row, "emphatize", 0);
			}

			int id = 1;
			for (ApplicationTree network : networks) {
				for (ApplicationTreeNode decision : network.getNodes()) {
					nodes.set(solving_nodes.get(decision), "emphatize", id);
				}
				for (ApplicationTreeEdge relation : network.getEdges()) {
					edges.set(solving_edges.get(relation), "emphatize", id);
				}
				id++;
			}
		}
	}

	/**
	 * Restarts the layout so that the tree is redrawn with its current data.
	 */
	public void refresh() {
		m_vis.cancel("layout");
		m_vis.run("layout");
	}

	


	// ------------------------------------------------------------------------

	/**
	 * Opens a solver window for a clicked node that has a solver, otherwise
	 * prints its solution; prints a clicked edge.
     */
	private class ClickControl extends ControlAdapter {
		/**
		 * Node items go to nodeClicked and edge items to edgeClicked; decorator labels are created
		 * non-interactive by the schema default, so clicks land on the items themselves.
		 */
		public void itemClicked(VisualItem item, MouseEvent e) {
			if (item instanceof Node){
				nodeClicked(item, e);
			}
			if (item instanceof Edge){
				edgeClicked(item, e);
			}
		}

		/**
		 * A node with a solver opens a SolverJFrameNew holding the node's detail panel, and that
		 * frame becomes the solver's visualizer; a node without one prints its solution to
		 * standard output.
		 */
		protected void nodeClicked(VisualItem item, MouseEvent e) {
			ApplicationTreeNode node = (ApplicationTreeNode) item.get("solving_space_node");
			if(node.getSolver() !=null) {
				Solver solver =  node.getSolver();
				ApplicationNodeJPanel panel = new ApplicationNodeJPanel(node);
				SolverJFrameNew frame = new SolverJFrameNew(solver, panel);
				solver.setVisualizer(frame);
			}else {
				System.out.println(node.getSolution());
			}
		}

		protected void edgeClicked(VisualItem item, MouseEvent e) {
			ApplicationTreeEdge edge = (ApplicationTreeEdge) item.get("solving_move");
			System.out.println(edge);
		}

	}


	// ------------------------------------------------------------------------

	/**
	 * Set label positions. Labels are assumed to be DecoratorItem instances,
	 * decorating their respective nodes. The layout simply gets the bounds
	 * of the decorated node and assigns the label coordinates to the center
	 * of those bounds.
     */
	private class LabelLayout2 extends Layout {

		public LabelLayout2(String group) {
			super(group);
		}

		/**
		 * Runs on every pass of the endless layout list, so labels keep tracking their items as
		 * the tree is laid out again or nodes are dragged.
		 */
		public void run(double frac) {
			Iterator<?> iter = m_vis.items(m_group);
			while (iter.hasNext()) {
				DecoratorItem decorator = (DecoratorItem) iter.next();
				VisualItem decoratedItem = decorator.getDecoratedItem();
				Rectangle2D bounds = decoratedItem.getBounds();
				double x = bounds.getCenterX();
				double y = bounds.getCenterY();
				setX(decorator, null, x);
				setY(decorator, null, y);
			}
		}

	}

}
