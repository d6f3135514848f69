/*
 * Shows a solver's search space as a top-down tree in a prefuse display, mirroring each solving
 * node and move as a row in a node table and an edge table. createTree defines the table columns,
 * seeds the root row, wires renderers, color rules, layout and mouse controls, and starts the
 * layout, so the other methods rely on it having run. Afterwards setSolvingNetwork diffs a network
 * against the two maps from solver objects to row numbers; emphatize tags groups of rows with ids,
 * and clicking a node opens a frame for its network.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingMove;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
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

public class SolvingNetworkDisplay extends Display {

    private static final long serialVersionUID = 1L;

    // Define data groups
    public static final String GRAPH = "graph";
    /**
     * Prefuse names the node and edge subgroups of a graph group with these suffixes, so these
     * select the visual items of the tree added under GRAPH.
     */
    public static final String NODES = GRAPH + ".nodes";
    public static final String EDGES = GRAPH + ".edges";

    public static final String EDGE_DECORATORS = "edgeDeco";
    public static final String NODE_DECORATORS = "nodeDeco";

    /**
     * One schema is shared by both decorator groups; createTree changes its text color just before
     * each addDecorators call and then restores gray 128, so edge labels get gray 50 and node
     * labels gray 128.
     */
    private static final Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();

    static {
        DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
        DECORATOR_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 7));
    }

    private final Table nodes = new Table();
    private final Table edges = new Table();
    /**
     * A duration of -1 makes the action list run indefinitely, so colors and positions are
     * recomputed after table edits without a new run call.
     */
    private final ActionList layout = new ActionList(-1);
    /**
     * These maps are the only link from solver objects to table rows, so every add or remove must
     * change the map and the table together.
     */
    private final HashMap<SolvingSpaceNode, Integer> solving_nodes = new HashMap<SolvingSpaceNode, Integer>();
    private final HashMap<SolvingMove, Integer> solving_edges = new HashMap<SolvingMove, Integer>();

    public SolvingNetworkDisplay() {
        super(new Visualization());
    }

    /**
     * node_type codes are 0 plain, 1 inconsistent, 2 expanded and 3 solution; an inconsistent node
     * stays 1 whatever else holds.
     */
    public void addNode(SolvingSpaceNode node) {
        synchronized (getVisualization()) {
            int row = nodes.addRow();
            nodes.set(row, VisualItem.LABEL, node.getLabel());
            nodes.set(row, "solving_space_node", node);
            nodes.set(row, "node_type", 0);

            if (node.isInconsistent())
                nodes.set(row, "node_type", 1);
            else {
                if (node.isExpanded())
                    nodes.set(row, "node_type", 2);

                // Runs after the expanded check, so a node that is both expanded and a solution
                // ends with code 3.
                if (node.isSolution())
                    nodes.set(row, "node_type", 3);
            }

            nodes.set(row, "emphatize", 0);

            solving_nodes.put(node, row);
        }
    }

    /**
     * Rewrites the mapped row in place; the node must already be mapped, since unboxing a missing
     * row number throws NullPointerException. Setting emphatize back to 0 clears any highlight on
     * the row.
     */
    private void updateNode(SolvingSpaceNode node) {
        synchronized (getVisualization()) {
            int row = solving_nodes.get(node);

            nodes.set(row, VisualItem.LABEL, node.getLabel());
            nodes.set(row, "solving_space_node", node);
            nodes.set(row, "node_type", 0);

            if (node.isInconsistent())
                nodes.set(row, "node_type", 1);
            else {
                if (node.isExpanded())
                    nodes.set(row, "node_type", 2);

                if (node.isSolution())
                    nodes.set(row, "node_type", 3);
            }

            nodes.set(row, "emphatize", 0);
        }
    }

    /**
     * Incident edges are collected first and removed afterwards, because removing entries from
     * solving_edges while iterating its key set would throw ConcurrentModificationException;
     * removing them before the node leaves no edge row pointing at a removed node row.
     */
    public void removeNode(SolvingSpaceNode node) {
        Collection<SolvingMove> toRemove = new ArrayList<SolvingMove>();
        for (SolvingMove edge : this.solving_edges.keySet()) {
            if (edge.getFrom() == node || edge.getTo() == node)
                toRemove.add(edge);
        }

        for (SolvingMove edge : toRemove)
            removeEdge(edge);

        synchronized (getVisualization()) {
            nodes.removeRow(solving_nodes.get(node));

            solving_nodes.remove(node);
        }
    }

    /**
     * from and to hold node row numbers, which the Tree uses as parent and child keys, so both
     * endpoints must be added before the edge.
     */
    public void addEdge(SolvingMove edge) {
        synchronized (getVisualization()) {
            int row = edges.addRow();
            edges.set(row, "from", solving_nodes.get(edge.getFrom()));
            edges.set(row, "to", solving_nodes.get(edge.getTo()));

            // A move without a type gets an empty label, so its decorator shows no text.
            if (edge.getType() != null)
                edges.set(row, VisualItem.LABEL, edge.getType().toString());
            else
                edges.set(row, VisualItem.LABEL, "");

            edges.set(row, "solving_move", edge);
            edges.set(row, "emphatize", 0);

            solving_edges.put(edge, row);
        }
    }

    public void removeEdge(SolvingMove edge) {
        synchronized (getVisualization()) {
            edges.removeRow(solving_edges.get(edge));

            solving_edges.remove(edge);
        }
    }

    public void createTree(SolvingSpaceNode root) {
        // Replaces the Visualization passed in the constructor; m_vis below refers to this new
        // one.
        setVisualization(new Visualization());

        // set up the node and edge table columns
        nodes.addColumn(VisualItem.LABEL, String.class);
        nodes.addColumn(VisualItem.HOVER, Boolean.class);
        nodes.addColumn("solving_space_node", SolvingSpaceNode.class);
        nodes.addColumn("emphatize", Integer.class);
        nodes.addColumn("node_type", Integer.class);

        edges.addColumn("from", int.class);
        edges.addColumn("to", int.class);
        edges.addColumn(VisualItem.LABEL, String.class);
        edges.addColumn("solving_move", SolvingMove.class);
        edges.addColumn("emphatize", Integer.class);

        // --------------------------------------------------------------------
        // STEP 1: create some data
        Tree t = new Tree(nodes, edges, "from", "to");

        // The root row is added through the Tree so it becomes the node with no parent edge.
        int rootRow = t.addRootRow();
        nodes.set(rootRow, VisualItem.LABEL, root.getLabel());
        nodes.set(rootRow, "solving_space_node", root);
        nodes.set(rootRow, "emphatize", 0);
        nodes.set(rootRow, "node_type", 0);

        if (root.isInconsistent())
            nodes.set(rootRow, "node_type", 1);
        else {
            if (root.isExpanded())
                nodes.set(rootRow, "node_type", 2);

            if (root.isSolution())
                nodes.set(rootRow, "node_type", 3);
        }

        solving_nodes.put(root, rootRow);

        // add the tree to the visualization
        m_vis.add(GRAPH, t);

        // -- set up renderers --
        LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
        nodeR.setRoundedCorner(8, 8);

        DefaultRendererFactory drf = new DefaultRendererFactory();
        drf.setDefaultRenderer(nodeR);
        // Decorator labels get a plain label renderer, while every other item falls back to the
        // rounded node renderer.
        drf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
        drf.add(new InGroupPredicate(NODE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
        m_vis.setRendererFactory(drf);

        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
        m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);

        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
        m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);

        // -- set up processing actions --

        // colors
        ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
        nStroke.setDefaultColor(ColorLib.gray(100));

        // The emphatize column is the data field, encoded as nominal (0), and the added rules give
        // hover and each node_type code a fixed fill color.
        DataColorAction nFill = new DataColorAction(NODES, "emphatize", 0, VisualItem.FILLCOLOR);
        nFill.add(VisualItem.HOVER, ColorLib.rgb(52, 152, 219));
        nFill.add("node_type == 0", ColorLib.rgb(236, 240, 241));
        nFill.add("node_type == 1", ColorLib.rgb(231, 76, 60));
        nFill.add("node_type == 2", ColorLib.rgb(189, 195, 199));
        nFill.add("node_type == 3", ColorLib.rgb(46, 204, 113));

        DataColorAction nEdges = new DataColorAction(EDGES, "emphatize", 0, VisualItem.STROKECOLOR);
        nEdges.add("emphatize == 0", ColorLib.gray(100));

        DataColorAction edgeEnds = new DataColorAction(EDGES, "emphatize", 0, VisualItem.FILLCOLOR);
        edgeEnds.add("emphatize == 0", ColorLib.gray(100));

        // color actions
        ActionList colors = new ActionList();
        colors.add(nStroke);
        colors.add(nFill);
        colors.add(nEdges);
        colors.add(edgeEnds);

        // force simulator (not attached to any layout)
        ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
        fsim.addForce(new NBodyForce(-1f, -1f, 0.8f));
        fsim.addForce(new DragForce(0.01f));
        fsim.addForce(new SpringForce(0.00001f, 50f));

        // layout
        layout.add(colors);

        // Lays the tree out top to bottom with 50 between depth levels and 10 between siblings and
        // subtrees, with the root anchored at (300, 50).
        NodeLinkTreeLayout treeLayout = new NodeLinkTreeLayout(GRAPH, Constants.ORIENT_TOP_BOTTOM, 50.0, 10, 10);
        treeLayout.setLayoutAnchor(new Point2D.Double(300, 50));
        layout.add(treeLayout);

        // Label layouts run after the tree layout so each decorator is centered on the position
        // its item got in this same pass.
        layout.add(new LabelLayout2(EDGE_DECORATORS));
        layout.add(new LabelLayout2(NODE_DECORATORS));

        layout.add(new RepaintAction());
        m_vis.putAction("layout", layout);

        setHighQuality(true);

        // Draw order follows tree depth.
        setItemSorter(new TreeDepthItemSorter());

        // interaction controls
        addControlListener(new PanControl()); // pan with left-click drag on
                                              // background
        addControlListener(new DragControl()); // drag items
        addControlListener(new ZoomToFitControl()); // zoom to fit with
                                                    // right-click
        addControlListener(new WheelZoomControl()); // zoom with mouse-wheel
        // Opens a frame on left click of a node and prints the move on click of an edge.
        addControlListener(new ClickControl());

        // run now
        m_vis.run("layout");
    }

    /**
     * Order matters: stale edges go first, then stale nodes while survivors are refreshed, then
     * new nodes, then new edges, so every added edge finds both endpoints mapped. Example: display
     * A, B, edge A to B; network A, C, edge A to C; A to B is removed, B removed, A refreshed, C
     * added, then A to C added.
     */
    public void setSolvingNetwork(SolvingNetwork network) {
        // removing edges
        Collection<SolvingMove> edgesToRemove = new ArrayList<SolvingMove>();
        for (SolvingMove edge : this.solving_edges.keySet()) {
            if (!network.getEdges().contains(edge))
                edgesToRemove.add(edge);
        }

        for (SolvingMove edge : edgesToRemove)
            removeEdge(edge);

        // removing nodes
        Collection<SolvingSpaceNode> nodesToRemove = new ArrayList<SolvingSpaceNode>();
        // Removal is deferred to the loop below, because removeNode changes solving_nodes while
        // this loop is iterating its key set.
        for (SolvingSpaceNode node : this.solving_nodes.keySet()) {
            // Refreshing surviving nodes also resets their emphatize value to 0.
            if (!network.getNodes().contains(node))
                nodesToRemove.add(node);
            else
                updateNode(node);
        }

        for (SolvingSpaceNode node : nodesToRemove)
            removeNode(node);

        // adding nodes
        for (SolvingSpaceNode node : network.getNodes()) {
            if (!solving_nodes.containsKey(node))
                addNode(node);
        }

        // adding edges
        for (SolvingMove edge : network.getEdges()) {
            if (!solving_edges.containsKey(edge))
                addEdge(edge);
        }
    }

    /**
     * Clears every highlight, then gives the i-th network in iteration order the id i, starting at
     * 1; a row in several networks keeps the id of the last one. Every node and move of each
     * network must already be displayed, since a missing row number fails on unboxing.
     */
    public void emphatize(Collection<SolvingNetwork> networks) {
        synchronized (getVisualization()) {
            for (Integer row : solving_nodes.values())
                nodes.set(row, "emphatize", 0);

            for (Integer row : solving_edges.values())
                edges.set(row, "emphatize", 0);

            int id = 1;
            for (SolvingNetwork network : networks) {
                for (SolvingSpaceNode decision : network.getNodes())
                    nodes.set(solving_nodes.get(decision), "emphatize", id);

                for (SolvingMove relation : network.getEdges())
                    edges.set(solving_edges.get(relation), "emphatize", id);

                id++;
            }
        }
    }

    /**
     * Places each decorator at the center of the bounds of the item it decorates.
     */
    private class LabelLayout2 extends Layout {
        public LabelLayout2(String group) {
            super(group);
        }

        @Override
        public void run(double frac) {
            Iterator<?> iter = m_vis.items(m_group);

            while (iter.hasNext()) {
                // The cast holds because this layout runs only on the two groups created by
                // addDecorators.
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

    private class ClickControl extends ControlAdapter {
        @Override
        public void itemClicked(VisualItem item, MouseEvent e) {
            // Prefuse node and edge visual items implement Node and Edge, which separates the two
            // click kinds.
            if (item instanceof Node)
                nodeClicked(item, e);

            if (item instanceof Edge)
                edgeClicked(item, e);
        }

        /**
         * Only the left button is handled; it opens a frame for the node's network and highlights
         * the networks of every node with a move ending at the clicked node, its parents in the
         * tree.
         */
        protected void nodeClicked(VisualItem item, MouseEvent e) {
            SolvingSpaceNode node = (SolvingSpaceNode) item.get("solving_space_node");

            switch (e.getButton()) {
                case MouseEvent.BUTTON1:
                    SolvingSpaceNodeJFrame decision_network_frame = new SolvingSpaceNodeJFrame(node.getNetwork(),
                                    node.getLabel(), new SolverNodeJPanel(node));

                    Collection<DecisionNetwork> emphatized_networks = new ArrayList<DecisionNetwork>();

                    for (SolvingMove edge : solving_edges.keySet()) {
                        if (edge.getTo() == node)
                            emphatized_networks.add(edge.getFrom().getNetwork());
                    }

                    decision_network_frame.emphatize(emphatized_networks);

                    decision_network_frame.setVisible(true);

                    break;
            }
        }

        protected void edgeClicked(VisualItem item, MouseEvent e) {
            SolvingMove edge = (SolvingMove) item.get("solving_move");

            // An edge click only prints the move to standard output.
            System.out.println(edge);
        }
    }
}
