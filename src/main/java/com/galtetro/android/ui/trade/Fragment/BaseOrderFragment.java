package com.galtetro.android.ui.trade.Fragment;

import android.os.Bundle;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;

/**
 * Base of the order forms. The form reports to its host, in this order: onShowView once it is
 * ready, onError for a validation message ("" hides the line), onBegin when the request goes out,
 * then onSuc or onFail with the result detail, or the detail-less onFail when nothing was sent.
 */
public abstract class BaseOrderFragment extends PushMsgTabFragment {

    protected onOrderStatusListener mStatusListener;
    private int mSeq = -1;
    private Disposable mSucRegister, mFailRegister;

    public void setOrderStatusListener(onOrderStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * Sends the order request of this type with a new seq ("Seq" in json) and waits for the
     * "7000"/"7001" bus event carrying that seq: the success reply's model is added to result, a
     * failure's code and its text from the config's error table are set on it. A non-zero return of
     * reqOrder means no reply will come: the prompt says why (failText unless the product is not traded).
     */
    protected void sendOrder(int type, JSONObject json, final DataItemDetail result, int failText) {
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        mSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList(mSeq + "", "" + type);
        try {
            json.put("Seq", mSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispose();
        mSucRegister = RxBus.getInstance().register("7000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    if (bundle.getInt("iNotification") == mSeq) {
                        dispose();
                        DataItemDetail model = bundle.getParcelable("model");
                        if (model != null) {
                            result.append(model);
                        }
                        onResult(result, true);
                        mStatusListener.onSuc(result);
                    }
                });
        mFailRegister = RxBus.getInstance().register("7001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    if (bundle.getInt("iNotification") == mSeq) {
                        dispose();
                        int code = bundle.getInt("iValue");
                        result.setIntValue("iValue", code);
                        result.setStringValue("errorMsg", ConfigUtil.instance().getErrorConfigObject().optString("" + code));
                        onResult(result, false);
                        mStatusListener.onFail(result);
                    }
                });
        mStatusListener.onBegin();
        int ret = AppTerminal.instance().reqOrder(type, json.toString());
        if (ret != 0) {
            dispose();
            mStatusListener.onFail();
            PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(ret == 97 ? R.string.error_product_not_user : failText));
        }
    }

    /** The reply's result before the host gets it; a form may name its result here. */
    protected void onResult(DataItemDetail result, boolean suc) {
    }

    private void dispose() {
        if (mSucRegister != null) {
            mSucRegister.dispose();
        }
        if (mFailRegister != null) {
            mFailRegister.dispose();
        }
    }

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    public interface onOrderStatusListener {
        void onSuc(DataItemDetail mDetail);

        void onFail(DataItemDetail mDetail);

        void onFail();

        void onBegin();

        void onError(String errorMessage);

        void onShowView();
    }
}
