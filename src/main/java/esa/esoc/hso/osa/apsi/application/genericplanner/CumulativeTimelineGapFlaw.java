/*
 * Bundles several timeline gap flaws and a list of timelines into one flaw of type CUMULATIVE_GAP,
 * so they can be handled as a unit. Both lists are stored as given, and nothing here ties their
 * positions to each other.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineFlaw;

import java.util.List;

public class CumulativeTimelineGapFlaw extends DomainTimelineFlaw {
	
	private List<TimelineGapFlaw> flaws;
	
	private List<Timeline> timelines;

	public CumulativeTimelineGapFlaw(Reasoner reasoner, List<TimelineGapFlaw> gapFlaws, List<Timeline> timelines) {
		super(reasoner,PlannerSpecificFlawType.CUMULATIVE_GAP);
		flaws = gapFlaws;
		this.timelines = timelines;
	}

	public List<TimelineGapFlaw> getFlaws() {
		return flaws;
	}
	
	public List<Timeline> getTimelines() {
		return timelines;
	}

	
	
	/**
	 * Each gap flaw's own text follows a tab; no separator is added between entries beyond what
	 * each flaw's toString ends with.
	 */
	public String toString() {
		String s = new String("Cumulative Gaps: \n");
		for(Flaw cd: flaws)
			s = s+"\t"+cd;
		return s;
	}
	
    public String getShortString() {
    	return "Timeline Gap (Cumulative)";
    }

}
