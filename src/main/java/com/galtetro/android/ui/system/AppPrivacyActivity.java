/*
 * Shows the privacy policy text in the shared description layout, titled from the intent's mTitle
 * and mBackTitle extras. It also overrides permission handling so the screen never prompts. The
 * extras are stored in setAcitivityParam before initLayoutView uses them.
 */
package com.galtetro.android.ui.system;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.BaseActivity;

import www.com.library.util.PermissionUtil;

public class AppPrivacyActivity extends BaseActivity {
  private String mBackTitle;
  private String mTitle;

  @BindView(R.id.qpp_des_view) TextView mAppDesView;

  @Override
  protected void setAcitivityParam(Intent intent) {
    // Uses getIntent() and ignores the argument. An absent extra leaves the title or back label
    // null.
    if(getIntent() != null) {
      mBackTitle = getIntent().getStringExtra("mBackTitle");
      mTitle = getIntent().getStringExtra("mTitle");
    }
  }

  @Override
  public void requestPermission(PermissionUtil.OnRequestPermissionResult requestResult) {
    onPermissionGranted();
  }

  @Override
  protected int getLayoutView() {
    // Reuses the description layout, including the qpp_des_view ID that the binder looks up.
    return R.layout.activity_app_des;
  }

  @Override
  protected void initLayoutView() {
    hasAllowPushAdsDialog = true;
    mTitleBar.setAppTitle(mTitle);
    mTitleBar.setLeftResource(mBackTitle);
    // Only the string resource differs from the sibling description screens.
    mAppDesView.setText(AppMain.getAppString(R.string.system_privacy_content));
  }

  @Override
  protected void initViewData() {}
}
