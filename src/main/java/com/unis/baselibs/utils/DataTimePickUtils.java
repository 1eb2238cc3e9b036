/*
 * Holds the date patterns the app uses and rewrites date text from one of them to another.
 */
package com.unis.baselibs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DataTimePickUtils {
    /**
     * Constants passed as fromPattern and toPattern; for example, text in pattern11 rewritten to
     * pattern13 keeps only the day part, with dots between the numbers.
     */
    public static final String pattern3 = "yyyy-MM-dd";
    public static final String pattern11 = "yyyy-MM-dd HH:mm";
    public static final String pattern12 = "yyyy-MM-dd HH:mm:ss";
    public static final String pattern13 = "yyyy.MM.dd";

    /** Rewrites a date text from one pattern to another; "" for null, the input when unparsable. */
    public static String transDateFormat(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            // Each call builds new SimpleDateFormat objects, so the method can run on any thread;
            // parse reads value only as far as fromPattern needs, so trailing text is ignored.
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
