/*
 * Hosts the market close-position flow on top of TradeOrderActivity by switching among three
 * fragments registered under the tags "close_order", "fail_order" and "suc_order". The close
 * fragment's status listener copies the result into mDetailItem and sends message 2 to mHandler on
 * success or 3 on failure. The failure fragment's button returns to the close fragment. Price tick
 * notifications are forwarded to the close fragment once it exists.
 */
package com.galtetro.android.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.ui.trade.Fragment.BaseOrderFragment;
import com.galtetro.android.ui.trade.Fragment.MarketOrderCloseFragment;
import com.galtetro.android.ui.trade.Fragment.OrderFailFragment;
import com.galtetro.android.ui.trade.Fragment.OrderSucFragment;
import com.galtetro.android.utils.SensorsEventUtils;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * 市价-平仓界面
 */
public class OrderCloseActivity extends TradeOrderActivity {

    /**
     * 平仓界面
     */
    private MarketOrderCloseFragment mCloseOrderFragment;

    /**
     * fromType and uiCode default to 0 when absent; both are read from the "params" bundle of the
     * activity's own intent.
     */
    @Override
    protected void setAcitivityParam(Intent intent) {
        // 设置当前容器的一些值
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = getIntent().getBundleExtra("params");
            mFromType = bundle.getInt("fromType", 0);
            mUiCode = bundle.getInt("uiCode", 0);
        }
    }

    @Override
    protected void initLayoutView() {
        super.initLayoutView();

        // fromType picks the back label: 0 for quotes, 1 for the chart detail page, 2 for
        // positions; any other value leaves the label unchanged.
        if (mFromType == 0) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_quote));
        } else if (mFromType == 1)// 详情页面 返回到详情页面
        {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_chart));
        } else if (mFromType == 2) {
            mTitleBar.setLeftResource(AppMain.getAppString(R.string.order_type_position));
        }
        mTitleBar.setAppTitle(R.string.order_type_close_market);
    }


    /**
     * Nothing to load here; the close fragment gets its input from the params bundle.
     */
    @Override
    protected void initViewData() {
    }

    /**
     * 获取参数
     */
    private Bundle getBundle() {
        // The same bundle is handed to the close fragment as its arguments.
        return getIntent().getBundleExtra("params");
    }


    /**
     * 展示平仓界面
     */
    @Override
    public void showOrderFragment() {
        Logger.i("展示平仓界面");
        // mCurrentTag set here is what onBegin and onError check to tell whether the close page is
        // the one showing.
        mTypeTag = "close_order";
        mCurrentTag = "close_order";
        // An existing fragment with this tag is reused, so its arguments and status listener are
        // set only the first time it is created.
        mCloseOrderFragment = (MarketOrderCloseFragment) FragmentsManagerUtil.instance().
                getFragmentbyTag(this, mCurrentTag);
        if (mCloseOrderFragment == null) {
            mCloseOrderFragment = new MarketOrderCloseFragment();
            mCloseOrderFragment.setArguments(getBundle());
            mCloseOrderFragment.setOrderStatusListener(new BaseOrderFragment.onOrderStatusListener() {
                @Override
                public void onSuc(final DataItemDetail mDetail) {
                    Logger.i("\u5e73\u4ed3\u6210\u529f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    // On success, the product's range price is saved under its product code and
                    // hasChangeRange is set before the result is handed on through message 2.
                    hasChangeRange = true;
                    GTConfig.instance().saveProductOrderRange(mDetail.getInt("mPrdCode"),
                            mDetail.getString("rangePrice"));
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(2);
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UNWIND.getValue(), "交易", true);

                }

                @Override
                public void onFail(final DataItemDetail mDetail) {
                    Logger.i("\u5e73\u4ed3\u5931\u8d25\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    hasChangeRange = false;
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(3);
                    SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.UNWIND.getValue(), "交易", false);
                }

                @Override
                public void onFail() {
                    // The no-argument failure only hides the loading indicator; no result page is
                    // shown.
                    hideLoading();
                }

                @Override
                public void onBegin() {
                    // Loading is shown only while neither result page is current.
                    if (mCurrentTag != "suc_order" &&
                            mCurrentTag != "fail_order") {
                        showLoading();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // The error text is shown only when it is non-empty and the close page is
                    // still current; otherwise the banner is hidden.
                    if (!"".equals(errorMessage)
                            && (mCurrentTag != "fail_order" && mCurrentTag != "suc_order")) {
                        m_errorTextView.setText(errorMessage);
                        m_errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        m_errorTextView.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onShowView() {
                    // 隐藏启动过程，显示下单界面
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mCloseOrderFragment, mCurrentTag);
        }
        //显示界面
        showFragment(mCloseOrderFragment);

    }

    @Override
    public void showOrderFailFragment(DataItemDetail mDetail) {
        Logger.i("展示下单失败界面");
        mCurrentTag = "fail_order";
        // A new failure fragment receives the detail as arguments; an existing one is updated
        // through setData instead.
        mFailFragment = (OrderFailFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mFailFragment == null) {
            mFailFragment = new OrderFailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mFailFragment.setArguments(bundle);
            // 设置下单失败后的点击按钮的回调
            mFailFragment.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewID) {
                    // 展示平仓界面
                    Logger.i("展示平仓界面3333333333");
                    // Retrying goes back to the close fragment, which is found again by its tag,
                    // so the same instance and listener are kept.
                    showOrderFragment();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFailFragment, mCurrentTag);
        } else {
            mFailFragment.setData(mDetail);
        }

        // The error banner from the close page is hidden so it does not show over the result page.
        m_errorTextView.setVisibility(View.GONE);
        //显示界面
        showFragment(mFailFragment);
    }

    @Override
    public void showOrderSucFragment(DataItemDetail mDetail) {
        mCurrentTag = "suc_order";
        // Same reuse pattern as the failure page: arguments on first creation, setSucData
        // afterwards.
        mSucFragment = (OrderSucFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mSucFragment == null) {
            mSucFragment = new OrderSucFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDetail", mDetail);
            mSucFragment.setArguments(bundle);

            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSucFragment, mCurrentTag);
        } else {
            // 设置数据
            mSucFragment.setSucData(mDetail);
        }


        m_errorTextView.setVisibility(View.GONE);
        //显示界面
        showFragment(mSucFragment);
    }

    /**
     * 行情更新
     */
    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        // The base class handles the tick first; then the close fragment gets it, but only after
        // it has been created.
        super.onSymbolNotify(tickModel);
        if (mCloseOrderFragment != null) {
            mCloseOrderFragment.onSymbolNotify(tickModel);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        // The no-argument update is passed to the close fragment only; the base class is not
        // called.
        if (mCloseOrderFragment != null) {
            mCloseOrderFragment.onSymbolNotify();
        }
    }
}
