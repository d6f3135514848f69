package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Evolution;

import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Evolution of a domain timeline whose sub-timelines have piecewise constant
 * behaviors. {@link #computeEvolution()} synchronizes the behaviors: the
 * transitions of the evolution are the union of the transitions of all the
 * behaviors, in time order, and at each of them the tuple holds, for every
 * sub-timeline, the value its behavior has at that time (the value of its last
 * transition not later than it; null before its first transition or when the
 * sub-timeline has no behavior). The references at each transition hold, for
 * every sub-timeline, the couple (timeline id, index of the behavior transition
 * in force), or {-1,-1} where no behavior transition is in force.
 */
public class PiecewiseConstantEvolution extends Evolution {

	/** the transition times of the evolution */
	private LinkedList<Long> transitions = new LinkedList<Long>();

	/** the tuple of values at each transition */
	private LinkedList<Object[]> values = new LinkedList<Object[]>();

	/** the tuple of references at each transition */
	private LinkedList<int[][]> references = new LinkedList<int[][]>();

	/**
	 * Builds the synchronized transitions, values and references from the
	 * behaviors set on the evolution. Without behaviors the evolution is empty.
	 */
	public void computeEvolution() {
		transitions = new LinkedList<Long>();
		values = new LinkedList<Object[]>();
		references = new LinkedList<int[][]>();
		if (Behaviors == null)
			return;

		// union of the transition times of all behaviors
		TreeSet<Long> times = new TreeSet<Long>();
		for (Behavior b : Behaviors) {
			if (b == null || b.getTransitions() == null)
				continue;
			times.addAll(b.getTransitions());
		}

		// index of the behavior transition in force, per behavior
		int[] current = new int[Behaviors.length];
		for (int i = 0; i < current.length; i++)
			current[i] = -1;

		for (Long t : times) {
			Object[] tuple = new Object[Behaviors.length];
			int[][] refs = new int[Behaviors.length][];
			for (int i = 0; i < Behaviors.length; i++) {
				Behavior b = Behaviors[i];
				if (b == null || b.getTransitions() == null) {
					refs[i] = new int[] { -1, -1 };
					continue;
				}
				// advance to the last transition of b not later than t
				while (current[i] + 1 <= b.getLastTransitionIndex() && b.getTransitionAt(current[i] + 1) <= t)
					current[i]++;
				if (current[i] >= 0) {
					tuple[i] = b.getValueAt(current[i]);
					refs[i] = new int[] { b.getTimelineId(), current[i] };
				} else {
					refs[i] = new int[] { -1, -1 };
				}
			}
			transitions.add(t);
			values.add(tuple);
			references.add(refs);
		}
	}

	@Override
	public Object[] getValuesAt(int index) {
		return values.get(index);
	}

	@Override
	public LinkedList<Object[]> getValues() {
		return values;
	}

	@Override
	public long getTransitionAt(int index) {
		return transitions.get(index);
	}

	@Override
	public LinkedList<Long> getTransitions() {
		return transitions;
	}

	@Override
	public int getLastTransitionIndex() {
		return transitions.size() - 1;
	}

	@Override
	public int[][] getReferences(int index) {
		return references.get(index);
	}

	@Override
	public LinkedList<int[][]> getReferences() {
		return references;
	}
}
