/*
 * A behavior made of pulses: absolute times at which the variable takes a new value that holds
 * until the next pulse. Each pulse keeps the indexes of the timeline transitions it comes from
 * (several transitions fall on one pulse when they happen at the same time). BasicComponent
 * builds one with null values from a timeline, lets the subclass fill the values and merges
 * consecutive equal values; state variables and resources read and extend it the same way.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * <p>
 * PiecewiseConstantBehavior
 * </p>
 * <p>
 * A behavior whose value is constant between two consecutive pulses. The
 * three lists (pulses, values, transitions) are parallel: entry k holds the
 * time of pulse k, the value taken there and the indexes of the timeline
 * transitions that pulse k stands for.
 * </p>
 */
public class PiecewiseConstantBehavior extends Behavior {

	/** pulse times */
	protected LinkedList<Long> pulses = new LinkedList<Long>();

	/** value taken at each pulse */
	protected LinkedList<Object> values = new LinkedList<Object>();

	/** indexes of the timeline transitions each pulse stands for */
	protected LinkedList<int[]> timeline_transitions = new LinkedList<int[]>();

	/**
	 * Appends a pulse.
	 *
	 * @param pulse the time of the pulse
	 * @param value the value taken at the pulse
	 * @param transitions the indexes of the timeline transitions of the pulse
	 */
	public void add(Long pulse, Object value, int[] transitions) {
		pulses.add(pulse);
		values.add(value);
		timeline_transitions.add(transitions);
	}

	/**
	 * @return the transitions of the last pulse, null if there is no pulse
	 */
	public int[] getLastTransitions() {
		if (timeline_transitions.isEmpty())
			return null;
		return timeline_transitions.getLast();
	}

	/**
	 * @return the transitions of pulse index
	 */
	public int[] getTransitionsAt(int index) {
		return timeline_transitions.get(index);
	}

	public LinkedList<Long> getPulsesList() {
		return pulses;
	}

	public LinkedList<Object> getValuesList() {
		return values;
	}

	public LinkedList<int[]> getTransitionsList() {
		return timeline_transitions;
	}

	public void setPulses(LinkedList<Long> pulses) {
		this.pulses = pulses;
	}

	public void setValues(LinkedList<Object> values) {
		this.values = values;
	}

	public void setTransitions(LinkedList<int[]> transitions) {
		this.timeline_transitions = transitions;
	}

	@Override
	public Object getValueAt(int indx) {
		return values.get(indx);
	}

	@Override
	public LinkedList<Object> getValues() {
		return values;
	}

	@Override
	public long getTransitionAt(int index) {
		return pulses.get(index);
	}

	@Override
	public LinkedList<Long> getTransitions() {
		return pulses;
	}

	@Override
	public int getLastTransitionIndex() {
		return pulses.size() - 1;
	}

	@Override
	public int[] getReference(int index) {
		return timeline_transitions.get(index);
	}

	@Override
	public LinkedList<int[]> getReferences() {
		return timeline_transitions;
	}

	/**
	 * One line per pulse: time, value and timeline transitions. Times and
	 * values are formatted by the component when the reasoner is one.
	 */
	@Override
	public String prettyPrint(Reasoner r) {
		String s = "Behavior of Timeline: ";
		s += (r != null && r.getElement(timeline_id) != null) ? r.getElement(timeline_id).getLabel() : String.valueOf(timeline_id);
		s += "\n";
		for (int i = 0; i < pulses.size(); i++) {
			String time;
			String value;
			if (r instanceof Component) {
				time = ((Component) r).getTemporalModule().formatTimeStamp(pulses.get(i));
				value = (values.get(i) == null) ? "-" : ((Component) r).prettyPrintBehaviorValue(values.get(i));
			} else {
				time = String.valueOf(pulses.get(i));
				value = String.valueOf(values.get(i));
			}
			String ref = "";
			int[] t = timeline_transitions.get(i);
			if (t != null) {
				ref = Arrays.toString(t);
			}
			s += "[" + time + "] " + value + " " + ref + "\n";
		}
		return s;
	}
}
