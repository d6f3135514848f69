/*
 * Query that takes one ordered datum and returns its lower and upper bounds; lb and ub start null
 * and are filled through setLb and setUb.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

/**
 * DataBounds defines a query to get the bound of the value of the data.
 * 
 *
 */
public class DataBounds extends DataQuery {

	// The data target
	private Data data;

	// The solution lb
	private Object lb;

	// The solution ub
	private Object ub;

	public Data[] getData() {
		return new Data[] { data };
	}

	public void setData(Data... newVal) {
		// Exactly one datum is accepted. It must be ordered, which untyped data count as, and it
		// must not be a symbolic variable, though symbolic constants pass.
		if (newVal.length != 1) throw (new DataRuntimeException("Illegal query. Need one data."));
		if (!newVal[0].isOrdered()) {
			throw (new DataRuntimeException("Illegal query. Not ordered data type"));
		} else if (newVal[0].isSymbolic() && !newVal[0].isConstant()) {
			throw (new DataRuntimeException("Illegal query. Symbolic Data"));
		} else {
			data = newVal[0];
		}
	}

	public Object getLb() {
		return lb;
	}

	public void setLb(Object newVal) {
		lb = newVal;
	}

	public Object getUb() {
		return ub;
	}

	public void setUb(Object newVal) {
		ub = newVal;
	}

	public String toString() {
		String s = new String("DataBounds. Scope: ");
		if (data != null) {
			s = s + data;
			// Bounds are printed only when both have been set.
			if (data.getDataType() != null && data.getDataType().isOrdered && lb != null && ub != null) {
				s = s + " Bounds: [" + data.getDataType().getStringValue(lb) + "," + data.getDataType().getStringValue(ub) + "]";
			}
		} else {
			s = s + "<NO-DATA>";
		}

		return s;
	}
}
