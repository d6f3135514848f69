/*
 * Shows a simple temporal network in a prefuse window. Each time point becomes a labelled node,
 * and each simple or temporal distance constraint becomes one or more directed edges labelled with
 * its interval. The constructor builds the node and edge tables, renderers, label decorators,
 * colours and a layout activity that never ends. setTemporalModule then refills the tables from a
 * module and pins each time point on its own row between two extra nodes that show its bounds. The
 * inner layout recentres every label on its item at each step, and the click control prints the
 * model object behind a clicked node or edge.
 */
package esa.esoc.hso.osa.apsi.viz.time;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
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

public class TemporalNetworkDisplay extends Display {
 
	private static final long serialVersionUID = 1L;

	// -- Graph --------------------------------------------------------------
    
    public static final String GRAPH = "graph";
    /**
     * prefuse names a graph's node and edge groups by appending ".nodes" and ".edges" to the
     * graph's group name, so these match the graph registered in the constructor.
     */
    public static final String NODES = GRAPH + ".nodes";
    public static final String EDGES = GRAPH + ".edges";
    /**
     * Groups of label items laid over edges and nodes; the renderer factory and LabelLayout2
     * select items by these names.
     */
    public static final String EDGE_DECORATORS = "edgeDeco";
    public static final String NODE_DECORATORS = "nodeDeco";
    
    // -- Schemas ------------------------------------------------------------
    
