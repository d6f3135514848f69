/*
 * Holds per-node search state for the completer that works over several timelines. It keeps the
 * gap being handled, the remaining gaps, progress through partial successor expansion and the
 * decision to create. For dead ends it also keeps a failure code and the gap that caused it. Text
 * copies of the gap and its timeline are cached when a gap is set, so toString reports them as
 * they were at that moment.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

public class TimelineCompleterSSKnowledge extends SolverSpecificKnowledge
{
	boolean solution = false;	// flag to keep track of being in the position of a complete solution
	private TimelineGapFlaw gap;
	public List<TimelineGapFlaw> gaps;
	public int index_partial_expansion = -1; 		// index of the successors instantiated
	public int max_index_partial_expansion = -1;	// number of successors
	ComponentDecision dec = null; 					// decision to create
	/**
	 * -1 means no failure; otherwise it holds one of the codes 100 to 104 below, and toString
	 * turns each code into its own message.
	 */
	public int failure_reason = -1;
	public TimelineGapFlaw failure_gap;

	public static int INITAL_OR_FINAL_GAP = 100;
	public static int EMPTY_TIMELINE = 101;
	public static int EMPTY_SOLUTION_SET = 102;
	public static int UNCLOSED_OPTIONAL_GAP_FOR_VALUE_REASON = 103;
	public static int UNCLOSED_NEXT_GAP_FOR_VALUE_REASON = 104;

	private String timeline_print = null;
	private String gap_print = null;

	public TimelineCompleterSSKnowledge()
	{
	}

	/**
	 * Only the code and the gap's timeline text are kept; gap and gap_print stay null, so toString
	 * prints the gap as null.
	 */
	public TimelineCompleterSSKnowledge(int failure, TimelineGapFlaw gap)
	{
		this.failure_reason = failure;
		this.timeline_print = gap.getTl().toString();
	}

	/**
	 * Create a node that corresponds to a possible solution s.
	 * @param solution
	 */
	public TimelineCompleterSSKnowledge(boolean solution)
	{
		super();
		this.solution = solution;
	}

	/**
	 * create a node with a gap
	 * @param gap
	 */
	public TimelineCompleterSSKnowledge(TimelineGapFlaw gap)
	{
		super();
		this.gap = gap;
		this.timeline_print = gap.getTl().toString();
		this.gap_print = gap.toString();
	}

	/**
	 * Both cached texts are refreshed, so they match the gap last set here or through the gap
	 * constructor.
	 */
	public void setGap(TimelineGapFlaw gap)
	{
		this.gap = gap;
		this.timeline_print = gap.getTl().toString();
		this.gap_print = gap.toString();
	}

	public TimelineGapFlaw getGap()
	{
		return gap;
	}

	public String toString()
	{
		String ret = new String("Timeline Completer Knowledge:\n" +
				"Gap: "+this.gap_print + "\n" +
				"("+max_index_partial_expansion+" - "+index_partial_expansion+")\n");
		if (failure_reason != -1)
		{
			if (failure_reason == INITAL_OR_FINAL_GAP) ret += "Failure: Initial or final gap.\n";
			if (failure_reason == EMPTY_TIMELINE) ret += "Failure: Empty Timeline.\n";
			// failure_gap must be set before this code is used, because its toString is called
			// here.
			if (failure_reason == EMPTY_SOLUTION_SET) ret += "Failure: Empty Solution Set. \n" +
					"Failure Gap: "+ failure_gap.toString() + "\n";
			if (failure_reason == UNCLOSED_OPTIONAL_GAP_FOR_VALUE_REASON) ret += "Failure: Unclosed optional gap (not matching values).\n";
			if (failure_reason == UNCLOSED_NEXT_GAP_FOR_VALUE_REASON) ret += "Failure: Unclosed next gap (not matching values).\n";
		}

		if (dec != null) ret = ret + "Decision Created: " + dec.toShortString();
		else ret = ret + "No Decision Created";
		// This is null for nodes built without a gap, and then no timeline text is appended.
		if (this.timeline_print != null)
		{
			ret += "\n" + this.timeline_print;
		}
		return ret;
	}
}
