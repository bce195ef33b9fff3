/*
 * Lazily created singleton whose methods read package info, display metrics, framework resource
 * ids, the wlan0 interface and Build fields. Each value is looked up afresh on every call, and
 * failed lookups fall back to 0, false, an empty string or a fixed placeholder address.
 */
package www.com.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.net.NetworkInterface;

/** Device and display facts. */
public class DeviceUtil {
    private static DeviceUtil mInstance;

    public static synchronized DeviceUtil instance() {
        if (mInstance == null) {
            mInstance = new DeviceUtil();
        }
        return mInstance;
    }

    public int appVersionCode(Context context) {
        try {
            // The versionCode of this app's own package; NameNotFoundException gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getScreenPixelsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenPixelsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** From the system's config_showNavigationBar. */
    public boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looked up by name in the framework package; getIdentifier returns 0 when no such
        // resource exists, which reads as no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Pixel size of the framework dimension, or 0 when its identifier is missing; it is
        // returned even when checkDeviceHasNavigationBar is false.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The Wi-Fi MAC address, or 02:00:00:00:00:00 when it cannot be read. */
    public String getMacAddr(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon; six bytes give 18
                    // characters, and the substring below trims the final colon to leave 17.
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            // falls through to the placeholder
        }
        return "02:00:00:00:00:00";
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public boolean isPhone(String s) {
        // matches requires the whole string to fit, so a leading + or country code fails.
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
