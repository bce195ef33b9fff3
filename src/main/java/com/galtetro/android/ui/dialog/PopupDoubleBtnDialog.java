/*
 * Builds two-button confirm/cancel dialogs, plus ready-made ones for leaving the app, logging out
 * and clearing cached data. Text overloads end in the six-argument newInstance, which takes four
 * strings. It skips null or empty title, content and button labels so that layout defaults stay,
 * and resource IDs of 0 first become empty strings. Like the single-button dialog, it fixes the
 * width at 280 dp with side padding and records each new dialog in the shared mInstance. No
 * factory shows the dialog; callers call show. The ready-made dialogs' listeners act only when
 * given the positive button's view id.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.upgrade.AppUpgradeService;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.AppActivities;
import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

public class PopupDoubleBtnDialog extends BaseDialog {
    private int contentGravity = Gravity.CENTER;
    private String mTitleText, mContentText;

    public PopupDoubleBtnDialog(Context context) {
        super(context);
    }

    public static PopupDoubleBtnDialog newInstance(Activity act, int contentID, BtnClickListener mBtnClickListener) {
        String content = "";
        if (contentID != 0)
            content = AppMain.getAppString(contentID);
        return newInstance(act, content, mBtnClickListener);
    }

    public static PopupDoubleBtnDialog newInstance(Activity act, String content, BtnClickListener mBtnClickListener) {
        return newInstance(act, "", content, mBtnClickListener);
    }

    public static PopupDoubleBtnDialog newInstance(Activity act, String title, String content, BtnClickListener mBtnClickListener) {
        return newInstance(act, title, content, "", "", mBtnClickListener);
    }

    /**
     * The main factory has no gravity parameter, so gravity is set afterwards. Unlike in the
     * confirm dialog, it is applied to the content view when the view is built.
     */
    public static PopupDoubleBtnDialog newInstance(Activity act, String title, String content, String posTitle, int contentGravity, BtnClickListener mBtnClickListener) {
        PopupDoubleBtnDialog dialog = newInstance(act, title, content, posTitle, "", mBtnClickListener);
        dialog.contentGravity = contentGravity;
        return dialog;
    }

    /**
     * A resource ID of 0 becomes "", so that text keeps its layout default; the title is always
     * left empty.
     */
    public static PopupDoubleBtnDialog newInstance(Activity act, int contentID, int posID, int negID, BtnClickListener mBtnClickListener) {
        String content = "";
        String posTitle = "";
        String negTitle = "";
        if (contentID != 0)
            content = AppMain.getAppString(contentID);
        if (posID != 0)
            posTitle = AppMain.getAppString(posID);
        if (negID != 0)
            negTitle = AppMain.getAppString(negID);

        return newInstance(act, "", content, posTitle, negTitle, mBtnClickListener);
    }

    public static PopupDoubleBtnDialog newInstance(Activity act, String title, String content, String posTitle, String negTitle, BtnClickListener mBtnClickListener) {
        PopupDoubleBtnDialog dialog = new PopupDoubleBtnDialog(act);

        dialog.mCustomViewResId = R.layout.dialog_action_content;
        if (mBtnClickListener != null) {
            dialog.setBtnClickListener(mBtnClickListener);
        }
        if (title != null && !title.equals("")) {
            dialog.mTitleText = title;
        }
        if (content != null && !"".equals(content)) {
            dialog.mContentText = content;
        }
        if (posTitle != null && !"".equals(posTitle)) {
            dialog.setPositiveBtnText(posTitle, true);
        }
        if (negTitle != null && !"".equals(negTitle)) {
            dialog.setNegativeBtnText(negTitle, true);
        }

        // For example, density 3 on a 1080 px screen gives a width of 840 px and 120 px of padding
        // on each side.
        int dialogWidth = (int) (280 * DeviceUtil.instance().getScreenDensity(act));
        int paddingWidth = (DeviceUtil.instance().getScreenPixelsWidth(act) - dialogWidth) / 2;
        dialog.setPadding(paddingWidth, 0, paddingWidth, 0);
        mInstance = dialog;
        return dialog;
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_action_content;
        mHasPosButton = true;
        mHasNegButton = true;
    }

    @Override
    public void inflaterCustomView(View mCustomView) {
        TextView contentV = (TextView) mCustomView.findViewById(R.id.dialog_content_text);
        TextView titleV = (TextView) mCustomView.findViewById(R.id.dialog_title);
        View divider = mCustomView.findViewById(R.id.divider_view);
        if (contentV != null) {
            contentV.setText(mContentText);
            // Gravity stays Gravity.CENTER unless the gravity overload set it.
            contentV.setGravity(contentGravity);
        }
        if (titleV != null) {
            // The title and its divider are shown only for non-empty title text.
            if (mTitleText != null && mTitleText.length() > 0) {
                titleV.setText(mTitleText);
                titleV.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                titleV.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
        // Both buttons report to this dialog's own onClick handler.
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
    }

    /**
     * Builds the exit dialog, unshown. Confirming it shuts down the app's connections, then ends
     * the process after a delay.
     */
    public static PopupDoubleBtnDialog getAppExit(final Activity act) {
        PopupDoubleBtnDialog mDialog = PopupDoubleBtnDialog.newInstance(act, R.string.exit_dialog_content,
                new BtnClickListener() {
                    @Override
                    public void onBtnClick(int viewID) {
                        if (viewID == R.id.action_btn_pos) {
                            AppTerminal.instance().exitApp();
                            // exitApp runs first and the remaining teardown waits 200 ms. Timer
                            // tasks run on a background thread, so the work is posted back to the
                            // UI thread.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GTSDataListener.instance().unsubscribe();
                                            // While an upgrade is in progress, the activities are
                                            // closed but the process is not killed, so the method
                                            // returns early.
                                            if (AppUpgradeService.isUpgradeing) {
                                                AppActivities.getSingleton().finishAllActivities();
                                                AppActivities.getSingleton().popAllActivityExceptOne(null);
                                                return;
                                            }
                                            // An upgrade that has started but is not running has
                                            // its service stopped before the process ends.
                                            if (AppUpgradeService.isStartUpgrade)
                                                AppMain.getApp().stopService(new Intent(AppMain.getApp(), AppUpgradeService.class));
                                            AppActivities.getSingleton().popAllActivityExceptOne(null);
                                            // When hasNotify is set, the flag is cleared, the home
                                            // screen is brought up and System.exit ends the VM.
                                            // Otherwise the process is killed directly.
                                            if (GTConfig.instance().hasNotify) {
                                                GTConfig.instance().hasNotify = false;
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_HOME);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                act.startActivity(intent);
                                                System.exit(0);
                                            } else {
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        }
                                    });
                                }
                            }, 200);
                        }
                    }
                });
        mInstance = mDialog;
        return mDialog;
    }

    /**
     * Builds a logout prompt with no title. Confirming it clears the saved current phone and
     * finishes the given activity.
     */
    public static PopupDoubleBtnDialog getAppQuit(final Activity act) {
        PopupDoubleBtnDialog mDialog = PopupDoubleBtnDialog.newInstance(act, "",
                AppMain.getAppString(R.string.exit_dialog_title_quit),
                new BtnClickListener() {
                    @Override
                    public void onBtnClick(int viewID) {
                        if (viewID == R.id.action_btn_pos) {
                            SpUtils.getInstance().setCurrentPhone("");
                            act.finish();
                        }
                    }
                });
        mInstance = mDialog;
        return mDialog;
    }

    /**
     * Builds the clear-cache prompt. Confirming it clears all cached data through AppTerminal and,
     * if the activity is non-null, shows a success toast on it.
     */
    public static PopupDoubleBtnDialog getAppClearData(final BaseActivity act) {
        PopupDoubleBtnDialog mDialog = PopupDoubleBtnDialog.newInstance(act, R.string.system_cache_dialog_content,
                new BtnClickListener() {
                    @Override
                    public void onBtnClick(int viewID) {
                        if (viewID == R.id.action_btn_pos) {
                            AppTerminal.instance().ClearAllCacheData();
                            if (act != null) {
                                act.showToastPopWindow(AppMain.getAppString(R.string.system_cache_success_msg));
                            }
                        }
                    }
                });
        mInstance = mDialog;
        return mDialog;
    }

}
