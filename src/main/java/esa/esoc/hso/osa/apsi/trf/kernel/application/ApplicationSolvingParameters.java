/*
 * Mutable public settings with defaults: ALL solving, depth-first search, garbage collection on
 * with limit 10, no cancelling or key press, one solution.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

public class ApplicationSolvingParameters {

	public ApplicationSolvingTypes solving_type = ApplicationSolvingTypes.ALL;
	public ApplicationSearchTypes search_type = ApplicationSearchTypes.DEPTH_FIRST;
	public boolean garbage_collection = true; 
	public boolean cancel_solutions = false; 
	public boolean press_key = false;
	public int garabage_collection_limit = 10;
	public int max_number_of_solutions = 1;
	
}
