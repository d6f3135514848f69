package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

/**
 * <p>
 * <b>Title:</b> TimelineValueConflictFlaw.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable value conflict flaw.
 * </p>
 */
public class TimelineValueConflictFlaw extends TimelineFlaw {

	/**
	 * The id of the transition that spawns the conflict
	 */
	private int from_id = -1;
	
	/**
	 * The id of the transition where the conflict ends
	 */
	private int to_id = -1;
	
	/**
	 * Printout of the timeline taken when the flaw is created
	 */
	private String tl_print = null;
	
	
	public TimelineValueConflictFlaw(Timeline tl, int from_id, int to_id, Component c) {
		super(c, StateVariableFlawType.VALUE_CONFLICT);
		this.from_id = from_id;
		this.to_id = to_id;
		this.tl = tl;
		tl_print = tl.toString();
	}

	/**
	 * @return the id of the transition that spawns the conflict
	 */
	public int getFromId() { return from_id; }

	
	/**
	 * @return the id of the transition where the conflict ends
	 */
	public int getToId() { return to_id; }


	@Override
	public String toString() {
		String s = null;
		s = new String("State Variable Value Conflict from Transition Id = " + from_id + " to Transition Id = " + to_id + ": \n" + tl_print);
		return s;
	}
	
	
	@Override
	public String getShortString() { return "Timeline Conflict"; }

}
