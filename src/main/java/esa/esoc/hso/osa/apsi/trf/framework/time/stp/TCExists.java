package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

/**
 * TCExists : Queries whether a Temporal Constraint links two Time Points (TPs).
 * Given two TPs Ti and Tj (the scope), this Element Query tells whether a posted constraint
 * relates them.
 **/
public class TCExists extends TemporalQuery {

	private TimeInstant Ti;
	private TimeInstant Tj;

	// Result
	private boolean exists = false;

	public TimeInstant getTi() {
		return Ti;
	}

	public TimeInstant getTj() {
		return Tj;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean newVal) {
		exists = newVal;
	}

	@Override
	public String toString() {
		return "TCExists. Scope: " + (Ti != null ? Ti : "<NO-TP>") + " --> " + (Tj != null ? Tj : "<NO-TP>") + " Value: " + exists;
	}

	@Override
	public Element[] getScope() {
		return new Element[] { Ti, Tj };
	}

	@Override
	public void setScope(Element... scope) {
		Ti = (TimeInstant) scope[0];
		Tj = scope.length > 1 ? (TimeInstant) scope[1] : null;
	}

}
