/*
 * Converts between date-time strings, Date objects and epoch milliseconds using a pattern,
 * building a new US-locale SimpleDateFormat on every call so no formatter is shared between calls.
 */
package vn.veldetra.its.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Returns null when either argument is null or the text does not match the pattern.
     */
    public static Date convertDateTimeStringToDate(String format, String dateTime) {
        Date result = null;
        if(dateTime != null && format != null) {
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
            try {
                result = df.parse(dateTime);
            }
            catch(ParseException e) {
            }
        }
        return result;
    }

    public static String convertDateToString(String format, Date d) {
        DateFormat _format = new SimpleDateFormat(format, Locale.US);
        return _format.format(d);
    }

    public static String convertMilisecToString(String format, long milisec) {
        DateFormat _format = new SimpleDateFormat(format, Locale.US);
        return _format.format(milisec);
    }
}
