package www.com.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Connectivity from the system, for callers that hold no Context. */
public class NetworkMonitor {

    /** Like hasNetWorkNoToast, and tells the user when there is no network. */
    public static boolean hasNetWork() {
        boolean connected = hasNetWorkNoToast();
        if (!connected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext(), "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return connected;
    }

    public static boolean hasNetWorkNoToast() {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The running Application, through the framework's ActivityThread. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
