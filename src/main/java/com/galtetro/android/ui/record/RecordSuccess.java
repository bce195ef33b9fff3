/*
 * Shows a full-screen popup confirming a completed record, choosing its message and button label
 * by whether GTConfig marks the customer's info as complete. The constructor keeps the owner
 * activity and passes the layout to initPopWindow, and createPopWindow wires the views. When info
 * is incomplete, the confirm button first opens the my-info web page. Both the confirm button and
 * the title bar's left button then close every activity except MainActivity and hide the popup.
 */
package com.galtetro.android.ui.record;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.views.CommonTitleBar;

import www.com.library.app.AppActivities;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

public class RecordSuccess extends BasePopWindow {
  private TextView mBtnView;
  private TextView mTextView;
  private CommonTitleBar mTitleBar;
  /**
   * Typed as FragmentActivity so the confirm handler can launch the web page from it; the
   * constructor's cast throws ClassCastException if the activity passed in is not a
   * FragmentActivity.
   */
  protected FragmentActivity mOwnerAct;

  public RecordSuccess(Activity activity, View outView) {
    mOwnerAct = (FragmentActivity) activity;
    initPopWindow(activity, outView, R.layout.dialog_record_success, callback);
  }

  @Override
  public void createPopWindow(View mCustomView) {
    mTitleBar = (CommonTitleBar) mCustomView.findViewById(R.id.common_title_bar);
    mTextView = (TextView) mCustomView.findViewById(R.id.text_content_view);
    mBtnView = (TextView) mCustomView.findViewById(R.id.btn_custom_confirm);
    mTitleBar.setAppTitle(R.string.record_title);
    // The back label is left empty, but a left-button click is still handled below and closes down
    // to MainActivity.
    mTitleBar.setLeftResource("");

    // The flag is read here to pick the text and read again at click time, so the text shown and
    // the action taken can differ if the flag changes while the popup is open.
    if(GTConfig.instance().hasCustomerInfoCompleted == false) {
      mTextView.setText(R.string.record_success_content1);
      mBtnView.setText(R.string.record_success_btn);
    } else {
      mTextView.setText(R.string.record_success_content);
      mBtnView.setText(R.string.btn_confirm);
    }

    mBtnView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        // Incomplete info: the my-info config item is looked up and its web page is opened before
        // the activity stack is trimmed.
        if(GTConfig.instance().hasCustomerInfoCompleted == false) {
          ConfigSettingDeal mSettingDeal = new ConfigSettingDeal();
          DataItemDetail mMyInfoDetail = mSettingDeal.getItemValue(ConfigType.MY_INFO_TAG);
          ActivityManager.showWebPageActivity(mOwnerAct, mMyInfoDetail, AppMain.getAppString(R.string.main_menu_item_my));
        }
        // Matches MainActivity by its simple class name string and pops every other activity.
        AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
        hidden();
        // Reports the click to the analytics helper, paired with the @SensorsDataInstrumented
        // annotation on this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });

    mTitleBar.setBtnClickListener(new BtnClickListener() {
      @Override
      public void onBtnClick(int viewID) {
        // Only the left title button acts; clicks with any other view ID are ignored.
        if(viewID == R.id.title_left_btn) {
          AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
          hidden();
        }
      }
    });
  }

  @Override
  public void show() {
    // Shows at most once at a time, and never while the host activity is finishing. It anchors to
    // the decor view with FILL gravity at offset 0,0 so the popup covers the whole window.
    if(!hasShowing() && !activity.isFinishing()){
      view = activity.getWindow().getDecorView();
      popWindow.showAtLocation(view, Gravity.FILL,0,0);
    }
  }
}
