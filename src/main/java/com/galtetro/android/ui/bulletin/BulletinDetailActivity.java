package com.galtetro.android.ui.bulletin;

import android.os.Bundle;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.WebFragment;

/**
 * One bulletin, the one a push names: the configured bulletin page with the push's "mDataId" and
 * "language", shown in a web page under the title the caller gives ("mBackTitle").
 */
public class BulletinDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bulletin_detail;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setLeftResource(AppMain.getAppString(R.string.btn_back));
        mTitleBar.setAppTitle(getIntent().getStringExtra("mBackTitle"));
    }

    @Override
    protected void initViewData() {
        String url = ConfigUtil.instance().getUrlPath(ConfigType.BULLENTIN_TYPE_TAG);
        url += (url.contains("?") ? "&" : "?") + "id=" + getIntent().getIntExtra("mDataId", 0)
                + "&language=" + getIntent().getStringExtra("language");
        WebFragment page = WebFragment.newInstance();
        Bundle args = page.getArguments();
        args.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.BULLENTIN_TYPE_TAG);
        args.putString("url", url);
        mCurrentTag = ConfigType.BULLENTIN_TYPE_TAG;
        showFragment(page);
    }
}
