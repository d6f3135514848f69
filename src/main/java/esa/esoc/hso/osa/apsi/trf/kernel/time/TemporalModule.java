package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeDistanceFormat;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeIntervalFormat;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeStampFormat;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class TemporalModule extends Reasoner implements Cloneable
{

	// ========== The time of occurrence of events in the reasonning horizon is
	// ===============
	// ================= represented internally with this type of temporal
	// database. =================
	protected TemporalDatabaseType temporal_data_type = TemporalDatabaseType.UNFORMATTED_TIME;

	// ========== Attributes representing the format of inputs and outputs
	// ============
	// ========== to the reasoning module.
	// ========================================
	// Attributes representing the time stamp format.
	protected TimeStampFormat tsFormat = TimeStampFormat.UNFORMATTED;
	protected TimeScale tScale = TimeScale.MILLISEC;
	protected TimeZone tZone = TimeZone.getTimeZone("UTC");

	// Attribute representing the time interval format.
	protected TimeIntervalFormat tiFormat = TimeIntervalFormat.START_END;

	// Attribute representing the time distance format.
	protected TimeDistanceFormat tdFormat = TimeDistanceFormat.ABSOLUTE;


	// Enumerations of supported types are only replaced when given
	public TemporalModule(Class<?>[] teTypes, Class<?>[] taTypes, Class<?>[] tqTypes, Class<?>[] taqTypes)
	{
		if (teTypes != null)
		{
			elementEnumeration = teTypes;
		}

		if (taTypes != null)
		{
			assertionEnumeration = taTypes;
		}

		if (tqTypes != null)
		{
			elementQueryEnumeration = tqTypes;
		}

		if (taqTypes != null)
		{
			assertionQueryEnumeration = taqTypes;
		}
	}


	// ========== Function needed for processing/formatting of inputs/outputs
	// ========================================

	/**
	 * Converts a time stamp to a formatted string.
	 *
	 * @param time
	 *            - the time stamp as long
	 * @return - the formatted string.
	 */
	public abstract String formatTimeStamp(long time);


	/**
	 * Converts a time distance to a formatted string.
	 *
	 * @param time
	 *            - the time distance as long
	 * @return - the formatted string.
	 */
	public abstract String formatTimeDistance(long time);


	/**
	 * Converts a couple of time stamps delimiting an interval to a formatted
	 * string.
	 *
	 * @param start
	 *            - the interval start time stamp as long.
	 * @param end
	 *            - the interval end time stamp as long.
	 * @return - the formatted string.
	 */
	public abstract String formatTimeInterval(long start, long end);


	/**
	 * Converts a couple of time stamps delimiting an interval to a formatted
	 * string of time distances.
	 *
	 * @param start
	 *            - the interval start time stamp as long.
	 * @param end
	 *            - the interval end time stamp as long.
	 * @return - the formatted string.
	 */
	public abstract String formatTimeIntervalDistance(long start, long end);


	/**
	 * Convert a date to a time stamp.
	 *
	 * @param date
	 *            - date to be converted.
	 * @return - time stamp.
	 */
	public abstract long convertDate(TRFDate date);


	/**
	 * Convert a time to a time stamp
	 *
	 * @param time
	 *            - time to be converted.
	 * @return - time stamp.
	 */
	public abstract long convertTime(TRFTime time);

	// -------------------- Method for knowledge base cloning
	// -------------------------------------
	@Override
	public abstract Object clone();


	// ======== Method needed to generate a copy of any user defined kb
	// from one of its instance. =======
	public abstract TemporalModule copyModule();


	// -------------------- Get Module Version
	// -------------------------------------------
	public static String getVersion()
	{
		return new String("TemporalModule v3.0 03/03/2014");
	}


	// ================ Definition of get and set of the temporal data type
	// =======================
	// get and set to the type of the temporal data (formatted or unformatted)
	public TemporalDatabaseType getTemporalDatabaseType()
	{
		return temporal_data_type;
	}


	public void setTemporalDatabaseType(TemporalDatabaseType temporal_data_type)
	{
		this.temporal_data_type = temporal_data_type;
	}


	// ==================== Get and set to the time scale
	// =============================================================
	public TimeScale getTimeScale()
	{
		return tScale;
	}


	//===================== Set to the time stamp format. It checks the format
	//======================================== against the temporal database type
	// =========================================
	public void setTimeStampFormat(TimeStampFormat format)
	{
		//It is not allowed in case the data is unformatted
		if (this.temporal_data_type.equals(TemporalDatabaseType.UNFORMATTED_TIME))
		{
			throw new TemporalRuntimeException("Time Stamp Format Setting Error. No format allowed with unformatted temporal database.");
		}
		//Restrictions in case the database is
		// scaled====================================================
		else if (this.temporal_data_type.equals(TemporalDatabaseType.SCALED_TIME))
		{
			//HMS is allowed only in case scale time is less than
			// hours===============================
			if (format.equals(TimeStampFormat.HMS) && (tScale.equals(TimeScale.DAY) || tScale.equals(TimeScale.HOUR) || tScale.equals(TimeScale.YEAR)))
			{
				throw new TemporalRuntimeException(
						"Time Stamp Format Setting Error. HMS allowed only with a scale less than hours.");
			}
			//All ISO formats are forbidden with scaled
			// time======================================
			else if (format.equals(TimeStampFormat.ISO8601TZ_DOY) || format.equals(TimeStampFormat.ISO8601_DOY) || format.equals(TimeStampFormat.ISO8601TZ)
					|| format.equals(TimeStampFormat.ISO8601) || format.equals(TimeStampFormat.ISO8601TZ_YY_DOY)
					|| format.equals(TimeStampFormat.ISO8601_YY_DOY) || format.equals(TimeStampFormat.ISO8601_YY) || format.equals(TimeStampFormat.ISO8601TZ_YY))
			{
				throw new TemporalRuntimeException("Time Stamp Format Setting Error. ISO formats not allowed for scaled time temporal database.");
			}
		}
		//Restrictions in case the database is date
		// time===================================================
		else if (this.temporal_data_type.equals(TemporalDatabaseType.DATE_TIME))
		{
			//YDHMS and HMS are not allowed with dates
			//=====================================
			if (format.equals(TimeStampFormat.YDHMS) || format.equals(TimeStampFormat.HMS))
			{
				throw new TemporalRuntimeException(
						"Time Stamp Format Setting Error. YDHMS and HMS formats not allowed for date time temporal database.");
			}
			else if (!tZone.equals(TimeZone.getTimeZone("UTC")) && //Outside UTC only ISO formats with time zone are allowed
				!(format.equals(TimeStampFormat.ISO8601TZ_DOY) || format.equals(TimeStampFormat.ISO8601TZ) || format.equals(TimeStampFormat.ISO8601TZ_YY_DOY)
						|| format.equals(TimeStampFormat.ISO8601TZ_YY)))
			{
				throw new TemporalRuntimeException(
						"Time Stamp Format Setting Error. With not UTC zone only ISO with time zone allowed.");
			}

		}

		this.tsFormat = format;

	}


	public TimeStampFormat getTimeStampFormat()
	{
		return this.tsFormat;
	}


	public void setTimeScale(TimeScale tScale)
	{
		this.tScale = tScale;
	}


	// ==================== Get and set to the time interval format
	// ===========================================
	public TimeIntervalFormat getTimeIntervalFormat()
	{
		return tiFormat;
	}


	public void setTimeIntervalFormat(TimeIntervalFormat tiFormat)
	{
		this.tiFormat = tiFormat;
	}


	// ====================== Get and set to the time distance format
	// ===========================================
	public TimeDistanceFormat getTimeDistanceFormat()
	{
		return tdFormat;
	}


	public void setTimeDistanceFormat(TimeDistanceFormat tdFormat)
	{
		this.tdFormat = tdFormat;
	}


	public TimeZone getTimeZone()
	{
		return this.tZone;
	}


	public void setTimeZone(TimeZone tZone)
	{
		this.tZone = tZone;
	}


	// Meta assertions and assertion queries are not supported by the temporal module

	@Override
	public boolean add(MetaAssertion ma)
	{
		return false;
	}


	@Override
	public boolean add(MetaAssertion[] ma)
	{
		return false;
	}


	@Override
	public MetaAssertion createMetaAssertion(IMetaAssertionType type)
	{
		return null;
	}


	@Override
	public MetaAssertion createMetaAssertion(String type)
	{
		return null;
	}


	@Override
	public MetaAssertion[] createMetaAssertion(IMetaAssertionType type, int number)
	{
		return null;
	}


	@Override
	public MetaAssertion[] createMetaAssertion(String type, int number)
	{
		return null;
	}


	@Override
	public MetaAssertion getMetaAssertion(int Id)
	{
		return null;
	}


	@Override
	public boolean retract(MetaAssertion ma)
	{
		return false;
	}


	@Override
	public boolean retract(MetaAssertion[] ma)
	{
		return false;
	}


	@Override
	public boolean addRetract(MetaAssertion[] maAdd, MetaAssertion[] maRet)
	{
		return false;
	}


	@Override
	public IMetaAssertionType[] getMetaAssertionTypes()
	{
		return null;
	}


	@Override
	public boolean deleteMetaAssertion(MetaAssertion... ma)
	{
		return false;
	}


	@Override
	public AssertionQuery createAssertionQuery(IAssertionQueryType type)
	{
		return null;
	}


	@Override
	public AssertionQuery createAssertionQuery(String type)
	{
		return null;
	}


	@Override
	public List<MetaAssertion> instantiateMetaAssertions(List<? extends MetaAssertion> mas,
			Map<? extends Assertion, ? extends Assertion> correspondance)
	{
		return null;
	}


	@Override
	protected Reasoner[] getReasonerStructure()
	{
		return null;
	}

}
