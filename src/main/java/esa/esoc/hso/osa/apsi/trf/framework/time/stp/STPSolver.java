package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the simple temporal network solvers behind an {@link STPTemporalModule}.
 * <p>
 * The public side speaks the module's language: time instants are bound to network time points
 * (their tp id) and {@link SimpleDistanceConstraint}s are posted, retracted or exchanged. A
 * constraint touching a static instant is first translated into one from the origin
 * ({@link SimpleDistanceConstraint#getTranslation()}); a constraint between two static instants
 * needs no network and is accepted when it holds. The protected side is the network itself, in
 * time point ids: time point 0 is the origin and 1 the horizon, distances are relative to the
 * origin, and a constraint <tt>[lb, ub]</tt> from i to j means <tt>lb &lt;= t_j - t_i &lt;= ub</tt>.
 * Adding fails, leaving the network unchanged, when the constraints become inconsistent (a
 * negative cycle).
 * <p>
 * Subclasses must create time points and constraints and answer queries; deleting time points and
 * constraints is optional and fails with a {@link TemporalRuntimeException} where not supported.
 */
public abstract class STPSolver implements Cloneable {

	/**
	 * Identifier of the network (copied by the clones)
	 */
	protected int Id;

	@Override
	public abstract Object clone();

	// Time instants

	public void addTimeInstant(STPTimeInstant ti) {
		ti.setTpId(tpCreate());
	}

	public void addTimeInstant(STPTimeInstant[] ti) {
		int[] ids = tpCreate(ti.length);
		for (int i = 0; i < ti.length; i++)
			ti[i].setTpId(ids[i]);
	}

	public void addTimeInstant(List<STPTimeInstant> ti) {
		int[] ids = tpCreate(ti.size());
		for (int i = 0; i < ti.size(); i++)
			ti.get(i).setTpId(ids[i]);
	}

	public void removeTimeInstant(STPTimeInstant ti) {
		tpDelete(ti.getTpId());
	}

	public void removeTimeInstant(STPTimeInstant[] ti) {
		int[] ids = new int[ti.length];
		for (int i = 0; i < ti.length; i++)
			ids[i] = ti[i].getTpId();
		tpDelete(ids);
	}

	public void removeTimeInstant(List<STPTimeInstant> ti) {
		removeTimeInstant(ti.toArray(new STPTimeInstant[ti.size()]));
	}

	// Constraints

	public boolean addConstraint(Assertion as) {
		SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
		if (c.isStatic())
			return c.isConsistent();
		return cCreate(new Interval(c.getLowerBound(), c.getUpperBound()), tpId(c.getFrom()), tpId(c.getTo()));
	}

	public boolean addConstraint(Assertion[] ass) {
		Edges e = new Edges(ass);
		if (!e.consistent)
			return false;
		if (e.size() == 0)
			return true;
		return cCreate(e.intervals(), e.from(), e.to());
	}

	public boolean addConstraint(List<Assertion> ass) {
		return addConstraint(ass.toArray(new Assertion[ass.size()]));
	}

	public boolean removeConstraint(Assertion as) {
		SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
		if (c.isStatic())
			return true;
		return cDelete(new Interval(c.getLowerBound(), c.getUpperBound()), tpId(c.getFrom()), tpId(c.getTo()));
	}

	public boolean removeConstraint(Assertion[] ass) {
		Edges e = new Edges(ass);
		if (e.size() == 0)
			return true;
		return cDelete(e.intervals(), e.from(), e.to());
	}

	public boolean removeConstraint(List<Assertion> ass) {
		return removeConstraint(ass.toArray(new Assertion[ass.size()]));
	}

	/**
	 * Retracts assRet and posts assAdd in one step; on failure the network is left as it was.
	 */
	public boolean addRemoveConstraint(Assertion[] assAdd, Assertion[] assRet) {
		Edges add = new Edges(assAdd);
		if (!add.consistent)
			return false;
		Edges ret = new Edges(assRet);
		return cCreateDelete(add.intervals(), add.from(), add.to(), ret.intervals(), ret.from(), ret.to());
	}

	public boolean addRemoveConstraint(List<Assertion> assAdd, List<Assertion> assRet) {
		return addRemoveConstraint(assAdd.toArray(new Assertion[assAdd.size()]), assRet.toArray(new Assertion[assRet.size()]));
	}

	// Network primitives

	/**
	 * Recomputes the network from its constraints.
	 * 
	 * @return false if the network is inconsistent
	 */
	protected boolean propagate() {
		throw new TemporalRuntimeException("Propagation not implemented for this class");
	}

	/**
	 * Allocates a time point
	 * 
	 * @return its id
	 */
	protected abstract int tpCreate();

	/**
	 * Allocates n time points
	 * 
	 * @return their ids
	 */
	protected abstract int[] tpCreate(int n);

	protected TimePoint TpCreate() {
		throw new TemporalRuntimeException("Time point objects are not handled by this class");
	}

	protected TimePoint[] TpCreate(int n) {
		throw new TemporalRuntimeException("Time point objects are not handled by this class");
	}

	protected void tpDelete(int id) {
		throw new TemporalRuntimeException("Time point deletion not implemented for this class");
	}

	protected void tpDelete(int[] ids) {
		for (int id : ids)
			tpDelete(id);
	}

	/**
	 * Posts the constraint <tt>i.start &lt;= t_to - t_from &lt;= i.stop</tt>.
	 * 
	 * @return false if the network becomes inconsistent (it is then left unchanged)
	 */
	protected abstract boolean cCreate(Interval i, int from, int to);

	/**
	 * Posts a batch of constraints, all or none.
	 */
	protected abstract boolean cCreate(Interval[] in, int[] from, int[] to);

	protected boolean cDelete(Interval i, int from, int to) {
		throw new TemporalRuntimeException("Constraint deletion not implemented for this class");
	}

	protected boolean cDelete(Interval[] in, int[] from, int[] to) {
		throw new TemporalRuntimeException("Constraint deletion not implemented for this class");
	}

	protected boolean cCreateDelete(Interval[] inAdd, int[] fromAdd, int[] toAdd, Interval[] inRet, int[] fromRet, int[] toRet) {
		throw new TemporalRuntimeException("Constraint addition/deletion not implemented for this class");
	}

	/**
	 * Answers a query on time points of this network by filling in its result fields.
	 */
	protected abstract void askQuery(TemporalQuery q);

	/**
	 * Moves the horizon (time point 1) to val.
	 * 
	 * @return false if the new horizon is inconsistent with the network
	 */
	public abstract boolean changeHorizon(long val);

	public abstract int getNumberOfTimePoints();

	public abstract int getNumberOfTemporalNetworkEdges();

	/**
	 * @return {earliest, latest} time of the time point
	 */
	public abstract long[] getBounds(int id);

	/**
	 * @return {minimum, maximum} of t_to - t_from
	 */
	public abstract long[] getDistance(int fromId, int toId);

	public long[] getBounds(TimePoint tp) {
		return getBounds(tp.getId());
	}

	public long[] getDistance(TimePoint tp1, TimePoint tp2) {
		return getDistance(tp1.getId(), tp2.getId());
	}

	// Helpers

	private static int tpId(Object ti) {
		return ((STPTimeInstant) ti).getTpId();
	}

	/**
	 * The network edges of a batch of simple distance constraints: static constraints are checked
	 * at once and left out.
	 */
	private static class Edges {
		private ArrayList<Interval> in = new ArrayList<Interval>();
		private ArrayList<Integer> f = new ArrayList<Integer>();
		private ArrayList<Integer> t = new ArrayList<Integer>();
		private boolean consistent = true;

		private Edges(Assertion[] ass) {
			for (Assertion a : ass) {
				SimpleDistanceConstraint c = ((SimpleDistanceConstraint) a).getTranslation();
				if (c.isStatic()) {
					consistent &= c.isConsistent();
					continue;
				}
				in.add(new Interval(c.getLowerBound(), c.getUpperBound()));
				f.add(tpId(c.getFrom()));
				t.add(tpId(c.getTo()));
			}
		}

		private int size() {
			return in.size();
		}

		private Interval[] intervals() {
			return in.toArray(new Interval[in.size()]);
		}

		private int[] from() {
			int[] r = new int[f.size()];
			for (int i = 0; i < r.length; i++)
				r[i] = f.get(i);
			return r;
		}

		private int[] to() {
			int[] r = new int[t.size()];
			for (int i = 0; i < r.length; i++)
				r[i] = t.get(i);
			return r;
		}
	}
}
