/*
 * Hosts the quote tab: initViewData builds one QuotePage per entry of the configured quote type
 * list into a ViewPager, and onSendQuote passes each update on to the live pages and then to the
 * account strip. A switch started from the strip creates a SwitchAccountPresenter with this
 * fragment as its callback, so the result comes back through onRequestSuc or onRequestFail. Both
 * of those release the presenter, except for the retry codes. The public notice methods toggle the
 * error bar, redraw the strip or show the reconnect progress, and each does nothing until the root
 * view exists. initLayoutView has to run before initViewData, which uses mViewPager.
 */
package com.galtetro.android.ui.quote2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigTypesDeal;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.presenter.SwitchAccountPresenter;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.ViewPagerAdapter;
import com.galtetro.android.ui.quote2.view.UserInfoHBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * The quote tab: the account strip (switching real and demo through SwitchAccountPresenter), the
 * server-error bar, the reconnect progress and one page per configured quote type ("255" is the
 * self-select list).
 */
public class NewQuoteFragment extends PushMsgTabFragment implements PresenterImpl {

    /**
     * Its two listeners, set in initLayoutView, are the only ways into switchAccount.
     */
    private UserInfoHBar mUserBar;
    private View mErrorView, mProgressView;
    private ViewPager mViewPager;
    /**
     * Position-aligned with the pager's pages, so the type at the current pager index is the type
     * of the visible page.
     */
    private DataItemResult mTypeList;
    /**
     * Holds only the latest switch request's presenter; clearSwitch releases and nulls it once a
     * result arrives.
     */
    private SwitchAccountPresenter mSwitchPresenter;

    public static NewQuoteFragment newInstance() {
        return new NewQuoteFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_quote;
    }

