/*
 * Search orders selectable through ApplicationSolvingParameters, where DEPTH_FIRST is the default.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

public enum ApplicationSearchTypes {
		DEPTH_FIRST,
		BREADTH_FIRST,
		USER_SPECIFIED, 
		; 
	}
