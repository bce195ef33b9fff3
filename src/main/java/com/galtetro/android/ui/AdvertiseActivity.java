/*
 * Shows a full-screen splash advertisement with a seconds countdown on a skip label, then moves
 * on. initViewData loads the presenter's image file, reports that it was shown, installs an
 * optional click-through and starts schedule with the duration in whole seconds; a missing file
 * skips straight to toMain. schedule reposts itself once a second on the app handler through
 * countdownTask. The skip handler, the image click and onDestroy remove that task, so no tick
 * fires after the screen is left. toMain either just finishes, when the activity was launched with
 * "awake", or opens the home tab first.
 */
package com.galtetro.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.AdvertisePresenter;
import com.galtetro.android.utils.ColorThemeUtil;
import com.galtetro.android.utils.ImageUtil;

import java.io.File;
import java.util.Locale;

import www.com.library.model.DataItemDetail;

public class AdvertiseActivity extends BaseActivity {
    @BindView(R.id.iv_ad)
    ImageView adImage;

    @BindView(R.id.tv_skip)
    TextView skip;

    /**
     * Latest one-second tick posted on the app handler, kept so it can be removed; it is null once
     * the screen has moved on.
     */
    private Runnable countdownTask;

    @Override
    protected void setAcitivityParam(Intent savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_advertise;
    }

    @Override
    protected void initLayoutView() {

    }

    @Override
    protected void initViewData() {
        File file = AdvertisePresenter.getInstance().getImageFile();
        if (file.exists()) {
            // Only the file name's suffix decides: "ad.gif" or "AD.GIF" go through Glide, which
            // can animate them, while "ad.Gif" or "ad.png" are decoded as a still bitmap.
            if(file.getName().endsWith("gif") || file.getName().endsWith("GIF")) {
                Glide.with(this).load(file).into(adImage);
            } else {
                Bitmap bitmap = ImageUtil.getBitmapFromFile(file);
                adImage.setImageBitmap(bitmap);
            }
            AdvertisePresenter.getInstance().onAdvertiseShowed();

            setListener();
            // Milliseconds are truncated to seconds. For example, 3500 ms gives 3, so the label
            // shows 3, 2, 1, 0 and the screen leaves at 0 after about three seconds. Anything
            // under 1000 ms gives 0 and leaves at once.
            schedule((int)(AdvertisePresenter.getInstance().getDuration() / 1000L));
        } else {
            toMain();
        }
    }

    /**
     * Each call shows the remaining count, then either leaves at zero or posts a new task that
     * calls this method with one less a second later. So only one tick is pending at a time, and
     * countdownTask always refers to it.
     */
    private void schedule(final int second) {
        skip.setText(getSkipText(second));
        if(second <= 0) {
            toMain();
        } else {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    schedule(second - 1);
                }
            };
            AppMain.getApp().getHandler().postDelayed(countdownTask, 1000);
        }
    }

    /**
     * The colour and 15 dip size spans cover the first N characters of the formatted text, where N
     * is the digit count of second. So 10 styles two characters and 9 styles one, which only hits
     * the number when it leads the resource text.
     */
    private CharSequence getSkipText(int second) {
        String text = AppMain.getApp().getString(R.string.advertise_skip);
        text = String.format(Locale.getDefault(), text, second);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ColorThemeUtil.instance().color_p);//设置文字前景色
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置文字绝对大小

        ssb.setSpan(fcs, 0, String.valueOf(second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(ass, 0, String.valueOf(second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void setListener() {
        final String title = AdvertisePresenter.getInstance().title;
        final String linkUrl = AdvertisePresenter.getInstance().linkUrl;

        // Without a link address the image gets no listener and tapping it does nothing.
        if (!TextUtils.isEmpty(linkUrl)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The countdown is stopped first so a later tick cannot call toMain and open
                    // the home tab over the web page.
                    if(countdownTask != null) {
                        AppMain.getApp().getHandler().removeCallbacks(countdownTask);
                        countdownTask = null;
                    }

                    DataItemDetail item = new DataItemDetail();
                    item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
                    item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, linkUrl);
                    item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);

                    Intent intent = new Intent(AdvertiseActivity.this, WebPageActivity.class);
                    intent.putExtra("left_title", AppMain.getAppString(R.string.btn_back));
                    intent.putExtra("mItem", item);
                    intent.putExtra("awake", getIntent().getBooleanExtra("awake", false));
                    intent.putExtra("fromAd", true);
                    // The launching intent's extras are copied last, so any key of the same name
                    // there replaces the value set above.
                    Bundle bundle = getIntent().getExtras();
                    if (null != bundle){
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    // Finishing here removes the ad screen, so going back from the web page does
                    // not return to it.
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @OnClick(R.id.tv_skip)
    void skip(View view) {
        // Removing the pending tick stops schedule from calling toMain a second time; toMain then
        // clears the field.
        if (countdownTask != null)
            AppMain.getApp().getHandler().removeCallbacks(countdownTask);
        toMain();
    }

    private void toMain() {
        countdownTask = null;

        // With "awake" true the ad only closes and no home tab is opened. Otherwise the launch
        // extras are passed on only when the audit function is off and "where" is 15; every other
        // case opens the home tab with 0.
        if (getIntent().getBooleanExtra("awake", false)) {
            finish();

        } else {
            if(ConfigUtil.instance().hasopenAuditFunction()) {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
            } else {
                if(getIntent().getExtras()!=null && getIntent().getIntExtra("where", 0) == 15){
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());
                }else{
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                }
            }
            finish();
        }
    }

    /**
     * Back presses are ignored, so the screen can only be left by the countdown, the skip label or
     * the click-through.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A tick still posted would otherwise call schedule on this destroyed activity a second
        // later.
        if(countdownTask != null) {
            AppMain.getApp().getHandler().removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }
}
