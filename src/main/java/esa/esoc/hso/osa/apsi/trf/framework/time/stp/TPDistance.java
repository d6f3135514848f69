package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

/**
 * TPDistance : Queries the Distance between two Time Points (TPs).
 * Given two TPs Ti and Tj, this Element Query returns the range [min, max] that Tj - Ti can take
 * in the temporal network. Ti and Tj can also be given as fixed times (TiStatic, TjStatic; -1 when
 * not given), which then replace the TPs.
 **/
public class TPDistance extends TemporalQuery implements IBoundedTemporalQuery {

	// The distance is evaluated from Ti to Tj
	private TimeInstant Ti;
	private TimeInstant Tj;

	// Fixed times standing for Ti and Tj, -1 if not given
	private long TiStatic = -1;
	private long TjStatic = -1;

	// Result
	private long min;
	private long max;

	public TimeInstant getTi() {
		return Ti;
	}

	public void setTi(TimeInstant newVal) {
		Ti = newVal;
	}

	public TimeInstant getTj() {
		return Tj;
	}

	public void setTj(TimeInstant newVal) {
		Tj = newVal;
	}

	public long getTiStatic() {
		return TiStatic;
	}

	public long getTjStatic() {
		return TjStatic;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long newVal) {
		min = newVal;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long newVal) {
		max = newVal;
	}

	@Override
	public TemporalElement getFrom() {
		return Ti;
	}

	@Override
	public void setFrom(TemporalElement from) {
		Ti = (TimeInstant) from;
	}

	@Override
	public TemporalElement getTo() {
		return Tj;
	}

	@Override
	public void setTo(TemporalElement to) {
		Tj = (TimeInstant) to;
	}

	@Override
	public TemporalElement getTemporalElement() {
		return Ti;
	}

	@Override
	public void setTemporalElement(TemporalElement te) {
		Ti = (TimeInstant) te;
	}

	@Override
	public long getLowerBound() {
		return min;
	}

	@Override
	public void setLowerBound(long lowerBound) {
		min = lowerBound;
	}

	@Override
	public long getUpperBound() {
		return max;
	}

	@Override
	public void setUpperBound(long upperBound) {
		max = upperBound;
	}

	/**
	 * @return the minimum distance as a time distance of the module (a Long or a TRFTime)
	 */
	@Override
	public Object getFormattedLowerBound() {
		return format(min);
	}

	@Override
	public Object getFormattedUpperBound() {
		return format(max);
	}

	// Distances are TRFTime values unless the time is unformatted
	private Object format(long t) {
		if (module != null && !module.getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			return new TRFTime(t, module.getTimeScale());
		return new Long(t);
	}

	@Override
	public String toString() {
		String s = new String("TPDistance. Scope: ");
		if (Ti != null)
			s = s + Ti;
		else
			s = s + (TiStatic != -1 ? "" + TiStatic : "<NO-TP>");
		s = s + " --> ";
		if (Tj != null)
			s = s + Tj;
		else
			s = s + (TjStatic != -1 ? "" + TjStatic : "<NO-TP>");
		s = s + " Value: [" + min + "," + max + "]";
		return s;
	}

	@Override
	public Element[] getScope() {
		return new Element[] { Ti, Tj };
	}

	@Override
	public void setScope(Element... scope) {
		Ti = (TimeInstant) scope[0];
		Tj = (TimeInstant) scope[1];
	}

}
