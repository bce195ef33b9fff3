package com.galtetro.android.ui.trade.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.trade.AdvertiseHandler;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;

/**
 * Close succeeded: the profit (Profit plus Interest of the reply, as the automatic close shows it),
 * the lot and the close price, and the close-order ad (the profit ad when the close made money).
 * A new order ("isOpen"): its side, lot and open price, and the market-order ad.
 */
public class OrderSucFragment extends PushMsgTabFragment {

    private TextView mProfitView, mInfoView;
    private ImageView mAdView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_suc;
    }

    @Override
    protected void initLayoutView() {
        mProfitView = (TextView) mRootView.findViewById(R.id.order_suc_profit);
        mInfoView = (TextView) mRootView.findViewById(R.id.order_suc_info);
        mAdView = (ImageView) mRootView.findViewById(R.id.order_suc_ad);
    }

    @Override
    protected void initViewData() {
        setSucData(getArguments().getParcelable("mDetail"));
    }

    public void setSucData(DataItemDetail mDetail) {
        boolean open = mDetail.getBoolean("isOpen");
        double profit = DoubleConverter.add(parse(mDetail.getString("Profit")), parse(mDetail.getString("Interest")));
        // A detail with a resultTitle (a stop-loss/take-profit modify) shows it in place of the close's profit.
        mProfitView.setText(mDetail.getString("resultTitle").length() > 0 ? mDetail.getString("resultTitle")
                : open ? AppMain.getAppString(R.string.screens_order_success)
                : AppMain.getAppString(R.string.order_trade_success, DoubleConverter.to2Decimal(profit)));
        mInfoView.setText((open ? AppMain.getAppString(mDetail.getInt("Direction") == 1 ? R.string.quote_title_buy : R.string.quote_title_sell) + "  " : "")
                + AppMain.getAppString(R.string.order_trade_lot, mDetail.getString("mCurLot")) + "  " + mDetail.getString(open ? "OpenPrice" : "mPrice"));
        AdvertiseHandler handler = new AdvertiseHandler(open ? AppContances.ADS_MARKET_ORDER_SUCCESS_TYPE
                : profit > 0 ? AppContances.ADS_CLOSE_ORDER_PROFIT_TYPE : AppContances.ADS_CLOSE_ORDER_SUCCESS_TYPE, false);
        mAdView.setVisibility(handler.isEnable() ? View.VISIBLE : View.GONE);
        handler.handle(getActivity(), mAdView);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
