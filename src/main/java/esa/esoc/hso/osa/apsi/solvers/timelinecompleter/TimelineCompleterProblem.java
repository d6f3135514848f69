/*
 * Gathers the input for a completion over several timelines: the timelines to fill, the gap flaws
 * found on them and a text copy of each timeline. The constructor that takes only the list asks
 * each timeline's reasoner for its flaws and keeps only gap flaws. The second constructor stores
 * the gaps exactly as passed. toString joins the saved texts and the gaps.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.SolverRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

import java.util.ArrayList;
import java.util.List;

public class TimelineCompleterProblem extends SolverProblem
{
	public List<Timeline> timeline = null;
	public List<TimelineGapFlaw> initial_gaps = null;
	public List<String> timeline_print_outs = null;

	/**
	 * Create the problem to complete the timelines tl
	 * @param tl
	 */
	public TimelineCompleterProblem(List<Timeline> tl)
	{
		this.timeline = tl;

		// Gaps of all timelines go into one list, ordered by timeline first and then in the order
		// the flaw query returns them.
		this.initial_gaps = new ArrayList<TimelineGapFlaw>();
		for (Timeline t: tl)
		{
			// Each timeline must already be extracted; the first one that is not stops
			// construction with a SolverRuntimeException.
			if (!t.isExtracted())
			{
				throw new SolverRuntimeException("Timeline "+t+" not extracted.");
			}

			ElementQuery flaw_collection_query = t.getReasoner().createElementQuery("FLAWS_QUERY");
			flaw_collection_query.setScope(t);
			t.getReasoner().askQuery(flaw_collection_query);

			for (Flaw flaw : ((IFlawCollection)flaw_collection_query).getFlaws())
			{
				if (flaw instanceof TimelineGapFlaw)
				{
					this.initial_gaps.add((TimelineGapFlaw) flaw);
				}
			}
		}

		// Texts are taken now, so toString shows each timeline as it was when the problem was
		// built, not as later moves change it.
		this.timeline_print_outs = new ArrayList<String>();
		for (Timeline t: tl)
		{
			this.timeline_print_outs.add(t.toString());
		}
	}

	/**
	 * No extraction check or flaw query is made here; flaws is kept as the gap list just as
	 * passed.
	 */
	public TimelineCompleterProblem(List<Timeline> tl, List<TimelineGapFlaw> flaws)
	{
		this.timeline = tl;
		this.initial_gaps = flaws;
		this.timeline_print_outs = new ArrayList<String>();
		for (Timeline t: tl)
		{
			this.timeline_print_outs.add(t.toString());
		}
	}

	public String toString()
	{
		String ret = new String("Timeline Completer Problem:\n");
		ret = ret + "\nTimelines:\n";
		for (String s: this.timeline_print_outs)
		{
			ret = ret+s+"\n";
		}
		ret = ret + "\nInitial Gap:\n";
		for (TimelineGapFlaw gap: this.initial_gaps)
		{
			ret = ret + gap.toString() + "\n";
		}
		return ret;
	}
}
