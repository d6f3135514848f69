/*
 * Records a resource overflow conflict on one timeline as a flaw tagged OVERFLOW_CONFLICT. It
 * spans transition ids from and to and holds the offending value. toString renders it for reports,
 * and the setters keep every field mutable.
 */
package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;

public class ResourceOverflowConflict extends TimelineFlaw {

	private int from;
	/**
	 * A value of -1 marks a conflict with no closing transition; any other value is printed as the
	 * end id.
	 */
	private int to;
	private Value value;

	public ResourceOverflowConflict(Timeline tl, int from, int to, Value val, Component c) {
		super(c, ResourceFlawType.OVERFLOW_CONFLICT);
		// tl is inherited from TimelineFlaw and must be non-null, since toString reads its
		// reasoner name and label.
		this.tl = tl;
		this.from = from;
		this.to = to;
		this.value = val;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	@Override
	public String toString() {
		String s;

		// For example, from 3 and to -1 give "...from Transition Id: 3 on. Value: v" rather than a
		// closed range.
		if(to != -1) {
			s = new String("Resource Overflow Conflict for \"" + tl.getReasoner().getName() + "." + tl.getLabel() + "\" from Transition Id: " + from
					+ " to Transition id: " + to + " Value: " + value + "\n");
		} else {
			s = new String("Resource Overflow Conflict for \"" + tl.getReasoner().getName() + "." + tl.getLabel() + "\" from Transition Id: " + from
					+ " on. Value: " + value + "\n");
		}

		return s;
	}

	@Override
	public String getShortString() {
		return "Resource Overflow Conflict";
	}

}
