package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple temporal network kept as its all-pairs shortest-path (distance) matrix.
 * <p>
 * Time points are slots of a matrix that grows on demand; slot 0 is the origin, pinned at O, and
 * slot 1 the horizon, at distance H-O from the origin. Every other time point lies between the
 * two. The posted constraints are stored as edges ({@link TPDistanceConstraint}): an edge
 * <tt>[min, max]</tt> from i to j gives the distance graph the arcs i-&gt;j of weight max and
 * j-&gt;i of weight -min. <tt>d[i][j]</tt> is the length of the shortest path from i to j, that is
 * the largest value t_j - t_i can take; t_j - t_i then ranges over <tt>[-d[j][i], d[i][j]]</tt>
 * and the network is inconsistent exactly when the graph has a negative cycle
 * (<tt>d[i][i] &lt; 0</tt>).
 * <p>
 * This class recomputes the matrix with Floyd-Warshall over the time points in use after every
 * change; subclasses may propagate additions incrementally. Any change that makes the network
 * inconsistent is undone before returning false.
 */
public class APSPNetwork extends STPSolver implements Cloneable {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Distance standing for "unbounded"; large enough to dominate any real distance and small
	 * enough that adding two of them does not overflow.
	 */
	protected static final long INF = Long.MAX_VALUE / 4;

	// Origin and horizon
	protected long O;
	protected long H;

	// Number of slots allocated
	protected int capacity;

	// Shortest path matrix
	protected long[][] d;

	// Posted constraints: edge[i][j] holds the constraints posted from i to j
	protected TPDistanceConstraint[][] edge;

	// Slots in use
	protected boolean[] used;

	public APSPNetwork(long origin, long horizon, int maxTPs) {
		O = origin;
		H = horizon;
		capacity = Math.max(maxTPs, 2);
		d = new long[capacity][capacity];
		edge = new TPDistanceConstraint[capacity][capacity];
		used = new boolean[capacity];
		for (int i = 0; i < capacity; i++)
			for (int j = 0; j < capacity; j++)
				d[i][j] = (i == j) ? 0 : INF;
		used[0] = true;
		used[1] = true;
		putEdge(new Interval(H - O, H - O), 0, 1);
		if (!propagateAll() || H < O)
			throw new TemporalRuntimeException("Horizon " + H + " precedes origin " + O);
	}

	/**
	 * Copy constructor used by the clones of this class and its subclasses
	 */
	protected APSPNetwork(APSPNetwork tn) {
		O = tn.O;
		H = tn.H;
		Id = tn.Id;
		capacity = tn.capacity;
		d = new long[capacity][];
		for (int i = 0; i < capacity; i++)
			d[i] = tn.d[i].clone();
		edge = copyEdges(tn.edge);
		used = tn.used.clone();
	}

	@Override
	public Object clone() {
		return new APSPNetwork(this);
	}

	@Override
	public String toString() {
		String s = getClass().getSimpleName() + " - Temporal Network [" + O + "," + H + "]: \n #time points: "
				+ getNumberOfTimePoints() + "\n #edges: " + getNumberOfTemporalNetworkEdges();
		if (log.isDebugEnabled()) {
			for (int i = 0; i < capacity; i++) {
				if (!used[i])
					continue;
				long[] b = getBounds(i);
				s += "\n  TP " + i + " [" + b[0] + "," + b[1] + "]";
				for (int j = 0; j < capacity; j++)
					if (edge[i][j] != null)
						s += " (->" + j + "," + edge[i][j].getMinimum() + "," + edge[i][j].getMaximum() + ")";
			}
		}
		return s;
	}

	@Override
	public int getNumberOfTimePoints() {
		int n = 0;
		for (int i = 0; i < capacity; i++)
			if (used[i])
				n++;
		return n;
	}

	@Override
	public int getNumberOfTemporalNetworkEdges() {
		int n = 0;
		for (int i = 0; i < capacity; i++)
			for (int j = 0; j < capacity; j++)
				if (edge[i][j] != null)
					n += edge[i][j].getCounter();
		return n;
	}

	// Time points

	@Override
	protected int tpCreate() {
		int id = 2;
		while (id < capacity && used[id])
			id++;
		if (id == capacity)
			grow(2 * capacity);
		used[id] = true;
		// A new time point lies between origin and horizon
		putEdge(new Interval(0, INF), 0, id);
		putEdge(new Interval(0, INF), id, 1);
		// Its distances follow from those of the origin and the horizon
		for (int i = 0; i < capacity; i++) {
			if (!used[i] || i == id)
				continue;
			d[id][i] = add(0, d[0][i]);
			d[i][id] = add(d[i][1], 0);
		}
		d[id][id] = 0;
		return id;
	}

	@Override
	protected int[] tpCreate(int n) {
		int[] ret = new int[n];
		for (int i = 0; i < n; i++)
			ret[i] = tpCreate();
		return ret;
	}

	/**
	 * Frees the slot with all the constraints on it. The origin and horizon cannot be deleted; a
	 * slot already free (e.g. the end point of an interval deleted with it) is left as it is.
	 */
	@Override
	protected void tpDelete(int id) {
		tpDelete(new int[] { id });
	}

