/*
 * Runs one market-order session: initLayoutView finds the views, shows the form and then the
 * product's current tick. The form reports through mOrderStatusListener: begin shows loading,
 * errors fill the error line, and a result is copied into the shared mDetailItem and posted to
 * mHandler. The handler removes the loading cover and swaps in the success or failure page, whose
 * button brings the form back. Every page is looked up by tag first, so a page added earlier is
 * reused and, for result pages, refreshed with the new detail.
 */
package com.galtetro.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.trade.Fragment.BaseOrderFragment;
import com.galtetro.android.ui.trade.Fragment.MarketOrderFragment;
import com.galtetro.android.ui.trade.Fragment.OrderFailFragment;
import com.galtetro.android.ui.trade.Fragment.OrderSucFragment;
import com.galtetro.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.model.DataItemDetail;

/**
 * Order screen of one product: title bar, the product's price line, an error line, the page
 * container and a progress cover that stays until the order form reports it is shown. The intent
 * carries the "params" bundle with "fromType" (0 quotes, 1 chart, 2 positions), "uiCode" and, for a
 * new order, "direction" (1 buy, 2 sell); this screen's form is the market order.
 * The form's result goes through mHandler: 2 shows the success page, 3 the failure page.
 */
public class TradeOrderActivity extends BaseActivity {

    protected int mFromType;
    /**
     * The product whose ticks fill the price line; it stays 0 when the intent has no "params"
     * bundle.
     */
    protected int mUiCode;
    protected String mTypeTag = "";
    /**
     * True after the last result succeeded and its range was saved, false after a failed one.
     */
    protected boolean hasChangeRange = false;
    /**
     * One detail shared by every result: the listener refills it before posting, so the handler
     * always shows the latest reply.
     */
    protected DataItemDetail mDetailItem = new DataItemDetail();
    protected TextView m_errorTextView;
    protected View mProgressLayout;
    protected TextView mPriceView;
    protected OrderFailFragment mFailFragment;
    protected OrderSucFragment mSucFragment;
    /**
     * Stays null until showOrderFragment runs; the tick methods check this before forwarding.
     */
    protected MarketOrderFragment mOrderFragment;

    /**
     * 下单表单的回调：成功时保存该产品的允许偏差，结果经 mHandler 展示。
     */
    protected BaseOrderFragment.onOrderStatusListener mOrderStatusListener = new BaseOrderFragment.onOrderStatusListener() {
        @Override
        public void onSuc(DataItemDetail mDetail) {
            hasChangeRange = true;
            // The range is stored under the product code, so the next order of that product can
            // start from it.
            GTConfig.instance().saveProductOrderRange(mDetail.getInt("mPrdCode"), mDetail.getString("rangePrice"));
            // Clearing first keeps keys of an earlier result, such as a resultTitle the success
            // page would show, out of this one.
            mDetailItem.clear().append(mDetail);
            // Posting through the main-looper handler makes the page switch run on the main
            // thread.
            mHandler.sendEmptyMessage(2);
            SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.MARKET_PRICE_POSITIONS.getValue(), "交易", true);
        }

        @Override
        public void onFail(DataItemDetail mDetail) {
            hasChangeRange = false;
            mDetailItem.clear().append(mDetail);
            mHandler.sendEmptyMessage(3);
            SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.MARKET_PRICE_POSITIONS.getValue(), "交易", false);
        }

        @Override
        public void onFail() {
            // A failure without a detail only removes the loading cover; the form stays as it was.
            hideLoading();
        }

        @Override
        public void onBegin() {
            showLoading();
        }

        @Override
        public void onError(String errorMessage) {
            m_errorTextView.setText(errorMessage);
            // An empty message hides the line; the market form sends "" before each request to
            // clear an earlier error.
            m_errorTextView.setVisibility(errorMessage.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onShowView() {
            // The progress cover stays until the form calls this at the end of its initViewData.
            mProgressLayout.setVisibility(View.GONE);
        }
    };

    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        // Loading is hidden for every message; any other value of what changes no page.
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
            // Missing keys fall back to 0.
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
        // The form is shown before the first tick, and the views are found first because
        // onSymbolNotify writes mPriceView and forwards to the form.
        showOrderFragment();
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        // There may be no tick yet for the product; the line then fills on the first tick that
        // arrives.
        if (tick != null) {
            onSymbolNotify(tick);
        }
    }

    @Override
    protected void initViewData() {
    }

    /** 市价下单界面，参数为界面的 "params"（uiCode、direction） */
    public void showOrderFragment() {
        mCurrentTag = "create_order";
        // A form found by tag is reused with its entered values and listener; only the first call
        // builds one.
        mOrderFragment = (MarketOrderFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mOrderFragment == null) {
            mOrderFragment = new MarketOrderFragment();
            mOrderFragment.setArguments(getIntent().getBundleExtra("params"));
            mOrderFragment.setOrderStatusListener(mOrderStatusListener);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mOrderFragment, mCurrentTag);
        }
        showFragment(mOrderFragment);
    }

    /** The failure page's button brings the form back. */
    public void showOrderFailFragment(DataItemDetail mDetail) {
        mCurrentTag = "fail_order";
        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mFailFragment.setArguments(bundle);
            // The button brings back the same form, found by its tag.
            mFailFragment.setBtnClickListener(viewID -> showOrderFragment());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        } else {
            // A page that already exists gets the new detail through setData instead of its
            // arguments.
            mFailFragment.setData(mDetail);
        }
        // The error line belongs to the form and is hidden on the result pages.
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mFailFragment);
    }

    public void showOrderSucFragment(DataItemDetail mDetail) {
        mCurrentTag = "suc_order";
        mSucFragment = (OrderSucFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mSucFragment == null) {
            mSucFragment = new OrderSucFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mSucFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSucFragment, mCurrentTag);
        } else {
            mSucFragment.setSucData(mDetail);
        }
        m_errorTextView.setVisibility(View.GONE);
        showFragment(mSucFragment);
    }

    /** Ticks of every product arrive here; only this screen's product is shown. */
    @Override
    public void onSymbolNotify(DataItemDetail tick) {
        // The line reads as name, sell price and buy price; ticks of other products change nothing
        // here.
        if (tick.getInt("CodeId") == mUiCode) {
            mPriceView.setText(DataManager.instance().getPrdName(tick) + "  " + tick.getString("SellPrice") + " / " + tick.getString("BuyPrice"));
        }
        if (mOrderFragment != null) {
            // Every tick is forwarded, and the form ignores ticks of other products itself.
            mOrderFragment.onSymbolNotify(tick);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        if (mOrderFragment != null) {
            // After a product-list update the form rereads the current tick of its product.
            mOrderFragment.onSymbolNotify();
        }
    }
}
