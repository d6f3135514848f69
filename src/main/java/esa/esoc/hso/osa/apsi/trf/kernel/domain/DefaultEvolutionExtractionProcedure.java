package esa.esoc.hso.osa.apsi.trf.kernel.domain;

/**
 * The enumeration defining and describing the different procedures for evolution extraction.
 *
 */
public enum DefaultEvolutionExtractionProcedure {
	
	/** Build an evolution that includes all values for each sub-timelines.
	 * The values are ordered in terms of the earliest possible starting time (est).
	 */
	EST_ALL,
	
	/** Build an evolution that includes, for each sub-timelines,
	 * the first value planned according to the assigned est
	 */
	EST_SINGLETON,
	
	/** Build an evolution that includes all values for each sub-timelines.
	 * The values are ordered in terms of the latest possible starting time (lst).
	 */
	LST_ALL,
	
	/** Build an evolution that includes, for each sub-timelines,
	 * the first value planned according to the assigned lst
	 */
	LST_SINGLETON
};
