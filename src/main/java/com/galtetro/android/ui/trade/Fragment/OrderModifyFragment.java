package com.galtetro.android.ui.trade.Fragment;

import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;

/**
 * Stop-loss and take-profit of a position. The arguments are the modify screen's "params" bundle:
 * "uiCode" and the position under "position". An empty field removes that price. The request is
 * type 13 with the position's Id; its reply is the "7000"/"7001" bus event carrying the request's seq.
 */
public class OrderModifyFragment extends PositionOrderFragment {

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
        super.initViewData();
        mLossView.setText(stop("StopLoss"));
        mProfitView.setText(stop("StopProfit"));
        mStatusListener.onShowView();
    }

    /** "0" is no stop: its field stays empty. */
    private String stop(String key) {
        return "0".equals(mPosition.getString(key)) ? "" : mPosition.getString(key);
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
