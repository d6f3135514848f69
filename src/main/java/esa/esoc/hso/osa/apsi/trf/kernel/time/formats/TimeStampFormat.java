/*
 * Constants that select a timestamp layout. TRFTime.format handles UNFORMATTED, HMS, YDHMS and
 * ESA, and toString returns the constant's name.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

public enum TimeStampFormat
{
	UNFORMATTED, /* -> plain number */
	
	HMS, /* -> hour:min:sec */
	
	YDHMS, /* -> year:day:hour:min:sec */
	
	ISO8601,
	ISO8601_YY,
	
	ISO8601_DOY,
	ISO8601_YY_DOY,
	
	// TimeZone
	ISO8601TZ,
	ISO8601TZ_YY,
	
	ISO8601TZ_DOY,
	ISO8601TZ_YY_DOY,
	
	ESA;	  /* -> year.day.hour.min.sec */
	
	  public String toString()
	  {
	    return new String(name());
	  }
}
