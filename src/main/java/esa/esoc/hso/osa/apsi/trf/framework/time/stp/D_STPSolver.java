/*
 * Gives the disjunctive STP solvers their shared plumbing: the public methods take STPTimeInstant
 * or Assertion objects, turn each assertion into its SimpleDistanceConstraint translation, and
 * hand TimePoint objects and Interval bounds to protected primitives. Every primitive here,
 * together with propagate, askQuery and changeHorizon, throws TemporalRuntimeException, so a
 * concrete subclass decides which operations work by overriding the TimePoint-based overloads.
 * Instants must pass through addTimeInstant before any constraint or removal refers to them,
 * because that is where each instant receives its TimePoint and id. Copying, network size and
 * bound lookups are left abstract.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.List;

/**
 * Abstract class for Disjunctive STP solvers.
 * Not supported methods include:
 * <li> {@link #propagate()}</li>
 * <li> {@link #tpCreate()}</li>
 * <li> {@link #tpCreate(int)}</li>
 * <li> {@link #tpDelete(int)}</li>
 * <li> {@link #tpDelete(int[])}</li>
 * <li> {@link #cCreate(Interval, int, int)}</li>
 * <li> {@link #cCreate(Interval[], int[], int[])}</li>
 * <li> {@link #cDelete(Interval, int, int)}</li>
 * <li> {@link #cDelete(Interval[], int[], int[])}</li>
 * <li> {@link #cCreateDelete(Interval[], int[], int[], Interval[], int[], int[])}</li>
 * <li> {@link #askQuery(TemporalQuery)}</li>
 */
public abstract class D_STPSolver extends STPSolver implements Cloneable {
    protected int Id;

    @Override
    public abstract Object clone();

    /**
     * Uses the batch creator with a count of one and takes its only element, so a subclass only
     * has to override TpCreate(int); both the id and the TimePoint object are stored on the
     * instant for later lookups.
     */
    @Override
    public void addTimeInstant(final STPTimeInstant ti) {
        final TimePoint tp = TpCreate(1)[0];
        ti.setTpId(tp.getId());
        ti.setTimePoint(tp);
    }

    @Override
    public void addTimeInstant(final STPTimeInstant[] ti) {
        // Points are matched to instants by position, so ti[k] gets tp[k]; the loop runs over tp,
        // so the creator must return exactly ti.length points.
        final TimePoint[] tp = TpCreate(ti.length);
        for (int i = 0; i < tp.length; i++) {
            ti[i].setTpId(tp[i].getId());
            ti[i].setTimePoint(tp[i]);
        }
    }

    @Override
    public void addTimeInstant(final List<STPTimeInstant> ti) {
        // Same positional matching as the array form, with ti.get(k) receiving tp[k].
        final TimePoint[] tp = TpCreate(ti.size());
        for (int i = 0; i < tp.length; i++) {
            ti.get(i).setTimePoint(tp[i]);
            ti.get(i).setTpId(tp[i].getId());
        }
    }

    @Override
    public void removeTimeInstant(final STPTimeInstant ti) {
        // Relies on the TimePoint stored by addTimeInstant, and deletes through the TimePoint
        // overload rather than the id-based one.
        tpDelete(ti.getTimePoint());
    }

    @Override
    public void removeTimeInstant(final STPTimeInstant[] ti) {
        // Collects the instants' TimePoints in input order so they can be deleted in one batch
        // call.
        final TimePoint[] Ids = new TimePoint[ti.length];
        for (int i = 0; i < ti.length; i++) {
            Ids[i] = ti[i].getTimePoint();
        }
        tpDelete(Ids);
    }

    @Override
    public void removeTimeInstant(final List<STPTimeInstant> ti) {
        final TimePoint[] Ids = new TimePoint[ti.size()];
        for (int i = 0; i < ti.size(); i++) {
            Ids[i] = ti.get(i).getTimePoint();
        }
        tpDelete(Ids);
    }

    @Override
    public boolean addConstraint(final Assertion as) {
        // Each assertion is expected to be a SimpleDistanceConstraint, whose translation supplies
        // the bounds and two STPTimeInstant endpoints. A static translation never reaches the
        // network: its own consistency check is returned directly.
        final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
        if (c.isStatic) {
            return c.isConsistent();
        }
        // Example: a translation with bounds 5 and 10 from instant A to instant B becomes
        // Interval(5, 10) between A's TimePoint and B's TimePoint.
        return cCreate(new Interval(c.getLowerBound(), c.getUpperBound()), ((STPTimeInstant) c.getFrom()).getTimePoint(), ((STPTimeInstant) c.getTo()).getTimePoint());
    }

