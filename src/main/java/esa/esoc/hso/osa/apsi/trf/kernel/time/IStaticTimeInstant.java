package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

/**
 * Interface that needs to be implemented with any time instant corresponding to
 * an time stamp.
 */
public interface IStaticTimeInstant
{

	/**
	 * Returns the time stamp.
	 *
	 * @return - time stamp
	 */
	public long getOccurrence();


	/**
	 * Returns formatted time stamp.
	 *
	 * @return - time stamp.
	 */
	public Object getFormattedOccurrence();


	/**
	 * Sets the time stamp
	 *
	 * @param occurrence
	 *            - the corresponding time stamp.
	 */
	public void setOccurrence(long occurrence);


	/**
	 * Sets the time stamp from an object representing time.
	 *
	 * @param occurrence
	 *            - a time object.
	 */
	public void setOccurrence(TRFTime occurrence);


	/**
	 * Sets the time stamp from an object representing date.
	 *
	 * @param occurrence
	 *            - a date object.
	 */
	public void setOccurrence(TRFDate occurrence);
}
