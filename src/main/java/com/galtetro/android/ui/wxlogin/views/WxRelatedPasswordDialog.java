/*
 * Password prompt for linking an account, created through a static factory that records the latest
 * instance for instance(). The positive button trims the password. If it is empty, a toast
 * appears. Otherwise the error line is hidden and the account and password go to the callback, but
 * the dialog stays open. Closing it or showing an error through setmErrorView is left to the
 * caller. The negative button dismisses and then calls onCancel. No button here opens the contact
 * screen.
 */
package com.galtetro.android.ui.wxlogin.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.dialog.BaseDialog;

import www.com.library.dialog.ToastPopWindow;
import www.com.library.util.DeviceUtil;

public class WxRelatedPasswordDialog extends BaseDialog {
    /**
     * Each show call replaces this, so instance() gives the last dialog created.
     */
    private static WxRelatedPasswordDialog mInstance = null;
    private TextView mView;
    private EditText mPassWordView;
    private String   mPassWord;
    private TextView mErrorView;
    private String   mContent = "";
    private String  mAccount;

    BtnConfirmListener callback;

    /**
     * Stores state only. The error view stays null until inflaterCustomView binds it.
     */
    public WxRelatedPasswordDialog(Context context, String content, String account, BtnConfirmListener callback) {
        super(context);
        this.mAccount = account;
        this.callback = callback;
        mContent = content;
    }

    public static WxRelatedPasswordDialog instance() {
        return mInstance;
    }

    public static void showWxRelatedPasswordDialog(Activity act, String content, String account, BtnConfirmListener callback) {
        mInstance = new WxRelatedPasswordDialog(act, content, account, callback);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    public void initParam() {
        this.mCustomViewResId = R.layout.dialog_wx_related_password_layout;
        this.mBtnPosText = AppMain.getAppString(R.string.btn_to_associate);
        this.mBtnNegText = AppMain.getAppString(R.string.btn_cancel);

        // 15 units times screen density, truncated; density 1.5 gives 22 px.
        int padding = (int) (15f * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }

    public void inflaterCustomView(View mCustomView) {
        mView = (TextView) mCustomView.findViewById(R.id.dialog_title_text);
        mPassWordView = (EditText) mCustomView.findViewById(R.id.password_et);
        mErrorView = (TextView) mCustomView.findViewById(R.id.error_msg);
        // An empty or null content string keeps the layout's default title.
        if (!TextUtils.isEmpty(mContent))
            mView.setText(mContent);

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_btn_pos:
                // Trimming makes an all-space entry count as empty.
                mPassWord = mPassWordView.getText().toString().trim();
                if(TextUtils.isEmpty(mPassWord)){
                    new ToastPopWindow(mOwnerAct, AppMain.getAppString(R.string.login_password_null)).show();
                    // The early return bypasses the tracking call below, so it is made here too.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                setmErrorViewVisble(false);
                // Unlike the cancel path, there is no dismiss here, so the dialog remains on
                // screen after the callback returns.
                callback.onBtnClick(mAccount, mPassWord);
                break;
            case R.id.action_btn_neg:
                dismiss();
                // onCancel runs after dismiss, so the dialog is already closing when the caller
                // reacts.
                callback.onCancel();
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface BtnConfirmListener {
        void onBtnClick(String account, String password);
        void onCancel();

    }

    public void setmErrorViewVisble(boolean isVisble) {

        // Hidden with GONE, so the line frees its space in the layout.
        if(isVisble){
            mErrorView.setVisibility(View.VISIBLE);
        }else{
            mErrorView.setVisibility(View.GONE);
        }

    }

    public void setmErrorView(String errorTips) {
        // Makes the line visible whatever its previous state and replaces its text.
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setText(errorTips);
    }
}
