/*
 * Pager adapter with one fragment per entry of a DataItemResult of tab configs. Count and titles
 * come from that result, while each fragment is requested from ShowFragmentListener with the
 * entry's type string and position, so the caller decides which fragment each type gets.
 */
package com.galtetro.android.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtetro.android.model.ConfigType;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemResult;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private DataItemResult mTabTitles;
    private ShowFragmentListener mListener;

    public ViewPagerAdapter(FragmentManager fm, DataItemResult tabTitles, ShowFragmentListener listener) {
        super(fm);
        this.mTabTitles = tabTitles;
        mListener = listener;
    }

    @Override public int getCount() {
        // A null result gives an empty pager.
        return mTabTitles == null ? 0 : mTabTitles.getDataCount();
    }

    @Override public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title.
        return position >= 0 && position < mTabTitles.getDataCount() ?
                mTabTitles.getItem(position).getString(ConfigType.CONFIG_TYPE_TITLE_TAG) :
                "";
    }

    @Override public PushMsgTabFragment getItem(int position) {
        String type = mTabTitles.getItem(position).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        return mListener.showFragment(type, position);
    }

    public interface ShowFragmentListener {
        PushMsgTabFragment showFragment(String type, int position);
    }
}
