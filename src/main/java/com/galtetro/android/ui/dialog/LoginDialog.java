package com.galtetro.android.ui.dialog;

import android.app.Activity;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

import www.com.library.view.BtnClickListener;

/**
 * Prompt shown when a function needs a (real) login: confirming opens the real-account login,
 * which returns to the tab tag.
 */
public class LoginDialog {

    public static void showLoginDialog(final Activity activity, String msg, final String tag) {
        PopupDoubleBtnDialog.newInstance(activity, "", msg, AppMain.getAppString(R.string.ui_login_go), "",
                new BtnClickListener() {
                    @Override
                    public void onBtnClick(int viewID) {
                        if (viewID == R.id.action_btn_pos) {
                            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                            ActivityManager.backLogin(activity, false, tag);
                        }
                    }
                }).show();
    }
}
