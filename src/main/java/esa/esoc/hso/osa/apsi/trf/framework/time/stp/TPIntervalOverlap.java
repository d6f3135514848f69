package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

/**
 * TPIntervalOverlap : Queries the overlap of two time intervals.
 * Given two intervals Ti and Tj (the scope), this Element Query returns the time span
 * [start, stop] they share when each starts and ends at its earliest time ([0,0] when they do
 * not overlap).
 **/
public class TPIntervalOverlap extends TemporalQuery {

	private TimeInterval Ti;
	private TimeInterval Tj;

	// Result
	private long start;
	private long stop;

	public TimeInterval getTi() {
		return Ti;
	}

	public TimeInterval getTj() {
		return Tj;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long newVal) {
		start = newVal;
	}

	public long getStop() {
		return stop;
	}

	public void setStop(long newVal) {
		stop = newVal;
	}

	@Override
	public String toString() {
		return "TPIntervalOverlap. Scope: " + (Ti != null ? Ti : "<NO-INTERVAL>") + " --> " + (Tj != null ? Tj : "<NO-INTERVAL>") + " Value: ["
				+ start + "," + stop + "]";
	}

	@Override
	public Element[] getScope() {
		return new Element[] { Ti, Tj };
	}

	@Override
	public void setScope(Element... scope) {
		Ti = (TimeInterval) scope[0];
		Tj = (TimeInterval) scope[1];
	}

}
