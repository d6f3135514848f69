/*
 * Wraps either a component timeline or a domain timeline as a solver problem. Each constructor
 * sets only one of the two fields, and toString reports whichever one was set.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

public class FlexibleTimelineExtractorProblem extends SolverProblem {

	public Timeline tl;
	public DomainTimeline domain_tl;

	public FlexibleTimelineExtractorProblem(Timeline tl)
	{
		this.tl = tl;
	}

	public FlexibleTimelineExtractorProblem(DomainTimeline tl)
	{
		this.domain_tl = tl;
	}

	@Override
	public String toString()
	{
		String s = new String();
		// Only tl is checked. The else branch therefore needs domain_tl to be set, as it is by the
		// second constructor.
		if(this.tl != null)
			s += "Component Timeline to schedule: " + tl.getReasoner().getName() + "." + tl.getLabel();
		else
			s += "Domain Timeline to Schedule: " + this.domain_tl.getLabel();
		return s;
	}
}
