/*
 * Builds a text report of one application tree node and shows it in a scrollable text area. The
 * constructor lays out the components first, then concatenates id, label, depth and time. When the
 * node has a solver it adds solver status, the problem and each existing solution with its
 * explanation; when it has none it adds the node's solution instead. The finished text is then put
 * in the area.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ApplicationNodeJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JScrollPane toOrderJScrollPane;
    private JTextArea toOrderJTextArea;

    public ApplicationNodeJPanel(ApplicationTreeNode node) {
        initComponents();
        String text = new String();
        text += "Id: " + node.getId();
        text += "\nLabel: " + node.getLabel();
        // Solver details appear only when a solver is attached; without one these lines are
        // skipped and the plain solution is added further down.
        if(node.getSolver()!=null) {
        	text += "\nSolver Class: " + node.getSolver().getClass();
        	text += "\nSolving Parameters: "+node.getSolver().getDefaultSolvingParameters();
        	text += "\nCurrent Solver Node: "+node.getSolver().getCurrentStatus().getId();
        	text += "\nMin Fitness: "+node.getMinFitness();
        	text += "\nMax Fitness: "+node.getMaxFitness();
        	text += "\nTotally Expanded: "+node.isExpanded();
        	text += "\nNumber of  Visits: "+node.getNumberOfVisits();
        }
        text += "\nDepth: " + node.getDepthDegree();
        text += "\nTime Tag: " + node.getTime();
        if (node.getApplicationSpecificKnowledge() != null) {
            text += "\n\nApplication Specific Knowledge: \n\n" + node.getApplicationSpecificKnowledge().toString();
        }
        if(node.getSolver()!=null) {
        	text +="\nProblem: \n"+node.getSolver().getProblem().toString();
        	SolvingSpaceNode[] sols = node.getSolver().getExistingSolutions();
        	text += "\nNumber of Solutions: "+sols.length;
        	if(sols.length>0) {
        		// Each solution's explanation comes from the solver of that solution's own solving
        		// network, not from the node's solver directly.
        		for(SolvingSpaceNode sol: sols) {
        			text += "\nSolution Id: "+sol.getId() + "\n" + sol.getSolvingNetwork().getSolver().getExplanation(sol);
        		}
        	}
        }else {
            text += "\nSolution: \n\n" + node.getSolution();
        }
        toOrderJTextArea.setText(text);
        // Moves the caret to the start so the scroll pane shows the top of the report rather than
        // its end.
        toOrderJTextArea.setCaretPosition(0);
    }

    private void initComponents() {

        toOrderJScrollPane = new JScrollPane();
        toOrderJTextArea = new JTextArea();

        toOrderJTextArea.setColumns(20);
        toOrderJTextArea.setRows(5);
        toOrderJScrollPane.setViewportView(toOrderJTextArea);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane fills the panel, preferring 400 by 300 and free to grow in both
        // directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(toOrderJScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }
}
