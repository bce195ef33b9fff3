package www.com.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** One runtime permission request: its code and the callback that hears the answer. */
public class PermissionUtil {
    private int mRequestCode = -1;
    private OnRequestPermissionResult mResult;

    public interface OnRequestPermissionResult {
        void onGranted();

        void onRefused();
    }

    /**
     * host is a support Fragment or an Activity. A permission already held is reported at once;
     * otherwise the host asks and forwards its result to onRequestPermissionsResult.
     */
    public void requestPermission(Object host, String permission, int requestCode, OnRequestPermissionResult result) {
        mRequestCode = requestCode;
        mResult = result;
        Context context = host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
        if (Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            result.onGranted();
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, new String[]{permission}, requestCode);
        }
    }

    /** Results of another request code are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mResult == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mResult.onGranted();
        } else {
            mResult.onRefused();
        }
    }
}
