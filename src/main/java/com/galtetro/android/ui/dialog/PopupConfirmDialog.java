/*
 * Builds a single-button confirmation dialog whose title, message and button label come from
 * string resources or plain text. A resource ID of 0, a null or an empty string all mean "leave
 * the layout default". Every factory overload ends in the six-argument newInstance, which stores
 * the texts on the instance, sizes the dialog to 280 dp wide and records it in the shared
 * mInstance. inflaterCustomView later copies the texts into the layout, and dismiss clears
 * mInstance again. getKickOut also keeps its dialog in mKickOut so that repeated calls reuse one
 * that is still showing.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gwtsz.chart.output.utils.GTTKDataManager;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.AppTerminal;

import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

public class PopupConfirmDialog extends BaseDialog {
    private int contentGravity = Gravity.CENTER;
    private String mTitleText, mContentText;

    /**
     * When false, dismiss still clears mInstance and runs both listeners but skips the real
     * dismissal, so the dialog stays on screen.
     */
    public boolean isClickClose = true;

    /** The kick-out dialog last shown; one kick-out dialog shows at a time. */
    private static PopupConfirmDialog mKickOut;

    public PopupConfirmDialog(Context context) {
        super(context);
    }

    public static PopupConfirmDialog newInstance(Activity act, int titleID, int contentID) {
        return newInstance(act, titleID, contentID, 0);
    }

    /**
     * Each ID of 0 becomes "", which the main factory treats as "not set", so that text keeps its
     * layout default.
     */
    public static PopupConfirmDialog newInstance(Activity act, int titleID, int contentID, int posTitleID) {
        String title = "";
        String content = "";
        String posTitle = "";
        if (titleID != 0)
            title = AppMain.getAppString(titleID);
        if (contentID != 0)
            content = AppMain.getAppString(contentID);
        if (posTitleID != 0)
            posTitle = AppMain.getAppString(posTitleID);
        return newInstance(act, title, content, posTitle);
    }

    public static PopupConfirmDialog newInstance(Activity act, String title, String content) {
        return newInstance(act, title, content, "");
    }

    public static PopupConfirmDialog newInstance(Activity act, String content) {
        return newInstance(act, "", content, "");
    }

    public static PopupConfirmDialog newInstance(Activity act, String title, String content, String posTitle) {
        return newInstance(act, title, content, posTitle, 0, null);
    }

    public static PopupConfirmDialog newInstance(Activity act, int contentID, BtnClickListener mBtnClickListener) {
        String content = "";
        if (contentID != 0)
            content = AppMain.getAppString(contentID);
        return newInstance(act, content, mBtnClickListener);
    }

    public static PopupConfirmDialog newInstance(Activity act, String content, BtnClickListener mBtnClickListener) {
        return newInstance(act, "", content, mBtnClickListener);
    }

    public static PopupConfirmDialog newInstance(Activity act, String title, String content, BtnClickListener mBtnClickListener) {
        return newInstance(act, title, content, "", 0, mBtnClickListener);
    }

    /**
     * Null and "" are skipped for every text. Gravity is stored only together with non-empty
     * content. The dialog is returned unshown, so the caller must call show.
     */
    public static PopupConfirmDialog newInstance(Activity act, String title, String content, String posTitle, int contentGravity, BtnClickListener mBtnClickListener) {
        PopupConfirmDialog dialog = new PopupConfirmDialog(act);
        if (mBtnClickListener != null)
            dialog.setBtnClickListener(mBtnClickListener);
        if (title != null && !title.equals("")) {
            dialog.mTitleText = title;
        }
        if (posTitle != null && !"".equals(posTitle)) {
            dialog.setPositiveBtnText(posTitle, true);
        }
        if (content != null && !content.equals("")) {
            dialog.mContentText = content;
            dialog.contentGravity = contentGravity;
        }

        // Fixes the dialog at 280 dp and splits the leftover screen width into equal side padding.
        // For example, density 2 on a 720 px screen gives 560 px and 80 px padding on each side.
        int dialogWidth = (int) (280 * DeviceUtil.instance().getScreenDensity(act));
        int paddingWidth = (DeviceUtil.instance().getScreenPixelsWidth(act) - dialogWidth) / 2;
        dialog.setPadding(paddingWidth, 0, paddingWidth, 0);
        mInstance = dialog;
        return dialog;
    }


    /**
     * Shows a title-less prompt at once, with the positive button labelled from R.string.btn_back.
     */
    public static void NotifyPrompt(Activity act, String msg) {
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(act, "", msg);
        dialog.setPositiveBtnText(AppMain.getAppString(R.string.btn_back), true);
        mInstance = dialog;
        dialog.show();
    }

    @Override
    public void initParam() {
        // This dialog has only a positive button.
        mCustomViewResId = R.layout.dialog_action_content;
        mHasPosButton = true;
        mHasNegButton = false;
    }

    @Override
    public void inflaterCustomView(View mCustomView) {
        TextView contentV = (TextView) mCustomView.findViewById(R.id.dialog_content_text);
        TextView titleV = (TextView) mCustomView.findViewById(R.id.dialog_title);
        View divider = mCustomView.findViewById(R.id.divider_view);
        // The title and its divider are shown only for non-empty title text; otherwise both are
        // removed from the layout.
        if (titleV != null) {
            if (mTitleText != null && mTitleText.length() > 0) {
                titleV.setText(mTitleText);
                titleV.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                titleV.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
        if (contentV != null) {
            // mContentText is still null when the factory got empty content.
            contentV.setText(mContentText);
        }
        // The divider ends up hidden in every case, whatever the title branch above chose.
        divider.setVisibility(View.GONE);

        mBtnPos.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
        // Clicks on the positive button go to this dialog's own onClick handler.
        mBtnPos.setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        // mInstance is cleared first, so both listeners run with no current dialog recorded.
        mInstance = null;
        if (mPreDismissListener != null)
            mPreDismissListener.onPreDismiss(this);
        if (isClickClose)
            super.dismiss();
        // This listener fires even when isClickClose kept the window open.
        if (mDimissedListener != null)
            mDimissedListener.onDismissed(this);
    }

    /**
     * Shows itself, unlike the other factories, unless a kick-out dialog already shows, which is
     * returned instead. It sets the "accountExit" flag before the dialog appears.
     */
    public static PopupConfirmDialog getKickOut(final Activity mOwnerAct, String mContent) {
        // The flag is set even when an already showing dialog is returned below.
        GTConfig.instance().setBooleanValue("accountExit", true);
        // A kick-out dialog that exists but is no longer showing is replaced by a new one.
        if (mKickOut != null && mKickOut.isShowing()) {
            return mKickOut;
        }
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mOwnerAct, mContent, new BtnClickListener() {
            @Override
            public void onBtnClick(int viewID) {
                // Only the positive button acts. It clears the stored phone, password and login
                // flags, drops the time, K-line and indicator chart data and the chart cache, then
                // returns to login with the home tab.
                if (viewID == R.id.action_btn_pos) {
                    GTConfig.instance().mCurLoginPhone = "";
                    GTConfig.instance().isPhoneLogin = false;
                    GTConfig.instance().mHasKickOut = false;
                    GTConfig.instance().mUserPwd = "";
                    GTTKDataManager.instance().clearTimeData();
                    GTTKDataManager.instance().clearKData();
                    GTTKDataManager.instance().clearIndictor();
                    AppTerminal.instance().clearAllChartCache();
                    ActivityManager.backLogin(mOwnerAct, true, ConfigType.TAB_HOME_TAG);
                }
            }
        });
        // With setCancelable(false) the back key cannot close it, so the user has to press the
        // button.
        dialog.setCancelable(false);
        dialog.show();
        mInstance = dialog;
        mKickOut = dialog;
        return dialog;
    }

}
