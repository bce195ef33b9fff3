/*
 * Shows a privacy-policy consent dialog with accept and decline buttons. Its message turns the
 * title between 《 and 》 into a link to the privacy screen. showPrivacyPolicyDialog builds a new
 * dialog on each call, keeps it in this class's static mInstance for instance(), and shows it. A
 * click routed to onClick dismisses the dialog and passes the clicked view's id to the
 * BtnConfirmListener. The error-message helpers use the view looked up in inflaterCustomView, so
 * they work only after the custom view has been built.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.utils.ColorThemeUtil;

import www.com.library.util.DeviceUtil;

public class PrivacyPolicyDialog extends BaseDialog {

    /**
     * Private to this class and set only by showPrivacyPolicyDialog; nothing here resets it to
     * null.
     */
    private static PrivacyPolicyDialog mInstance = null;

    private TextView mView, mErrorView;
    private String mContent = "";
    BtnConfirmListener callback;

    /**
     * The callback is called in onClick without a null check, so it must be non-null.
     */
    public PrivacyPolicyDialog(Context context, String content, BtnConfirmListener callback) {
        super(context);
        this.callback = callback;
        mContent = content;
    }

    /**
     * Returns the dialog last created by showPrivacyPolicyDialog, or null before the first call.
     */
    public static PrivacyPolicyDialog instance() {
        return mInstance;
    }

    public static void showPrivacyPolicyDialog(final Activity act, String content, BtnConfirmListener callback) {
        mInstance = new PrivacyPolicyDialog(act, content, callback);
        // Only taps outside the dialog are blocked; cancelability by the back key is left
        // unchanged.
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.privacy_policy_layout;
        mBtnPosText = AppMain.getAppString(R.string.btn_accpet);
        mBtnNegText = AppMain.getAppString(R.string.btn_not_accpet);
        // Gives 15 dp of side padding; for example, density 3 gives 45 px on each side.
        int mDialogPadding = (int) (15 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(mDialogPadding, 0, mDialogPadding, 0);
    }

    @Override
    public void inflaterCustomView(View mCustomView) {
        mView = (TextView) mCustomView.findViewById(R.id.dialog_title_text);
        mErrorView = (TextView) mCustomView.findViewById(R.id.error_msg);
        mBtnNeg.setColorValue(ColorThemeUtil.instance().color_h, ColorThemeUtil.instance().color_e);
        // With empty content the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mContent)) {
            SpannableString mSpannableStringTip = new SpannableString(mContent);
            // The link covers the title between 《 and 》, in whatever language and length the
            // text has; text without the marks gets an empty span, so no link.
            int linkStart = mContent.indexOf('《') + 1;
            // For example, "Read 《Policy》" gives linkStart 6 and linkEnd 12, so the span covers
            // "Policy". A 《 with no 》 after it also gives an empty span.
            int linkEnd = Math.max(linkStart, mContent.indexOf('》', linkStart));
            mSpannableStringTip.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Opens the privacy screen with an empty first argument and the privacy clause
                    // title; the next line records the click for analytics.
                    ActivityManager.showPrivacyActivity(PrivacyPolicyDialog.this.mOwnerAct, "", AppMain.getAppString(R.string.system_privacy_clause_title));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppMain.getApp().getResources().getColor(R.color.color_k));
                    ds.setUnderlineText(false);
                }
            }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps would not reach the ClickableSpan.
            mView.setMovementMethod(LinkMovementMethod.getInstance());
            mView.setText(mSpannableStringTip);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dismiss();
        callback.onBtnClick(view.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * mErrorView is assigned in inflaterCustomView, so this must run after the view is built.
     */
    public void setmErrorViewVisble(boolean isVisble) {
        if (isVisble) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * This shows the error view and sets its text; it also needs the built view.
     */
    public void setmErrorView(String errorTips) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setText(errorTips);
    }

    /**
     * Receives the view id of the clicked control from onClick.
     */
    public interface BtnConfirmListener {
        void onBtnClick(int viewId);
    }
}
