/*
 * Solving modes for ApplicationSolvingParameters, whose solving_type defaults to ALL.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

public enum ApplicationSolvingTypes {
		ALL,
		TO_NEXT_SOLUTION,
		STEP_BY_STEP; 
}
