package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

/**
 * <p>
 * <b>Title:</b> TimelineGapFlaw.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable gap flaw.
 * </p>
 */
public class TimelineGapFlaw extends TimelineFlaw {

	/**
	 * The id of the transition that spawns the gap on the state variable
	 */
	private int from_id = -1;
	
	/**
	 * The id of the transition where the gap ends
	 */
	private int to_id = -1;
	
	/**
	 * The flag that marks the gap as optional
	 */
	private boolean optional;
	
	/**
	 * The gap start value decision
	 */
	private ComponentDecision from = null;
		
	/** 
	 * The gap end value decision
	 */
	private ComponentDecision to = null;


	public TimelineGapFlaw(
			Timeline tl,
			int from_id,
			int to_id,
			ComponentDecision from,	ComponentDecision to, 
			boolean optional,
			Component c) {
		super(c, StateVariableFlawType.TIMELINE_GAP);
		this.from_id = from_id;
		this.to_id = to_id;
		this.tl = tl;
		this.optional = optional;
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
	 * @return the optional nature of the flaw
	 */
	public boolean isOptional() { return optional; }
	
	@Override
	public String toString() {
		String s = new String("State Variable Gap on Timeline " + getReasoner().getName() + "." + tl.getLabel() + " from Transition Id = " + from_id + " to Transition Id = " + to_id);
		s += this.toShortString();
		
		return s;
	}
	
	
	public String toShortString() {
		
		String s = new String();
		
		// Add the Values
		if (from != null && to != null)
			s += " [Value = " + from.getValue() + ", " + "Value = " + to.getValue() + "]";
		
		if (from == null && to != null)
			s += " [-," + "Value = " + to.getValue() + "]";
		
		if (from == null && to == null)
			s += " [ - ]";
		
		if (from != null && to == null)
			s += " [Value = " + from.getValue() + ",-]";

		
		if (optional)
			s += "(optional)";
		
		s += "\n";
		
		return s;
	}

	
	@Override
	public String getShortString() { return "Timeline Gap"; }

}
