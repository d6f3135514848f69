package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

public enum TimeDistanceFormat {
	/**
	 * plain number in the given scale
	 */
	ABSOLUTE, 
	
	/**
	 * year:day:hour:min:sec
	 */
	YDHMS, 
	
	/**
	 * hour:min:sec
	 */
	HMS, 
	
	ISO8601, 
	
	/**
	 * year.day.hour.min.sec
	 */
	ESA;
	
	  public String toString()
	  {
	    return new String(name());
	  }
}
