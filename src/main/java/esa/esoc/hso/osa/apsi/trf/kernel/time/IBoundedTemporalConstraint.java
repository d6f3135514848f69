package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

/**
 * Interface that needs to be implemented with any temporal assertion containing
 * bounded temporal assertions (temporal constraints with lower bound, upper
 * bound or both).
 */
public interface IBoundedTemporalConstraint
{

	/**
	 * Returns the lower bound of the temporal constraint.
	 *
	 * @return lower bound of the temporal constraint.
	 */
	public long getLowerBound();


	public Object getFormattedLowerBound();


	/**
	 * Sets the lower bound.
	 *
	 * @param lowerBound
	 *            - the new lower bound.
	 */
	public void setLowerBound(long lowerBound);

    public void setLowerBound(Data lowerBound);

	public void setLowerBound(TRFTime lowerBound);


	public void setLowerBound(TRFDate lowerBound);


	/**
	 * Returns the upper bound.
	 *
	 * @return upper bound of the temporal constraint.
	 */
	public long getUpperBound();


	/**
	 * Returns the upper bound formatted by the temporal module.
	 *
	 * @return - upper bound.
	 */
	public Object getFormattedUpperBound();


	/**
	 * Sets the new upper bound.
	 *
	 * @param upperBound
	 *            - the new upper bound.
	 */
	public void setUpperBound(long upperBound);


    public void setUpperBound(Data upperBound);


	public void setUpperBound(TRFTime upperBound);


	public void setUpperBound(TRFDate upperBound);


	/**
	 * Returns from temporal element.
	 *
	 * @return From temporal element.
	 */
	public TemporalElement getFrom();


	/**
	 * Sets from temporal element.
	 *
	 * @param from
	 *            - the new from temporal element.
	 */
	public void setFrom(TemporalElement from);


	/**
	 * Returns the to temporal element.
	 *
	 * @return To temporal element.
	 */
	public TemporalElement getTo();


	/**
	 * Sets the to temporal element.
	 *
	 * @param to
	 *            - to temporal element.
	 */
	public void setTo(TemporalElement to);


    public TemporalElement getTemporalElement();

    public void setTemporalElement(TemporalElement te);

	/**
	 * Returns a string describing the type of the constraint.
	 *
	 * @return type of the constraint.
	 */
	public String getTemporalType();


	// ========== Sets and returns the bounds ===========================

	/**
	 * Sets the bounds with an array containing custom time format values.
	 *
	 * @param bounds
	 *            - a 2-dimension array, with format 2x2, containing bounds. It
	 *            has format [[minimum_minimum, minimum_maximum],
	 *            [maximum_minimum, maximum_maximum]]
	 */
	public void setBounds(long[]... bounds);


	/**
	 * Sets the bounds with an array containing date or time values.
	 *
	 * @param bounds
	 *            - a 2-dimension array, with format 2x2, containing bounds. It
	 *            has format [[minimum_minimum, minimum_maximum],
	 *            [maximum_minimum, maximum_maximum]]
	 */
	public void setBounds(Object[]... bounds);


	/**
	 * Sets the bounds with an array containing time values.
	 *
	 * @param bounds
	 *            - a 2-dimension array, with format 2x2, containing bounds. It
	 *            has format [[minimum_minimum, minimum_maximum],
	 *            [maximum_minimum, maximum_maximum]]
	 */
	public void setBounds(TRFTime[]... bounds);


	/**
	 * Sets the bounds with an array containing date values.
	 *
	 * @param bounds
	 *            - a 2-dimension array, with format 2x2, containing bounds. It
	 *            has format [[minimum_minimum, minimum_maximum],
	 *            [maximum_minimum, maximum_maximum]]
	 */
	public void setBounds(TRFDate[]... bounds);


	/**
	 * Returns the bounds with an array containing custom time format values.
	 *
	 * @return a 2-dimension array, with format 2x2, containing bounds. It has
	 *         format [[minimum_minimum, minimum_maximum],
	 *         [maximum_minimum, maximum_maximum]]
	 */
	public long[][] getBounds();


	/**
	 * Returns the bounds with an array containing dates or times values.
	 *
	 * @return a 2-dimension array, with format 2x2, containing bounds. It has
	 *         format [[minimum_minimum, minimum_maximum],
	 *         [maximum_minimum, maximum_maximum]]
	 */
	public Object[][] getFormattedBounds();

    public void setData(Data[][] bounds);

}
