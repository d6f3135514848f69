package esa.esoc.hso.osa.apsi.trf.kernel.time;

public interface IBoundedTemporalQuery
{
	// ========== Get and set for the from element of the assertion/query
	// ===============================
	/**
	 * Returns from
	 *
	 * @return TemporalElement.
	 */
	public TemporalElement getFrom();


	/**
	 * Sets the from.
	 *
	 * @param from
	 *            - TemporalElement.
	 */
	public void setFrom(TemporalElement from);


	// ========== Get and set for the to element of the assertion/query
	// =====================================
	/**
	 * Returns to
	 *
	 * @return TemporalElement.
	 */
	public TemporalElement getTo();


	/**
	 * Sets the to
	 *
	 * @param to
	 *            - TemporalElement.
	 */
	public void setTo(TemporalElement to);


    public TemporalElement getTemporalElement();
    public void setTemporalElement(TemporalElement te);

	/**
	 * Returns the lower time distance. It represents the lower bound in case constraint assertion
	 * with bounds or zero in case equals assertion.
	 *
	 * @return - The lower time distance
	 */
	public long getLowerBound();


	public Object getFormattedLowerBound();


	/**
	 * Sets a new value to the lower time distance in case constraint with bounds or the time
	 * distance is case equals assertion.
	 *
	 * @param lowerBound
	 *            - a new value to the constraint lower time distance (of the constraint) in case of
	 *            constraint with bounds or the time distance in case equals assertion.
	 */
	public void setLowerBound(long lowerBound);


	/**
	 * Returns the upper time distance in case constraint assertion or the lower time distance in
	 * case equals assertion.
	 *
	 * @return - the upper time distance in case constraint assertion or the lower time distance in
	 *         case equals assertion.
	 */
	public long getUpperBound();


	public Object getFormattedUpperBound();


	/**
	 * Sets a new value to the upper time distance in case constraint assertion or the time distance
	 * in case equals assertion.
	 *
	 * @param upperBound
	 *            - a new value to the upper time distance in case constraint assertion or the time
	 *            distance in case equals assertion.
	 */
	public void setUpperBound(long upperBound);

}
