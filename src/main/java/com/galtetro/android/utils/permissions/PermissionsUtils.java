/*
 * Requests runtime permissions and reports the result to a callback. requestPermission first
 * collects the permissions not yet granted; if none remain, or the platform is below API 23, it
 * reports the full list as passed at once. Otherwise it adds a headless RequestFragment holding
 * the callback and the missing permissions. The fragment asks in onCreate, receives the answer
 * itself, and removes itself before calling back.
 */
package com.galtetro.android.utils.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请。结果由一个挂在 Activity 上的无界面 Fragment 接收，调用方的 Activity 不必转发。
 * 全部允许回调 passPermissons(全部)，否则回调 forbitPermissons(被拒的)。
 */
public class PermissionsUtils {

    public interface IPermissionsResult {
        void passPermissons(List<String> permissions);

        void forbitPermissons(List<String> permissions);
    }

    private static final PermissionsUtils mInstance = new PermissionsUtils();

    public static PermissionsUtils getInstance() {
        return mInstance;
    }

    public void requestPermission(Activity activity, IPermissionsResult callBack, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below API 23, permissions are granted at install time, so no dialog is shown and the
        // full requested list is reported as passed.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.passPermissons(Arrays.asList(permissions));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mCallBack = callBack;
        // Only the missing permissions are asked for, so a later pass callback lists just those,
        // not the whole request.
        fragment.mPermissions = denied.toArray(new String[0]);
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionsUtils").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        IPermissionsResult mCallBack;
        String[] mPermissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) { // 进程重建后没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed because each fragment makes a single request; the answer
            // arrives in this fragment's onRequestPermissionsResult, not the activity's.
            requestPermissions(mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // If the system returns empty arrays, as for an interrupted request, nothing counts as
            // denied and passPermissons receives an empty list.
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // The fragment removes itself before calling back, so a callback that requests again
            // adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mCallBack.passPermissons(Arrays.asList(permissions));
            } else {
                mCallBack.forbitPermissons(denied);
            }
        }
    }
}
