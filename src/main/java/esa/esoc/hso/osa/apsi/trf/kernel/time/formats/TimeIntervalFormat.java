/*
 * Five interval layout constants with no fields or methods of their own.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

/**
 * Interval format
 */
public enum TimeIntervalFormat 
{
	/**
	 * start,end
	 */
    START_END,
    
	ISO8601_START_END,
	
	ISO8601_START_DURATION,
	
	ISO8601_DURATION_END,
	
	ISO8601_START_DURATION_END;
}
