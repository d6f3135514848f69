/*
 * Opens a window that shows a solver's search space in a SolvingNetworkDisplay, built from the
 * first node of the solver's network as the tree root. refresh hands the solver's current network
 * to the display so the view can be updated as the solver works.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;
import esa.esoc.hso.osa.apsi.trf.viz.solver.SolverVisualizer;

import javax.swing.JFrame;

public class SolverJFrameNew implements SolverVisualizer {

	private final Solver solver;
	private SolvingNetworkDisplay display;
	private JFrame frame;

	public SolverJFrameNew(Solver solver, ApplicationNodeJPanel appNode) {
		this.solver = solver;
		// createFrame also assigns display, so it has to run before createTree is called on it.
		this.frame = this.createFrame();
		this.display.createTree((SolvingSpaceNode) this.solver.getNetwork().getNodes().get(0));
		// Closing the window disposes only this frame and does not end the application.
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.setVisible(true);
	}

	public SolverJFrameNew(Solver solver) {
		this.solver = solver;
		this.frame = this.createFrame();
		this.display.createTree((SolvingSpaceNode) this.solver.getNetwork().getNodes().get(0));
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.setVisible(true);
	}
	
	@SuppressWarnings("unchecked")
	public JFrame createFrame() {
        
		this.display = new SolvingNetworkDisplay();
		
	    JFrame frame = new JFrame("APSI Solver - "+this.solver.getName());
	    frame.getContentPane().add(display);
	    // Sizes the frame to the display's preferred size; the frame is made visible by the
	    // constructors, not here.
	    frame.pack();
		
	    return frame;
	    
	}
	
	@Override
	public void refresh() {
		this.display.setSolvingNetwork(this.solver.getNetwork());
	}

	@Override
	public void setVisible() {
	}

	public JFrame getFrame() {
		return frame;
	}

}
