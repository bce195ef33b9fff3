package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;

import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;

/**
 * Password prompt for binding the account in the item ("customerNumber"). Confirm reports the
 * password and stays open: the caller dismisses it on success or shows the error line.
 */
public class BindEnterPasswordDialog extends BaseDialog {
    private static BindEnterPasswordDialog mInstance;

    private final String mBindInfo;
    private final DataItemDetail mDetail;
    private final BtnConfirmListener mCallback;
    private EditText mPassWordView;
    private TextView mErrorView;

    public BindEnterPasswordDialog(Context context, String bindInfo, DataItemDetail detail, BtnConfirmListener callback) {
        super(context);
        mBindInfo = bindInfo;
        mDetail = detail;
        mCallback = callback;
    }

    /** The dialog last shown. */
    public static BindEnterPasswordDialog instance() {
        return mInstance;
    }

    public static void showBindEnterPasswordDialog(Activity activity, boolean isPhone, String bindInfo, DataItemDetail detail, BtnConfirmListener callback) {
        mInstance = new BindEnterPasswordDialog(activity, bindInfo, detail, callback);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_wx_related_password_layout;
    }

    @Override
    public void inflaterCustomView(View customView) {
        ((TextView) customView.findViewById(R.id.dialog_title_text)).setText(mBindInfo);
        mPassWordView = (EditText) customView.findViewById(R.id.password_et);
        mErrorView = (TextView) customView.findViewById(R.id.error_msg);
        mErrorView.setText(R.string.wx_login_error_pwd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.action_btn_pos) {
            dismiss();
            return;
        }
        String password = mPassWordView.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            new ToastPopWindow(mOwnerAct, AppMain.getAppString(R.string.login_password_null)).show();
            return;
        }
        setmErrorViewVisble(false);
        mCallback.onBtnClick(mDetail, password);
    }

    public void setmErrorViewVisble(boolean isVisble) {
        mErrorView.setVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    public interface BtnConfirmListener {
        void onBtnClick(DataItemDetail item, String passWord);
    }
}
