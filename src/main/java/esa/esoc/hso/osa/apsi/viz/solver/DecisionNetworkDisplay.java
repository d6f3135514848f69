/*
 * Shows a decision network as an interactive prefuse graph whose force layout keeps running:
 * decisions become rounded label nodes and constraints become directed edges. Callers either add
 * and remove single decisions and relations, or pass a whole network to setDecisionNetwork, which
 * compares it with what is shown and applies only the difference. Three maps record which node and
 * edge table rows belong to each object, and every table write locks the visualization. emphatize
 * colours the nodes and edges of several networks by their position in a list, and one looping
 * action list recolours, lays out, places decorators and repaints.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation;
import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.controls.ControlAdapter;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Schema;
import prefuse.data.Table;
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

/**
 * Display for a decision network
 */
public class DecisionNetworkDisplay extends Display {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefuse names a graph's node and edge groups by appending .nodes and .edges to the graph's
	 * group name, so NODES and EDGES address the items of GRAPH.
	 */
	public static final String GRAPH = "graph";
	public static final String NODES = GRAPH + ".nodes";
	public static final String EDGES = GRAPH + ".edges";

	public static final String EDGE_DECORATORS = "edgeDeco";
	public static final String NODE_DECORATORS = "nodeDeco";

	/**
	 * Shared by both decorator groups; decorators are not interactive, so controls act on the
	 * items underneath them.
	 */
	private final static Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();
	static {
		DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		DECORATOR_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 7));
	}

	/**
	 * Backing tables of the graph; their row numbers are the handles kept in the maps below.
	 */
	private final Table nodes = new Table();
	private final Table edges = new Table();

	// runs indefinitely
	private final ActionList layout = new ActionList(-1L);

	/**
	 * Row of each shown decision; addEdge and emphatize look decisions up here, so a decision must
	 * be shown before any relation that touches it.
	 */
	private final HashMap<ComponentDecision, Integer> decision_nodes = new HashMap<ComponentDecision, Integer>();
	private final HashMap<Relation, Integer> temporal_edges = new HashMap<Relation, Integer>();
	/**
	 * A parameter constraint over n decisions owns n·(n−1) edge rows, one per ordered pair, for
	 * example 6 rows for a scope of 3.
	 */
	private final HashMap<Relation, Collection<Integer>> parameter_edges = new HashMap<Relation, Collection<Integer>>();

	public DecisionNetworkDisplay() {
		super(new Visualization());

		nodes.addColumn(VisualItem.LABEL, String.class);
		nodes.addColumn(VisualItem.HOVER, Boolean.class);
		nodes.addColumn("decision", ComponentDecision.class);
		// 0 means not emphasised; any other value is the position of a network passed to
		// emphatize.
		nodes.addColumn("emphatize", Integer.class);

		// Hold node row numbers; the Graph below uses them as source and target keys.
		edges.addColumn("from", int.class);
		edges.addColumn("to", int.class);
		edges.addColumn(VisualItem.LABEL, String.class);
		edges.addColumn("relation", Relation.class);
		edges.addColumn("emphatize", Integer.class);

		// The true argument makes the graph directed.
		m_vis.add(GRAPH, new Graph(nodes, edges, true, "from", "to"));

		LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
		nodeR.setRoundedCorner(8, 8);

		// set up the renderers
		DefaultRendererFactory drf = new DefaultRendererFactory();
		// Plain graph items are drawn as labels with rounded corners, while each decorator group
		// gets its own label renderer.
		drf.setDefaultRenderer(nodeR);
		drf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		drf.add(new InGroupPredicate(NODE_DECORATORS), new LabelRenderer(VisualItem.LABEL));

		m_vis.setRendererFactory(drf);

		// -- set up decorators
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
		// The shared schema's default text colour is darker while the edge decorators are made and
		// is set back to the static default before the node decorators are made.
		m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);

		// colors

		ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
		nStroke.setDefaultColor(ColorLib.gray(100));

		// Rules are tried in order, so a hovered node is light gray even when emphasised; nodes
		// with emphatize 0 are white, and any other value picks a colour from the action's
		// palette, treating the value as nominal data.
		DataColorAction nFill = new DataColorAction(NODES, "emphatize", 0, VisualItem.FILLCOLOR);
		nFill.add(VisualItem.HOVER, ColorLib.gray(200));
		nFill.add("emphatize == 0", ColorLib.gray(255));

		// The line and its arrow head follow the same rule, so an emphasised edge has one colour
		// throughout.
		DataColorAction nEdges = new DataColorAction(EDGES, "emphatize", 0, VisualItem.STROKECOLOR);
		nEdges.add("emphatize == 0", ColorLib.gray(100));

		DataColorAction edgeEnds = new DataColorAction(EDGES, "emphatize", 0, VisualItem.FILLCOLOR);
		edgeEnds.add("emphatize == 0", ColorLib.gray(100));

		ActionList colors = new ActionList();
		colors.add(nStroke);
		colors.add(nFill);
		colors.add(nEdges);
		colors.add(edgeEnds);

		ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
		// A repelling n-body force spreads nodes apart, drag damps their motion, and weak springs
		// with rest length 50 pull connected decisions together.
		fsim.addForce(new NBodyForce(-1f, -1f, 0.8f));
		fsim.addForce(new DragForce(0.01f));
		fsim.addForce(new SpringForce(0.00001f, 50f));

		layout.add(colors);
		// true keeps nodes inside the display's bounds.
		layout.add(new ForceDirectedLayout(GRAPH, fsim, true));
		// Decorators are placed after the force step so that they follow this step's node and edge
		// positions; the repaint comes last.
		layout.add(new LabelLayout2(EDGE_DECORATORS));
		layout.add(new LabelLayout2(NODE_DECORATORS));
		layout.add(new RepaintAction());

		m_vis.putAction("layout", layout);

		// Display set up

		setHighQuality(true);
		addControlListener(new PanControl());
		addControlListener(new DragControl());
		addControlListener(new ZoomToFitControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ClickControl());

		// The loop starts at once; rows added later are picked up by its next pass.
		m_vis.run("layout");
	}

	/**
	 * Appends a node row for the decision and records its row; the lock keeps the table change
	 * from interleaving with the running layout.
	 */
	public void addNode(ComponentDecision node) {

		synchronized (getVisualization()) {

			int row = nodes.addRow();
			// The label depends on the concrete type; a decision of none of these types gets no
			// label text.
			if (node instanceof ValueChoice)
				nodes.set(row, VisualItem.LABEL, ((ValueChoice) node).getValue().toString());
			if (node instanceof Activity)
				nodes.set(row, VisualItem.LABEL, String.valueOf(((Activity) node).getAmount()));
			// The reservoir Activity is a different class from the imported reusable Activity, so
			// it is written with its full name.
			if (node instanceof esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity)
				nodes.set(row, VisualItem.LABEL, String.valueOf(((esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity) node).getSlopeAmount()));
			if (node instanceof Allocation)
				nodes.set(row, VisualItem.LABEL, String.valueOf(((Allocation) node).getAmount()));
			nodes.set(row, "decision", node);
			nodes.set(row, "emphatize", 0);

			decision_nodes.put(node, row);

		}

	}

	/**
	 * Removes the decision's node row after first removing every shown relation whose scope
	 * contains it, so no map entry is left pointing at an edge of a removed node.
	 */
	public void removeNode(ComponentDecision node) {

		// Relations are collected first because removeEdge deletes keys from the maps being
		// iterated; the contains check lists a relation only once.
		Collection<Relation> toRemove = new Vector<Relation>();
		for (Relation edge : temporal_edges.keySet())
			for (Assertion assertion : edge.getScope())
				if (assertion == node)
					toRemove.add(edge);
		for (Relation edge : parameter_edges.keySet())
			for (Assertion assertion : edge.getScope())
				if (assertion == node && !toRemove.contains(edge))
					toRemove.add(edge);

		for (Relation edge : toRemove)
			removeEdge(edge);

		synchronized (getVisualization()) {

			nodes.removeRow(decision_nodes.get(node));
			decision_nodes.remove(node);

		}

	}

	/**
	 * Only two kinds of relation are drawn: temporal constraints with a target, as one edge, and
	 * parameter constraints over at least two decisions, as edges both ways between every pair;
	 * anything else is ignored.
	 */
	public void addEdge(Relation edge) {

		if ((edge instanceof DecisionTemporalConstraint) && (((DecisionTemporalConstraint) edge).getTo() != null)) {

			DecisionTemporalConstraint relation = (DecisionTemporalConstraint) edge;
			synchronized (getVisualization()) {

				int row = edges.addRow();
				// The endpoint decisions must already be in decision_nodes.
				edges.set(row, "from", decision_nodes.get(relation.getFrom()));
				edges.set(row, "to", decision_nodes.get(relation.getTo()));
				edges.set(row, VisualItem.LABEL, "");
				edges.set(row, "relation", edge);
				edges.set(row, "emphatize", 0);

				temporal_edges.put(edge, row);

			}
		}

		if ((edge instanceof DecisionParameterConstraint) && (edge.getScope().length > 1)) {

			// Every ordered pair of distinct scope members gets its own row; with scope {a, b, c}
			// the rows are a→b, a→c, b→a, b→c, c→a and c→b.
			for (Assertion first : ((DecisionParameterConstraint) edge).getScope()) {
				for (Assertion second : ((DecisionParameterConstraint) edge).getScope()) {
					if (first != second) {
						synchronized (getVisualization()) {

							int row = edges.addRow();
							edges.set(row, "from", decision_nodes.get((ComponentDecision) first));
							edges.set(row, "to", decision_nodes.get((ComponentDecision) second));
							edges.set(row, VisualItem.LABEL, "");
							edges.set(row, "relation", edge);
							edges.set(row, "emphatize", 0);

							// The row list is created on the first pair and appended to for each
							// later pair.
							if (!parameter_edges.containsKey(edge))
								parameter_edges.put(edge, new LinkedList<Integer>());

							parameter_edges.get(edge).add(row);
						}

					}
				}
			}
		}

	}

	/**
	 * Deletes the edge rows recorded for the relation and forgets it; the relation must have been
	 * added with addEdge.
	 */
	public void removeEdge(Relation edge) {

		synchronized (getVisualization()) {

			if (edge instanceof DecisionTemporalConstraint) {
				edges.removeRow(temporal_edges.get(edge));
				temporal_edges.remove(edge);
			}
			if (edge instanceof DecisionParameterConstraint) {
				for (Integer row : parameter_edges.get(edge))
					edges.removeRow(row);
				parameter_edges.remove(edge);
			}

		}

	}

	/**
	 * Brings the display in line with the network in four steps: drop stale edges, drop stale
	 * nodes, add missing nodes, then add missing edges.
	 */
	public void setDecisionNetwork(DecisionNetwork network) {

		// Stale edges go first and are collected before removal, because removeEdge changes the
		// maps being iterated.
		Collection<Relation> edgesToRemove = new Vector<Relation>();
		for (Relation edge : temporal_edges.keySet())
			if (!network.getEdges().contains(edge))
				edgesToRemove.add(edge);
		for (Relation edge : parameter_edges.keySet())
			if (!network.getEdges().contains(edge))
				edgesToRemove.add(edge);

		for (Relation edge : edgesToRemove)
			removeEdge(edge);

		// removeNode also removes any remaining edges that touch these nodes.
		Collection<ComponentDecision> nodesToRemove = new Vector<ComponentDecision>();
		for (ComponentDecision node : decision_nodes.keySet())
			if (!network.getNodes().contains(node))
				nodesToRemove.add(node);

		for (ComponentDecision node : nodesToRemove)
			removeNode(node);

		// Nodes are added before edges because addEdge looks up endpoint rows in decision_nodes.
		for (ComponentDecision node : network.getNodes())
			if (!decision_nodes.containsKey(node))
				addNode(node);

		for (Relation edge : network.getEdges()) {

			// Same filter as addEdge, plus a check that the relation is not shown yet, so it is
			// added once; endpoints missing from the network's node list are added first.
			if ((edge instanceof DecisionTemporalConstraint) && (((DecisionTemporalConstraint) edge).getTo() != null) && (!temporal_edges.containsKey(edge))) {
				if (!decision_nodes.containsKey(((DecisionTemporalConstraint) edge).getFrom()))
					addNode(((DecisionTemporalConstraint) edge).getFrom());
				if (!decision_nodes.containsKey(((DecisionTemporalConstraint) edge).getTo()))
					addNode(((DecisionTemporalConstraint) edge).getTo());
				addEdge(edge);
			}

			// Scope members not yet shown are added as nodes so that each pair's row lookup
			// succeeds.
			if ((edge instanceof DecisionParameterConstraint) && (edge.getScope().length > 1) && (!parameter_edges.containsKey(edge))) {
				for (Assertion assertion : edge.getScope())
					if (!decision_nodes.containsKey((ComponentDecision) assertion))
						addNode((ComponentDecision) assertion);
				addEdge(edge);
			}
		}

	}

	/**
	 * Resets every row's emphatize to 0, then marks the nodes and drawable edges of each network
	 * with its 1-based position in the collection.
	 */
	public void emphatize(Collection<DecisionNetwork> networks) {

		synchronized (getVisualization()) {

			for (Integer row : decision_nodes.values()) {
				nodes.set(row, "emphatize", 0);
			}
			for (Integer row : temporal_edges.values()) {
				edges.set(row, "emphatize", 0);
			}
			for (Collection<Integer> rows : parameter_edges.values()) {
				for (Integer row : rows)
					edges.set(row, "emphatize", 0);
			}

			// Later networks overwrite earlier ones: with networks [A, B] and a decision in both,
			// its node ends with 2. Every node and drawable edge of each network must already be
			// shown.
			int id = 1;
			for (DecisionNetwork network : networks) {

				for (ComponentDecision decision : network.getNodes())
					nodes.set(decision_nodes.get(decision), "emphatize", id);

				for (Relation relation : network.getEdges()) {
					if ((relation instanceof DecisionTemporalConstraint) && (((DecisionTemporalConstraint) relation).getTo() != null)) {
						edges.set(temporal_edges.get(relation), "emphatize", id);
					}
					if ((relation instanceof DecisionParameterConstraint) && (relation.getScope().length > 1)) {
						for (Integer row : parameter_edges.get(relation))
							edges.set(row, "emphatize", id);
					}
				}

				id++;

			}

		}

	}

	/**
	 * Centres each decorator of its group on the bounds of the item it decorates, on every pass of
	 * the layout loop.
	 */
	private class LabelLayout2 extends Layout {

		public LabelLayout2(String group) {
			super(group);
		}

		@Override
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

	/**
	 * Prints the decision or relation stored in a clicked node or edge to standard output.
	 */
	private class ClickControl extends ControlAdapter {

		@Override
		public void itemClicked(VisualItem item, MouseEvent e) {

			// Prefuse's node and edge items implement Node and Edge, so these checks tell what
			// kind of item was clicked.
			if (item instanceof Node)
				nodeClicked(item, e);

			if (item instanceof Edge)
				edgeClicked(item, e);

		}

		protected void nodeClicked(VisualItem item, MouseEvent e) {

			ComponentDecision node = (ComponentDecision) item.get("decision");
			System.out.println(node);
		}

		protected void edgeClicked(VisualItem item, MouseEvent e) {

			Relation edge = (Relation) item.get("relation");
			System.out.println(edge);
		}

	}

}
