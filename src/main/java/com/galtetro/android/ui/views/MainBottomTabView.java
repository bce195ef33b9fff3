package com.galtetro.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigMenuDeal;
import com.galtetro.android.model.ConfigType;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.RecyclerClickListener;

/**
 * Bottom tabs of the main screen, one per entry of the config's tab list, in its order. A tap is
 * reported with the tab's item (key and title); the host selects the tab.
 */
public class MainBottomTabView extends LinearLayout implements View.OnClickListener {
    private final DataItemResult mTabs = new ConfigMenuDeal().getButtomTabTypeList();
    private RecyclerClickListener mListener;

    public MainBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < mTabs.getDataCount(); i++) {
            DataItemDetail item = mTabs.getItem(i);
            View tab = inflater.inflate(R.layout.view_main_bottom_tab, this, false);
            ((TextView) tab.findViewById(R.id.bottom_tab_title)).setText(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab);
            setPositionIcon(i, 0);
        }
        refreshData();
    }

    public void setRecyclerClickListener(RecyclerClickListener listener) {
        mListener = listener;
    }

    /** Selects the tab whose key is tag and returns its item, or null when no tab has that key. */
    public DataItemDetail setSelectStr(String tag) {
        for (int i = 0; i < mTabs.getDataCount(); i++) {
            if (mTabs.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(tag)) {
                setSelectPositon(i);
                return mTabs.getItem(i);
            }
        }
        return null;
    }

    public void setSelectPositon(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /** state 1 turns the tab's icon into the refresh icon, 0 restores its own. */
    public void setPositionIcon(int position, int state) {
        if (position < getChildCount()) {
            ((ImageView) getChildAt(position).findViewById(R.id.bottom_tab_icon))
                    .setImageResource(state == 1 ? R.mipmap.a_nav_refresh : mTabs.getItem(position).getInt("iconID"));
        }
    }

    /** Shows the unread dot on the "me" tab while there are unread messages. */
    public void refreshData() {
        boolean unread = GTConfig.instance().getNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT) > 0;
        for (int i = 0; i < getChildCount(); i++) {
            boolean me = mTabs.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_MYSELF_TAG);
            getChildAt(i).findViewById(R.id.bottom_tab_dot).setVisibility(me && unread ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int position = (Integer) v.getTag();
            mListener.onClick(position, mTabs.getItem(position));
        }
    }
}
