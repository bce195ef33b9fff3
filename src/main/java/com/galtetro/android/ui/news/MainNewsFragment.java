package com.galtetro.android.ui.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galtetro.android.R;
import com.galtetro.android.fastnews.DMFastNewsFragment;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigTypesDeal;
import com.galtetro.android.ui.ViewPagerAdapter;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemResult;

/**
 * The news tab: one fast-news page per news type of ConfigTypesDeal.getNewsTypeList, each asking
 * the fast-news list for its category. The int argument "mCurTag" is the page shown first.
 */
public class MainNewsFragment extends PushMsgTabFragment {

    private ViewPager mViewPager;

    /** The caller puts "mCurTag" into the arguments afterwards, so they are always set here. */
    public static MainNewsFragment newInstance(String tag) {
        MainNewsFragment fragment = new MainNewsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_news;
    }

    @Override
    protected void initLayoutView() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.news_pager);
    }

    @Override
    protected void initViewData() {
        final DataItemResult types = new ConfigTypesDeal().getNewsTypeList();
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), types, (type, position) -> {
            DMFastNewsFragment page = new DMFastNewsFragment();
            Bundle args = new Bundle();
            args.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_ZATAN_TAG);
            args.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, types.getItem(position).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            args.putString(ConfigType.CONFIG_TYPE_TYPE_TAG, type);
            page.setArguments(args);
            return page;
        }));
        mViewPager.setCurrentItem(getArguments().getInt("mCurTag"));
    }

    public void showSelectItem(int index) {
        mViewPager.setCurrentItem(index);
    }
}
