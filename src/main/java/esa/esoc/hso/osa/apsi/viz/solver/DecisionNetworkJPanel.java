/*
 * Read-only text view of a decision network: the panel fills a scrollable text area with the
 * network's string form.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DecisionNetworkJPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JScrollPane toOrderJScrollPane;
	private JTextArea toOrderJTextArea;

	public DecisionNetworkJPanel(DecisionNetwork network) {

		initComponents();

		toOrderJTextArea.setText(network.toString());
		// Moves the caret to the start so that a long text is shown from its first line.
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

		// The scroll pane fills the whole panel, preferring 400 by 300 pixels and growing without
		// limit in both directions.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
	}
}
