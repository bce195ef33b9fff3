package com.galtetro.android.ui.trade.Fragment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;

/**
 * Stop-loss and take-profit of a position. The arguments are the modify screen's "params" bundle:
 * "uiCode" and the position under "position". An empty field removes that price. The request is
 * type 13 with the position's Id; its reply is the "7000"/"7001" bus event carrying the request's seq.
 */
public class OrderModifyFragment extends BaseOrderFragment {

    private DataItemDetail mPosition;
    private int mUiCode;
    private String mPrice = "";
    private TextView mNameView, mInfoView, mPriceView;
    private EditText mLossView, mProfitView;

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
        JSONObject json = new JSONObject();
        try {
            json.put("Id", mPosition.getInt("Id")).put("CodeId", mUiCode).put("StopLoss", mLossView.getText().toString().trim())
                    .put("StopProfit", mProfitView.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result pages read mCurLot and mPrice, and resultTitle in place of the close's title.
        final DataItemDetail result = new DataItemDetail();
        result.setStringValue("mPrice", mPrice);
        result.setStringValue("mCurLot", mPosition.getString("Volume"));
        sendOrder(13, json, result, R.string.order_modify_fail);
    }

    @Override
    protected void onResult(DataItemDetail result, boolean suc) {
        result.setStringValue("resultTitle", suc ? AppMain.getAppString(R.string.order_modify_success,
                result.getString("StopLoss"), result.getString("StopProfit")) : AppMain.getAppString(R.string.order_modify_fail));
    }
}
