/*
 * Same two-method contract, refresh and show, for a solver view.
 */
package esa.esoc.hso.osa.apsi.trf.viz.solver;

public interface SolverVisualizer {

	void refresh();

	void setVisible();
	
}