	@Override
	protected void tpDelete(int[] ids) {
		for (int id : ids) {
			if (id < 2 || id >= capacity)
				throw new TemporalRuntimeException("Time point " + id + " cannot be deleted");
			if (!used[id]) {
				log.debug("Time point " + id + " already deleted");
				continue;
			}
			used[id] = false;
			for (int i = 0; i < capacity; i++) {
				edge[id][i] = null;
				edge[i][id] = null;
				d[id][i] = INF;
				d[i][id] = INF;
			}
			d[id][id] = 0;
		}
		propagateAll();
	}

	// Constraints

	@Override
	protected boolean cCreate(Interval i, int from, int to) {
		return cCreate(new Interval[] { i }, new int[] { from }, new int[] { to });
	}

	@Override
	protected boolean cCreate(Interval[] in, int[] from, int[] to) {
		return cCreateDelete(in, from, to, new Interval[0], new int[0], new int[0]);
	}

	@Override
	protected boolean cDelete(Interval i, int from, int to) {
		return cDelete(new Interval[] { i }, new int[] { from }, new int[] { to });
	}

	@Override
	protected boolean cDelete(Interval[] in, int[] from, int[] to) {
		return cCreateDelete(new Interval[0], new int[0], new int[0], in, from, to);
	}

	/**
	 * Removes the constraints inRet and posts inAdd; all or nothing.
	 */
	@Override
	protected boolean cCreateDelete(Interval[] inAdd, int[] fromAdd, int[] toAdd, Interval[] inRet, int[] fromRet, int[] toRet) {
		long[][] d_backup = copyMatrix(d);
		TPDistanceConstraint[][] e_backup = copyEdges(edge);

		for (int k = 0; k < inRet.length; k++) {
			if (!removeEdge(normalize(inRet[k]), fromRet[k], toRet[k])) {
				log.debug("No constraint " + inRet[k] + " from " + fromRet[k] + " to " + toRet[k]);
				restore(d_backup, e_backup);
				return false;
			}
		}
		ArrayList<int[]> added = new ArrayList<int[]>();
		for (int k = 0; k < inAdd.length; k++) {
			Interval i = normalize(inAdd[k]);
			if (i.start > i.stop || fromAdd[k] == toAdd[k] || !isUsed(fromAdd[k]) || !isUsed(toAdd[k])
					|| !putEdge(i, fromAdd[k], toAdd[k])) {
				log.debug("Rejected constraint " + inAdd[k] + " from " + fromAdd[k] + " to " + toAdd[k]);
				restore(d_backup, e_backup);
				return false;
			}
			added.add(new int[] { fromAdd[k], toAdd[k] });
		}

		boolean consistent;
		if (inRet.length > 0)
			consistent = propagateAll(); // removals can only loosen: recompute
		else
			consistent = propagateAdded(added);
		if (!consistent) {
			log.debug("Inconsistent network: changes undone");
			restore(d_backup, e_backup);
			return false;
		}
		return true;
	}

	@Override
	public boolean changeHorizon(long val) {
		long[][] d_backup = copyMatrix(d);
		TPDistanceConstraint[][] e_backup = copyEdges(edge);
		edge[0][1] = null;
		putEdge(new Interval(val - O, val - O), 0, 1);
		if (!propagateAll()) {
			restore(d_backup, e_backup);
			return false;
		}
		H = val;
		return true;
	}

	@Override
	protected boolean propagate() {
		return propagateAll();
	}

	// Queries

	@Override
	protected void askQuery(TemporalQuery tq) {
		if (tq instanceof TPBound) {
			TPBound q = (TPBound) tq;
			long[] b = getBounds(((STPTimeInstant) q.getT()).getTpId());
			q.setLb(b[0]);
			q.setUb(b[1]);
		} else if (tq instanceof TPDistance) {
			TPDistance q = (TPDistance) tq;
			long[] dist = getDistance(((STPTimeInstant) q.getTi()).getTpId(), ((STPTimeInstant) q.getTj()).getTpId());
			q.setMin(dist[0]);
			q.setMax(dist[1]);
		} else if (tq instanceof TCExists) {
			TCExists q = (TCExists) tq;
			int i = ((STPTimeInstant) q.getTi()).getTpId();
			int j = ((STPTimeInstant) q.getTj()).getTpId();
			q.setExists(edge[i][j] != null || edge[j][i] != null);
		} else if (tq instanceof TPIntervalOverlap) {
			// Overlap of the two intervals when each of them starts and ends as early as it can
			TPIntervalOverlap q = (TPIntervalOverlap) tq;
			long a_s = getBounds(((STPTimeInstant) q.getTi().getFrom()).getTpId())[0];
			long a_e = getBounds(((STPTimeInstant) q.getTi().getTo()).getTpId())[0];
			long b_s = getBounds(((STPTimeInstant) q.getTj().getFrom()).getTpId())[0];
			long b_e = getBounds(((STPTimeInstant) q.getTj().getTo()).getTpId())[0];
			long start = Math.max(a_s, b_s);
			long stop = Math.min(a_e, b_e);
			if (stop < start) {
				start = 0;
				stop = 0;
			}
			q.setStart(start);
			q.setStop(stop);
		} else
			throw new TemporalRuntimeException("Query not implemented in this class: " + tq);
	}

