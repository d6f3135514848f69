/*
 * Shows a decision network as a prefuse graph: each component decision becomes a row of the node
 * table, and each temporal or parameter relation becomes one or more rows of the edge table, both
 * wrapped in a directed Graph. Three maps tie decisions and relations to their table rows, and the
 * public methods edit tables and maps inside blocks locked on the visualization.
 * setDecisionNetwork rebuilds everything and pins nodes by time on the x axis and by order on the
 * y axis. addNode, addEdge, removeNode and removeEdge make incremental edits, and emphatize
 * recolours the items of given sub-networks. A continuously running action list colours items,
 * runs a force layout, centres labels and repaints.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.ItemAction;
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
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.GraphicsLib;
import prefuse.util.PrefuseLib;
import prefuse.util.force.DragForce;
import prefuse.util.force.ForceSimulator;
import prefuse.util.force.NBodyForce;
import prefuse.util.force.RungeKuttaIntegrator;
import prefuse.util.force.SpringForce;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

public class TemporalDecisionNetworkDisplay extends Display {

	private static final long serialVersionUID = 1L;

	// ------------------------------------------------------------------------

	public static final String GRAPH = "graph";
	/**
	 * Group names of the node and edge tables that prefuse derives from the GRAPH group; colour
	 * actions and decorators address items through them.
	 */
	public static final String NODES = GRAPH + ".nodes";
	public static final String EDGES = GRAPH + ".edges";
	public static final String EDGE_DECORATORS = "edgeDeco";
	public static final String NODE_DECORATORS = "nodeDeco";

	// ------------------------------------------------------------------------

	private static final Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();
	static {
		// The schema is static and so shared by every instance, and the constructor changes its
		// text colour again while registering decorators; decorator labels ignore the mouse and
		// use a small gray font.
		DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		DECORATOR_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 7));
	}

	// ------------------------------------------------------------------------

	private final Table nodes = new Table();
	private final Table edges = new Table();
	private final ActionList layout = new ActionList(-1);

	/**
	 * Each shown decision maps to its row in nodes; the graph uses these row numbers as the values
	 * of the from and to edge columns.
	 */
	private final HashMap<ComponentDecision, Integer> decision_nodes = new HashMap<ComponentDecision, Integer>();
	/**
	 * Each shown temporal constraint has exactly one edge row.
	 */
	private final HashMap<Relation, Integer> temporal_edges = new HashMap<Relation, Integer>();
	/**
	 * A parameter constraint owns one row for each ordered pair of distinct scope members, so a
	 * scope of three gives six rows.
	 */
	private final HashMap<Relation, Collection<Integer>> parameter_edges = new HashMap<Relation, Collection<Integer>>();
	/**
	 * Pixels per time unit on the x axis; a lower bound of 12 puts a node's start at x 120.
	 */
	private final int x_mult = 10;
	/**
	 * Vertical spacing between successive decisions placed by setDecisionNetwork.
	 */
	private final int y_mult = 30;

	// ------------------------------------------------------------------------

	public TemporalDecisionNetworkDisplay() {

		super(new Visualization());

		// The emphatize column holds 0 for plain items and a network number from emphatize
		// otherwise; the colour actions below key on it.
		nodes.addColumn(VisualItem.LABEL, String.class);
		nodes.addColumn(VisualItem.HOVER, Boolean.class);
		nodes.addColumn("decision", ComponentDecision.class);
		nodes.addColumn("emphatize", Integer.class);

		edges.addColumn("from", int.class);
		edges.addColumn("to", int.class);
		edges.addColumn(VisualItem.LABEL, String.class);
		edges.addColumn("relation", Relation.class);
		edges.addColumn("emphatize", Integer.class);

		// Directed graph with no node key, so the from and to columns hold node row indices.
		m_vis.add(GRAPH, new Graph(nodes, edges, true, "from", "to"));

		// ------------------------------------------------------------------------
		
		LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
		nodeR.setRoundedCorner(8, 8);
		
		// Non-edge items outside the decorator groups are drawn by DecisionRenderer as time-scaled
		// boxes; edges keep the factory's default edge renderer.
		DecisionRenderer r = new DecisionRenderer();

		DefaultRendererFactory drf = new DefaultRendererFactory();
		drf.setDefaultRenderer(r);
		drf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		drf.add(new InGroupPredicate(NODE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		m_vis.setRendererFactory(drf);

		// Edge decorators are registered while the default text colour is the darker gray 50, then
		// the colour is set back to 128 before node decorators are registered.
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
		m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);

		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);

		// ------------------------------------------------------------------------
		
		ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
		nStroke.setDefaultColor(ColorLib.gray(100));

		// Data type 0 is nominal, so each distinct emphatize value gets its own palette colour;
		// the added rules are checked first, making hovered nodes light gray and unemphasised
		// nodes white.
		DataColorAction nFill = new DataColorAction(NODES, "emphatize", 0, VisualItem.FILLCOLOR);
		nFill.add(VisualItem.HOVER, ColorLib.gray(200));
		nFill.add("emphatize == 0", ColorLib.gray(255));		

		DataColorAction nEdges = new DataColorAction(EDGES, "emphatize", 0, VisualItem.STROKECOLOR);
		nEdges.add("emphatize == 0", ColorLib.gray(100));

		// Edge fill colour, used for arrow heads, follows the same rule as the edge stroke.
		DataColorAction edgeEnds = new DataColorAction(EDGES, "emphatize", 0, VisualItem.FILLCOLOR);
		edgeEnds.add("emphatize == 0", ColorLib.gray(100));

		ActionList colors = new ActionList();
		colors.add(nStroke);
		colors.add(nFill);
		colors.add(nEdges);
		colors.add(edgeEnds);
		
		// ------------------------------------------------------------------------

		ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
		fsim.addForce(new NBodyForce(-1, -1, 0.8f));
		fsim.addForce(new DragForce(0.01f));
		fsim.addForce(new SpringForce(0.00001f, 50));

		// Each pass runs in this order: colours, then layout, then decorators centred on the new
		// positions, then repaint. Duration -1 keeps the list running until stopped.
		layout.add(colors);
		layout.add(new DecisionAction(NODES));
		layout.add(new ForceDirectedLayout(GRAPH, fsim, true));
		layout.add(new LabelLayout2(EDGE_DECORATORS));
		layout.add(new LabelLayout2(NODE_DECORATORS));
		layout.add(new RepaintAction());
		
		m_vis.putAction("layout", layout);

		// ------------------------------------------------------------------------

		setHighQuality(true);

		addControlListener(new PanControl());
		addControlListener(new DragControl());
		addControlListener(new ZoomToFitControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ClickControl());

		// The layout loop starts at once and keeps running while the tables are edited, which is
		// why the methods below lock the visualization.
		m_vis.run("layout");
	}

	// ------------------------------------------------------------------------

	public void addNode(final ComponentDecision node) {
		synchronized (getVisualization()) {
			int row = nodes.addRow();
			nodes.set(row, VisualItem.LABEL, ((ValueChoice) node).getPredicate().toString());
			nodes.set(row, "decision", node);
			nodes.set(row, "emphatize", 0);
			decision_nodes.put(node, row);
		}
	}

	/**
	 * Edges whose relation scope contains the node, compared by identity, are removed first so no
	 * edge row is left pointing at the deleted node row; a relation found in both maps is queued
	 * once. The node must have been added before, since its row comes from decision_nodes.
	 */
	public void removeNode(final ComponentDecision node) {
		Collection<Relation> toRemove = new Vector<Relation>();
		for (Relation edge : temporal_edges.keySet()) {
			for (Assertion a1 : edge.getScope())
				if (a1 == node)
					toRemove.add(edge);
		}
		for (Relation edge : parameter_edges.keySet()) {
			for (Assertion a1 : edge.getScope())
				if (a1 == node && !toRemove.contains(edge))
					toRemove.add(edge);
		}
		for (Relation edge : toRemove) {
			removeEdge(edge);
		}
		synchronized (getVisualization()) {
			nodes.removeRow(decision_nodes.get(node));
			decision_nodes.remove(node);
		}
	}

	/**
	 * Temporal constraints without a target are not drawn. Both ends must already be shown nodes,
	 * since their rows come from decision_nodes.
	 */
	public void addEdge(final Relation edge) {
				
		if (edge instanceof DecisionTemporalConstraint && 
				((DecisionTemporalConstraint)edge).getTo() != null) {
			synchronized (getVisualization()) {
				int row = edges.addRow();
				edges.set(row, "from", decision_nodes.get(((DecisionTemporalConstraint)edge).getFrom()));
				edges.set(row, "to", decision_nodes.get(((DecisionTemporalConstraint)edge).getTo()));
				edges.set(row, VisualItem.LABEL, "");
				edges.set(row, "relation", edge);
				edges.set(row, "emphatize", 0);
				temporal_edges.put(edge, row);
			}
		}
		// One directed row per ordered pair: for scope {a, b, c} the rows are a→b, a→c, b→a, b→c,
		// c→a and c→b, all listed under the same relation.
		if (edge instanceof DecisionParameterConstraint) {
			synchronized (getVisualization()) {
			for (Assertion a1: ((DecisionParameterConstraint)edge).getScope()) {
				for (Assertion a2: ((DecisionParameterConstraint)edge).getScope()) {
					if (a1 != a2) {
						int row = edges.addRow();
						edges.set(row, "from", decision_nodes.get((ComponentDecision)a1));
						edges.set(row, "to", decision_nodes.get((ComponentDecision)a2));
						edges.set(row, VisualItem.LABEL, "");
						edges.set(row, "relation", edge);
						edges.set(row, "emphatize", 0);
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
	 * The relation must be in the map for its kind; each of its rows is deleted from the edge
	 * table.
	 */
	public void removeEdge(final Relation edge) {
		synchronized (getVisualization()) {
			if (edge instanceof DecisionTemporalConstraint) {
				edges.removeRow(temporal_edges.get(edge));
				temporal_edges.remove(edge);
			}
			if (edge instanceof DecisionParameterConstraint) {
				for (Integer row: parameter_edges.get(edge))
					edges.removeRow(row);
				parameter_edges.remove(edge);
			}
		}
	}

	/**
	 * Replaces all shown content with the given network.
	 */
	public void setDecisionNetwork(DecisionNetwork network) {
		
		// reorganize the nodes according to its respective components
		HashMap<Component, Collection<ComponentDecision>> components = new HashMap<Component, Collection<ComponentDecision>>();
		// Every decision's reasoner must be a Component. HashMap iteration leaves the order of
		// components, and so their vertical placement, unspecified; decisions of one component
		// keep network order and take consecutive y slots.
		for (ComponentDecision cd : network.getNodes()) {
			if (!components.containsKey((Component)cd.getReasoner()))
				components.put((Component)cd.getReasoner(), new LinkedList<ComponentDecision>());
			components.get((Component)cd.getReasoner()).add(cd);
		}
		
		int cd_y = 0;
		
		// Everything shown is dropped first, so rows and maps restart from empty.
		synchronized (getVisualization()) {
			nodes.clear();
			edges.clear();
			decision_nodes.clear();
			temporal_edges.clear();
			parameter_edges.clear();
		}
		
		for (Component c: components.keySet()) {
			for (ComponentDecision node: components.get(c)) {
				
				synchronized (getVisualization()) {
					// Same steps as addNode, repeated here because the node's visual item is
					// needed right after to pin its position.
					int row = nodes.addRow();
					nodes.set(row, VisualItem.LABEL, ((ValueChoice) node).getPredicate().toString());
					nodes.set(row, "decision", node);
					nodes.set(row, "emphatize", 0);	
					decision_nodes.put(node, row);
					
					// keep the nodes in place according to the temporal dimension
					VisualItem nodeItem = m_vis.getVisualItem(NODES, nodes.getTuple(row));
					TemporalElement te = node.getTemporalElement();
					
					// The element's reasoner must be an STPTemporalModule; positions use the lower
					// bounds, the earliest times, of the time points.
					STPTemporalModule tm = (STPTemporalModule)te.getReasoner();
					
					if (te instanceof TimeInterval) {
					
						TPBound start_point_query = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);																							
						start_point_query.setTemporalElement(((TimeInterval)te).getFrom());
						tm.askQuery(start_point_query);
						
						// For an interval whose start and end lower bounds are 5 and 12, startX
						// becomes 50 and endX 120, and DecisionRenderer draws it 70 pixels wide.
						long start_lb = start_point_query.getLowerBound();
						nodeItem.setStartX(start_lb * x_mult);
						
						TPBound end_point_query = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);																							
						end_point_query.setTemporalElement(((TimeInterval)te).getTo());
						tm.askQuery(end_point_query);
											
						long end_lb = end_point_query.getLowerBound();
						nodeItem.setEndX(end_lb * x_mult);
					}
					else {
					
						// Any element that is not a TimeInterval is cast to TimeInstant and only
						// its start x is set.
						TPBound point_query = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);															
						point_query.setTemporalElement((TimeInstant)te);
						tm.askQuery(point_query);
						
						long lb = point_query.getLowerBound();
						
						nodeItem.setStartX(lb * x_mult);
					}
					
					// move node according to domain ordering
					nodeItem.setStartY(cd_y*y_mult);
					// Fixing keeps the force layout from moving the node away from its time-based
					// place.
					nodeItem.setFixed(true);			
					
					// The third decision placed gets y 60, whatever component it belongs to.
					cd_y++;
				}
			}
		}
				
		// Drops shown relations no longer in the network, then adds the network's drawable
		// relations not yet shown; the conditions mirror those in addEdge.
		Collection<Relation> edgesToRemove = new Vector<Relation>();
		for (Relation edge : temporal_edges.keySet())
			if (!network.getEdges().contains(edge))
				edgesToRemove.add(edge);
		for (Relation edge : parameter_edges.keySet())
			if (!network.getEdges().contains(edge))
				edgesToRemove.add(edge);		
		for (Relation edge : edgesToRemove)
			removeEdge(edge);
		for (Relation edge : network.getEdges()) {
			if (edge instanceof DecisionTemporalConstraint && 
					((DecisionTemporalConstraint)edge).getTo() != null &&
					!temporal_edges.containsKey(edge))
				addEdge(edge);
			if (edge instanceof DecisionParameterConstraint && 
					!parameter_edges.containsKey(edge))
				addEdge(edge);
		}
	}	
	
	/**
	 * Resets all items to 0, then numbers the networks from 1 in iteration order and gives each
	 * network's nodes and edges that number, which the colour actions map to distinct colours. An
	 * item in several networks ends with the last one's number, and every node and relation of the
	 * networks must already be shown.
	 */
	public void emphatize(Collection<DecisionNetwork> networks) {
		synchronized (getVisualization()) {
		
		for (Integer row: decision_nodes.values())
			nodes.set(row, "emphatize", 0);	
		for (Integer row: temporal_edges.values())
			edges.set(row, "emphatize", 0);	
		for (Collection<Integer> rows: parameter_edges.values())
			for (Integer row: rows)
				edges.set(row, "emphatize", 0);	
		
		int id = 1;
		for (DecisionNetwork network: networks) {
			
			for (ComponentDecision decision: network.getNodes())
				nodes.set(decision_nodes.get(decision), "emphatize", id);
			
			for (Relation relation: network.getEdges()) {
				if (relation instanceof DecisionTemporalConstraint && 
						((DecisionTemporalConstraint)relation).getTo() != null)
					edges.set(temporal_edges.get(relation), "emphatize", id);
				if (relation instanceof DecisionParameterConstraint)
					for (Integer row: parameter_edges.get(relation))
						edges.set(row, "emphatize", id);
			}
			
			id++;
		}

		}
	}

	// ------------------------------------------------------------------------
	private class LabelLayout2 extends Layout {

		public LabelLayout2(String group) {
			super(group);
		}

		/**
		 * Centres each decorator label on the bounds of the node or edge it decorates; running on
		 * every layout pass, labels follow their items as they move.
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

	// ------------------------------------------------------------------------

	private class ClickControl extends ControlAdapter {

		/**
		 * Node and edge items are told apart by the prefuse interfaces their visual items
		 * implement; a click prints the underlying decision or relation to standard output.
		 */
		public void itemClicked(VisualItem item, MouseEvent e) {

			if (item instanceof Node) {
				nodeClicked(item, e);
			}

			if (item instanceof Edge) {
				edgeClicked(item, e);
			}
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

	// ------------------------------------------------------------------------

	private class DecisionAction extends ItemAction {

		public DecisionAction(String group) {
			super(group);
		}

		public void process(VisualItem vi, double d) {
		}

	}
	
	// ------------------------------------------------------------------------

	private class DecisionRenderer extends AbstractShapeRenderer {
		
		/**
		 * One shape object is reused and overwritten on each call, so a returned shape holds only
		 * until the next item is shaped.
		 */
		RoundRectangle2D decision_shape=new RoundRectangle2D.Double();
		
		/**
		 * Intervals span from start to end x and instants are 2 pixels wide; all boxes are 20 high
		 * with corner arcs of 5.
		 */
		protected Shape getRawShape(VisualItem vi) {
			
			ComponentDecision decision = (ComponentDecision)vi.get("decision");
			TemporalElement te = decision.getTemporalElement();
			if (te instanceof TimeInterval)
				decision_shape.setRoundRect(vi.getStartX(), vi.getStartY(), vi.getEndX()-vi.getStartX(), 20, 5, 5);
			else
				decision_shape.setRoundRect(vi.getStartX(), vi.getStartY(), 2, 20, 5, 5);
			
			return decision_shape;
		}
		
		/**
		 * Fill is painted before the outline so the stroke stays visible on top.
		 */
		public void render(Graphics2D g, VisualItem item) {
			RectangularShape shape = (RectangularShape) getShape(item);

			int type = getRenderType(item);

			if (type == RENDER_TYPE_FILL || type == RENDER_TYPE_DRAW_AND_FILL) {
				GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_FILL);
			}
			if (type == RENDER_TYPE_DRAW || type == RENDER_TYPE_DRAW_AND_FILL) {
				GraphicsLib.paint(g, item, shape, getStroke(item), RENDER_TYPE_DRAW);
			}
		}
		
	}

}
