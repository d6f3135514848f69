/*
 * Search-node knowledge for the single-timeline completer. The no-argument constructor marks a
 * node reached by closing a gap, and the decision constructor records the value decision a move
 * added. The list constructor holds the gaps found at the start. toString reports only the
 * decision.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleterSingleGap;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

public class TimelineCompleterSSKnowledge extends SolverSpecificKnowledge
{
	List<TimelineGapFlaw> gaps;
	ComponentDecision dec = null; // decision to create
	boolean closed_gap = false;


	public TimelineCompleterSSKnowledge()
	{
		this.closed_gap = true;
	}

	public TimelineCompleterSSKnowledge(ComponentDecision dec)
	{
		this.dec = dec;
	}

	public TimelineCompleterSSKnowledge(List<TimelineGapFlaw> gaps)
	{
		super();
		this.gaps = gaps;
	}

	public String toString()
	{
		String ret = new String("Timeline Completer SSK:\n");
		if (this.dec != null) ret = ret + "Decision Created: " + this.dec.toShortString();
		else ret = ret + "No Decision Created";
		return ret;
	}
}
