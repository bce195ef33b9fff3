/*
 * Hosts an AppSettingFragment for the settings list named by the intent's mTag extra, with the
 * title and back label taken from mTitle and mBackTitle. The activity publishes itself in the
 * static mInstance from setAcitivityParam, and finish or onDestroy clears it. A result with
 * request code 100 makes the fragment reload its data.
 */
package com.galtetro.android.ui.system;

import android.content.Intent;
import android.os.Bundle;

import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.BaseActivity;

import www.com.library.app.Logger;

public class AppSettingActivity extends BaseActivity {
  /**
   * Static handle to the live screen. It is null before setAcitivityParam and after finish or
   * onDestroy, so users must check for null.
   */
  public static AppSettingActivity mInstance = null;

  private String mListTag;
  private String mBackTitle;
  private String mTitle;
  private AppSettingFragment mSettingFragment;

  @Override
  protected void setAcitivityParam(Intent intent) {
    if(getIntent() != null) {
      mListTag = getIntent().getStringExtra("mTag");
      mBackTitle = getIntent().getStringExtra("mBackTitle");
      mTitle = getIntent().getStringExtra("mTitle");
    }
    // Assigned even when there is no intent.
    mInstance = this;
  }

  @Override
  protected int getLayoutView() {
    return R.layout.activity_app_setting;
  }

  @Override
  protected void initLayoutView() {
    hasAllowPushAdsDialog = true;
    mTitleBar.setAppTitle(mTitle);
    mTitleBar.setLeftResource(mBackTitle);
    // Only the about-us list keeps the title divider, and every other tag hides it. mListTag must
    // be non-null here, or equals throws.
    if(!(mListTag.equals(ConfigType.ABOUT_US_TAG))) {
      mTitleBar.setDividerView(false);
    }
  }

  @Override
  protected void initViewData() {
    mSettingFragment = AppSettingFragment.newInstance(mListTag, mTitle);
    // Recorded before showFragment so the current tag already matches the fragment being shown.
    mCurrentTag = mListTag;
    showFragment(mSettingFragment);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void finish() {
    // Cleared in both finish and onDestroy, so the handle drops when finishing starts and also
    // when the activity is destroyed without finish.
    super.finish();
    mInstance = null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mInstance = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.e("返回到系统界面 requestCode == " + requestCode);
    // Code 100 refreshes the list. mSettingFragment exists only after initViewData has run, and
    // any other code is ignored here.
    if(requestCode == 100) {
      mSettingFragment.refreshData();
    }
  }
}
