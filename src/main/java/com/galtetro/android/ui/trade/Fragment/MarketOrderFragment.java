package com.galtetro.android.ui.trade.Fragment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigTypesDeal;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.trade.AdvertiseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;

/**
 * Market order of one product. The arguments are the order screen's "params" bundle: "uiCode" and
 * "direction" (1 buy at the buy price, 2 sell at the sell price). The lot is picked from the config's
 * lot list of the account's vest ("VestName", the standard list without one). The request is
 * reqOrder type 1 (OrderType 1) with the range from the form; its reply is the "7000"/"7001" bus
 * event carrying the request's seq, the success one with the new position.
 */
public class MarketOrderFragment extends BaseOrderFragment {

    private int mUiCode, mDirection;
    private String mPrice = "";
    private TextView mNameView, mPriceView;
    private RadioGroup mLotGroup;
    private EditText mRangeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_order;
    }

    @Override
    protected void initLayoutView() {
        mNameView = (TextView) mRootView.findViewById(R.id.order_product_name);
        mPriceView = (TextView) mRootView.findViewById(R.id.order_price);
        mLotGroup = (RadioGroup) mRootView.findViewById(R.id.order_lot_group);
        mRangeView = (EditText) mRootView.findViewById(R.id.order_range);
        mRootView.findViewById(R.id.order_btn).setOnClickListener(v -> {
            if (!CommonUtils.isFastDoubleClick()) {
                submit();
            }
        });
    }

    @Override
    protected void initViewData() {
        Bundle args = getArguments();
        mUiCode = args.getInt("uiCode");
        mDirection = args.getInt("direction");
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        String side = AppMain.getAppString(mDirection == 1 ? R.string.quote_title_buy : R.string.quote_title_sell);
        mNameView.setText(DataManager.instance().getPrdName(tick) + "  " + side);
        ((Button) mRootView.findViewById(R.id.order_btn)).setText(side);
        DataItemResult lots = new ConfigTypesDeal().getTradeLotList(DataManager.instance().mAccount.getString("VestName"));
        for (int i = 0; i < lots.getDataCount(); i++) {
            RadioButton lot = new RadioButton(getActivity());
            lot.setText(lots.getItem(i).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            lot.setTag(lots.getItem(i).getString(ConfigType.CONFIG_TYPE_VALUE_TAG));
            mLotGroup.addView(lot);
        }
        ((RadioButton) mLotGroup.getChildAt(0)).setChecked(true);
        mRangeView.setText(GTConfig.instance().getProductRange(mUiCode, "0"));
        showPrice(tick);
        new AdvertiseHandler(AppContances.ADS_BEFORE_CREATE_ORDER_TYPE, false).handle(getActivity(), (ImageView) mRootView.findViewById(R.id.order_ad));
        mStatusListener.onShowView();
    }

    private void showPrice(DataItemDetail tick) {
        mPrice = tick.getString(mDirection == 1 ? "BuyPrice" : "SellPrice");
        mPriceView.setText(mPrice);
    }

    /** Ticks of other products, and ticks before the form exists, are ignored. */
    public void onSymbolNotify(DataItemDetail tick) {
        if (tick != null && mDirection > 0 && tick.getInt("CodeId") == mUiCode) {
            showPrice(tick);
        }
    }

    /** After a product-list update the price is read again from the current tick. */
    public void onSymbolNotify() {
        onSymbolNotify(DataManager.instance().getTickModel(mUiCode));
    }

    private void submit() {
        String lot = (String) mRootView.findViewById(mLotGroup.getCheckedRadioButtonId()).getTag();
        String range = mRangeView.getText().toString().trim();
        if (range.length() == 0) {
            mStatusListener.onError(AppMain.getAppString(R.string.screens_close_range_error));
            return;
        }
        mStatusListener.onError("");
        JSONObject json = new JSONObject();
        try {
            json.put("CodeId", mUiCode).put("Direction", mDirection).put("ExpireType", 1).put("OrderPrice", mPrice)
                    .put("Volume", lot).put("Range", range).put("OrderType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result carries what the host saves (mPrdCode, rangePrice) and what the result pages read.
        final DataItemDetail result = new DataItemDetail();
        result.setBooleanValue("isOpen", true);
        result.setIntValue("mPrdCode", mUiCode);
        result.setStringValue("rangePrice", range);
        result.setStringValue("mPrice", mPrice);
        result.setStringValue("mCurLot", lot);
        sendOrder(1, json, result, R.string.screens_create_error);
    }
}
