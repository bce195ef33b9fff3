package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;

import org.json.JSONObject;

import www.com.library.model.DataItemDetail;

/**
 * A promotion push shown in the app: its title and text; when the push carries a link ("url"),
 * a button opens it.
 */
public class PushAdsPopWindow extends BaseDialog {
    private final String mTitle, mContent, mLink;

    public PushAdsPopWindow(Activity activity, JSONObject customContent, String title, String content) {
        super(activity);
        mTitle = title;
        mContent = content;
        mLink = customContent.optString("url");
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_action_content;
        mBtnNegText = AppMain.getAppString(R.string.btn_close);
    }

    @Override
    public void inflaterCustomView(View customView) {
        TextView title = (TextView) customView.findViewById(R.id.dialog_title);
        title.setText(mTitle);
        title.setVisibility(View.VISIBLE);
        ((TextView) customView.findViewById(R.id.dialog_content_text)).setText(mContent);
        setPositiveBtnText(AppMain.getAppString(R.string.ui_view_detail), !TextUtils.isEmpty(mLink));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.action_btn_pos) {
            DataItemDetail item = new DataItemDetail();
            item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
            item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, mLink);
            item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, mTitle);
            ActivityManager.showWebPageActivity(mOwnerAct, item, AppMain.getAppString(R.string.btn_back));
        }
    }
}
