package com.galtetro.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.dialog.BindEnterPasswordDialog;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.gwtsz.android.rxbus.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DeviceUtil;

/**
 * Switches between the real and the demo account linked to the logged-in one, logging in through
 * a LoginPresenter. The screen hears the result through its PresenterImpl.
 */
public class SwitchAccountPresenter extends BasePresenter {
    private final LoginPresenter mLoginPresenter;
    private final String mTabTag;
    private int mSeq;
    private int mTargetType;
    private String mFrom;
    /** The linked accounts of the last reply, to ask for a password again. */
    private DataItemResult mRelated;

    /**
     * Forwards the login result to the screen. A wrong password (1) shows the error line of an
     * open password dialog, or opens the dialog when a saved password was tried. No such account
     * (2) for a phone means no account of that type: noLinkedAccount answers it, not the screen.
     */
    private final PresenterImpl mLoginImpl = new PresenterImpl() {
        @Override
        public void onRequestSuc(Object data) {
            mLoginPresenter.isLoading = false;
            dismissPasswordDialog();
            mRequestImpl.onRequestSuc(data);
        }

        @Override
        public void onRequestFail(int failCode) {
            mLoginPresenter.isLoading = false;
            BindEnterPasswordDialog dialog = BindEnterPasswordDialog.instance();
            if (failCode == 1 && dialog != null && dialog.isShowing()) {
                dialog.setmErrorViewVisble(true);
            } else {
                dismissPasswordDialog();
                if (failCode == 1 && mRelated != null) {
                    askPassword();
                } else if (failCode == 2 && GTConfig.instance().isPhoneLogin) {
                    ((BaseActivity) mContext).hideLoading();
                    noLinkedAccount();
                    return;
                }
            }
            mRequestImpl.onRequestFail(failCode);
        }
    };

    public SwitchAccountPresenter(Activity context, PresenterImpl impl, String tabTag) {
        mContext = context;
        mRequestImpl = impl;
        mTabTag = tabTag;
        mLoginPresenter = new LoginPresenter(context);
    }

    /**
     * Switches to the linked account of targetType (1 real, 2 demo). A phone login takes the
     * account saved for the phone and that type (else the phone itself) with the phone's
     * password. An account login asks the config server for the linked customers
     * ("getRelatedCustomer", reply posted under that name): a single one with a saved password
     * logs in at once, otherwise LoginPresenter's dialogs ask which one and its password. With
     * no linked account, from "from_need_login" (deposit or withdraw on demo) prompts to log in
     * to a real account, and any other from opens the login screen for targetType.
     */
    public void AccAccountSwitch(final int targetType, final String from) {
        if (mLoginPresenter.isLoading) {
            return;
        }
        mTargetType = targetType;
        mFrom = from;
        mRelated = null;
        if (GTConfig.instance().isPhoneLogin) {
            String phone = GTConfig.instance().mCurLoginPhone;
            String name = GTConfig.instance().getPhoneLoginInfo(phone, targetType);
            mLoginPresenter.mCurLoginPhone = phone;
            login("".equals(name) ? phone : name, GTConfig.instance().getLoginPass(phone));
            return;
        }
        ((BaseActivity) mContext).showLoading();
        mSeq = GTSDataListener.curSeq++;
        if (rxBusRegister != null) {
            rxBusRegister.dispose();
        }
        rxBusRegister = RxBus.getInstance().register(ConfigType.HTTP_GET_RELATEDCUSTOMER_TAG, Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        if (bundle.getInt("iNotification") == mSeq) {
                            rxBusRegister.dispose();
                            onRelated(bundle);
                        }
                    }
                });
        JSONObject json = new JSONObject();
        try {
            json.put("customerNumber", GTConfig.instance().mCurName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GTSDataListener.instance().addSeqList("" + mSeq, ConfigType.HTTP_GET_RELATEDCUSTOMER_TAG);
        AppTerminal.instance().NormalReqConfigSvr(ConfigType.HTTP_GET_RELATEDCUSTOMER_TAG, json.toString(), mSeq);
    }

    private void onRelated(Bundle bundle) {
        ((BaseActivity) mContext).hideLoading();
        int code = bundle.getInt("iValue");
        if (code != 0) {
            PopupConfirmDialog.NotifyPrompt(mContext, AppMain.getAppString(R.string.error_server_no_response) + "(" + code + ")");
            return;
        }
        DataItemResult result = GTDataResolve.getInstance().dealPhoneLoginData(bundle.getString("strObject", ""), mTargetType);
        if (result.getDataCount() == 0) {
            noLinkedAccount();
            return;
        }
        mRelated = result;
        String name = result.getItem(0).getString("customerNumber");
        String pass = GTConfig.instance().getLoginPass(name);
        if (result.getDataCount() == 1 && pass.length() > 0) {
            login(name, pass);
        } else {
            askPassword();
        }
    }

    private void noLinkedAccount() {
        if (GTConfig.FROM_NEEDLOGIN.equals(mFrom)) {
            LoginDialog.showLoginDialog(mContext, AppMain.getAppString(R.string.error_not_real), mTabTag);
        } else {
            GTConfig.instance().setAccountType(mTargetType);
            ActivityManager.backLogin(mContext, false, mTabTag);
        }
    }

    private void askPassword() {
        mLoginPresenter.accSwitchAccount(GTConfig.instance().mCurName, mRelated, false, mTargetType, mContext,
                new BindEnterPasswordDialog.BtnConfirmListener() {
                    @Override
                    public void onBtnClick(DataItemDetail item, String passWord) {
                        login(item.getString("customerNumber"), passWord);
                    }
                });
    }

    /** Logs in as name (by phone when it is a phone number) like the account picker does. */
    private void login(String name, String pass) {
        AppTerminal.instance().setLoginView(1);
        mLoginPresenter.isClickLogin = true;
        mLoginPresenter.isLoading = true;
        mLoginPresenter.mCurName = name;
        mLoginPresenter.mPassword = pass;
        GTConfig.instance().setAccountType(mTargetType);
        GTConfig.instance().isFromLogin = true;
        ((BaseActivity) mContext).showLoading();
        DataManager.instance().reset();
        mLoginPresenter.setPresenterImpl(mLoginImpl);
        if (DeviceUtil.instance().isPhone(name)) {
            mLoginPresenter.phoneLoginFun();
        } else {
            mLoginPresenter.loginFun();
        }
    }

    private void dismissPasswordDialog() {
        if (BindEnterPasswordDialog.instance() != null) {
            BindEnterPasswordDialog.instance().dismiss();
        }
    }

    /**
     * Stops waiting for the linked accounts and for the login result, and closes the password
     * dialog.
     */
    public void clearData() {
        if (rxBusRegister != null) {
            rxBusRegister.dispose();
            rxBusRegister = null;
        }
        mLoginPresenter.setPresenterImpl(null);
        dismissPasswordDialog();
    }
}