    @Override
    public boolean addConstraint(final Assertion[] ass) {
        // Three parallel arrays: entry k of tot, from and to together describe assertion k, so
        // they must keep the same length and order.
        final Interval[] tot = new Interval[ass.length];
        final TimePoint[] from = new TimePoint[ass.length];
        final TimePoint[] to = new TimePoint[ass.length];
        for (int i = 0; i < ass.length; i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass[i]).getTranslation();
            tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            from[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            to[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        return cCreate(tot, from, to);
    }

    @Override
    public boolean addConstraint(final List<Assertion> ass) {
        final Interval[] tot = new Interval[ass.size()];
        final TimePoint[] from = new TimePoint[ass.size()];
        final TimePoint[] to = new TimePoint[ass.size()];
        for (int i = 0; i < ass.size(); i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass.get(i)).getTranslation();
            tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            from[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            to[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        System.out.println("[STPSolver] QUI6b3a1");
        // All assertions reach the network in one batch call, and the result is whatever the
        // subclass's batch cCreate reports.
        return cCreate(tot, from, to);
    }

    @Override
    public boolean removeConstraint(final Assertion as) {
        // The Interval is built anew from the translation, so the subclass's cDelete has to find
        // the constraint by its bounds and endpoints, not by object identity.
        final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
        return cDelete(new Interval(c.getLowerBound(), c.getUpperBound()), ((STPTimeInstant) c.getFrom()).getTimePoint(), ((STPTimeInstant) c.getTo()).getTimePoint());
    }

    @Override
    public boolean removeConstraint(final Assertion[] ass) {
        final Interval[] tot = new Interval[ass.length];
        final TimePoint[] from = new TimePoint[ass.length];
        final TimePoint[] to = new TimePoint[ass.length];
        for (int i = 0; i < ass.length; i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass[i]).getTranslation();
            tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            from[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            to[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        // Batch removal is routed through cCreateDelete with three empty add arrays, so a subclass
        // that implements cCreateDelete supports this too; the batch cDelete overloads are not
        // called here.
        return cCreateDelete(new Interval[0], new TimePoint[0], new TimePoint[0], tot, from, to);
    }

    @Override
    public boolean removeConstraint(final List<Assertion> ass) {
        final Interval[] tot = new Interval[ass.size()];
        final TimePoint[] from = new TimePoint[ass.size()];
        final TimePoint[] to = new TimePoint[ass.size()];
        for (int i = 0; i < ass.size(); i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass.get(i)).getTranslation();
            tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            from[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            to[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        return cCreateDelete(new Interval[0], new TimePoint[0], new TimePoint[0], tot, from, to);
    }

    /**
     * Builds both batches first and submits them in a single cCreateDelete call, so the subclass
     * can apply additions and removals as one change; either array may be empty.
     */
    @Override
    public boolean addRemoveConstraint(final Assertion[] assAdd, final Assertion[] assRet) {
        final Interval[] totAdd = new Interval[assAdd.length];
        final Interval[] totRet = new Interval[assRet.length];
        final TimePoint[] fromAdd = new TimePoint[assAdd.length];
        final TimePoint[] fromRet = new TimePoint[assRet.length];
        final TimePoint[] toAdd = new TimePoint[assAdd.length];
        final TimePoint[] toRet = new TimePoint[assRet.length];

        for (int i = 0; i < assAdd.length; i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assAdd[i]).getTranslation();
            totAdd[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            fromAdd[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            toAdd[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        for (int i = 0; i < assRet.length; i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assRet[i]).getTranslation();
            totRet[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            fromRet[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            toRet[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }

        return cCreateDelete(totAdd, fromAdd, toAdd, totRet, fromRet, toRet);
    }

    @Override
    public boolean addRemoveConstraint(final List<Assertion> assAdd, final List<Assertion> assRet) {
        final Interval[] totAdd = new Interval[assAdd.size()];
        final Interval[] totRet = new Interval[assRet.size()];
        final TimePoint[] fromAdd = new TimePoint[assAdd.size()];
        final TimePoint[] fromRet = new TimePoint[assRet.size()];
        final TimePoint[] toAdd = new TimePoint[assAdd.size()];
        final TimePoint[] toRet = new TimePoint[assRet.size()];

        for (int i = 0; i < assAdd.size(); i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assAdd.get(i)).getTranslation();
            totAdd[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            fromAdd[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            toAdd[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }
        for (int i = 0; i < assRet.size(); i++) {
            final SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assRet.get(i)).getTranslation();
            totRet[i] = new Interval(c.getLowerBound(), c.getUpperBound());
            fromRet[i] = ((STPTimeInstant) c.getFrom()).getTimePoint();
            toRet[i] = ((STPTimeInstant) c.getTo()).getTimePoint();
        }

        return cCreateDelete(totAdd, fromAdd, toAdd, totRet, fromRet, toRet);
    }

    /**
     * From here on each primitive only throws TemporalRuntimeException; the public methods above
     * call just the TimePoint overloads (TpCreate(int), tpDelete, cCreate, cDelete,
     * cCreateDelete), so those are the ones a working subclass replaces.
     */
    @Override
    protected boolean propagate() {
        throw new TemporalRuntimeException("Propagation not implemented for this class");
    }

    /**
     * The int-id forms inherited from STPSolver are blocked as well, so a caller using the
     * superclass API gets an exception instead of an unsupported result.
     */
    @Override
    protected int tpCreate() {
        throw new TemporalRuntimeException("Time point creation not implemented for this class");
    }

    @Override
    protected TimePoint TpCreate() {
        throw new TemporalRuntimeException("Time point creation not implemented for this class");
    }

    @Override
    protected int[] tpCreate(final int n) {
        throw new TemporalRuntimeException("Time point creation batch not implemented for this class");
    }

    @Override
    protected TimePoint[] TpCreate(final int n) {
        throw new TemporalRuntimeException("Time point creation batch not implemented for this class");
    }

    protected void tpDelete(final TimePoint ti) {
        throw new TemporalRuntimeException("Time point deletion not implemented for this class");
    }

    @Override
    protected void tpDelete(final int id) {
        throw new TemporalRuntimeException("Time point deletion not implemented for this class");
    }


    @Override
    protected void tpDelete(final int[] IDtimePoint) {
        throw new TemporalRuntimeException("Time point deletion batch not implemented for this class");
    }

    protected void tpDelete(final TimePoint[] ti) {
        throw new TemporalRuntimeException("Time point deletion batch not implemented for this class");
    }

    @Override
    protected boolean cCreate(final Interval i, final int from, final int to) {
        throw new TemporalRuntimeException("Constraint creation not implemented for this class");
    }

    protected boolean cCreate(final Interval i, final TimePoint from, final TimePoint to) {
        throw new TemporalRuntimeException("Constraint creation not implemented for this class");
    }

    @Override
    protected boolean cCreate(final Interval[] in, final int[] from, final int[] to) {
        throw new TemporalRuntimeException("Constraint creation batch not implemented for this class");
    }

    protected boolean cCreate(final Interval[] in, final TimePoint[] from, final TimePoint[] to) {
        throw new TemporalRuntimeException("Constraint creation batch not implemented for this class");
    }

    @Override
    protected boolean cDelete(final Interval i, final int from, final int to) {
        throw new TemporalRuntimeException("Constraint deletion not implemented for this class");
    }

    protected boolean cDelete(final Interval i, final TimePoint from, final TimePoint to) {
        throw new TemporalRuntimeException("Constraint deletion not implemented for this class");
    }

    @Override
    protected boolean cDelete(final Interval[] in, final int[] from, final int[] to) {
        throw new TemporalRuntimeException("Constraint deletion batch not implemented for this class");
    }

    protected boolean cDelete(final Interval[] in, final TimePoint[] from, final TimePoint[] to) {
        throw new TemporalRuntimeException("Constraint deletion batch not implemented for this class");
    }

    @Override
    protected boolean cCreateDelete(final Interval[] inAdd, final int[] fromAdd, final int[] toAdd,
                                    final Interval[] inRet, final int[] fromRet, final int[] toRet) {
        throw new TemporalRuntimeException("Constraint addition/deletion batch not implemented for this class");
    }

    protected boolean cCreateDelete(final Interval[] inAdd, final TimePoint[] fromAdd, final TimePoint[] toAdd,
                                    final Interval[] inRet, final TimePoint[] fromRet, final TimePoint[] toRet) {
        throw new TemporalRuntimeException("Constraint addition/deletion batch not implemented for this class");
    }

    /**
     * Queries and horizon changes likewise fail unless a subclass overrides them.
     */
    @Override
    protected void askQuery(final TemporalQuery q) {
        throw new TemporalRuntimeException("Queries not implemented for this class");
    }

    @Override
    public boolean changeHorizon(final long val) {
        throw new TemporalRuntimeException("Change horizon not implemented for this class");
    }

    /**
     * This class holds no network of its own, so the size and bound queries must be answered from
     * the concrete solver's storage.
     */
    @Override
    public abstract int getNumberOfTimePoints();

    @Override
    public abstract int getNumberOfTemporalNetworkEdges();

    @Override
    public abstract long[] getBounds(int id);

    @Override
    public abstract long[] getDistance(int fromId, int toId);
}
