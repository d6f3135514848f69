package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

/**
 * <p>
 * <b>Title:</b> StateVariableValueDurationFlaw.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable duration flaw.
 * </p>
 */
public class StateVariableValueDurationFlaw extends TimelineFlaw {
	
	/**
	 * The id of the transition that spawns the duration flaw
	 */
	private int from_id = -1;
	
	/**
	 * The id of the transition where the flaw ends
	 */
	private int to_id = -1;
	
	/**
	 * The start value decision
	 */
	private ComponentDecision from = null;
	
	/**
	 * The end value decision
	 */
	private ComponentDecision to = null;
	
	/**
	 * A flag to identified "flexible" or optional flaws
	 */
	private boolean flexible = false;
	

	/**
	 * Constructor
	 * 
	 * @param tl the timeline the flaw belongs to
	 * @param from_id the id of the transition that spawns the duration flaw
	 * @param to_id the id of the transition where the flaw ends
	 * @param from the start value decision
	 * @param to the end value decision
	 * @param c a reference to the originating component
	 */
	public StateVariableValueDurationFlaw(Timeline tl, int from_id, int to_id, ComponentDecision from, ComponentDecision to, Component c) {
		super(c, StateVariableFlawType.VALUE_DURATION);
		this.tl = tl;
		this.from_id = from_id;
		this.to_id = to_id;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * @return the id of the transition that spawns the duration flaw
	 */
	public int getFromId() { return from_id; } 

	/**
	 * @return the id of the transition where the flaw ends
	 */
	public int getToId() { return to_id; } 

	/**
	 * @return the start value decision
	 */
	public ComponentDecision getFrom() { return from; }
	
	/**
	 * @return the end value decision
	 */
	public ComponentDecision getTo() { return to; } 
	
	@Override
	public String toString() {
		String s = new String("State Variable Duration Flaw from Transition Id = " + from_id + " to Transition Id = " + to_id + " Value: " + tl.getValueAt(from_id));
		return s;
	}
	
	/**
	 * @return a flag that tells if the flaw is optional or "flexible"
	 */
	public boolean isFlexible() { return flexible; }

	/**
	 * Marks the flaw as optional or "flexible"
	 * @param flexible
	 */
	public void setFlexible(boolean flexible) { this.flexible = flexible; }

	@Override
	public String getShortString() { return "State Variable Value Duration"; }
}
