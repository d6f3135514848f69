/*
 * Two-method contract for an application view: refresh it and show it.
 */
package esa.esoc.hso.osa.apsi.trf.viz.application;

public interface ApplicationVisualizer {

	void refresh();

	void setVisible();
	
}
