package com.galtetro.android.ui.trade.Fragment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;

/**
 * Stop-loss and take-profit of a position. The arguments are the modify screen's "params" bundle:
 * "uiCode" and the position under "position". An empty field removes that price. The request is
 * type 13 with the position's Id; its reply is the "7000"/"7001" bus event carrying the request's seq.
 */
public class OrderModifyFragment extends BaseOrderFragment {

    private DataItemDetail mPosition;
    private int mUiCode;
    private String mPrice = "";
    private int mSeq = -1;
    private TextView mNameView, mInfoView, mPriceView;
    private EditText mLossView, mProfitView;
    private Disposable mSucRegister, mFailRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_modify;
    }

    @Override
    protected void initLayoutView() {
        mNameView = (TextView) mRootView.findViewById(R.id.modify_product_name);
        mInfoView = (TextView) mRootView.findViewById(R.id.modify_position_info);
        mPriceView = (TextView) mRootView.findViewById(R.id.modify_price);
        mLossView = (EditText) mRootView.findViewById(R.id.modify_stop_loss);
        mProfitView = (EditText) mRootView.findViewById(R.id.modify_stop_profit);
        mRootView.findViewById(R.id.modify_order_btn).setOnClickListener(v -> {
            if (!CommonUtils.isFastDoubleClick()) {
                submit();
            }
        });
    }

    @Override
    protected void initViewData() {
        Bundle args = getArguments();
        mUiCode = args.getInt("uiCode");
        mPosition = args.getParcelable("position");
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        mNameView.setText(tick != null ? DataManager.instance().getPrdName(tick) : "");
        mInfoView.setText(AppMain.getAppString(isBuy() ? R.string.quote_title_buy : R.string.quote_title_sell) + "  "
                + AppMain.getAppString(R.string.order_trade_lot, mPosition.getString("Volume")) + "  " + mPosition.getString("OpenPrice"));
        mLossView.setText(stop("StopLoss"));
        mProfitView.setText(stop("StopProfit"));
        showPrice(tick != null ? tick : mPosition);
        mStatusListener.onShowView();
    }

    /** "0" is no stop: its field stays empty. */
    private String stop(String key) {
        return "0".equals(mPosition.getString(key)) ? "" : mPosition.getString(key);
    }

    /** A buy position is valued at the sell price, any other at the buy price. */
    private boolean isBuy() {
        return mPosition.getInt("Direction") == 1;
    }

    private void showPrice(DataItemDetail model) {
        mPrice = model.getString(isBuy() ? "SellPrice" : "BuyPrice");
        mPriceView.setText(mPrice);
    }

    public void onSymbolNotify(DataItemDetail tick) {
        if (tick != null && mPosition != null && tick.getInt("CodeId") == mUiCode) {
            showPrice(tick);
        }
    }

    public void onSymbolNotify() {
        onSymbolNotify(DataManager.instance().getTickModel(mUiCode));
    }

    private void submit() {
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        mSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList(mSeq + "", "13");
        JSONObject json = new JSONObject();
        try {
            json.put("Id", mPosition.getInt("Id")).put("CodeId", mUiCode).put("StopLoss", mLossView.getText().toString().trim())
                    .put("StopProfit", mProfitView.getText().toString().trim()).put("Seq", mSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result pages read mCurLot and mPrice, and resultTitle in place of the close's title.
        final DataItemDetail result = new DataItemDetail();
        result.setStringValue("mPrice", mPrice);
        result.setStringValue("mCurLot", mPosition.getString("Volume"));
        dispose();
        mSucRegister = RxBus.getInstance().register("7000", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    if (bundle.getInt("iNotification") == mSeq) {
                        dispose();
                        DataItemDetail model = bundle.getParcelable("model");
                        result.setStringValue("resultTitle", AppMain.getAppString(R.string.order_modify_success,
                                model.getString("StopLoss"), model.getString("StopProfit")));
                        mStatusListener.onSuc(result);
                    }
                });
        mFailRegister = RxBus.getInstance().register("7001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    if (bundle.getInt("iNotification") == mSeq) {
                        dispose();
                        result.setStringValue("resultTitle", AppMain.getAppString(R.string.order_modify_fail));
                        result.setStringValue("errorMsg", ConfigUtil.instance().getErrorConfigObject().optString("" + bundle.getInt("iValue")));
                        mStatusListener.onFail(result);
                    }
                });
        mStatusListener.onBegin();
        int ret = AppTerminal.instance().reqOrder(13, json.toString());
        // A non-zero return means no reply will come.
        if (ret != 0) {
            dispose();
            mStatusListener.onFail();
            PopupConfirmDialog.NotifyPrompt(getActivity(), AppMain.getAppString(ret == 97 ? R.string.error_product_not_user : R.string.order_modify_fail));
        }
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
}
