/*
 * Shows an application's tree in an ApplicationSolvingNetworkDisplay, either in its own frame
 * titled with the domain name or inside a given container. Both constructors create the display
 * before calling createTree on the root. refresh then resyncs the display with the solver's
 * current tree and restarts its layout.
 */
package esa.esoc.hso.osa.apsi.viz.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.viz.application.ApplicationVisualizer;

import java.awt.Container;

import javax.swing.JFrame;

public class ApplicationJFrameNew implements ApplicationVisualizer {

	private final Application solver;
	private ApplicationSolvingNetworkDisplay display;
	
	Container container = null;
	
	
	public ApplicationJFrameNew(Application solver) {
		this.solver = solver;
		// createFrame is what assigns display, so it must run before createTree is called on it
		// here.
		JFrame frame = createFrame();
		display.createTree(solver.getTree().getRoot());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
	
	
	public ApplicationJFrameNew(Application solver, Container container) {
		this.solver = solver;
		display = new ApplicationSolvingNetworkDisplay();
		container.add(display);
		display.createTree(solver.getTree().getRoot());
		this.container = container;
	}


	public JFrame createFrame() {
		display = new ApplicationSolvingNetworkDisplay();
		JFrame frame = new JFrame(solver.getDomain().getName());
		frame.getContentPane().add(display);
		frame.pack();
		return frame;
	}

	public void refresh() {
		refreshNetwork();
		display.refresh();
	}

	public void setVisible() {
	}
	
	public void refreshNetwork() {
		display.setSolvingNetwork(solver.getTree());
	}
}