    @Override
    protected void initLayoutView() {
        mUserBar = (UserInfoHBar) mRootView.findViewById(R.id.quote_user_bar);
        mErrorView = mRootView.findViewById(R.id.quote_server_error);
        mProgressView = mRootView.findViewById(R.id.quote_progress);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.quote_pager);
        // The strip passes the chosen account type, and "from_quote" tells the presenter where the
        // request started.
        mUserBar.setAccountChangeViewClickListener(type -> switchAccount(type, "from_quote"));
        // Only a demo account's deposit button comes here: deposit needs the real account.
        mUserBar.setBtnClickListener(viewID -> switchAccount(GTConfig.ACC_TYPE_REAL, "from_need_login"));
    }

    @Override
    protected void initViewData() {
        mTypeList = new ConfigTypesDeal().getQuoteTypeList();
        // The adapter calls the lambda with each type and its position; only the type is used to
        // build the page.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTypeList, (type, position) -> QuotePage.newInstance(type)));
    }

    /** Once the last self-select product is removed, the next quote page is shown. */
    @Override
    public void registerRxBus() {
        // Results are observed on the main thread because the handler moves the pager.
        bindSubscription(RxBus.getInstance().register("REPLY_QUOTE_SELF", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    int cur = mViewPager.getCurrentItem();
                    // The pager advances only when the current page is the self-select one and a
                    // next page exists. For example, with three types and self-select at index 0,
                    // index 0 moves to 1; on the last page nothing happens.
                    if (DataManager.SELF_TYPE.equals(mTypeList.getItem(cur).getString(ConfigType.CONFIG_TYPE_TYPE_TAG)) && cur + 1 < mTypeList.getDataCount()) {
                        mViewPager.setCurrentItem(cur + 1);
                    }
                }));
    }

    private void switchAccount(int type, String from) {
        // A new presenter per request; TAB_QUOTE_TAG identifies this tab to it.
        mSwitchPresenter = new SwitchAccountPresenter(getActivity(), this, ConfigType.TAB_QUOTE_TAG);
        mSwitchPresenter.AccAccountSwitch(type, from);
    }

    /** Quotes, positions or orders changed: the pages re-read their lists, the strip its figures. */
    @Override
    public void onSendQuote() {
        // Updates can arrive before the layout is built, while mUserBar is still unset.
        if (mRootView != null) {
            // Walks the child fragments and skips any that are not a QuotePage.
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof QuotePage) {
                    ((QuotePage) page).onSendQuote();
                }
            }
            mUserBar.updateUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Closes every page's open menu so none stays on screen over another tab.
            hiddenPopwindow();
        } else {
            // The strip is redrawn on showing, since its figures may have changed while the tab
            // was hidden.
            mUserBar.refreshView();
        }
    }

    /** MainActivity drops this tab (account switched): its menu pop-ups go with it. */
    public void removeFragment() {
        if (mRootView != null) {
            hiddenPopwindow();
        }
    }

    private void hiddenPopwindow() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // A page whose view was never built has no adapter yet, so it is skipped.
            if (page instanceof QuotePage && ((QuotePage) page).mAdapter != null) {
                ((QuotePage) page).mAdapter.hiddenPopwindow();
            }
        }
    }

    public void quoteServerNotice(Boolean isConntion) {
        if (mRootView != null) {
            // true means the quote connection is up, so the bar is hidden; false shows it.
            mErrorView.setVisibility(isConntion ? View.GONE : View.VISIBLE);
        }
    }

    /** The trade connection brings the account figures, so the strip is redrawn. */
    public void tradeServerNotice(Boolean isConntion) {
        if (mRootView != null) {
            mUserBar.refreshView();
        }
    }

    public void onProgressVisible(Boolean isVisible) {
        if (mRootView != null) {
            mProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestSuc(Object data) {
        // On success, loading is hidden, MainActivity drops this tab by its tag, and then the
        // strip and pages are refreshed before the presenter is released. The cast relies on the
        // host being MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hideLoading();
            activity.removeFragment(ConfigType.TAB_QUOTE_TAG);
        }
        mUserBar.refreshView();
        onSendQuote();
        clearSwitch();
    }

    /** 1 (wrong password) and 34 leave the presenter's password prompt to retry. */
    @Override
    public void onRequestFail(int failCode) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.hideLoading();
        }
        // For these codes clearSwitch is skipped too, so the presenter stays alive for the retry.
        if (failCode == 1 || failCode == 34) {
            return;
        }
        // Codes 1100 to 1199 show the no-response text with the code appended, e.g. 1105 gives
        // that text followed by 1105. Any other code is looked up as a string in the config's
        // error table, and optString gives an empty string when the code is absent.
        showToastPopWindow(failCode >= 1100 && failCode < 1200 ? AppMain.getAppString(R.string.error_server_no_response) + failCode
                : ConfigUtil.instance().getErrorConfigObject().optString("" + failCode));
        clearSwitch();
    }

    private void clearSwitch() {
        if (mSwitchPresenter != null) {
            // Releases the presenter's data before the reference is dropped.
            mSwitchPresenter.clearData();
            mSwitchPresenter = null;
        }
    }

    /** One quote type's list. */
    public static class QuotePage extends PushMsgTabFragment {

        /**
         * Package-visible so the parent fragment can close its pop-ups; null until initLayoutView
         * runs.
         */
        QuoteSelfListAdapter mAdapter;

        static QuotePage newInstance(String type) {
            QuotePage page = new QuotePage();
            Bundle args = new Bundle();
            // Kept in the arguments so a page the system recreates gets the same type back.
            args.putString("type", type);
            page.setArguments(args);
            return page;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_new_quote_page;
        }

        @Override
        protected void initLayoutView() {
            // The page layout's root view is the RecyclerView itself.
            RecyclerView list = (RecyclerView) mRootView;
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new QuoteSelfListAdapter(getArguments().getString("type"), getActivity());
            list.setAdapter(mAdapter);
        }

        @Override
        protected void initViewData() {
        }

        @Override
        public void onSendQuote() {
            // An update that arrives before the view is built finds no adapter and is ignored.
            if (mAdapter != null) {
                mAdapter.refreshSortData();
            }
        }
    }
}
