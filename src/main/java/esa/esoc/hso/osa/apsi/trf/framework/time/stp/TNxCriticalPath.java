package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;

/**
 * Simple temporal network ({@link APSPNetwork}) that also answers {@link ShortestPath} queries:
 * the time points along a shortest path of the distance graph between two time points, that is
 * the chain of constraints that fixes the largest distance between them (the critical path).
 */
public class TNxCriticalPath extends APSPNetwork implements Cloneable {

	public TNxCriticalPath(long origin, long horizon, int maxTPs) {
		super(origin, horizon, maxTPs);
	}

	private TNxCriticalPath(TNxCriticalPath tn) {
		super(tn);
	}

	@Override
	public Object clone() {
		return new TNxCriticalPath(this);
	}

	@Override
	protected void askQuery(TemporalQuery tq) {
		if (tq instanceof ShortestPath) {
			ShortestPath q = (ShortestPath) tq;
			q.setTPIdVector(path(q.getOrigin(), q.getDestination()));
			return;
		}
		super.askQuery(tq);
	}

	/**
	 * Ids of the time points on a shortest path from s to t (both included), found by a depth
	 * first search over the arcs u-&gt;v that lie on shortest paths to t, i.e.
	 * <tt>w(u,v) + d[v][t] = d[u][t]</tt>; null if t cannot be reached from s.
	 */
	private ArrayList<Integer> path(int s, int t) {
		if (!isUsed(s) || !isUsed(t) || d[s][t] >= INF)
			return null;
		ArrayList<Integer> path = new ArrayList<Integer>();
		boolean[] visited = new boolean[capacity];
		path.add(s);
		visited[s] = true;
		if (search(s, t, path, visited))
			return path;
		return null;
	}

	private boolean search(int u, int t, ArrayList<Integer> path, boolean[] visited) {
		if (u == t)
			return true;
		for (int v : usedIds()) {
			if (visited[v])
				continue;
			long w = weight(u, v);
			if (w >= INF || add(w, d[v][t]) != d[u][t])
				continue;
			visited[v] = true;
			path.add(v);
			if (search(v, t, path, visited))
				return true;
			path.remove(path.size() - 1);
		}
		return false;
	}

}
