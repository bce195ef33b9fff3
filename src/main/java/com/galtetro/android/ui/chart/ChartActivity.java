/*
 * Reads the product code from the intent before the layout exists. Once data init runs, it fills
 * the title and price buttons from the cached tick, and the base class's tick hook keeps the
 * buttons current. Each "2001" event rebuilds the position list from the full position list. Every
 * update keeps only items whose "CodeId" equals that one code.
 */
package com.galtetro.android.ui.chart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.chart.views.ChartPriceBtn;
import com.galtetro.android.ui.chart.views.PositionInQuoteAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * One product (extra "uiCode"): its name, its sell and buy prices as order buttons, and its open
 * positions.
 */
public class ChartActivity extends BaseActivity {

    private int mUiCode;
    private ChartPriceBtn mPriceBtn;
    private PositionInQuoteAdapter mAdapter;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Without the extra the code is 0, and only ticks and positions whose CodeId is 0 match.
        mUiCode = intent.getIntExtra("uiCode", 0);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_chart;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setLeftResource(AppMain.getAppString(R.string.main_menu_item_quote));
        mPriceBtn = (ChartPriceBtn) findViewById(R.id.chart_price_btn);
        ListView list = (ListView) findViewById(R.id.chart_position_list);
        mAdapter = new PositionInQuoteAdapter(this, list);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initViewData() {
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        // With no cached tick, the title and buttons stay empty until the first matching tick
        // arrives through onSymbolNotify.
        if (tick != null) {
            mTitleBar.setAppTitle(DataManager.instance().getPrdName(tick));
            onSymbolNotify(tick);
        }
    }

    /** Positions come with "2001"; the sticky one fills the list at once. */
    @Override
    public void registerRxBus() {
        // super comes first, so the base connection and tick hooks stay registered alongside the
        // position stream.
        super.registerRxBus();
        bindSubscription(RxBus.getInstance().registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> refreshPositions()));
    }

    @Override
    public void onSymbolNotify(DataItemDetail tick) {
        if (tick.getInt("CodeId") == mUiCode) {
            mPriceBtn.setTickData(tick);
        }
    }

    private void refreshPositions() {
        DataItemResult all = DataManager.instance().getPositionList();
        DataItemResult positions = new DataItemResult();
        // Example: positions with CodeId 5, 7, 5 and mUiCode 5 give a list of the first and the
        // third.
        for (int i = 0; i < all.getDataCount(); i++) {
            if (all.getItem(i).getInt("CodeId") == mUiCode) {
                positions.addItem(all.getItem(i));
            }
        }
        mAdapter.updateData(positions);
    }

    @Override
    protected void onDestroy() {
        // The adapter is closed before super.onDestroy disposes the subscriptions and unbinds the
        // views.
        mAdapter.closeFinish();
        super.onDestroy();
    }
}
