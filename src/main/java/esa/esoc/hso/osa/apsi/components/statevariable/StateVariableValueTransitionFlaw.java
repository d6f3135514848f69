package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

/**
 * <p>
 * <b>Title:</b> StateVariableValueTransitionFlaw.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> The state variable value transition flaw.
 * </p>
 */
public class StateVariableValueTransitionFlaw extends TimelineFlaw {
	
	/**
	 * The id of the transition that abruptly switch to another value on the Timeline
	 */
	private int transition_id = -1;
	
	/**
	 * A flag to identified "flexible" or optional flaws
	 */
	private boolean flexible = false;
	

	/**
	 * Constructor
	 * 
	 * @param tl the timeline the flaw belongs to
	 * @param transition_id the id of the transition that spawns the flaw
	 * @param c a reference to the originating component
	 */
	public StateVariableValueTransitionFlaw(Timeline tl, int transition_id, Component c) {
		super(c, StateVariableFlawType.VALUE_TRANSITION);
		this.tl = tl;
		this.transition_id = transition_id;
		this.flexible = true;
	}
	
	/**
	 * @return the id of the transition that spawns the flaw
	 */
	public int getTransitionId() { return transition_id; } 

	
	@Override
	public String toString() {
		String s = new String("State Variable Transition Flaw on Timeline " + getReasoner().getName() + "." + tl.getLabel() + " at Transition Id = " + transition_id + " Values: " + tl.getValueAt(transition_id-1) + " --> " + tl.getValueAt(transition_id));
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
	public String getShortString() { return "State Variable Value Transition"; }
}