	@Override
	public long[] getBounds(int id) {
		return new long[] { O - d[id][0], O + d[0][id] };
	}

	@Override
	public long[] getDistance(int fromId, int toId) {
		return new long[] { -d[toId][fromId], d[fromId][toId] };
	}

	// Propagation

	/**
	 * Propagates the edges posted on the given pairs of time points; by default the whole matrix
	 * is recomputed.
	 * 
	 * @return false if the network is inconsistent
	 */
	protected boolean propagateAdded(ArrayList<int[]> pairs) {
		return propagateAll();
	}

	/**
	 * Floyd-Warshall from the posted edges
	 * 
	 * @return false if there is a negative cycle
	 */
	protected boolean propagateAll() {
		int[] tps = usedIds();
		for (int i : tps)
			for (int j : tps)
				d[i][j] = (i == j) ? 0 : weight(i, j);
		for (int k : tps)
			for (int i : tps) {
				if (d[i][k] >= INF)
					continue;
				for (int j : tps) {
					long w = add(d[i][k], d[k][j]);
					if (w < d[i][j])
						d[i][j] = w;
				}
			}
		for (int i : tps)
			if (d[i][i] < 0)
				return false;
		return true;
	}

	/**
	 * Weight of the arc from i to j in the distance graph: the tightest upper bound on t_j - t_i
	 * posted directly between the two
	 */
	protected long weight(int i, int j) {
		long w = INF;
		if (edge[i][j] != null && edge[i][j].getCounter() > 0)
			w = Math.min(w, edge[i][j].getMaximum());
		if (edge[j][i] != null && edge[j][i].getCounter() > 0)
			w = Math.min(w, -edge[j][i].getMinimum());
		return w >= INF ? INF : w;
	}

	/**
	 * Sum of two distances, unbounded if either is
	 */
	protected static long add(long a, long b) {
		if (a >= INF || b >= INF)
			return INF;
		return a + b;
	}

	protected int[] usedIds() {
		int n = 0;
		for (int i = 0; i < capacity; i++)
			if (used[i])
				n++;
		int[] ret = new int[n];
		n = 0;
		for (int i = 0; i < capacity; i++)
			if (used[i])
				ret[n++] = i;
		return ret;
	}

	protected boolean isUsed(int id) {
		return id >= 0 && id < capacity && used[id];
	}

	/**
	 * Resizes the slots, keeping the network
	 */
	protected void grow(int new_capacity) {
		long[][] nd = new long[new_capacity][new_capacity];
		TPDistanceConstraint[][] ne = new TPDistanceConstraint[new_capacity][new_capacity];
		boolean[] nu = new boolean[new_capacity];
		for (int i = 0; i < new_capacity; i++)
			for (int j = 0; j < new_capacity; j++) {
				if (i < capacity && j < capacity) {
					nd[i][j] = d[i][j];
					ne[i][j] = edge[i][j];
				} else
					nd[i][j] = (i == j) ? 0 : INF;
			}
		System.arraycopy(used, 0, nu, 0, capacity);
		d = nd;
		edge = ne;
		used = nu;
		capacity = new_capacity;
	}

	// Unbounded markers of the framework (+/- Long.MAX_VALUE, Long.MAX_VALUE - 1, Long.MIN_VALUE)
	// become INF
	private static Interval normalize(Interval i) {
		long start = i.start <= -(Long.MAX_VALUE - 1) ? -INF : i.start;
		long stop = i.stop >= Long.MAX_VALUE - 1 ? INF : i.stop;
		return new Interval(Math.max(start, -INF), Math.min(stop, INF));
	}

	private boolean putEdge(Interval i, int from, int to) {
		if (edge[from][to] == null) {
			edge[from][to] = new TPDistanceConstraint();
			edge[from][to].setFrom(from);
			edge[from][to].setTo(to);
		}
		return edge[from][to].addInterval(i);
	}

	private boolean removeEdge(Interval i, int from, int to) {
		if (!isUsed(from) || !isUsed(to) || edge[from][to] == null)
			return false;
		if (!edge[from][to].removeInterval(i))
			return false;
		if (edge[from][to].getCounter() == 0)
			edge[from][to] = null;
		return true;
	}

	private void restore(long[][] d_backup, TPDistanceConstraint[][] e_backup) {
		d = d_backup;
		edge = e_backup;
	}

	private static long[][] copyMatrix(long[][] m) {
		long[][] c = new long[m.length][];
		for (int i = 0; i < m.length; i++)
			c[i] = m[i].clone();
		return c;
	}

	private static TPDistanceConstraint[][] copyEdges(TPDistanceConstraint[][] e) {
		TPDistanceConstraint[][] c = new TPDistanceConstraint[e.length][e.length];
		for (int i = 0; i < e.length; i++)
			for (int j = 0; j < e.length; j++)
				if (e[i][j] != null)
					c[i][j] = (TPDistanceConstraint) e[i][j].clone();
		return c;
	}

}
