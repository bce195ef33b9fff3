/*
 * Shows the app description text under a title bar whose title and back label come from the
 * launching intent's mTitle and mBackTitle extras. The extras are stored in setAcitivityParam and
 * applied in initLayoutView, so they must be read first.
 */
package com.galtetro.android.ui.system;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.BaseActivity;

public class AppDesActivity extends BaseActivity {
  private String mBackTitle;
  private String mTitle;

  @BindView(R.id.qpp_des_view) TextView mAppDesView;

  @Override
  protected void setAcitivityParam(Intent intent) {
    // Reads getIntent() instead of the intent argument. A missing extra leaves its field null.
    if(getIntent() != null) {
      mBackTitle = getIntent().getStringExtra("mBackTitle");
      mTitle = getIntent().getStringExtra("mTitle");
    }
  }

  @Override
  protected int getLayoutView() {
    return R.layout.activity_app_des;
  }

  @Override
  protected void initLayoutView() {
    // Marks this screen as one that allows the push-ads dialog; the flag belongs to BaseActivity.
    hasAllowPushAdsDialog = true;
    mTitleBar.setAppTitle(mTitle);
    mTitleBar.setLeftResource(mBackTitle);
    mAppDesView.setText(AppMain.getAppString(R.string.appDesValue));
  }

  @Override
  protected void initViewData() {}
}
