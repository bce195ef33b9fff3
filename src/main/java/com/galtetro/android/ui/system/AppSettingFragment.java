/*
 * Shows one settings list in an ExpandableListView. refreshData asks ConfigSettingDeal for the
 * list matching the tag: that call fills mGroup with one header item per section and returns one
 * child list per section, and every group is then expanded. SettingAdapter draws each header as a
 * spacer or the logo, and draws each child row according to its type. Row taps go back to
 * ConfigSettingDeal: custom rows with their display text, other rows with the page title, while
 * switch rows report through their toggle. For check lists, mCheckedKey holds the current choice
 * and is compared with each row's key.
 */
package com.galtetro.android.ui.system;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.AppTerminal;

import java.util.ArrayList;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * One settings list, chosen by its tag and built by ConfigSettingDeal: one separator group per
 * section (the About list's first one shows the logo), switch rows with their stored state, check
 * rows marking the current language, colour or time zone, custom rows with the service phone or
 * e-mail, and rows that open the next page or run a function.
 */
public class AppSettingFragment extends PushMsgTabFragment {

    /**
     * Read from the arguments in initLayoutView; refreshData branches on it.
     */
    private String mListTag;
    private String mTitle;
    private ConfigSettingDeal mDeal = new ConfigSettingDeal();
    /**
     * Section headers, matched by index to the entries of mResult; replaced on every refresh.
     */
    private DataItemResult mGroup;
    private ArrayList<DataItemResult> mResult;
    /**
     * Key of the current choice, set by the language, zone and colour branches; check rows whose
     * key equals it are shown checked.
     */
    private String mCheckedKey;
    private ExpandableListView mListView;
    private SettingAdapter mAdapter = new SettingAdapter();

    public static AppSettingFragment newInstance(String listTag, String title) {
        AppSettingFragment fragment = new AppSettingFragment();
        Bundle args = new Bundle();
        args.putString("mTag", listTag);
        args.putString("mTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_setting;
    }

    @Override
    protected void initLayoutView() {
        mListTag = getArguments().getString("mTag");
        mTitle = getArguments().getString("mTitle");
        mListView = (ExpandableListView) mRootView.findViewById(R.id.setting_list);
        mListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so sections can't be collapsed.
        mListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        mListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            DataItemDetail item = mResult.get(groupPosition).getItem(childPosition);
            String type = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
            if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG)) {
                mDeal.onViewClickCustom(getActivity(), item, customValue(item));
            } else if (!type.equals(ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG)) {
                mDeal.onViewClick(getActivity(), item, mTitle);
            }
            return true;
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initViewData() {
        refreshData();
    }

    /** Rebuilds the list, so sub-page values and checks show the current choices. */
    public void refreshData() {
        mGroup = new DataItemResult();
        if (mListTag.equals(ConfigType.SYSTEM_SETTING_TAG)) {
            mResult = mDeal.getSettingList(mGroup);
        } else if (mListTag.equals(ConfigType.LANGUAGE_TAG)) {
            mResult = mDeal.getLanguageList(mGroup);
            mCheckedKey = GTConfig.instance().getLanguage();
        } else if (mListTag.equals(ConfigType.ZONE_TAG)) {
            mResult = mDeal.getZoneTypeList(mGroup);
            mCheckedKey = String.valueOf(AppTerminal.instance().getZoneType());
        } else if (mListTag.equals(ConfigType.COLOR_TAG)) {
            mResult = mDeal.getColorList(mGroup);
            // A stored preference of "greenRed" maps to the green-up key; any other value maps to
            // red-up.
            mCheckedKey = "greenRed".equals(GTConfig.instance().getPrefColorConfig()) ? ConfigType.GREEN_UP_TAG : ConfigType.RED_UP_TAG;
        } else if (mListTag.equals(ConfigType.SOUND_SETTING_TAG)) {
            mResult = mDeal.getSoundList(mGroup);
        } else if (mListTag.equals(ConfigType.ABOUT_US_TAG)) {
            mResult = mDeal.getAboutUsList(mGroup);
        } else if (mListTag.equals(ConfigType.CUSTOM_SERVICE_TAG)) {
            mResult = mDeal.getContactUsList(mGroup);
        } else {
            // An unknown tag gives an empty list, so no groups are shown.
            mResult = new ArrayList<>();
        }
        // The adapter is notified before expanding, so it already knows the new group count when
        // expandGroup runs.
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mResult.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /** Custom rows name their text by value: the service phone or the service e-mail. */
    private String customValue(DataItemDetail item) {
        // A value of "phoneValue" shows the service phone string; any other value shows the
        // service e-mail string.
        return getString("phoneValue".equals(item.getString(ConfigType.CONFIG_TYPE_VALUE_TAG)) ? R.string.screens_service_phone : R.string.screens_service_email);
    }

    private class SettingAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Zero groups until refreshData has run for the first time.
            return mResult == null ? 0 : mResult.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mResult.get(groupPosition).getDataCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroup.getItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mResult.get(groupPosition).getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new ImageView on every call, ignoring convertView. Headers whose title is the logo
            // tag get the logo at 96dp, and all others are 12dp spacers, e.g. 24 px tall at
            // density 2.0.
            ImageView view = new ImageView(getActivity());
            boolean logo = ConfigType.CONFIG_TYPE_TYPE_LOGO_TAG.equals(mGroup.getItem(groupPosition).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            if (logo) {
                view.setImageResource(R.mipmap.a_logo_default);
            }
            int height = (int) (getResources().getDisplayMetrics().density * (logo ? 96 : 12));
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, so no visibility or listener carries over from another
            // row.
            View row = getLayoutInflater().inflate(R.layout.fragment_app_setting_item, parent, false);
            final DataItemDetail item = mResult.get(groupPosition).getItem(childPosition);
            String type = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
            TextView title = (TextView) row.findViewById(R.id.setting_title);
            TextView value = (TextView) row.findViewById(R.id.setting_value);
            CompoundButton check = (CompoundButton) row.findViewById(R.id.setting_check);
            CompoundButton switchView = (CompoundButton) row.findViewById(R.id.setting_switch);
            title.setText(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            if (type.equals(ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG)) {
                switchView.setVisibility(View.VISIBLE);
                // The state is set before the listener is attached, so binding a row doesn't fire
                // onViewClickSwitch. A toggle also stores the new state on the item, so a later
                // redraw shows it.
                switchView.setChecked(item.getBoolean("isCheck"));
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    item.setBooleanValue("isCheck", isChecked);
                    mDeal.onViewClickSwitch(getActivity(), item, isChecked);
                });
            } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG)) {
                check.setVisibility(View.VISIBLE);
                // Checked only when the row's key equals mCheckedKey.
                check.setChecked(item.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(mCheckedKey));
            } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG)) {
                value.setText(customValue(item));
            } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG)) {
                // Centre rows get centred title text in a fixed colour and no value.
                title.setGravity(Gravity.CENTER);
                title.setTextColor(0xFFE53935);
            } else {
                // Any other row shows its value followed by " >", e.g. a value of English shows
                // "English >".
                value.setText(item.getString(ConfigType.CONFIG_TYPE_VALUE_TAG) + " >");
            }
            return row;
        }
    }
}
