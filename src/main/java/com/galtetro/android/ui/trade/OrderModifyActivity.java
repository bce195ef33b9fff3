/*
 * Shows the stop-loss/take-profit form of one position inside the close screen it extends, reusing
 * that screen's title bar, handler, progress cover and result pages. showOrderFragment builds or
 * reuses the form under the "modify_order" tag with the intent's "params" bundle. The form's
 * results are copied into mDetailItem and posted to mHandler as message 2 (success) or 3
 * (failure). Ticks and product-list updates are passed on to the form.
 */
package com.galtetro.android.ui.trade;

import android.view.View;

import com.galtetro.android.R;
import com.galtetro.android.ui.trade.Fragment.BaseOrderFragment;
import com.galtetro.android.ui.trade.Fragment.OrderModifyFragment;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;

/**
 * 修改止损止盈界面：返回标题、结果页与平仓界面相同，表单换成持仓的止损止盈
 */
public class OrderModifyActivity extends OrderCloseActivity {

    private OrderModifyFragment mModifyFragment;

    @Override
    protected void initLayoutView() {
        super.initLayoutView();
        // This runs after the superclass's setup, so any title set there is replaced by this one.
        mTitleBar.setAppTitle(R.string.position_limit_wl);
    }

    /**
     * 展示修改界面
     */
    @Override
    public void showOrderFragment() {
        Logger.i("展示修改止损止盈界面");
        // Both tags are set before the lookup, so a form added by an earlier call is found and
        // reused rather than added a second time.
        mTypeTag = "modify_order";
        mCurrentTag = "modify_order";
        mModifyFragment = (OrderModifyFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mModifyFragment == null) {
            mModifyFragment = new OrderModifyFragment();
            mModifyFragment.setArguments(getIntent().getBundleExtra("params"));
            mModifyFragment.setOrderStatusListener(new BaseOrderFragment.onOrderStatusListener() {
                @Override
                public void onSuc(DataItemDetail mDetail) {
                    // The shared detail is cleared before appending, so keys of an earlier result
                    // do not stay in it; unlike the new-order screen, no range is saved here.
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFail(DataItemDetail mDetail) {
                    mDetailItem.clear().append(mDetail);
                    mHandler.sendEmptyMessage(3);
                }

                @Override
                public void onFail() {
                    hideLoading();
                }

                @Override
                public void onBegin() {
                    // While a result page is current, a new request shows no loading cover.
                    if (mCurrentTag != "suc_order" && mCurrentTag != "fail_order") {
                        showLoading();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // 表单不做本地校验，价格由服务器检查
                }

                @Override
                public void onShowView() {
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mModifyFragment, mCurrentTag);
        }
        showFragment(mModifyFragment);
    }

    @Override
    public void onSymbolNotify(DataItemDetail tickModel) {
        super.onSymbolNotify(tickModel);
        // The form is null until showOrderFragment has run, so earlier ticks reach only the
        // superclass.
        if (mModifyFragment != null) {
            mModifyFragment.onSymbolNotify(tickModel);
        }
    }

    @Override
    public void onSymbolUpdateNotify() {
        // Only the modify form rereads its price here; the superclass's version of this method is
        // not called.
        if (mModifyFragment != null) {
            mModifyFragment.onSymbolNotify();
        }
    }
}
