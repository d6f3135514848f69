/*
 * Holds a calendar date and time of day as separate public integer fields plus a time zone, and
 * turns them into epoch milliseconds or formatted timestamp strings. A date is kept either as day
 * of month plus month or as day of year, and day_of_the_month equal to -1 marks the day-of-year
 * form. The convert and format methods check that marker to decide which Calendar fields to set.
 * Instances are filled from epoch milliseconds, a java.util.Date or explicit fields, while the
 * static convert and format overloads do the same work straight from arguments. compareTo orders
 * instances field by field, and toString prints the raw fields.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time.formats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Fields are public and mutable, and no constructor checks ranges, so any value reaches the
 * lenient GregorianCalendar used by convert and format, which rolls it over; for example hour 25
 * becomes 01:00 of the following day.
 */
public class TRFDate implements Comparable<TRFDate>
{
    public int year = 0;
    /**
     * One-based (1 is January), unlike Calendar.MONTH, so the millisecond and Date constructors
     * add 1 and convert and format subtract 1; it stays 0 for objects built from a day of the
     * year.
     */
    public int month = 0;
    /**
     * The value -1 marks the day-of-year form, which makes convert and format set DAY_OF_YEAR
     * instead of month and day.
     */
    public int day_of_the_month = -1;
    /**
     * Stays -1 for the day-of-month constructors; compareTo still reads it, so there it only
     * matters when both sides carry it.
     */
    public int day_of_the_year = -1;
    public int hour = 0;
    public int minute = 0;
    public int second = 0;
    public int millisecond = 0;
    /**
     * Default zone, kept whenever a constructor receives a null zone; convert and format read the
     * fields as wall-clock time in this zone.
     */
    public TimeZone time_zone = TimeZone.getTimeZone("UTC");
    
    /**
     * Breaks an epoch millisecond count into fields in the given zone. For example, 1706745600000
     * in UTC gives year 2024, month 2, day_of_the_month 1, day_of_the_year 32 and all time fields
     * 0. Both day fields are filled, so later calls take the month branch.
     */
    public TRFDate(long milliseconds, TimeZone time_zone)
    {
        if(time_zone != null)
        {
            this.time_zone = time_zone;
        }
        
        // Built after the null check so the broken-down fields are local to the chosen zone and
        // not to UTC.
        Calendar date = new GregorianCalendar(this.time_zone);
        date.setTimeInMillis(milliseconds);
        
        this.year = date.get(Calendar.YEAR);
        this.day_of_the_year = date.get(Calendar.DAY_OF_YEAR);
        this.day_of_the_month = date.get(Calendar.DAY_OF_MONTH);
        // Calendar counts months from 0, and the field keeps them one-based.
        this.month = date.get(Calendar.MONTH) + 1;
        this.hour = date.get(Calendar.HOUR_OF_DAY);
        this.minute = date.get(Calendar.MINUTE);
        this.second = date.get(Calendar.SECOND);
        this.millisecond = date.get(Calendar.MILLISECOND);
    }
    
