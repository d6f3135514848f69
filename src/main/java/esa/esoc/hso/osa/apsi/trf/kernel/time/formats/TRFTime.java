/*
 * Holds a time as year, day, hour, minute, second and millisecond fields, or as a signed infinity,
 * and converts between those fields and one long count in a chosen TimeScale. Splitting a long
 * uses successive division and remainder with fixed 365-day years. convert rebuilds the count by
 * passing each field through convert_time, which multiplies it by its unit-to-scale factor.
 * Infinity is the inf flag on objects and the Long extremes on longs: MAX_VALUE and MAX_VALUE-1
 * for plus, MIN_VALUE and -MAX_VALUE for minus. The format methods render fields or counts as
 * fixed-width strings, and compareTo orders infinities around all finite values.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;

import java.time.Duration;
import java.time.Month;
import java.time.Year;
import java.time.temporal.ChronoUnit;

public class TRFTime implements Comparable<TRFTime> {

	/**
	 * Fields are public and this class never normalises or range-checks them, so a caller may
	 * leave hour at 25 or minute negative; convert still sums them, while compareTo compares them
	 * field by field.
	 */
	public int year = 0;
	public int day = 0;
	public int hour = 0;
	public int minute = 0;
	public int second = 0;
	public int millisecond = 0;
	/**
	 * When true, convert, format and compareTo ignore the numeric fields, but toString still
	 * prints them.
	 */
	public boolean inf = false;
	/**
	 * Read only when inf is set; any value other than 1, including 0, counts as negative infinity.
	 */
	public int sign = 1; // 1 -> "+", otherwise "-"

	/**
	 * Builds an infinite value; every numeric field stays 0.
	 */
	public TRFTime(int sign) {
		this.inf = true;
		this.sign = sign;
	}

	/**
	 * Rejects the four Long extremes that format treats as infinities; use TRFTime(int sign) for
	 * those. Example in SEC: 31626061 gives year 1 with 90061 left, then day 1 with 3661 left,
	 * then hour 1, minute 1 and second 1. Java's truncating division makes every field of a
	 * negative input zero or negative, e.g. -90 SEC gives minute -1 and second -30. A YEAR scale
	 * matches no branch and leaves all fields 0.
	 */
	public TRFTime(long time, TimeScale scale) {

		if (time == Long.MAX_VALUE || time == (Long.MAX_VALUE - 1) || time == Long.MIN_VALUE || time == -Long.MAX_VALUE)
			throw new TemporalRuntimeException("Wrong constructor");

		if (scale.equals(TimeScale.DAY)) {
			this.year = (int) (time / 365);
			this.day = (int) (time % 365);
		}
		if (scale.equals(TimeScale.HOUR)) {
			this.year = (int) (time / 8760);
			int tmp = (int) (time % 8760);
			this.day = (int) (tmp / 24);
			this.hour = (int) (tmp % 24);
		}
		if (scale.equals(TimeScale.MIN)) {
			this.year = (int) (time / 525600);
			long tmp = (time % 525600);
			this.day = (int) (tmp / 1440);
			tmp = (int) (tmp % 1440);
			this.hour = (int) (tmp / 60);
			this.minute = (int) (tmp % 60);
		}
		if (scale.equals(TimeScale.SEC)) {
			this.year = (int) (time / 31536000);
			long tmp = (time % 31536000);
			this.day = (int) (tmp / 86400);
			tmp = (int) (tmp % 86400);
			this.hour = (int) (tmp / 3600);
			tmp = (int) (tmp % 3600);
			this.minute = (int) (tmp / 60);
			this.second = (int) (tmp % 60);
		}
		if (scale.equals(TimeScale.MILLISEC)) {
			// 31536000000L must be a long literal because a 365-day year in milliseconds exceeds
			// int range; the remainder within a year fits an int.
			this.year = (int) (time / 31536000000L);
			long tmp = (time % 31536000000L);
			this.day = (int) (tmp / 86400000);
			tmp = (int) (tmp % 86400000);
			this.hour = (int) (tmp / 3600000);
			tmp = (int) (tmp % 3600000);
			this.minute = (int) (tmp / 60000);
			tmp = (int) (tmp % 60000);
			this.second = (int) (tmp / 1000);
			this.millisecond = (int) (tmp % 1000);
		}

	}

	public TRFTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public TRFTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public TRFTime(int hour, int minute, int second, int millis) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millis;
	}

	/**
	 * Month.of throws for a month outside 1 to 12. day becomes a 1-based day of year on the real
	 * leap-year calendar, e.g. 1 March gives 60 - 1 + 1 = 60 in a common year and 61 in a leap
	 * year.
	 */
	public TRFTime(int year, int month, int day, int hour, int minute, int second, int millis) {
		this.year = year;
		this.day = Month.of(month).firstDayOfYear(Year.isLeap(year)) - 1 + day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millis;
	}

	public TRFTime(TRFTime time) {
		this.year = time.year;
		this.day = time.day;
		this.hour = time.hour;
		this.minute = time.minute;
		this.second = time.second;
		this.millisecond = time.millisecond;
		this.inf = time.inf;
		this.sign = time.sign;
	}

	// Converts all fields to a single value in the given scale.
	public long convert(TimeScale scale) {
		// Infinities map to Long.MAX_VALUE or Long.MIN_VALUE, which format(long, ...) turns back
		// into +INF or -INF.
		if (inf) {
			if (sign == 1)
				return Long.MAX_VALUE;
			else
				return Long.MIN_VALUE;
		}
		// Each field is paired with its unit in the same order. convert_time throws when a nonzero
		// field is finer than scale, so 30 minutes converted to HOUR fails, while 0 minutes
		// passes.
		int[] times = { year, day, hour, minute, second, millisecond };
		TimeScale[] unit = { TimeScale.YEAR, TimeScale.DAY, TimeScale.HOUR, TimeScale.MIN, TimeScale.SEC,
				TimeScale.MILLISEC };
		return convert(times, unit, scale);
	}

	/**
	 * Example: 1, 2, 3 in SEC gives 3600 + 120 + 3 = 3723. MIN accepts only a zero second, and any
	 * scale other than MILLISEC, SEC or MIN throws.
	 */
	public static long convert(int hour, int minute, int second, TimeScale scale) {
		if (scale.equals(TimeScale.MILLISEC))
			return (hour * 3600000L + minute * 60000L + second * 1000L);
		else if (scale.equals(TimeScale.SEC))
			return (hour * 3600L + minute * 60L + second);
		else if (scale.equals(TimeScale.MIN)) {
			if (second != 0)
				throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");
			return (hour * 60L + minute);
		} else
			throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");
	}

	public static long convert(int hour, int minute, int second, int millis) {
		return (hour * 3600000L + minute * 60000L + second * 1000L + millis);
	}

	/**
	 * A day counts a fixed 86400000 ms; the long literals keep each product from overflowing int.
	 */
	public static long convert(int day, int hour, int minute, int second, int millis) {
		return (day * 86400000L + hour * 3600000L + minute * 60000L + second * 1000L + millis);
	}

	/**
	 * Throws when the arrays differ in length; otherwise the result is the sum of convert_time
	 * over each pair.
	 */
	public static long convert(int[] time, TimeScale[] unit, TimeScale scale) {
		if (time.length != unit.length)
			throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");
		long output = 0;
		for (int i = 0; i < time.length; i++) {
			output += convert_time(time[i], unit[i], scale);
		}

		return output;

	}

	public String format(TimeStampFormat format, TimeScale scale) {

		// Infinite values print as +INF or -INF whatever the format or scale.
		if (inf) {
			if (this.sign == 1) {
				return "+INF";
			} else {
				return "-INF";
			}
		}

		if (format.equals(TimeStampFormat.HMS) || format.equals(TimeStampFormat.ESA)
				|| format.equals(TimeStampFormat.YDHMS)) {

			// At DAY scale, HMS prints year:day, while ESA and YDHMS both print a four-digit year,
			// a dot and the day, e.g. year 3, day 7 gives 0003.007.
			if (scale.equals(TimeScale.DAY)) {
				if (format.equals(TimeStampFormat.HMS))
					return String.format("%02d:%03d", this.year, this.day);
				else
					return String.format("%04d.%03d", this.year, this.day);

			} else if (scale.equals(TimeScale.HOUR) || scale.equals(TimeScale.MIN) || scale.equals(TimeScale.SEC)) {

				// HOUR, MIN and SEC share one seconds-level layout per format, and millisecond is
				// never printed here.
				if (format.equals(TimeStampFormat.YDHMS))
					return String.format("%02d:%03d:%02d:%02d:%02d", this.year, this.day, this.hour, this.minute,
							this.second);
				else if (format.equals(TimeStampFormat.HMS))
					return String.format("%02d:%02d:%02d", this.hour, this.minute, this.second);
				else if (format.equals(TimeStampFormat.ESA))
					return String.format("%02d.%03d.%02d.%02d.%02d", this.year, this.day, this.hour, this.minute,
							this.second);

			} else if (scale.equals(TimeScale.MILLISEC)) {
				if (format.equals(TimeStampFormat.YDHMS))
					return String.format("%02d:%03d:%02d:%02d:%02d.%03d", this.year, this.day, this.hour, this.minute,
							this.second, this.millisecond);
				else if (format.equals(TimeStampFormat.HMS))
					return String.format("%02d:%02d:%02d.%03d", this.hour, this.minute, this.second, this.millisecond);
				else if (format.equals(TimeStampFormat.ESA))
					return String.format("%02d.%03d.%02d.%02d.%02d.%03d", this.year, this.day, this.hour, this.minute,
							this.second, this.millisecond);
			}

		}
		// Any other format or scale, such as UNFORMATTED or YEAR, yields null.
		return null;
	}

	/**
	 * Checks the same four Long extremes before any arithmetic, so formatting the result of
	 * convert on an infinite TRFTime prints +INF or -INF.
	 */
	public static String format(long time, TimeStampFormat format, TimeScale scale) {
		if (time == Long.MAX_VALUE - 1 || time == Long.MAX_VALUE)
			return new String("+INF");
		if (time == -Long.MAX_VALUE || time == Long.MIN_VALUE)
			return new String("-INF");

		// UNFORMATTED prints the raw count in decimal without splitting it.
		if (format.equals(TimeStampFormat.UNFORMATTED))
			return new String("" + time);

		// Splitting mirrors the long constructor with fixed 365-day years; a YEAR scale leaves
		// every part 0.
		int y = 0, d = 0, h = 0, m = 0, s = 0, ms = 0;
		if (scale.equals(TimeScale.DAY)) {
			y = (int) (time / 365);
			d = (int) (time % 365);
		}
		if (scale.equals(TimeScale.HOUR)) {
			y = (int) (time / 8760);
			int tmp = (int) (time % 8760);
			d = (int) (tmp / 24);
			h = (int) (tmp % 24);
			m = 0;
			s = 0;
		}
		if (scale.equals(TimeScale.MIN)) {
			y = (int) (time / 525600);
			long tmp = (time % 525600);
			d = (int) (tmp / 1440);
			tmp = (int) (tmp % 1440);
			h = (int) (tmp / 60);
			m = (int) (tmp % 60);
			s = 0;
		}
		if (scale.equals(TimeScale.SEC)) {
			y = (int) (time / 31536000);
			long tmp = (time % 31536000);
			d = (int) (tmp / 86400);
			tmp = (int) (tmp % 86400);
			h = (int) (tmp / 3600);
			tmp = (int) (tmp % 3600);
			m = (int) (tmp / 60);
			s = (int) (tmp % 60);
		}
		if (scale.equals(TimeScale.MILLISEC)) {
			y = (int) (time / 31536000000L);
			long tmp = (time % 31536000000L);
			d = (int) (tmp / 86400000);
			tmp = (int) (tmp % 86400000);
			h = (int) (tmp / 3600000);
			tmp = (int) (tmp % 3600000);
			m = (int) (tmp / 60000);
			tmp = (int) (tmp % 60000);
			s = (int) (tmp / 1000);
			ms = (int) (tmp % 1000);
		}

		// Unlike the instance method, every layout here ends in a three-digit millisecond part,
		// which is 0 for scales coarser than MILLISEC; e.g. 90061 in SEC as YDHMS gives
		// 00:001:01:01:01.000.
		if (format.equals(TimeStampFormat.ESA))
			return String.format("%02d.%03d.%02d.%02d.%02d.%03d", y, d, h, m, s, ms);
		if (format.equals(TimeStampFormat.YDHMS))
			return String.format("%02d:%03d:%02d:%02d:%02d.%03d", y, d, h, m, s, ms);
		if (format.equals(TimeStampFormat.HMS))
			return String.format("%02d:%02d:%02d.%03d", h, m, s, ms);

		return null;

	}

	/**
	 * ABSOLUTE goes to UNFORMATTED; YDHMS, HMS and ESA go to the timestamp format of the same
	 * name.
	 */
	public static String format(long time, TimeDistanceFormat format, TimeScale scale) {

		if (time == Long.MAX_VALUE - 1 || time == Long.MAX_VALUE)
			return new String("+INF");
		if (time == -Long.MAX_VALUE || time == Long.MIN_VALUE)
			return new String("-INF");

		if (format.equals(TimeDistanceFormat.ABSOLUTE))
			return format(time, TimeStampFormat.UNFORMATTED, scale);

		if (format.equals(TimeDistanceFormat.YDHMS))
			return format(time, TimeStampFormat.YDHMS, scale);

		if (format.equals(TimeDistanceFormat.HMS))
			return format(time, TimeStampFormat.HMS, scale);

		if (format.equals(TimeDistanceFormat.ISO8601)) {

		}

		if (format.equals(TimeDistanceFormat.ESA))
			return format(time, TimeStampFormat.ESA, scale);

		return null;

	}

	/**
	 * Returns time multiplied by how many scale units one unit holds. A zero time returns before
	 * any unit check, so zero fields never throw.
	 */
	private static long convert_time(int time, TimeScale unit, TimeScale scale) {

		if (time == 0)
			return 0;

		long factor = 0;
		// DAY scale accepts only DAY units and HOUR scale only DAY and HOUR, so a nonzero year
		// throws there, whereas MIN, SEC and MILLISEC count a year as 365 days.
		if (scale.equals(TimeScale.DAY)) {
			if (unit.equals(TimeScale.DAY))
				factor = 1;
			else
				throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");
		}
		if (scale.equals(TimeScale.HOUR)) {
			if (unit.equals(TimeScale.DAY) || unit.equals(TimeScale.HOUR)) {
				if (unit.equals(TimeScale.DAY))
					factor = 24;
				else
					factor = 1;
			} else
				throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");
		}
		if (scale.equals(TimeScale.MIN)) {
			if (unit.equals(TimeScale.SEC) || unit.equals(TimeScale.MILLISEC))
				throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");

			if (unit.equals(TimeScale.YEAR))
				factor = 365 * 24 * 60;
			else if (unit.equals(TimeScale.DAY))
				factor = 24 * 60;
			else if (unit.equals(TimeScale.HOUR))
				factor = 60;
			else
				factor = 1;
		}
		if (scale.equals(TimeScale.SEC)) {
			if (unit.equals(TimeScale.MILLISEC))
				throw new FrameworkRuntimeException("Framework Runtime Exception. Wrong time scale!");

			if (unit.equals(TimeScale.YEAR))
				factor = 365 * 24 * 60 * 60;
			else if (unit.equals(TimeScale.DAY))
				factor = 24 * 60 * 60;
			else if (unit.equals(TimeScale.HOUR))
				factor = 60 * 60;
			else if (unit.equals(TimeScale.MIN))
				factor = 60;
			else
				factor = 1;
		}
		// Only the year factor needs the 365L literal; the day factor 86400000 still fits an int
		// before being widened.
		if (scale.equals(TimeScale.MILLISEC)) {
			if (unit.equals(TimeScale.YEAR))
				factor = 365L * 24 * 60 * 60 * 1000;
			else if (unit.equals(TimeScale.DAY))
				factor = 24 * 60 * 60 * 1000;
			else if (unit.equals(TimeScale.HOUR))
				factor = 60 * 60 * 1000;
			else if (unit.equals(TimeScale.MIN))
				factor = 60 * 1000;
			else if (unit.equals(TimeScale.SEC))
				factor = 1000;
			else
				factor = 1;
		}

		// With a YEAR scale no branch runs and factor stays 0, so the result is 0.
		return time * factor;
	}

	@Override
	public int compareTo(TRFTime value) {

		// An infinity ranks as +1 or -1 against a finite value's 0, so two infinities of the same
		// sign compare equal and every finite value sits between them.
		if (this.inf || value.inf) {
			int a = this.inf ? (this.sign == 1 ? 1 : -1) : 0;
			int b = value.inf ? (value.sign == 1 ? 1 : -1) : 0;
			return Integer.compare(a, b);
		}

		// Finite values compare field by field from year to millisecond, not by total duration, so
		// day 0 hour 25 ranks below day 1 hour 0; each path where this side is smaller ends at
		// return -1.
		if (this.year > value.year)
			return 1;
		else if (this.year == value.year) {
			if (this.day > value.day)
				return 1;
			else if (this.day == value.day) {
				if (this.hour > value.hour)
					return 1;
				else if (this.hour == value.hour) {
					if (this.minute > value.minute)
						return 1;
					else if (this.minute == value.minute) {
						if (this.second > value.second)
							return 1;
						else if (this.second == value.second) {
							if (this.millisecond > value.millisecond)
								return 1;
							else if (this.millisecond == value.millisecond)
								return 0;
						}
					}
				}
			}
		}

		return -1;

	}

	public TRFTime(String time, int i) {

		Duration d = Duration.parse("PT1H2M34S");
		System.out.println("Duration in seconds: " + d.get(ChronoUnit.SECONDS));

	}

	/**
	 * Always prints all six fields and ignores inf and sign, so an infinite value shows as zeros.
	 */
	@Override
	public String toString() {
		return String.format("%02d:%03d:%02d:%02d:%02d.%03d", this.year, this.day, this.hour, this.minute, this.second,
				this.millisecond);
	}

	/**
	 * Drops fields finer than scale without rounding; DAY, YEAR or null fall back to the full
	 * layout.
	 */
	public String toString(TimeScale scale) {

		if (scale == TimeScale.SEC)
			return String.format("%02d:%03d:%02d:%02d:%02d", this.year, this.day, this.hour, this.minute, this.second);
		if (scale == TimeScale.MIN)
			return String.format("%02d:%03d:%02d:%02d", this.year, this.day, this.hour, this.minute);
		if (scale == TimeScale.HOUR)
			return String.format("%02d:%03d:%02d", this.year, this.day, this.hour);
		if (scale == TimeScale.MILLISEC)
			return String.format("%02d:%03d:%02d:%02d:%02d.%03d", this.year, this.day, this.hour, this.minute,
					this.second, this.millisecond);

		return String.format("%02d:%03d:%02d:%02d:%02d.%03d", this.year, this.day, this.hour, this.minute, this.second,
				this.millisecond);
	}

}
