package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

public class FlexibleTimelineExtractorSolvingParameters extends SolvingParameters {

	//Extraction types: COMPLETE extracts the timeline by completing it, FAST is the faster one.
	
	public static int COMPLETE = 101;
	public static int FAST = 102;

	//Defaults to FAST
	public int extraction_type = 102;
}
