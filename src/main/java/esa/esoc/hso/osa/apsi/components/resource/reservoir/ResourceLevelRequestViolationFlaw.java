/*
 * Timeline flaw of the reservoir LEVEL_REQUEST type that records where a level request is broken.
 * It holds the transition id it was found at and the offending value. Both can be replaced after
 * creation, and toString prints them on one line ending in a newline.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;

public class ResourceLevelRequestViolationFlaw extends TimelineFlaw {
	/**
	 * Transition id as passed to the constructor, stored with no range check.
	 */
	private int at;
	private Value value;

	public ResourceLevelRequestViolationFlaw(Timeline tl, int transition_id, Value value, Component owner) {
		super(owner, ReservoirResourceFlawType.LEVEL_REQUEST);
		this.tl = tl;
		this.at = transition_id;
		this.value = value;
	}

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	@Override
	public String toString() {
		String s = new String(
				"Resource Level Request Violation Flaw at Transition Id: " + at + " Value: " + value + "\n");
		return s;
	}

	@Override
	public String getShortString() {
		return "Resource Level Request Violation";
	}

}
