package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

/**
 * Interface that needs to be implemented with any time interval corresponding
 * to the interval between two time stamp.
 */
public interface IStaticTimeInterval
{

	/**
	 * Returns the from time stamp
	 *
	 * @return - from time stamp.
	 */
	public long getFromOccurrence();


	/**
	 * Returns the from time stamp using the time format chosen with the
	 * temporal module.
	 *
	 * @return - from time stamp.
	 */
	public Object getFromFormattedOccurrence();


	/**
	 * Sets the from time stamp
	 *
	 * @param fromOccurence
	 *            - from time stamp.
	 */
	public void setFromOccurrence(long fromOccurence);


	/**
	 * Sets the from time stamp from an object representing time.
	 *
	 * @param fromOccurence
	 *            - a time object representing time stamp.
	 */
	public void setFromOccurrence(TRFTime fromOccurence);


	/**
	 * Sets the from time stamp from an object representing date.
	 *
	 * @param fromOccurence
	 *            - a date object representing time stamp.
	 */
	public void setFromOccurrence(TRFDate fromOccurence);


	/**
	 * Returns the to time stamp
	 *
	 * @return - to time stamp.
	 */
	public long getToOccurrence();


	/**
	 * Returns the to time stamp using the time format chosen with the temporal
	 * module.
	 *
	 * @return - to time stamp.
	 */
	public Object getToFormattedOccurrence();


	/**
	 * Sets the to time stamp
	 *
	 * @param toOccurence
	 *            - to time stamp.
	 */
	public void setToOccurrence(long toOccurence);


	/**
	 * Sets the to time stamp from a time object.
	 *
	 * @param toOccurence
	 *            - a time object.
	 */
	public void setToOccurrence(TRFTime toOccurence);


	/**
	 * Sets the to time stamp from a date object.
	 *
	 * @param toOccurence
	 *            - a date object.
	 */
	public void setToOccurrence(TRFDate toOccurence);


	/**
	 * Returns the duration of the interval as long: duration = toOccurence -
	 * fromOccurrence
	 *
	 * @return - duration of the time interval.
	 */
	public long getDuration();


	/**
	 * Returns the interval formatted to view.
	 *
	 * @return - formatted time interval.
	 */
	public TRFTime getFormattedDuration();
}
