package www.com.library.util;

import android.os.SystemClock;

/** Guard against double clicks. */
public class CommonUtils {
    private static long mLastClickTime = -10000;

    /**
     * True for a click within 600 ms of the last accepted one. Calls within 50 ms of it are the
     * same click checked again by nested handlers, so they pass.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long delta = now - mLastClickTime;
        if (delta < 50) {
            return false;
        }
        if (delta < 600) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
