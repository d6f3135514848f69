package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;

/**
 * Temporal Solution Extraction Policy.
 * 
 * The policy can be EST = Earliest Start Time or LST = Latest Start Time.
 */
public class TemporalSolutionExtractionPolicy extends SolutionExtractionPolicy{
	
	public static int EST=0;						   // Earliest Start Time
	public static int LST=1;                           // Latest Start Time
	
	public int policy = 0;                             // Earliest Start Time by default

	public TemporalSolutionExtractionPolicy() {
		super();
	}

	public TemporalSolutionExtractionPolicy(int policy) {
		super();
		this.policy = policy;
	}

}
