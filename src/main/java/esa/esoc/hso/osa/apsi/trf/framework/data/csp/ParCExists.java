/*
 * Holds a data query over a pair of parameters, Pi and Pj, plus a boolean result. The result stays
 * false until setExists is called. toString prints the scope as Pi --> Pj, with <NO-TP> standing
 * in for a side that is not set.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;

public class ParCExists extends DataQuery {
	private Data Pi;
	private Data Pj;
	private boolean exists;
	
	public void finalize() throws Throwable {
		super.finalize();
	}

	public Data getPi() {
		return Pi;
	}

	public void setPi(Data newVal) {
		Pi = newVal;
	}

	public Data getPj() {
		return Pj;
	}

	public void setPj(Data newVal) {
		Pj = newVal;
	}

	public boolean exist() {
		return exists;
	}

	public void setExists(boolean newVal) {
		exists = newVal;
	}
	
	public String toString() {
		String s = new String("ParCExists. Scope: ");
		if (Pi!= null)
			s += Pi;
		else
			s += "<NO-TP>";
		s += " --> ";
		if (Pj != null)
			s += Pj;
		else
			s += "<NO-TP>";
		s += " Value: " + exists;
		return s;
	}
	
	@Override
	public void setData(Data... newVal) {
	}

	@Override
	public Data[] getData() {
		return null;
	}
}
