package com.galtetro.android.ui.trade.Fragment;

import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;

/**
 * Market close of a whole position. The arguments are the close screen's "params" bundle: "uiCode"
 * and the position under "position". The request is the one PositionInQuoteAdapter sends for an
 * automatic close (type 12, opposite direction, OrderType 8) with the range from the form; its
 * reply is the "7000"/"7001" bus event carrying the request's seq.
 */
public class MarketOrderCloseFragment extends PositionOrderFragment {

    private EditText mRangeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_order_close;
    }

    @Override
    protected void initLayoutView() {
        mNameView = (TextView) mRootView.findViewById(R.id.close_product_name);
        mInfoView = (TextView) mRootView.findViewById(R.id.close_position_info);
        mPriceView = (TextView) mRootView.findViewById(R.id.close_price);
        mRangeView = (EditText) mRootView.findViewById(R.id.close_range);
        mRootView.findViewById(R.id.close_order_btn).setOnClickListener(v -> {
            if (!CommonUtils.isFastDoubleClick()) {
                submit();
            }
        });
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        mRangeView.setText(GTConfig.instance().getProductRange(mUiCode, mPosition.getString("Range")));
        mStatusListener.onShowView();
    }

    private void submit() {
        String lot = mPosition.getString("Volume");
        String range = mRangeView.getText().toString().trim();
        if (range.length() == 0) {
            mStatusListener.onError(AppMain.getAppString(R.string.screens_close_range_error));
            return;
        }
        mStatusListener.onError("");
        int direction = isBuy() ? 2 : 1;
        JSONObject json = new JSONObject();
        try {
            json.put("Id", mPosition.getInt("Id")).put("CodeId", mUiCode).put("Direction", direction)
                    .put("ExpireType", 1).put("OrderPrice", mPrice).put("Volume", lot).put("Range", range)
                    .put("OrderType", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result carries what the host saves (mPrdCode, rangePrice) and what the result pages
        // and the close-ad link read.
        final DataItemDetail result = new DataItemDetail();
        result.setIntValue("mPrdCode", mUiCode);
        result.setStringValue("rangePrice", range);
        result.setStringValue("OpenPrice", mPosition.getString("OpenPrice"));
        result.setStringValue("mPrice", mPrice);
        result.setStringValue("mCurLot", lot);
        sendOrder(12, json, result, R.string.error_order_closed);
    }
}
