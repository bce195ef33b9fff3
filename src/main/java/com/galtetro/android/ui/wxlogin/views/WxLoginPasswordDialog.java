/*
 * Password prompt shown through a static factory that also records the dialog in a static field,
 * so instance() returns the most recently shown one, or null before any. The positive button trims
 * the typed password. If it is empty, a toast appears and the dialog stays open. Otherwise the
 * error line is hidden, the account and password go to the callback, and the dialog closes. The
 * negative button closes the dialog and opens the contact screen with the tag "WxLoginFail",
 * without calling the callback. When isNeedUpdatePwd is true, the error line starts visible with a
 * wrong-password message.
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
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.dialog.BaseDialog;

import www.com.library.dialog.ToastPopWindow;
import www.com.library.util.DeviceUtil;

public class WxLoginPasswordDialog extends BaseDialog {
    /**
     * Replaced by every call to showWxLoginPasswordDialog; it holds the last dialog created, not
     * necessarily one still showing.
     */
    private static WxLoginPasswordDialog mInstance = null;
    private TextView mView;
    private EditText mPassWordView;
    private String   mPassWord;
    private TextView mErrorView;
    private String   mContent = "";
    private boolean  isNeedUpdatePwd = false;
    private String  mAccount;

    BtnConfirmListener callback;

    /**
     * Only stores state here. The views are bound later in inflaterCustomView, so setmErrorView or
     * setmErrorViewVisble called before that would touch a null mErrorView.
     */
    public WxLoginPasswordDialog(Context context, boolean isNeedUpdatePwd, String content, String account, BtnConfirmListener callback) {
        super(context);
        this.isNeedUpdatePwd = isNeedUpdatePwd;
        this.mAccount = account;
        this.callback = callback;
        mContent = content;
    }

    public static WxLoginPasswordDialog instance() {
        return mInstance;
    }

    public static void showWxLoginPasswordDialog(Activity act,  boolean isNeedUpdatePwd, String content, String account,BtnConfirmListener callback) {
        mInstance = new WxLoginPasswordDialog(act, isNeedUpdatePwd, content, account, callback);
        // Tapping outside the dialog does not close it, which leaves the two buttons as the
        // intended exits.
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    public void initParam() {
        this.mCustomViewResId = R.layout.dialog_wx_related_password_layout;
        this.mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
        this.mBtnNegText = AppMain.getAppString(R.string.wx_bind_goto_im);

        // Converts 15 density-independent units to pixels and truncates. For example, density 2.0
        // gives 30 px, and density 2.625 gives 39.375, cut to 39.
        int padding = (int) (15f * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }

    public void inflaterCustomView(View mCustomView) {
        mView = (TextView) mCustomView.findViewById(R.id.dialog_title_text);
        mPassWordView = (EditText) mCustomView.findViewById(R.id.password_et);
        mErrorView = (TextView) mCustomView.findViewById(R.id.error_msg);
        // A null or empty content string leaves the title text from the layout in place.
        if (!TextUtils.isEmpty(mContent))
            mView.setText(mContent);

        // Runs after the error view is bound, so the wrong-password hint appears as soon as the
        // layout is shown.
        if(isNeedUpdatePwd){
            setmErrorView(AppMain.getAppString(R.string.wx_login_error_pwd));
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_btn_pos:
                // Trimming makes a whitespace-only entry count as empty.
                mPassWord = mPassWordView.getText().toString().trim();
                if(TextUtils.isEmpty(mPassWord)){
                    new ToastPopWindow(mOwnerAct, AppMain.getAppString(R.string.login_password_null)).show();
                    // The early return skips the tracking call at the end, so it is repeated here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                setmErrorViewVisble(false);
                // The callback runs while the dialog is still showing. The dialog then closes
                // whatever the callback does.
                callback.onBtnClick(mAccount, mPassWord);

                dismiss();
                break;
            case R.id.action_btn_neg:
                dismiss();
                // The login callback is not notified for this button.
                ConfigSettingDeal mDeal = new ConfigSettingDeal();
                mDeal.openContact(mOwnerAct, ConfigType.SERVICE_CENTER_TAG, "WxLoginFail");
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface BtnConfirmListener {
        void onBtnClick(String account, String password);


    }

    public void setmErrorViewVisble(boolean isVisble) {

        if(isVisble){
            mErrorView.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden error line takes no layout space.
            mErrorView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the text and always makes the line visible.
     */
    public void setmErrorView(String errorTips) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setText(errorTips);
    }
}
