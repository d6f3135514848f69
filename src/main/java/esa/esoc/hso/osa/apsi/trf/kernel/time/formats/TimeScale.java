package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

public enum TimeScale
{
	YEAR,
	
	DAY, /* -> # of days */
	
	HOUR, /* -> # of hours */
	
	MIN, /* -> # of mins */
	
	SEC, /* -> # of seconds */
	
	MILLISEC;	  /* -> # of msec*/
	
	  public String toString()
	  {
	    return new String(name());
	  }
}
