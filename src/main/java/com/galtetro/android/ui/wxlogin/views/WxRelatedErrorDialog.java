/*
 * Message dialog with a close button and a contact button, created through a static factory that
 * records the latest instance for instance(). Each click first reports the clicked view's id to
 * the callback, then handles the button. Close dismisses the dialog and hides the error line. The
 * contact button dismisses and opens the contact screen with the tag "WxLoginFail". The error line
 * is not filled by this class itself; only setmErrorView, called from outside, makes it show text.
 */
package com.galtetro.android.ui.wxlogin.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.dialog.BaseDialog;

import www.com.library.util.DeviceUtil;

public class WxRelatedErrorDialog extends BaseDialog {
    /**
     * Overwritten on every show call, so it refers to the most recently created dialog.
     */
    private static WxRelatedErrorDialog mInstance = null;
    private        TextView             mView;
    private        TextView             mErrorView;
    private        String               mContent = "";

    BtnConfirmListener callback;

    public WxRelatedErrorDialog(Context context, String content, BtnConfirmListener callback) {
        super(context);
        this.callback = callback;
        mContent = content;
    }

    public static WxRelatedErrorDialog instance() {
        return mInstance;
    }

    public static void showWxRelatedErrorDialog(Activity act, String content, BtnConfirmListener callback) {
        mInstance = new WxRelatedErrorDialog(act, content, callback);
        // Tapping outside does not dismiss, so the user must press one of the buttons.
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    public void initParam() {
        this.mCustomViewResId = R.layout.dialog_wx_related_common_layout;
        this.mBtnPosText = AppMain.getAppString(R.string.btn_close);
        this.mBtnNegText = AppMain.getAppString(R.string.wx_bind_goto_im);

        // 15 units scaled by screen density and truncated to whole pixels, e.g. 15 × 3.0 = 45 px.
        int padding = (int) (15f * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }

    public void inflaterCustomView(View mCustomView) {
        mView = (TextView) mCustomView.findViewById(R.id.dialog_title_text);
        mErrorView = (TextView) mCustomView.findViewById(R.id.error_msg);
        // Keeps the layout's own title when content is null or empty.
        if (!TextUtils.isEmpty(mContent))
            mView.setText(mContent);

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View view) {
        // Called before the switch for any clicked view, so the callback also sees ids that
        // neither case handles. It runs before the dialog is dismissed.
        callback.onBtnClick(view.getId());
        switch (view.getId()) {
            case R.id.action_btn_pos:
                dismiss();
                // Hiding after dismiss means the error line starts hidden if this same dialog is
                // shown again.
                setmErrorViewVisble(false);
                break;
            case R.id.action_btn_neg:
                dismiss();
                ConfigSettingDeal mDeal = new ConfigSettingDeal();
                mDeal.openContact(mOwnerAct, ConfigType.SERVICE_CENTER_TAG, "WxLoginFail");
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Receives the raw view id, so the caller tells the buttons apart by comparing against the
     * same resource ids.
     */
    public interface BtnConfirmListener {
        void onBtnClick(int btnId);
    }

    public void setmErrorViewVisble(boolean isVisble) {

        if(isVisble){
            mErrorView.setVisibility(View.VISIBLE);
        }else{
            mErrorView.setVisibility(View.GONE);
        }

    }

    public void setmErrorView(String errorTips) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setText(errorTips);
    }
}
