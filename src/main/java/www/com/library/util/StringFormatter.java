/*
 * Formats and parses date-time texts in a zone that starts as the device's and becomes a fixed GMT
 * offset after updateZone.
 */
package www.com.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts. Times are shown in the server's zone, a whole-hour GMT offset; calendar dates in
 * the device's zone.
 */
public class StringFormatter {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static StringFormatter mInstance;
    private TimeZone mZone = TimeZone.getDefault();

    public static synchronized StringFormatter instance() {
        if (mInstance == null) {
            mInstance = new StringFormatter();
        }
        return mInstance;
    }

    public void initTime(int zoneHours) {
        updateZone(zoneHours);
    }

    /** zoneHours from -12 to 12. */
    public synchronized void updateZone(int zoneHours) {
        // An argument of 8 gives "GMT+8" and -5 gives "GMT-5"; Locale.US keeps the digits ASCII.
        mZone = TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", zoneHours));
    }

    /**
     * Builds a new SimpleDateFormat on each call, since that class is not thread-safe. It is
     * synchronized so that it reads the zone set by the latest updateZone.
     */
    private synchronized SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(mZone);
        return format;
    }

    public String ms2Date(long ms) {
        return format(DATE_TIME).format(new Date(ms));
    }

    /** Inverse of ms2Date; text it cannot read gives 0. */
    public long Date2ms(String s) {
        try {
            return format(DATE_TIME).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String toDate(Date date) {
        // Formats in the device's default zone, not in mZone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public String milToDate(long ms) {
        return ms2Date(ms);
    }
}
