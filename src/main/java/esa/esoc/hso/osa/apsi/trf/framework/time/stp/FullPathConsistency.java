package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import java.util.ArrayList;

/**
 * Simple temporal network kept full path consistent incrementally.
 * <p>
 * Same network as {@link APSPNetwork}, but a new constraint does not trigger a whole
 * Floyd-Warshall pass: each arc a-&gt;b of weight w that tightens the distance graph updates the
 * matrix in quadratic time, <tt>d[i][j] = min(d[i][j], d[i][a] + w + d[b][j])</tt>, after
 * checking that <tt>d[b][a] + w</tt> is not negative (which would close a negative cycle).
 * Removals still recompute the matrix from the remaining constraints.
 */
public class FullPathConsistency extends APSPNetwork implements Cloneable {

	public FullPathConsistency(long origin, long horizon, int maxTPs) {
		super(origin, horizon, maxTPs);
	}

	private FullPathConsistency(FullPathConsistency tn) {
		super(tn);
	}

	@Override
	public Object clone() {
		return new FullPathConsistency(this);
	}

	@Override
	protected boolean propagateAdded(ArrayList<int[]> pairs) {
		int[] tps = usedIds();
		for (int[] p : pairs) {
			if (!tighten(tps, p[0], p[1], weight(p[0], p[1])))
				return false;
			if (!tighten(tps, p[1], p[0], weight(p[1], p[0])))
				return false;
		}
		return true;
	}

	/**
	 * Adds the arc a-&gt;b of weight w to the distance graph
	 * 
	 * @return false if the arc closes a negative cycle
	 */
	private boolean tighten(int[] tps, int a, int b, long w) {
		if (w >= d[a][b])
			return true;
		if (add(d[b][a], w) < 0)
			return false;
		for (int i : tps) {
			long via = add(d[i][a], w);
			if (via >= INF)
				continue;
			for (int j : tps) {
				long l = add(via, d[b][j]);
				if (l < d[i][j])
					d[i][j] = l;
			}
		}
		return true;
	}

}
