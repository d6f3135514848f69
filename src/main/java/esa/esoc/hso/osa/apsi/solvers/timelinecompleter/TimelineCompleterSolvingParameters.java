/*
 * Holds the completion options: completion_type picks one of the path modes 101 to 103 and
 * completion_strategy one of the gap modes 201 to 202, with defaults SHORTEST_PATHS and ALL_GAPS.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

public class TimelineCompleterSolvingParameters extends SolvingParameters
{
	private static final long serialVersionUID = 1L;
	
	public static int SHORTEST_PATHS = 101;
	public static int ALL_PATHS = 102;
	public static int ONLY_DEFAULT = 103;
	
	public static int ALL_GAPS = 201;
	public static int SERIALIZE_GAPS = 202;

	public int completion_type = SHORTEST_PATHS;
	public int completion_strategy = ALL_GAPS;
}
