/*
 * Shared date formats and an elapsed-time string builder for log or display text.
 */
package app.base;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.text.StringUtils2;

public abstract class TimeFormat {
    public static final SimpleDateFormat dayFormat;
    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat dateTimeFormat;

    /**
     * Adds a leading zero below 10: 7 gives "07", 42 stays "42" and 123 stays "123".
     */
    public static String padTwo(long val) {
        return val < 10L ? StringUtils2.concatLong("0", val) : String.valueOf(val);
    }

    /**
     * Converts the time since the start to whole seconds, then splits it into h:m:s. For example,
     * 3725 seconds gives "[01:02:05]". Hours do not wrap at 24, so 90000 seconds gives
     * "[25:00:00]".
     */
    public static String formatElapsed(long startTimeMs) {
        long elapsedSeconds = (System.currentTimeMillis() - startTimeMs) / 1000L;
        long seconds = elapsedSeconds % 60L;
        long elapsedMinutes = elapsedSeconds / 60L;
        long minutes = elapsedMinutes % 60L;
        long hours = elapsedMinutes / 60L;
        String hms = padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
        return "[" + hms + "]";
    }

    static {
        // Locale.ENGLISH keeps digits and layout the same whatever the device locale.
        // SimpleDateFormat is not thread-safe, so threads sharing these instances need their own
        // locking.
        Locale locale = Locale.ENGLISH;
        dayFormat = new SimpleDateFormat("yyyyMMdd", locale);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", locale);
        dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
    }
}
