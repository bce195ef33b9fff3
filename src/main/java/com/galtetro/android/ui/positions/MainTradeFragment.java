package com.galtetro.android.ui.positions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigTypesDeal;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.ViewPagerAdapter;
import com.galtetro.android.ui.chart.views.PositionInQuoteAdapter;

import java.util.ArrayList;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * The trade tab: the pages of ConfigTypesDeal.getTradeTypeList, "0" positions, "1" pending
 * orders, "2" closing records (the trade-history report), "3" more reports. The String argument
 * "mCurTag" names the page shown first.
 */
public class MainTradeFragment extends PushMsgTabFragment {

    private ViewPager mViewPager;
    private View mErrorView, mProgressView;
    private DataItemResult mTypeList;

    public static MainTradeFragment newInstance() {
        return new MainTradeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_trade;
    }

    @Override
    protected void initLayoutView() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.trade_pager);
        mErrorView = mRootView.findViewById(R.id.trade_server_error);
        mProgressView = mRootView.findViewById(R.id.trade_progress);
    }

    @Override
    protected void initViewData() {
        mTypeList = new ConfigTypesDeal().getTradeTypeList();
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTypeList, (type, position) -> TradePage.newInstance(type)));
        if (getArguments() != null) {
            showFragment(getArguments().getString("mCurTag"));
        }
        ((MainActivity) getActivity()).showUserGuide();
    }

    /** Shows the page of that type ("0" to "3"). */
    public void showFragment(String subTag) {
        for (int i = 0; i < mTypeList.getDataCount(); i++) {
            if (mTypeList.getItem(i).getString(ConfigType.CONFIG_TYPE_TYPE_TAG).equals(subTag)) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onSendQuote() {
        if (mRootView != null) {
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof TradePage) {
                    ((TradePage) page).onSendQuote();
                }
            }
        }
    }

    public void quoteServerNotice(Boolean isConntion) {
        if (mRootView != null) {
            mErrorView.setVisibility(isConntion ? View.GONE : View.VISIBLE);
        }
    }

    public void onProgressVisible(Boolean isVisible) {
        if (mRootView != null) {
            mProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** One trade page: a list of positions, of pending orders, or of reports. */
    public static class TradePage extends PushMsgTabFragment {

        private String mType;
        private PositionInQuoteAdapter mPositionAdapter;
        private ArrayAdapter<String> mLineAdapter;

        static TradePage newInstance(String type) {
            TradePage page = new TradePage();
            Bundle args = new Bundle();
            args.putString("type", type);
            page.setArguments(args);
            return page;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_main_trade_page;
        }

        @Override
        protected void initLayoutView() {
            mType = getArguments().getString("type");
            ListView list = (ListView) mRootView;
            if (mType.equals("0")) {
                mPositionAdapter = new PositionInQuoteAdapter(getActivity(), list);
                list.setAdapter(mPositionAdapter);
                return;
            }
            mLineAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(mLineAdapter);
            if (!mType.equals("1")) {
                // The first "more" report is the trade history, which holds the closed trades.
                final DataItemResult reports = new ConfigTypesDeal().getMoreTypeList();
                int count = mType.equals("2") ? 1 : reports.getDataCount();
                for (int i = 0; i < count; i++) {
                    mLineAdapter.add(reports.getItem(i).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                }
                list.setOnItemClickListener((parent, view, position, id) -> ActivityManager.showWebPageActivity(getActivity(),
                        reports.getItem(position), AppMain.getAppString(R.string.main_menu_item_trade)));
            }
        }

        @Override
        protected void initViewData() {
            onSendQuote();
        }

        @Override
        public void onSendQuote() {
            if (mPositionAdapter != null) {
                mPositionAdapter.updateData(DataManager.instance().getPositionList());
            } else if ("1".equals(mType)) {
                DataItemResult orders = DataManager.instance().getOrderList();
                mLineAdapter.clear();
                for (int i = 0; i < orders.getDataCount(); i++) {
                    DataItemDetail order = orders.getItem(i);
                    DataItemDetail tick = DataManager.instance().getTickModel(order.getInt("CodeId"));
                    mLineAdapter.add((tick != null ? DataManager.instance().getPrdName(tick) : "") + "  "
                            + AppMain.getAppString(order.getInt("Direction") == 1 ? R.string.quote_title_buy : R.string.quote_title_sell) + "  "
                            + AppMain.getAppString(R.string.order_trade_lot, order.getString("Volume")) + "  " + order.getString("OrderPrice"));
                }
            }
        }

        @Override
        public void onDestroy() {
            if (mPositionAdapter != null) {
                mPositionAdapter.closeFinish();
            }
            super.onDestroy();
        }
    }
}
