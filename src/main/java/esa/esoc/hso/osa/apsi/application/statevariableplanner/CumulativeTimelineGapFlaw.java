/*
 * Groups several timeline gap flaws, with the timelines they lie on, into one domain-timeline flaw
 * of type CUMULATIVE_GAP. Planner turns these two lists directly into a TimelineCompleterProblem
 * when a TimelineCompleter1 solver handles this flaw.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineFlaw;

import java.util.List;

public class CumulativeTimelineGapFlaw extends DomainTimelineFlaw {
	
	private List<TimelineGapFlaw> flaws;

	private List<Timeline> timelines;
	public CumulativeTimelineGapFlaw(Reasoner r, List<TimelineGapFlaw> gapFlaws, List<Timeline> timelines) {
		super(r, PlannerSpecificFlawType.CUMULATIVE_GAP);
		
		flaws = gapFlaws;
		this.timelines = timelines;
	}

	public List<TimelineGapFlaw> getFlaws() {
		return flaws;
	}

	public List<Timeline> getTimelines() {
		return timelines;
	}

	@Override
	public String toString() {
		String s = new String("Cumulative Gaps: \n");
		// Each entry is prefixed with a tab, but no newline is added between entries.
		for(Flaw cd: flaws) {
			s += "\t"+cd;
		}
		return s;
	}
	
	@Override
	public String getShortString() {
		return "Timeline Gap (Cumulative)";
	}
}