    private static final Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();
    static {
        // Decorator labels take no mouse events, so clicks and drags reach the node or edge
        // underneath.
        DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
        DECORATOR_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 7));
    }
  
    // -- Visualization and Rendering Actions --------------------------------
    
    private final Table nodes = new Table();
    /**
     * Each row is one directed edge whose "from" and "to" hold row indexes in the nodes table.
     */
    private final Table edges = new Table();
    
    // runs forever (-1 = infinite duration)
    private final ActionList layout = new ActionList(-1L);
  
    /**
     * Maps each displayed time point to its node row, so constraint endpoints can be turned into
     * edge row indexes.
     */
    private final HashMap<TimeInstant, Integer> temporal_elements = new HashMap<TimeInstant, Integer>();
    /**
     * Maps each drawn simple constraint to the edge row created for it.
     */
    private final HashMap<TemporalAssertion, Integer> temporal_assertions = new HashMap<TemporalAssertion, Integer>();
    
    
    
    /**
	 * Create a new display for a temporal network.
	 */
	public TemporalNetworkDisplay() {
		super(new Visualization());
		
		// Setup the nodes table
		nodes.addColumn(VisualItem.LABEL, String.class);
		nodes.addColumn(VisualItem.HOVER, Boolean.class);
		// Holds the model time point behind a node; the extra bound nodes leave it unset, as the
		// click handler will then show.
		nodes.addColumn("node", TimeInstant.class);
		
		// Setup the edges table
		edges.addColumn("from", int.class);
		edges.addColumn("to", int.class);
		edges.addColumn(VisualItem.LABEL, String.class);
		edges.addColumn("edge", TemporalAssertion.class);
	
		// Add the graph to the visualizer
		m_vis.add(GRAPH, new Graph(nodes, edges, true, "from", "to"));

		// Add a renderer to make labels visible
        LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
        nodeR.setRoundedCorner(8,8);
        DefaultRendererFactory drf = new DefaultRendererFactory();
        // Nodes use rounded label boxes; both decorator groups get plain label renderers chosen by
        // group.
        drf.setDefaultRenderer(nodeR);
        drf.add(new InGroupPredicate(EDGE_DECORATORS), 
                new LabelRenderer(VisualItem.LABEL));
        drf.add(new InGroupPredicate(NODE_DECORATORS), 
                new LabelRenderer(VisualItem.LABEL));
        m_vis.setRendererFactory(drf);
		
    	// Add label distances to the visualizer
        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
        // The schema is a static shared by all instances, so its text colour default is set to
        // gray 50 just before each call, replacing the gray 128 set in the static block.
        m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);
        DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
        m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);
        
        // -- set up visualization --
        // Colors for nodes and links
        ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
        nStroke.setDefaultColor(ColorLib.gray(100));
        
        ColorAction nFill = new ColorAction(NODES, VisualItem.FILLCOLOR);
        nFill.setDefaultColor(ColorLib.gray(255));
        // A hovered node is filled light gray instead of white.
        nFill.add(VisualItem.HOVER, ColorLib.gray(200));
        
        ColorAction nEdges = new ColorAction(EDGES,
                VisualItem.STROKECOLOR);
        nEdges.setDefaultColor(ColorLib.gray(100));

        ColorAction edgeEnds = new ColorAction(EDGES,
                VisualItem.FILLCOLOR);
        edgeEnds.setDefaultColor(ColorLib.gray(100));

        // Create an action list containing all color assignments
        ActionList colors = new ActionList();
        colors.add(nStroke);
        colors.add(nFill);
        colors.add(nEdges);
        colors.add(edgeEnds);

        // Create the force simulator to layout the graph
        ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
        // Negative gravitation makes nodes repel each other, drag damps motion, and springs pull
        // linked nodes towards a rest length of 50.
        fsim.addForce(new NBodyForce(-1f, -1f, 0.4f));
        fsim.addForce(new DragForce(0.01f));
        fsim.addForce(new SpringForce(0.001f, 50f));
		
		layout.add(colors); 
		// The ForceDirectedLayout and the two label layouts run on every step of the endless
		// activity, followed by a repaint.
		layout.add(new ForceDirectedLayout(GRAPH, fsim, true));
		layout.add(new LabelLayout2(EDGE_DECORATORS));
		layout.add(new LabelLayout2(NODE_DECORATORS));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);
		
		// Set the display's properties
		setHighQuality(true);
		
		// Add interaction controls
		addControlListener(new PanControl());
        addControlListener(new DragControl());
        addControlListener(new ZoomToFitControl());
        addControlListener(new WheelZoomControl());
        // Clicks are handled by the inner ClickControl, which prints the model object behind the
        // clicked item.
        addControlListener(new ClickControl());
        
        // Perform a layout to populate the display
        m_vis.run("layout");
	}

	/**
     * Set the temporal network to visualize.
     * @param network the temporal module whose time points and constraints are shown
     */
    public void setTemporalModule(STPTemporalModule network) {
        // The layout activity keeps running, and prefuse actions run while holding the
        // visualization's lock, so the tables are rebuilt under the same lock to keep them from
        // being read halfway through.
        synchronized ( getVisualization() ) {
        
        	edges.clear();
        	nodes.clear();
        	temporal_elements.clear();
        	temporal_assertions.clear();
        	
        	// Only TimeInstant elements become nodes; the network's source and sink are skipped,
        	// so they get no row and no entry in temporal_elements.
        	for (Element te : network.getTemporalElements()) {
        		if (te instanceof TimeInstant) {
        			if (te == network.getSource()|| te == network.getSink()) { continue; }
        			
		        	int row = 0;
		        	row = nodes.addRow();
		        	nodes.set(row, VisualItem.LABEL, "TP"+te.getId());
		        	nodes.set(row, "node", (TimeInstant) te);
		        	temporal_elements.put((TimeInstant)te, row);
        		}
        	}
        	
        	for (Assertion ta : network.getTemporalAssertions()) {
        		if (ta instanceof SimpleDistanceConstraint) {
        			int row = 0;
        			row = edges.addRow();
        			// Endpoints are looked up in temporal_elements, which is why all nodes must be
        			// added before any edge.
        			edges.set(row, "from", temporal_elements.get(((SimpleDistanceConstraint) ta).getFrom()));
        			edges.set(row, "to", temporal_elements.get(((SimpleDistanceConstraint) ta).getTo()));
        			String edge_string = "[" + ((SimpleDistanceConstraint) ta).getLowerBound() + ", ";
        			// An upper bound of Long.MAX_VALUE-1 is shown as unbounded; for example,
        			// bounds 5 and 10 give "[5, 10]", and 5 with Long.MAX_VALUE-1 gives "[5,
        			// +INF]".
        			if (((SimpleDistanceConstraint) ta).getUpperBound() == Long.MAX_VALUE-1) {
        				edge_string += "+INF]";
        			}
        			else {
        				edge_string += ((SimpleDistanceConstraint) ta).getUpperBound() + "]";
        			}
        			edges.set(row, VisualItem.LABEL, edge_string);
        			edges.set(row, "edge", ta);
        			temporal_assertions.put((TemporalAssertion) ta, row);
        		}
        		// A temporal distance constraint is split into simple constraints, each drawn as
        		// its own edge with the same label format.
        		if (ta instanceof TemporalDistanceConstraint) {
        			Assertion[] sdcs = (((TemporalDistanceConstraint) ta).toSimpleDistanceConstraints());
        			for (Assertion sdc : sdcs) {
	        			int row = 0;
	        			row = edges.addRow();
	        			edges.set(row, "from", temporal_elements.get(((SimpleDistanceConstraint) sdc).getFrom()));
	        			edges.set(row, "to", temporal_elements.get(((SimpleDistanceConstraint) sdc).getTo()));
	        			String edge_string = "[" + ((SimpleDistanceConstraint) sdc).getLowerBound() + ", ";
	        			if (((SimpleDistanceConstraint) sdc).getUpperBound() == Long.MAX_VALUE-1) {
	        				edge_string += "+INF]";
	        			}
	        			else {
	        				edge_string += ((SimpleDistanceConstraint) sdc).getUpperBound() + "]";
	        			}
	        			edges.set(row, VisualItem.LABEL, edge_string);
	        			edges.set(row, "edge", sdc);
	        			temporal_assertions.put((TemporalAssertion) sdc, row);
        			}
        		}
        	}
        	
        	// Layout scale: 10 pixels per time unit horizontally, 20 pixels between rows, and 70
        	// extra pixels that push the upper-bound node right so it does not overlap the
        	// lower-bound one.
        	int x_mult = 10;
        	int y_mult = 20;
        	int offset = 70;
        	int tp_y = 0;
        	// HashMap order is unspecified, so which row a time point lands on does not follow its
        	// id; rows are numbered by visiting order.
        	for (TimeInstant te : temporal_elements.keySet()) {
        		
        		
        		// query the bounds of the time point
        		TemporalQuery bound = (TemporalQuery) network.createElementQuery("TIME_POINT_BOUND");
        		((IBoundedTemporalQuery) bound).setTemporalElement(te);
        		// The query asks the module for the time point's current lower and upper bound,
        		// which are read back from the same query object.
        		network.askQuery(bound);
        		long lb = ((IBoundedTemporalQuery) bound).getLowerBound();
        		long ub = ((IBoundedTemporalQuery) bound).getUpperBound();
        		
        		// place the time point midway between its lb and ub nodes
        		int node_row = temporal_elements.get(te);
        		// The VisualItem for a table row is fetched so its position can be set directly.
        		VisualItem nodeItem = m_vis.getVisualItem(NODES, nodes.getTuple(node_row));
	        	nodeItem.setFixed(true);
	        	// The node sits midway between its bound nodes: with lb 2 and ub 8, (80+70-20)/2 +
	        	// 20 = 85, halfway between the lower node at 20 and the upper node at 150.
	        	nodeItem.setX((ub*x_mult+offset-lb*x_mult)/2 + lb*x_mult);
	        	nodeItem.setY(tp_y*y_mult);
	        	
    			// create the lb node and link it to the te
    			int lb_row = nodes.addRow();
    			// Bound nodes are added only to the table, not to temporal_elements, so the loop
    			// over its keys is not disturbed.
    			nodes.set(lb_row, VisualItem.LABEL, "[" + lb);
        		VisualItem lbItem = m_vis.getVisualItem(NODES, nodes.getTuple(lb_row));
        		lbItem.setFixed(true);
        		lbItem.setX(lb*x_mult);
        		lbItem.setY(tp_y*y_mult);
        		
    			// Links from the bound nodes carry no label and no "edge" object.
    			int edge_first_row = edges.addRow();
    			edges.set(edge_first_row, "from", lb_row);
    			edges.set(edge_first_row, "to", node_row);
    		
    			// create the ub node and link it to the te
    			int ub_row = nodes.addRow();
    			nodes.set(ub_row, VisualItem.LABEL, ub + "]");
        		VisualItem ubItem = m_vis.getVisualItem(NODES, nodes.getTuple(ub_row));
        		ubItem.setFixed(true);
        		ubItem.setX(ub*x_mult+(offset));
        		ubItem.setY(tp_y*y_mult);
        		
    			int edge_second_row = edges.addRow();
    			edges.set(edge_second_row, "from", node_row);
    			edges.set(edge_second_row, "to", ub_row);
    		
    			// Each time point gets the next row, 20 pixels below the one before.
    			tp_y++;
            }
         }
    }
        
    private class LabelLayout2 extends Layout { 
        public LabelLayout2(String group) {
            super(group);
        }
        public void run(double frac) {
            // Iterates the decorator group, so every item here is a DecoratorItem tied to one node
            // or edge.
            Iterator iter = m_vis.items(m_group);
            while ( iter.hasNext() ) {
                DecoratorItem decorator = (DecoratorItem)iter.next();
                VisualItem decoratedItem = decorator.getDecoratedItem();
                Rectangle2D bounds = decoratedItem.getBounds();
                double x = bounds.getCenterX();
                double y = bounds.getCenterY();
                // Centring the label on its item's bounds on every step keeps it attached as nodes
                // are dragged or moved by the layout.
                setX(decorator, null, x);
                setY(decorator, null, y);
            }
        } 
    } // end of inner class LabelLayout2
    
    private class ClickControl extends ControlAdapter {
        
        /**
         * Nodes and edges are told apart by type, and each is sent to its own handler.
         */
        public void itemClicked(VisualItem item, MouseEvent e) {
            if ( item instanceof Node )
                nodeClicked(item, e);
            if ( item instanceof Edge )
            	edgeClicked(item, e);
        }

        protected void nodeClicked(VisualItem item, MouseEvent e) {
            // For the extra bound nodes the "node" value was never set, so nothing model-related
            // is printed for them.
            TimeInstant node = (TimeInstant) item.get("node");
            System.out.println(node);
        }
        
        protected void edgeClicked(VisualItem item, MouseEvent e) {
        	TemporalAssertion edge = (TemporalAssertion) item.get("edge");
        	System.out.println(edge);
        }
    } // end of inner class ClickControl
	
}
