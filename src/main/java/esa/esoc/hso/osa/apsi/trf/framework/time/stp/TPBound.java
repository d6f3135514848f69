package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

/**
 * TPBound : Queries the bounds of a Time Point (TP).
 * Given a TP T, this Element Query returns its earliest time (lower bound) and latest time
 * (upper bound) in the temporal network, as time stamps of the module.
 **/
public class TPBound extends TemporalQuery implements IBoundedTemporalQuery {

	// The bounds are evaluated for this TP
	private TimeInstant T;

	// Result
	private long lb;
	private long ub;

	public TimeInstant getT() {
		return T;
	}

	public void setTimeInstant(TimeInstant newVal) {
		T = newVal;
	}

	public void setLb(long newVal) {
		lb = newVal;
	}

	public void setUb(long newVal) {
		ub = newVal;
	}

	@Override
	public long getLowerBound() {
		return lb;
	}

	@Override
	public void setLowerBound(long lowerBound) {
		lb = lowerBound;
	}

	@Override
	public long getUpperBound() {
		return ub;
	}

	@Override
	public void setUpperBound(long upperBound) {
		ub = upperBound;
	}

	/**
	 * @return the lower bound as a time stamp of the module's temporal database (a Long, TRFTime
	 *         or TRFDate)
	 */
	@Override
	public Object getFormattedLowerBound() {
		return format(lb);
	}

	@Override
	public Object getFormattedUpperBound() {
		return format(ub);
	}

	// Time stamps are TRFTime values for scaled time and TRFDate values for dates
	@SuppressWarnings("deprecation")
	private Object format(long t) {
		if (module != null && module.getTemporalDatabaseType().equals(TemporalDatabaseType.SCALED_TIME))
			return new TRFTime(t, module.getTimeScale());
		if (module != null && module.getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME))
			return new TRFDate(t, module.getTimeZone());
		return new Long(t);
	}

	@Override
	public TemporalElement getTemporalElement() {
		return T;
	}

	@Override
	public void setTemporalElement(TemporalElement te) {
		if (!(te instanceof TimeInstant))
			throw new TemporalRuntimeException("TPBound: the bounds can be queried for time instants only");
		T = (TimeInstant) te;
	}

	@Override
	public TemporalElement getFrom() {
		return T;
	}

	@Override
	public void setFrom(TemporalElement from) {
		setTemporalElement(from);
	}

	@Override
	public TemporalElement getTo() {
		return null;
	}

	@Override
	public void setTo(TemporalElement to) {
		throw new TemporalRuntimeException("TPBound: a bound query has a single time instant");
	}

	@Override
	public String toString() {
		String s = new String("TPBound. Scope: ");
		if (T != null)
			s = s + T;
		else
			s = s + "<NO-TP>";
		s = s + " Value: [" + lb + "," + ub + "]";
		return s;
	}

	@Override
	public Element[] getScope() {
		return new Element[] { T };
	}

	@Override
	public void setScope(Element... scope) {
		T = (TimeInstant) scope[0];
	}

}