    /**
     * Calendar.getInstance uses the JVM default zone and locale, so the fields and time_zone
     * reflect the default zone, not UTC.
     */
    public TRFDate(Date date) 
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        this.year = cal.get(Calendar.YEAR);
        this.day_of_the_year = cal.get(Calendar.DAY_OF_YEAR);
        this.day_of_the_month = cal.get(Calendar.DAY_OF_MONTH);
        this.month = cal.get(Calendar.MONTH) + 1;
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.second = cal.get(Calendar.SECOND);
        this.millisecond = cal.get(Calendar.MILLISECOND);
        // Storing the calendar's zone lets convert and format rebuild the same instant from these
        // fields.
        this.time_zone = cal.getTimeZone();
    }
    
    /**
     * Day-of-month form with the UTC default zone; day_of_the_year stays -1.
     */
    public TRFDate(int day_of_the_month, int month, int year, int hour, int minute, int second, int millisecond)
    {
        
        this.day_of_the_month  = day_of_the_month;
        this.month             = month;
        this.year              = year;
        this.hour              = hour;
        this.minute            = minute;
        this.second            = second;
        this.millisecond       = millisecond;        
    }  

    /**
     * Day-of-year form; day_of_the_month stays -1, which selects the DAY_OF_YEAR branch later, and
     * month stays 0.
     */
    public TRFDate(int day_of_the_year, int year, int hour, int minute, int second, int millisecond)
    {
        
        this.day_of_the_year   = day_of_the_year;
        this.year              = year;
        this.hour              = hour;
        this.minute            = minute;
        this.second            = second;
        this.millisecond       = millisecond;        
    }

    /**
     * Same as the seven-argument day-of-month constructor, but with a zone; null keeps UTC.
     */
    public TRFDate(int day_of_the_month, int month, int year, int hour, int minute, int second, int millisecond, TimeZone time_zone)
    {
        
        this.day_of_the_month  = day_of_the_month;
        this.month             = month;
        this.year              = year;
        this.hour              = hour;
        this.minute            = minute;
        this.second            = second;
        this.millisecond       = millisecond;
        
        if(time_zone != null)
        {
            this.time_zone = time_zone;
        }
    }

    /**
     * Day-of-year form with a zone; null keeps UTC.
     */
    public TRFDate(int day_of_the_year, int year, int hour, int minute, int second, int millisecond, TimeZone time_zone)
    {
        
        this.day_of_the_year   = day_of_the_year;
        this.year              = year;
        this.hour              = hour;
        this.minute            = minute;
        this.second            = second;
        this.millisecond       = millisecond;
        
        if(time_zone != null)
        {
            this.time_zone = time_zone;
        }
    }
    
    
    
    /**
     * Rebuilds the instant from the fields read in this.time_zone. Epoch milliseconds carry no
     * zone, so copying them into a calendar in another zone and reading them back gives the same
     * number, and the result is the same for any zone argument, including null. For example,
     * TRFDate(32, 2024, 0, 0, 0, 0) in UTC returns 1706745600000 for any zone.
     */
    public long convert(TimeZone zone)
    {
        // The calendar starts at the current time, but every date and time field used is set
        // below, and fields set explicitly take precedence over the computed ones when Calendar
        // resolves the date.
        Calendar date = new GregorianCalendar(this.time_zone);
        
        // The -1 marker chooses the day-of-year fields; otherwise day and month are set, with
        // month shifted to Calendar's zero-based count.
        if(this.day_of_the_month == -1)
        {
            date.set(Calendar.DAY_OF_YEAR, this.day_of_the_year);
            date.set(Calendar.YEAR, this.year);
            date.set(Calendar.HOUR_OF_DAY, this.hour);
            date.set(Calendar.MINUTE, this.minute);
            date.set(Calendar.SECOND, this.second);
            date.set(Calendar.MILLISECOND, this.millisecond);
        }
        else
        {
            date.set(Calendar.DAY_OF_MONTH, this.day_of_the_month);
            date.set(Calendar.MONTH, this.month - 1);
            date.set(Calendar.YEAR, this.year);
            date.set(Calendar.HOUR_OF_DAY, this.hour);
            date.set(Calendar.MINUTE, this.minute);
            date.set(Calendar.SECOND, this.second);
            date.set(Calendar.MILLISECOND, this.millisecond);
        }
        
        if(zone != null)
        {
            if(zone.equals(this.time_zone))
            {
                return date.getTimeInMillis();
            }
            else
            {
                Calendar dest_date = new GregorianCalendar(zone);
                dest_date.setTimeInMillis(date.getTimeInMillis());
                return dest_date.getTimeInMillis();
            }
        }
        else
        {
            return date.getTimeInMillis();
        }
    }    
    
    
    /**
     * Day-of-year variant. A null source zone means UTC and a null destination falls back to the
     * source zone; TimeZone.getTimeZone returns GMT for an unrecognized ID. For example,
     * convert(32, 2024, 0, 0, 0, 0, null, null) gives 1706745600000, which is 2024-02-01T00:00Z.
     */
    public static long convert(int day,
                            int year, 
                            int hour, 
                            int minute, 
                            int second, 
                            int millis, 
                            String time_zone_date,
                            String time_zone_destination)
    {
        TimeZone date_tz = null;
        if(time_zone_date == null)
        {
            date_tz = TimeZone.getTimeZone("UTC");
        }
        else
        {
            date_tz = TimeZone.getTimeZone(time_zone_date);
        }
        
        TimeZone dest_tz = null;
        if(time_zone_destination == null)
        {
            dest_tz = date_tz;
        }
        else
        {
            dest_tz = TimeZone.getTimeZone(time_zone_destination);
        }       
        
        // Lenient resolution lets day 366 of a non-leap year roll over to January 1 of the next
        // year.
        Calendar date = new GregorianCalendar(date_tz);
        date.set(Calendar.DAY_OF_YEAR, day);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, second);
        date.set(Calendar.MILLISECOND, millis);        

        if(dest_tz == null)
        {        
            return date.getTimeInMillis();
        }
        else
        {
            // A round trip through a calendar in the destination zone returns the same millisecond
            // count that the source calendar produced.
            Calendar dest_date = new GregorianCalendar(dest_tz);
            dest_date.setTimeInMillis(date.getTimeInMillis());

            return dest_date.getTimeInMillis();
        }
    }       
    
    
    /**
     * Month variant with one-based month; zone defaults are the same as in the day-of-year
     * variant. For example, convert(1, 2, 2024, 12, 0, 0, 0, "UTC", "Europe/Paris") gives
     * 1706788800000, which is the same value as with a null destination.
     */
    public static long convert(int day,
                               int month,
                               int year, 
                               int hour, 
                               int minute, 
                               int second, 
                               int millis, 
                               String time_zone_date,
                               String time_zone_destination)
    {
        TimeZone date_tz = null;
        if(time_zone_date == null)
        {
            date_tz = TimeZone.getTimeZone("UTC");
        }
        else
        {
            date_tz = TimeZone.getTimeZone(time_zone_date);
        }
        
        TimeZone dest_tz = null;
        if(time_zone_destination == null)
        {
            dest_tz = date_tz;
        }
        else
        {
            dest_tz = TimeZone.getTimeZone(time_zone_destination);
        }    
        
        Calendar date = new GregorianCalendar(date_tz);
        date.set(Calendar.DAY_OF_MONTH, day);
        // Converts the one-based month to Calendar's zero-based count.
        date.set(Calendar.MONTH, month - 1);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, second);
        date.set(Calendar.MILLISECOND, millis);        
        
        if(dest_tz == null)
        {        
            return date.getTimeInMillis();
        }
        else
        {
            Calendar dest_date = new GregorianCalendar(dest_tz);
            dest_date.setTimeInMillis(date.getTimeInMillis());

            return dest_date.getTimeInMillis();
        }
    }    
   
    
    /**
     * Prints the stored fields in one of the ISO8601 layouts or the ESA layout. format and scale
     * must be non-null, because equals is called on them. A null destination zone prints in
     * this.time_zone. For example, TRFDate(32, 2024, 0, 0, 0, 0) with ISO8601_DOY and SEC gives
     * "2024-032T00:00:00Z".
     */
    public String format(TimeStampFormat format, TimeScale scale, TimeZone time_zone_destination)
    {
        // Loads the calendar the same way as convert, using the -1 marker to choose day of year or
        // day of month.
        Calendar date = new GregorianCalendar(this.time_zone);
        
        if(this.day_of_the_month == -1)
        {
            date.set(Calendar.DAY_OF_YEAR, this.day_of_the_year);
            date.set(Calendar.YEAR, this.year);
            date.set(Calendar.HOUR_OF_DAY, this.hour);
            date.set(Calendar.MINUTE, this.minute);
            date.set(Calendar.SECOND, this.second);
            date.set(Calendar.MILLISECOND, this.millisecond);
        }
        else
        {
            date.set(Calendar.DAY_OF_MONTH, this.day_of_the_month);
            date.set(Calendar.MONTH, this.month - 1);
            date.set(Calendar.YEAR, this.year);
            date.set(Calendar.HOUR_OF_DAY, this.hour);
            date.set(Calendar.MINUTE, this.minute);
            date.set(Calendar.SECOND, this.second);
            date.set(Calendar.MILLISECOND, this.millisecond);
        }
        
        SimpleDateFormat sdf = null;
        
        // The eight ISO8601 variants differ in year width (yyyy or yy), month-day versus day of
        // year (DDD), and a literal Z versus a zone name.
        if(format.equals(TimeStampFormat.ISO8601) || 
           format.equals(TimeStampFormat.ISO8601_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ) ||
           format.equals(TimeStampFormat.ISO8601_YY) ||
           format.equals(TimeStampFormat.ISO8601_YY_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_YY_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_YY))
        {
            // SEC prints whole seconds; any other scale appends milliseconds with .SSS.
            if(scale.equals(TimeScale.SEC))
            {
                if(format.equals(TimeStampFormat.ISO8601))
                {
                    // The quoted 'Z' is a literal letter, printed whatever the output zone is; the
                    // TZ variants use zzz, which prints the zone's short name such as UTC.
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz");
                }                
                
                if(format.equals(TimeStampFormat.ISO8601_DOY))
                {
                    // DDD pads the day of the year to three digits, so February 1 prints as 032;
                    // yy keeps only the last two digits of the year.
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss zzz");
                }
                
                if(format.equals(TimeStampFormat.ISO8601_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss zzz");
                }  
                
                if(format.equals(TimeStampFormat.ISO8601_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss zzz");
                }                   
            }
            else
            {
                if(format.equals(TimeStampFormat.ISO8601))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz");
                }     
                
                if(format.equals(TimeStampFormat.ISO8601_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss.SSS zzz");
                }   
                
                if(format.equals(TimeStampFormat.ISO8601_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss.SSS zzz");
                }                 
                
                if(format.equals(TimeStampFormat.ISO8601_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss.SSS zzz");
                }                  
            }
        }
        
        // ESA layout is year, day of year and time joined by dots; for 2024-02-01T00:00Z with a
        // non-SEC scale it prints "2024.032.00:00:00.000".
        if(format.equals(TimeStampFormat.ESA))
        {
            if(scale.equals(TimeScale.SEC))
            {
                sdf = new SimpleDateFormat("yyyy.DDD.HH:mm:ss");
            }
            else
            {
                sdf = new SimpleDateFormat("yyyy.DDD.HH:mm:ss.SSS");
            }
        }
        
        // The destination zone changes only the printed wall-clock time; 2024-02-01T00:00 UTC
        // printed with Europe/Paris shows 01:00.
        TimeZone dest_tz = time_zone_destination;
        
        if(time_zone_destination == null)
        {
            dest_tz = this.time_zone;
        }
        
        // If the format matched neither group, sdf is still null here and this call throws
        // NullPointerException.
        sdf.setTimeZone(dest_tz);
        
        return sdf.format(date.getTime());
    }
    
    
    /**
     * Formats an epoch millisecond count. time_zone_date only fills a calendar whose getTime
     * returns the same instant, so the printed fields depend on the output zone alone:
     * time_zone_destination, else time_zone_date, else UTC. Returns null when the format is
     * neither an ISO8601 variant nor ESA.
     */
    public static String format(long time, TimeStampFormat format, TimeScale scale, TimeZone time_zone_date, TimeZone time_zone_destination)
    {          
        if(format.equals(TimeStampFormat.ISO8601) || 
           format.equals(TimeStampFormat.ISO8601_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ) ||
           format.equals(TimeStampFormat.ISO8601_YY) ||
           format.equals(TimeStampFormat.ISO8601_YY_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_YY_DOY) ||
           format.equals(TimeStampFormat.ISO8601TZ_YY))
        {
            SimpleDateFormat sdf = null;
            
            // Same pattern table as the instance format: SEC omits milliseconds, and the quoted Z
            // is a literal letter.
            if(scale.equals(TimeScale.SEC))
            {
                if(format.equals(TimeStampFormat.ISO8601))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz");
                }                
                
                if(format.equals(TimeStampFormat.ISO8601_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss zzz");
                }
                
                if(format.equals(TimeStampFormat.ISO8601_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss zzz");
                }  
                
                if(format.equals(TimeStampFormat.ISO8601_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss zzz");
                }                   
            }
            else
            {
                if(format.equals(TimeStampFormat.ISO8601))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ))
                {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz");
                }     
                
                if(format.equals(TimeStampFormat.ISO8601_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_DOY))
                {
                    sdf = new SimpleDateFormat("yyyy-DDD'T'HH:mm:ss.SSS zzz");
                }   
                
                if(format.equals(TimeStampFormat.ISO8601_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY))
                {
                    sdf = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss.SSS zzz");
                }                 
                
                if(format.equals(TimeStampFormat.ISO8601_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss.SSS'Z'");
                }
                
                if(format.equals(TimeStampFormat.ISO8601TZ_YY_DOY))
                {
                    sdf = new SimpleDateFormat("yy-DDD'T'HH:mm:ss.SSS zzz");
                }                  
            }
            
            // Null source zone means UTC, and a null destination falls back to the resolved source
            // zone.
            TimeZone date_tz = time_zone_date;
            
            if(time_zone_date == null)
            {
                date_tz = TimeZone.getTimeZone("UTC");
            }
            
            TimeZone dest_tz = time_zone_destination;
            
            if(time_zone_destination == null)
            {
                dest_tz = date_tz;
            }
            
            Calendar date = new GregorianCalendar(date_tz);
            date.setTimeInMillis(time);
            
            // Only this zone decides the printed date and time.
            sdf.setTimeZone(dest_tz);
        
            return sdf.format(date.getTime());
        }
        
        // ESA layout, selected after the ISO8601 branch has returned for its own formats.
        if(format.equals(TimeStampFormat.ESA))
        {
            SimpleDateFormat sdf = null;
            
            if(scale.equals(TimeScale.SEC))
            {
                sdf = new SimpleDateFormat("yyyy.DDD.HH:mm:ss");
            }
            else
            {
                sdf = new SimpleDateFormat("yyyy.DDD.HH:mm:ss.SSS");
            }
            
            TimeZone date_tz = time_zone_date;
            
            if(time_zone_date == null)
            {
                date_tz = TimeZone.getTimeZone("UTC");
            }
            
            TimeZone dest_tz = time_zone_destination;
            
            if(time_zone_destination == null)
            {
                dest_tz = date_tz;
            }
            
            Calendar date = new GregorianCalendar(date_tz);
            date.setTimeInMillis(time);
            
            sdf.setTimeZone(dest_tz);
        
            return sdf.format(date.getTime());
        }
        
        // Reached only for a format outside both groups.
        return null;      
    }
    
    
    /**
     * Orders by year, month, day_of_the_month, day_of_the_year, hour, minute, second and
     * millisecond, returning 1, 0 or -1. time_zone is ignored, so equal fields in different zones
     * compare equal. A day-of-year object has month 0, so it sorts before any day-of-month object
     * of the same year. For example, 2024-02-01 against 2024-01-31 returns 1 because month 2
     * exceeds 1.
     */
    @Override
    public int compareTo(TRFDate value)
    {
       if(this.year > value.year )
       {
           return 1;
       } 
       else
       {
           if(this.year == value.year)
           {
               // Month decides first, then day of month when the months are equal.
               if(this.month > value.month || (this.month == value.month && this.day_of_the_month > value.day_of_the_month))
               {
                   return 1;
               }
               else
               {
                   // Two day-of-year objects both have month 0 and day -1, so they reach this
                   // point and are ordered by day_of_the_year.
                   if(this.month == value.month && this.day_of_the_month == value.day_of_the_month)
                   {
                       if(this.day_of_the_year > value.day_of_the_year)
                       {
                          return 1; 
                       }
                       else
                       {
                           if(this.day_of_the_year == value.day_of_the_year)
                           {                    
                               if(this.hour > value.hour)
                               {
                                   return 1;
                               }
                               else
                               {
                                   if(this.hour == value.hour)
                                   {
                                       if(this.minute > value.minute)
                                       {
                                           return 1;
                                       }
                                       else
                                       {
                                           if(this.minute == value.minute)
                                           {
                                               if(this.second > value.second)
                                               {
                                                   return 1;
                                               }
                                               else
                                               {
                                                   if(this.second == value.second)
                                                   {
                                                       if(this.millisecond > value.millisecond)
                                                       {
                                                           return 1;
                                                       }
                                                       else
                                                       {
                                                           if(this.millisecond == value.millisecond)
                                                           {
                                                               return 0;
                                                           }
                                                       }
                                                   }
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
           }
       }
       
       // Every path where some field is smaller, without an earlier field being larger, falls
       // through to here.
       return -1;
    }    
    
    /**
     * Fields are printed without zero padding. A date from 1706745600000 in UTC gives
     * "2024-2-1T0:0:0.0 UTC", and a day-of-year object prints month 0 and day -1 as
     * "2024-0--1T...".
     */
    public String toString()
    {
        return this.year + "-" + this.month + "-" + this.day_of_the_month + "T" +
               this.hour + ":" + this.minute + ":" + this.second + "." +
               this.millisecond + " " + this.time_zone.getID();
    }
}
