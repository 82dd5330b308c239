/*
 * Formats a Date, or the current time, with a pattern the caller gives, in the default locale.
 */
package com.dorrivan.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeStringFormat(Date date, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The current time in the given pattern.
     */
    public static String getDefaultTimeStringFormat(String pattern) {
        return getTimeStringFormat(new Date(), pattern);
    }
}
