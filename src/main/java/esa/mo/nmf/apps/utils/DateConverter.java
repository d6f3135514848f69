package esa.mo.nmf.apps.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Turns seconds since the epoch into UTC date strings.
 */
public class DateConverter {

    /**
     * @param seconds Seconds since the epoch
     * @return The UTC date as a compact code (yyyyMMddHHmmss), fit for a file name
     */
    public static String secondsToUTCDateCode(long seconds) {
        return format("yyyyMMddHHmmss", seconds);
    }

    /**
     * @param seconds Seconds since the epoch
     * @return The UTC date in readable form (yyyy-MM-dd HH:mm:ss)
     */
    public static String secondsToUTCDate(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(seconds * 1000));
    }
}
