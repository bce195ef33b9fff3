/*
 * Shows a scrolling list of fast-news items fetched over HTTP, loading once when the fragment is
 * first filled and again each time it becomes visible. initLayoutView reads the arguments and
 * wires the views; initViewData and onHiddenChanged then call load, which builds the URL from the
 * configured key plus an optional category and refills mNews from the parsed reply. mNews is the
 * one list the adapter also holds, so it is cleared and refilled in place, and show refreshes the
 * adapter and the empty note after every outcome. Picking a category in the dialog sets mCategory
 * and reloads.
 */
package com.galtetro.android.fastnews;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigTypesDeal;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.utils.https.http.callback.HttpCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemResult;

/**
 * Fast-news timeline. Arguments: the URL key of the list (ConfigType.CONFIG_TYPE_KEY_TAG), the
 * title and "hasTitle", and optionally a news category (ConfigType.CONFIG_TYPE_TYPE_TAG), sent as
 * "type". The list is a JSON array of {content, time, type}. With a title, the category can be
 * picked from the news types in a ListDialog.
 */
public class DMFastNewsFragment extends PushMsgTabFragment {

    /**
     * The adapter keeps this same instance, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old items.
     */
    private final ArrayList<FastNews> mNews = new ArrayList<>();
    private FastNewsAdapter mAdapter;
    private TextView mEmptyView, mCategoryView;
    private String mUrlKey;
    private String mCategory;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_fast_news;
    }

    @Override
    protected void initLayoutView() {
        Bundle args = getArguments();
        mUrlKey = args.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        // Defaults to an empty string so load can test its length with no null check; empty means
        // no type filter.
        mCategory = args.getString(ConfigType.CONFIG_TYPE_TYPE_TAG, "");
        mRootView.findViewById(R.id.fast_news_title_layout).setVisibility(args.getBoolean("hasTitle") ? View.VISIBLE : View.GONE);
        ((TextView) mRootView.findViewById(R.id.fast_news_title)).setText(args.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        mCategoryView = (TextView) mRootView.findViewById(R.id.fast_news_category);
        mCategoryView.setOnClickListener(v -> chooseCategory());
        mEmptyView = (TextView) mRootView.findViewById(R.id.fast_news_empty);
        RecyclerView list = (RecyclerView) mRootView.findViewById(R.id.fast_news_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FastNewsAdapter(getActivity(), mNews);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initViewData() {
        load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a refetch; being hidden does nothing.
        if (!hidden) {
            load();
        }
    }

    /** "All" first, then the configured news types. */
    private void chooseCategory() {
        final DataItemResult types = new ConfigTypesDeal().getNewsTypeList();
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.screens_fast_news_all));
        for (int i = 0; i < types.getDataCount(); i++) {
            titles.add(types.getItem(i).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        }
        new ListDialog(getActivity(), titles, new ListDialog.OnListSelectListener() {
            @Override
            public void onSelect(int posion) {
                // Row 0 is the added "All" row, so rows are shifted by one against the news types:
                // row 2 reads type index 1, and row 0 clears the filter.
                mCategory = posion == 0 ? "" : types.getItem(posion - 1).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
                mCategoryView.setText(titles.get(posion));
                load();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void load() {
        String url = ConfigUtil.instance().getUrlPath(mUrlKey);
        // No list address configured: the empty note stays.
        if (url.length() == 0) {
            show();
            return;
        }
        if (mCategory.length() > 0) {
            // Uses "&" when the URL already has a query and "?" otherwise, so ".../list?a=1" with
            // category x becomes ".../list?a=1&type=x".
            url += (url.contains("?") ? "&" : "?") + "type=" + mCategory;
        }
        HttpUtils.get(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The old items are dropped before parsing, so a reply that fails to parse ends
                // with an empty list and the empty note shown.
                mNews.clear();
                try {
                    FastNews[] items = new Gson().fromJson(data, FastNews[].class);
                    // Gson returns null for an empty body, which also leaves the list empty.
                    if (items != null) {
                        mNews.addAll(Arrays.asList(items));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                show();
            }

            /** A failed refresh keeps the list already shown. */
            @Override
            public void onFailure(int errorCode, String msg) {
                show();
            }
        });
    }

    private void show() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mNews.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
