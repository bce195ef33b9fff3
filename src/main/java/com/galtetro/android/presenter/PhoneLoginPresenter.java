package com.galtetro.android.presenter;

import android.os.Bundle;

import com.galtetro.android.app.GTConfig;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.gwtsz.android.rxbus.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Requests of a phone login that go to the config server through the terminal's relay.
 */
public class PhoneLoginPresenter {
    private static final PhoneLoginPresenter mInstance = new PhoneLoginPresenter();
    private Disposable mRegister;

    public static PhoneLoginPresenter instance() {
        return mInstance;
    }

    /**
     * Binds the logged-in phone to the customer bindName of accountType (1 real, 2 demo), proven
     * by that customer's password, through the relay request reqType ("bindCustomer"). The reply
     * for seq is posted under the request name: iValue 0 gives reqResultSuccess(strObject), any
     * other code reqResultFail (1 wrong password, 7 account locked). A new call drops the wait for
     * an earlier reply.
     */
    public void BindCustomerFun(final String reqType, final int seq, int accountType, String bindName, String password,
                                final OnMobileReqResultListener listener) {
        if (mRegister != null) {
            mRegister.dispose();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", GTConfig.instance().mCurLoginPhone);
            json.put("accountType", accountType);
            json.put("customerNumber", bindName);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRegister = RxBus.getInstance().register(reqType, Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        if (bundle.getInt("iNotification") != seq) {
                            return;
                        }
                        mRegister.dispose();
                        int code = bundle.getInt("iValue");
                        if (code == 0) {
                            listener.reqResultSuccess(bundle.getString("strObject"));
                        } else {
                            listener.reqResultFail(code);
                        }
                    }
                });
        GTSDataListener.instance().addSeqList("" + seq, reqType);
        AppTerminal.instance().NormalReqConfigSvr(reqType, json.toString(), seq);
    }

    public interface OnMobileReqResultListener {
        void reqResultSuccess(Object result);

        void reqResultFail(int errorCode);
    }
}
