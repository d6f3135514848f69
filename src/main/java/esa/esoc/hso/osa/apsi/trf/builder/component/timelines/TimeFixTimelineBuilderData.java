/*
 * Builder data for a timeline made of fixed transitions, each holding an id, a predicate id and a
 * time. It defaults to a millisecond time scale in the UTC zone.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component.timelines;

import esa.esoc.hso.osa.apsi.trf.builder.component.TimelineBuilderData;

import java.util.TimeZone;

public class TimeFixTimelineBuilderData extends TimelineBuilderData{

	public TimeFixTimelineBuilderData(String timeline_type) {

		super(timeline_type);
		
		// A null type becomes "FIX_EST". The assignment goes to the timeline_type field declared
		// in this class.
		if(timeline_type==null)
			this.timeline_type = "FIX_EST";
		else
			this.timeline_type = timeline_type;
	}

	public static class FixTransition{
		
		public int id;
		
		public long time;
		
		public int predicate_id;
		
		public FixTransition(int id, int predicate_id, long time) {
			
			this.id=id;
			this.predicate_id=predicate_id;
			this.time=time;
		}
	}
	
	public String time_scale = "MILLISEC";
	/**
	 * Resolves to the zone id "UTC".
	 */
	public String time_zone = TimeZone.getTimeZone("UTC").getID();
	
	public String database_type;
	
	public String timeline_type;
	
	public FixTransition transitions;

}
