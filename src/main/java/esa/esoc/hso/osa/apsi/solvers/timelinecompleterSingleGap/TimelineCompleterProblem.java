/*
 * Problem input for the single-timeline completer. It holds the timeline to fill and an optional
 * list of value signatures, just_add_values, which the solver reads to decide which added
 * decisions are marked justified. toString prints the timeline.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

import java.util.List;

public class TimelineCompleterProblem extends SolverProblem
{
	public Timeline timeline = null;
	public List<PredicateSignature> just_add_values;

	public TimelineCompleterProblem(Timeline tl)
	{
		this.timeline = tl;
	}

	public String toString()
	{
		String ret = new String("Timeline Completer Problem:\n");
		ret = ret + "\nTimeline:\n" + this.timeline;
		return ret;
	}
}
