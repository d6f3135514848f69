package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge of a simple temporal network, from time point <tt>from</tt> to time point <tt>to</tt>.
 * Every constraint posted on the same pair of time points adds its interval to the edge, and the
 * edge allows the distances common to all of them: <tt>[minimum, maximum]</tt> is the
 * intersection of the stored intervals. Removing an interval widens the edge again to the
 * intersection of the remaining ones.
 */
public class TPDistanceConstraint implements Cloneable {

	// Markers used by the networks for an unbounded distance
	private static final long MINUS_INF = -9223372036854775807L;
	private static final long PLUS_INF = 9223372036854775806L;

	private long minimum = MINUS_INF;
	private long maximum = PLUS_INF;
	private int from;
	private int to;

	// The intervals of the constraints posted on this edge, one entry per posted constraint
	private List<Interval> intervals = new ArrayList<Interval>();

	public TPDistanceConstraint() {
	}

	@Override
	public Object clone() {
		TPDistanceConstraint c = new TPDistanceConstraint();
		c.minimum = minimum;
		c.maximum = maximum;
		c.from = from;
		c.to = to;
		for (Interval i : intervals)
			c.intervals.add((Interval) i.clone());
		return c;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TPDistanceConstraint && from == ((TPDistanceConstraint) obj).getFrom()
				&& to == ((TPDistanceConstraint) obj).getTo() && minimum == ((TPDistanceConstraint) obj).getMinimum()
				&& maximum == ((TPDistanceConstraint) obj).getMaximum();
	}

	@Override
	public int hashCode() {
		return 31 * from + to;
	}

	@Override
	public String toString() {
		return "Edge [" + minimum + "," + maximum + "] from " + from + " to " + to + " (" + intervals.size() + " constraints)";
	}

	public long getMinimum() {
		return minimum;
	}

	public long getMaximum() {
		return maximum;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int newVal) {
		from = newVal;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int newVal) {
		to = newVal;
	}

	/**
	 * @return the number of constraints posted on this edge
	 */
	public int getCounter() {
		return intervals.size();
	}

	/**
	 * Posts one more interval on this edge and narrows the edge to the common distances.
	 * 
	 * @return false, leaving the edge unchanged, if the interval has no distance in common with
	 *         the edge
	 */
	public boolean addInterval(Interval i) {
		if (i.start > maximum || i.stop < minimum)
			return false;
		if (i.start > minimum)
			minimum = i.start;
		if (i.stop < maximum)
			maximum = i.stop;
		intervals.add(i);
		return true;
	}

	/**
	 * Removes one interval equal to the given one and widens the edge to the intersection of the
	 * remaining intervals (unbounded when none remains).
	 * 
	 * @return false if no such interval is posted on this edge
	 */
	public boolean removeInterval(Interval i) {
		if (!intervals.remove(i))
			return false;
		minimum = MINUS_INF;
		maximum = PLUS_INF;
		for (Interval j : intervals) {
			if (j.start > minimum)
				minimum = j.start;
			if (j.stop < maximum)
				maximum = j.stop;
		}
		return true;
	}

}
