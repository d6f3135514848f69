/*
 * A planner flaw of type TIMELINE_COMPLETION that bundles timeline gap flaws with the timelines
 * they concern. It only stores the two lists and renders the gaps as text.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineFlaw;

import java.util.List;

public class TimelineCompletionFlaw extends DomainTimelineFlaw {

	private List<TimelineGapFlaw> flaws;
	private List<Timeline> timelines;
	/**
	 *
	 * @param r : the solver that created this flaw
	 */
	public TimelineCompletionFlaw(Reasoner r) {

		// Leaves both lists null until the setters are called.
		super(r, PlannerSpecificFlawType.TIMELINE_COMPLETION);
	}

	public TimelineCompletionFlaw(Reasoner r, List<TimelineGapFlaw> gapFlaws, List<Timeline> timelines) {

		super(r, PlannerSpecificFlawType.TIMELINE_COMPLETION);

		// Both lists are kept by reference, so later changes made through the caller's lists show
		// up here.
		this.flaws = gapFlaws;
		this.timelines = timelines;
	}

	public List<TimelineGapFlaw> getFlaws() {
		return flaws;
	}

	public void setFlaws(List<TimelineGapFlaw> flaws) {
		this.flaws = flaws;
	}

	public List<Timeline> getTimelines() {
		return timelines;
	}

	public void setTimelines(List<Timeline> timelines) {
		this.timelines = timelines;
	}

	@Override
	public String toString() {
		String s = new String("Timeline Completion Flaw. Gaps: \n");
		// When flaws is null only the header is returned. Each gap is tab-prefixed, with no
		// separator added between gaps.
		if(flaws != null) {
			for (Flaw flaw : flaws) {
				s += "\t" + flaw;
			}
		}
		return s;
	}

	@Override
	public String getShortString() {
		return "Timeline Completion";
	}
}
