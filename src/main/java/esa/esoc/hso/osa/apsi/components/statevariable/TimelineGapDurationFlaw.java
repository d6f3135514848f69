package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

import java.util.List;

/**
 * <p>
 * <b>Title:</b> TimelineGapDurationFlaw.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable gap duration flaw.
 * </p>
 */
public class TimelineGapDurationFlaw extends TimelineFlaw {

	/**
	 * The id of the transition that spawns the gap on the state variable
	 */
	private int from_id = -1;
	
	/**
	 * The id of the transition where the gap ends
	 */
	private int to_id = -1;
	
	/**
	 * The gap start value decision
	 */
	private ComponentDecision from = null;
		
	/** 
	 * The gap end value decision
	 */
	private ComponentDecision to = null;
	
	
	private long duration_actual_min = -1;
	
	private long duration_actual_max = -1;
	
		
	List<long[]> possible_distances = null;


	public TimelineGapDurationFlaw(
			Timeline tl,
			int from_id,
			int to_id,
			ComponentDecision from,	ComponentDecision to, 
			long duration_actual_min, long duration_actual_max, List<long[]> possible_distances,
			Component c) {
		super(c, StateVariableFlawType.TIMELINE_GAP_DURATION);
		this.from_id = from_id;
		this.to_id = to_id;
		this.tl = tl;
		this.duration_actual_min = duration_actual_min;
		this.duration_actual_max = duration_actual_max;
		this.possible_distances = possible_distances;
		this.from = from; 
		this.to = to;
	}

	
	/**
	 * @return the id of the transition that spawns the gap on the state variable
	 */
	public int getFromId() { return from_id; }

	
	/**
	 * @return the id of the transition where the gap ends
	 */
	public int getToId() { return to_id; }


	/**
	 * @return the gap start value decision
	 */
	public ComponentDecision getFrom() { return from; }


	/**
	 * @return the gap end value decision
	 * */
	public ComponentDecision getTo() { return to; }

	/**
	 * @return the possible distances
	 */
	public List<long[]> getPossibleDistances() { return possible_distances; }


	@Override
	public String toString() {
		String s = new String("State Variable duration flaw on gap for Timeline  " + getReasoner().getName() + "." + tl.getLabel() + " from Transition Id = " + from_id + " to Transition Id = " + to_id);
		s += this.toShortString();
		
		return s;
	}
	
	
	public String toShortString() {
		
		String s = new String();
		
		// Add the Values
		if (from != null && to != null)
			s += " [Value = " + from.getSuperId() + "=" + from.getValue() + ", " + "Value = " + to.getSuperId() + "=" + to.getValue() + "]";
		
		if (from == null && to != null)
			s += " [-," + "Value = " + to.getSuperId() + "=" + to.getValue() + "]";
		
		if (from == null && to == null)
			s += " [ - ]";
		
		if (from != null && to == null)
			s += " [Value = " + from.getSuperId() + "=" + from.getValue() + ",-]";

		
		
		
		if (possible_distances != null) {
			s += " Duration: [" + duration_actual_min + "," + duration_actual_max + "] Duration(s) Required: { ";
			for (long[] l : possible_distances)
				s += "[" + l[0] + "," + l[1] + "] ";
			s += "}";	
			s += "\n";
		}
		else
			s += " No transition possible!";
		
		
		return s;
	}

	
	@Override
	public String getShortString() { return "Timeline Gap Duration"; }

}
