package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Window of a node of a solver's solving space: the node's decision network
 * drawn as a graph on the left, and beside it the node's properties
 * ({@link SolverNodeJPanel}) and the decision network as text
 * ({@link DecisionNetworkJPanel}). Opened by a click on a node of the
 * {@link SolvingNetworkDisplay}.
 */
public class SolvingSpaceNodeJFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final DecisionNetwork network;
	private final DecisionNetworkDisplay display;

	/**
	 * Builds the window (not yet visible).
	 * 
	 * @param network	the decision network of the node, may be null
	 * @param label		the label of the node, used in the title
	 * @param nodePanel	the panel describing the node
	 */
	public SolvingSpaceNodeJFrame(DecisionNetwork network, String label, SolverNodeJPanel nodePanel) {
		super("Solving Space Node - " + label);
		this.network = network;
		this.display = new DecisionNetworkDisplay();
		this.display.setPreferredSize(new Dimension(600, 450));
		if (network != null)
			this.display.setDecisionNetwork(network);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Node", nodePanel);
		if (network != null)
			tabs.addTab("Decision Network", new DecisionNetworkJPanel(network));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.display, tabs);
		split.setResizeWeight(0.6);
		this.getContentPane().add(split);

		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// the layout of the display runs indefinitely: stop it with the window
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				display.getVisualization().cancel("layout");
			}
		});
		this.pack();
	}

	/**
	 * Colours the decisions and relations of the given networks in the graph,
	 * one colour per network; the others lose their colour.
	 * 
	 * @param networks	sub-networks of the displayed decision network
	 */
	public void emphatize(Collection<DecisionNetwork> networks) {
		if (this.network != null)
			this.display.emphatize(networks);
	}

}
