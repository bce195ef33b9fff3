package com.galtetro.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.trade.Fragment.OrderFailFragment;
import com.galtetro.android.ui.trade.Fragment.OrderSucFragment;

import www.com.library.model.DataItemDetail;

/**
 * Order screen of one product: title bar, the product's price line, an error line, the page
 * container and a progress cover that stays until the order form reports it is shown. The intent
 * carries the "params" bundle with "fromType" (0 quotes, 1 chart, 2 positions) and "uiCode".
 * The form's result goes through mHandler: 2 shows the success page, 3 the failure page.
 */
public class TradeOrderActivity extends BaseActivity {

    protected int mFromType;
    protected int mUiCode;
    protected String mTypeTag = "";
    protected boolean hasChangeRange = false;
    protected DataItemDetail mDetailItem = new DataItemDetail();
    protected TextView m_errorTextView;
    protected View mProgressLayout;
    protected TextView mPriceView;
    protected OrderFailFragment mFailFragment;
    protected OrderSucFragment mSucFragment;

    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        hideLoading();
        if (msg.what == 2) {
            showOrderSucFragment(mDetailItem);
        } else if (msg.what == 3) {
            showOrderFailFragment(mDetailItem);
        }
        return true;
    });

    @Override
    protected void setAcitivityParam(Intent intent) {
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
            mFromType = bundle.getInt("fromType", 0);
            mUiCode = bundle.getInt("uiCode", 0);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_trade_order;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setLeftResource(AppMain.getAppString(R.string.btn_back));
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.screens_order_title));
        m_errorTextView = (TextView) findViewById(R.id.order_error_text);
        mProgressLayout = findViewById(R.id.order_progress_layout);
        mPriceView = (TextView) findViewById(R.id.order_price_view);
        showOrderFragment();
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        if (tick != null) {
            onSymbolNotify(tick);
        }
    }

    @Override
    protected void initViewData() {
    }

    /** No order form of its own: the product's price line is all this screen shows. */
    public void showOrderFragment() {
        mProgressLayout.setVisibility(View.GONE);
    }

    public void showOrderFailFragment(DataItemDetail mDetail) {
    }

    public void showOrderSucFragment(DataItemDetail mDetail) {
    }

    /** Ticks of every product arrive here; only this screen's product is shown. */
    @Override
    public void onSymbolNotify(DataItemDetail tick) {
        if (tick.getInt("CodeId") == mUiCode) {
            mPriceView.setText(DataManager.instance().getPrdName(tick) + "  " + tick.getString("SellPrice") + " / " + tick.getString("BuyPrice"));
        }
    }
}
