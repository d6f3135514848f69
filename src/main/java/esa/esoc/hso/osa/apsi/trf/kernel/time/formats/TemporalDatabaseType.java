/*
 * Three constants whose toString returns a new copy of name().
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

public enum TemporalDatabaseType
{
	UNFORMATTED_TIME,

	SCALED_TIME,

	DATE_TIME;
	
	  public String toString()
	  {
	    return new String(name());
	  }
}
