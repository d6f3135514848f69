/*
 * Labels a solver move with the gap it acted on and a short action text; toString joins them as
 * the gap text, a dash and the action.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

public class TimelineCompleterMoveExplanation extends SolverExplanation
{
	private final TimelineGapFlaw gap;
	private String action;

	public TimelineCompleterMoveExplanation(TimelineGapFlaw gap, String s)
	{
		this.gap = gap;
		action = s;
	}

	public String toString()
	{
		return this.gap.toString() + " - " +action;
	}
}
