/*
 * Describes a domain timeline flaw of the TIMELINE_COMPLETION type that bundles a list of timeline
 * gap flaws with a list of timelines. Both lists come from the constructor or the setters, and
 * only the gaps are printed.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineFlaw;

import java.util.List;

public class TimelineCompletionFlaw extends DomainTimelineFlaw{
	
	private List<TimelineGapFlaw> flaws;
	private List<Timeline> timelines;

	/**
	 * Leaves both lists null until the setters run.
	 */
	public TimelineCompletionFlaw(Reasoner r) {
		super(r,PlannerSpecificFlawType.TIMELINE_COMPLETION);
	}
	
	public TimelineCompletionFlaw(Reasoner r,List<TimelineGapFlaw> gapFlaws,List<Timeline> timelines) {
		super(r,PlannerSpecificFlawType.TIMELINE_COMPLETION);
		this.flaws=gapFlaws;
		this.timelines=timelines;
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
		// The flaw list is null after the one-argument constructor, so only the header is printed
		// then.
		if(flaws!=null){
			// Gaps are tab-prefixed but not newline-separated.
			for(Flaw cd:flaws)
				s+="\t"+cd;
		}
		return s;	
	}
	
	@Override
	public String getShortString() {
		return "Timeline Completion";
	}
}
