package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

/**
 * Utility class used for storing intervals on which constraints are defined. The internal representation is just
 * the <tt>start</tt> and <tt>stop</tt> points.
 */
public class Interval implements Cloneable {
    public long start;
    public long stop;

    public Interval() {
        start = 0L;
        stop = 0L;
    }

    public Interval(final long st1, final long st2) {
        start = st1;
        stop = st2;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Interval && start == ((Interval) obj).start && stop == ((Interval) obj).stop;
    }

    @Override
    public Object clone() {
        final Interval l = new Interval(start, stop);
        return l;
    }

    @Override
    public String toString() {
        return new String("Interval Start: " + start + " Stop : " + stop);
    }
}
