/*
 * Displays the user agreement text in the shared description layout, with the title and back label
 * from the intent's mTitle and mBackTitle extras. It skips any permission prompt. The extras are
 * stored in setAcitivityParam and applied in initLayoutView, so they must be read first.
 */
package com.galtetro.android.ui.system;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.BaseActivity;

import www.com.library.util.PermissionUtil;

public class AppUserProtocolActivity extends BaseActivity {
  private String mBackTitle;
  private String mTitle;

  @BindView(R.id.qpp_des_view) TextView mAppDesView;

  @Override
  protected void setAcitivityParam(Intent intent) {
    // Reads getIntent() and ignores the parameter. A missing extra leaves its field null.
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
    // Shares the description layout and its qpp_des_view ID with the sibling screens.
    return R.layout.activity_app_des;
  }

  @Override
  protected void initLayoutView() {
    hasAllowPushAdsDialog = true;
    mTitleBar.setAppTitle(mTitle);
    mTitleBar.setLeftResource(mBackTitle);
    // The agreement string is the only thing that differs from the other description screens.
    mAppDesView.setText(AppMain.getAppString(R.string.user_protocol));
  }

  @Override
  protected void initViewData() {}
}
