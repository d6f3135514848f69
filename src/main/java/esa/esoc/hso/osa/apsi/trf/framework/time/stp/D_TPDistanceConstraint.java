/*
 * Edge between two time-point ids that keeps every disjunct interval in bs and caches in minimum
 * and maximum the intersection of all of them. addInterval narrows that intersection and rejects
 * an interval that falls outside it, while removeInterval recomputes it from the intervals that
 * remain.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;

import java.util.ArrayList;
import java.util.List;

/* disjunctive temporal instances store all information about temporal relations in one object*/

public class D_TPDistanceConstraint extends TPDistanceConstraint implements Cloneable {

    private long minimum;
    private long maximum;
    private int from;
    private int to;

    private List<Interval> bs;

    public D_TPDistanceConstraint() {
        bs = new ArrayList<Interval> ();
    }

    /**
     * Copies each stored Interval rather than sharing it, so changing the clone's list leaves this
     * edge untouched; null entries are skipped.
     */
    @Override
    public Object clone() {
        final D_TPDistanceConstraint constraint = new D_TPDistanceConstraint();
        constraint.minimum = minimum;
        constraint.maximum = maximum;
        constraint.from = from;
        constraint.to = to;
        for (int i = 0; i < bs.size(); i++) {
            if (bs.get(i) != null) {
                constraint.bs.add((Interval) bs.get(i).clone());
            }
        }
        return constraint;
    }

    /**
     * Two edges are equal when endpoints and cached bounds match; the interval lists themselves
     * are not compared.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof D_TPDistanceConstraint && from == ((D_TPDistanceConstraint) obj).from && to == ((D_TPDistanceConstraint) obj).to && minimum == ((D_TPDistanceConstraint) obj).minimum && maximum == ((D_TPDistanceConstraint) obj).maximum;
    }

    @Override
    public String toString() {
        String string = new String();
        string += "Edge [" + minimum + "," + maximum + "] from " + from + " to " + to + "\n";
        for (int i = 0; i < bs.size(); i++) {
            string += "\t\t" + bs.get(i) + "\n";
        }
        return string;
    }

    @Override
    public long getMinimum() {
        return minimum;
    }

    @Override
    public long getMaximum() {
        return maximum;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public void setFrom(final int newVal) {
        from = newVal;
    }

    @Override
    public int getTo() {
        return to;
    }

    @Override
    public void setTo(final int newVal) {
        to = newVal;
    }

    /**
     * The first interval sets the bounds; later ones must overlap them and shrink them. Example:
     * [2,10] gives 2..10, adding [5,20] gives 5..10, and adding [11,15] returns false without
     * storing it because 11 exceeds 10.
     */
    @Override
    public boolean addInterval(final Interval i) {
        if (bs.isEmpty()) {
            minimum = i.start;
            maximum = i.stop;
        } else {
            if (i.start > maximum || i.stop < minimum) {
                return false;
            }
            if (i.start > minimum) {
                minimum = i.start;
            }
            if (i.stop < maximum) {
                maximum = i.stop;
            }
        }
        bs.add(i);
        return true;
    }

    @Override
    public boolean removeInterval(final Interval i) {
        // The last remaining interval is never removed, so bs does not become empty through this
        // method. Otherwise the match uses Interval.equals on start and stop, and the bounds are
        // rebuilt: with [2,10] and [5,20], removing [5,20] leaves 2..10.
        if (bs.size() == 1) {
            return true;
        }
        if (!bs.remove(i)) {
            throw new TemporalRuntimeException("Failing to remove the interval " + i.toString() + " from " + toString());
        }
        minimum = bs.get(0).start;
        maximum = bs.get(0).stop;
        if (bs.size() > 1) {
            for (int j = 1; j < bs.size(); j++) {
                if (bs.get(j).start > minimum) {
                    minimum = bs.get(j).start;
                }
                if (bs.get(j).stop < maximum) {
                    maximum = bs.get(j).stop;
                }
            }
        }
        return true;
    }

}
