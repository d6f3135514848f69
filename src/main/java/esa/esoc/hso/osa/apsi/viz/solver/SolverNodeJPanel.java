/*
 * Shows the state of one solver search node as plain text in a scrollable read-only area. The
 * constructor builds a report of the node's id, label, flags, visit count, depth, time tag and
 * fitness, then appends optional sections: solver-specific knowledge, decision network and created
 * network when present, the solver's frame when this is the root node, and the explanation chain
 * when the node is a solution.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SolverNodeJPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  
	private JScrollPane toOrderJScrollPane;
	private JTextArea toOrderJTextArea;

	public SolverNodeJPanel(SolvingSpaceNode node) {

		initComponents();

		String text = new String();
		
		text += "Id: " + node.getId();
		text += "\nLabel: " + node.getLabel();
		text += "\nDoes Propagate: " + node.doesPropagate();
		// True when the solver's current status is this node.
		text += "\nCurrent Solver Node: " + node.getSolvingNetwork().getSolver().getCurrentStatus().equals(node);
		text += "\nTotally Expanded: " + node.isExpanded();
		text += "\nInconsistent: " + node.isInconsistent();
		text += "\nSolution: " + node.isSolution();
		text += "\nNumber of  Visits: " + node.getNumberOfVisits();
		text += "\nDepth: " + node.getDepthDegree();
		text += "\nTime Tag: " + node.getTime();
		text += "\nFitness: " + node.getFitness();

		// Each optional section is appended only when its value is not null, so a node without a
		// network omits the section entirely.
		if (node.getSolverSpecificKnowledge() != null)
			text += "\n\nSolver Specific Knowledge: \n\n" + node.getSolverSpecificKnowledge().toString();
		
		if (node.getNetwork() != null)
			text += "\n\nDecision Network:\n\n" + node.getNetwork();

		if (node.getCreatedNetwork() != null)
			text += "\n\nCreated Network:\n\n" + node.getCreatedNetwork();

		// The solver's frame is listed only on the root node's panel.
		if (node.getSolvingNetwork().getSolver().getRootNode().equals(node))
			text += "\n\nFrame:\n\n" + node.getSolvingNetwork().getSolver().getFrame();
			
		if (node.isSolution()) {
			ArrayList<SolverExplanation> expl = node.getSolvingNetwork().getSolver().getExplanation(node);
			text += "\n\nSolution Explanation: \n";
			// Each explanation is introduced by the ids of the nodes it links, followed by its own
			// text.
			for (SolverExplanation exp: expl) text += "\n Explanation From Node "+exp.from_node_id + " to Node "+exp.to_node_id + "\n"+exp.toString();
		}
			
		toOrderJTextArea.setText(text);
		toOrderJTextArea.setCaretPosition(0);
			
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		toOrderJScrollPane = new JScrollPane();
		toOrderJTextArea = new JTextArea();

		toOrderJTextArea.setColumns(20);
		toOrderJTextArea.setRows(5);
		toOrderJScrollPane.setViewportView(toOrderJTextArea);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Same layout as the decision network panel: the scroll pane fills the panel at a
		// preferred 400 by 300 pixels.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
		
	}
}
