/*
 * Shows a four-page image guide in a ViewPager, with a dot indicator that follows the selected
 * page. setAcitivityParam reads the intent extras the rest relies on: hasBtn decides full-screen
 * mode, whether the title bar is hidden, and whether the last page's start button shows.
 * initViewData inflates the four pages, loads one bitmap per page and hands the list to the inner
 * adapter, which reuses those same View objects rather than creating new ones. Tapping the start
 * button opens the home tab, and bitmaps still live are recycled in onDestroy.
 */
package com.galtetro.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.utils.ImageUtil;

import java.util.ArrayList;

import www.com.library.util.CommonUtils;
import www.com.library.util.StateListUtil;
import www.com.library.view.ScrollPoints;
import www.com.library.view.TintTextView;

public class UserHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the generated binder and set back to null on unbind.
     */
    @BindView(R.id.scrollPoints) ScrollPoints scrollPoints;
    @BindView(R.id.userhelp_page) ViewPager viewPager;

    /**
     * The four inflated pages in display order; the adapter indexes this list directly, so it must
     * be filled before setAdapter.
     */
    private ArrayList<View> pageViews;
    private TintTextView startBtn1, startBtn2, startBtn3, startBtn4;
    private RelativeLayout userhelp_layout;
    private UserPageAdapter mAdapter = null;
    /**
     * From the "hasBtn" extra, default true: true gives a full-screen guide whose last page has a
     * button, false shows the title bar and no buttons.
     */
    private boolean hasBtn = true;
    /**
     * One bitmap per page, kept in fields so finish and onDestroy can recycle them.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
    private boolean hasScroll = true;// 为false时拦截ViewPager的触摸事件
    private int mCurrentPage = 0; // 当前页
    private String mBackTitle, mTitle; // 设置标题栏左边与中间

    @Override protected void setAcitivityParam(Intent intent) {
        hasBtn = getIntent().getBooleanExtra("hasBtn", true);
        mBackTitle = getIntent().getStringExtra("mBackTitle");
        mTitle = getIntent().getStringExtra("mTitle");

        // With buttons the window is full screen with a transparent status bar; without them only
        // the base-class flag hasAllowPushAdsDialog is set.
        if (hasBtn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置状态栏透明
            setTransparentBar(true);
        } else {
            hasAllowPushAdsDialog = true;
        }
    }

    @Override protected int getLayoutView() {
        return R.layout.activity_userhelp;
    }

    @Override protected void initLayoutView() {
        // getStringExtra gives null when an extra is absent; the titles are set even if the bar is
        // then hidden.
        mTitleBar.setAppTitle(mTitle);
        mTitleBar.setLeftResource(mBackTitle);

        if (hasBtn) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Four dots to match the four pages built in initViewData, starting at index 0, so both
        // counts must change together.
        scrollPoints.initPoints(this, 4, 0, R.mipmap.a_gdpage_lip,
                R.mipmap.a_gdpage_lip_p, false);

        // 根据hasScroll决定是否拦截滑动
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the touch before the pager sees it, so swiping is blocked
            // whenever hasScroll is false.
            @Override public boolean onTouch(View v, MotionEvent event) {
                return !hasScroll;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the dots and mCurrentPage in step with the pager; swiping from page 0 to page
            // 1 moves the highlight to the second dot.
            @Override public void onPageSelected(int position) {
                scrollPoints.changeSelectedPoint(position);
                mCurrentPage = position;
            }

            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override protected void initViewData() {
        // Every page comes from the same item layout, so lookups run on each new view to reach
        // that page's own image and button.
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.list_userhelp_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        // Reassigned for every page, so the field ends up holding the fourth page's layout.
        userhelp_layout = (RelativeLayout) view.findViewById(R.id.userhelp_layout);
        startBtn1 = (TintTextView) view.findViewById(R.id.startbtn);
        startBtn1.setBackgroundDrawable(
                StateListUtil.getDrawList(this, R.mipmap.a_gdpage_btn, R.mipmap.a_gdpage_btn_p));
        startBtn1.setText(R.string.userhelp_click_start_title);
        startBtn1.setOnClickListener(this);
        // Stored in a field rather than a local so it can be recycled when the screen closes.
        bitmap1 = ImageUtil.getBitmapFromResource(R.mipmap.a_gdpage_001);
        imageView.setImageBitmap(bitmap1);
        pageViews.add(view);

        view = inflater.inflate(R.layout.list_userhelp_item, null);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview);
        userhelp_layout = (RelativeLayout) view.findViewById(R.id.userhelp_layout);
        startBtn2 = (TintTextView) view.findViewById(R.id.startbtn);
        startBtn2.setBackgroundDrawable(
                StateListUtil.getDrawList(this, R.mipmap.a_gdpage_btn, R.mipmap.a_gdpage_btn_p));
        startBtn2.setText(R.string.userhelp_click_start_title);
        startBtn2.setOnClickListener(this);
        bitmap2 = ImageUtil.getBitmapFromResource(R.mipmap.a_gdpage_002);
        imageView2.setImageBitmap(bitmap2);
        pageViews.add(view);

        view = inflater.inflate(R.layout.list_userhelp_item, null);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageview);
        userhelp_layout = (RelativeLayout) view.findViewById(R.id.userhelp_layout);
        startBtn3 = (TintTextView) view.findViewById(R.id.startbtn);
        startBtn3.setBackgroundDrawable(
                StateListUtil.getDrawList(this, R.mipmap.a_gdpage_btn, R.mipmap.a_gdpage_btn_p));
        startBtn3.setText(R.string.userhelp_click_start_title);
        startBtn3.setOnClickListener(this);
        bitmap3 = ImageUtil.getBitmapFromResource(R.mipmap.a_gdpage_003);
        imageView3.setImageBitmap(bitmap3);
        pageViews.add(view);

        view = inflater.inflate(R.layout.list_userhelp_item, null);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.imageview);
        userhelp_layout = (RelativeLayout) view.findViewById(R.id.userhelp_layout);
        startBtn4 = (TintTextView) view.findViewById(R.id.startbtn);
        startBtn4.setBackgroundDrawable(
                StateListUtil.getDrawList(this, R.mipmap.a_gdpage_btn, R.mipmap.a_gdpage_btn_p));
        // The last page's button uses a different label from the first three.
        startBtn4.setText(R.string.userhelp_start_title);
        startBtn4.setOnClickListener(this);
        bitmap4 = ImageUtil.getBitmapFromResource(R.mipmap.a_gdpage_004);
        imageView4.setImageBitmap(bitmap4);
        pageViews.add(view);

        // Buttons on pages one to three stay hidden in both modes; only the fourth shows, and only
        // when hasBtn is true.
        if (hasBtn) {
            startBtn1.setVisibility(View.GONE);
            startBtn2.setVisibility(View.GONE);
            startBtn3.setVisibility(View.GONE);
            startBtn4.setVisibility(View.VISIBLE);
        } else {
            startBtn1.setVisibility(View.GONE);
            startBtn2.setVisibility(View.GONE);
            startBtn3.setVisibility(View.GONE);
            startBtn4.setVisibility(View.GONE);
        }

        // Attached only once pageViews is full, because getCount reads its size.
        mAdapter = new UserPageAdapter();
        viewPager.setAdapter(mAdapter);
    }

    private void showHelpDialog() {
        // A dialog whose whole content is a full-size ImageView; a touch on it or outside it
        // dismisses the dialog.
        final Dialog helpDialog = new Dialog(this, R.style.userhelp_Dialog);
        // 建立一个新的ImageView
        ImageView iView = new ImageView(this);
        // 设置布局参数
        iView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置Scale TYPE
        iView.setScaleType(ImageView.ScaleType.CENTER);
        // 将ImageView 显示到Dialog
        helpDialog.setContentView(iView);

        iView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // 点击后直接关闭这个Dialog
                helpDialog.dismiss();
                // Returning true consumes the event so nothing else handles the touch.
                return true;
            }
        });
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.show(); // 显示出来
    }

    /**
     * Serves the fixed pageViews list: instantiateItem attaches the stored view and returns that
     * same view as the page key, which is why isViewFromObject compares by identity.
     */
    public class UserPageAdapter extends PagerAdapter {
        @Override public int getCount() {
            return pageViews.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public int getItemPosition(Object object) {
            // The default result keeps every page at its position when the data set is reported as
            // changed.
            return super.getItemPosition(object);
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pageViews, so it is added again when the
            // user returns to that page.
            container.removeView(pageViews.get(position));
        }

        /**
         * Left empty, so no saved pager state is restored here.
         */
        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * finish handles only bitmaps already recycled, as the pages may still draw while the screen
     * closes; onDestroy recycles the live ones. A field is nulled after it is handled, so the
     * later pass skips it.
     */
    @Override public void finish() {
        super.finish();
        if (null != bitmap1 && bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (null != bitmap2 && bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (null != bitmap3 && bitmap3.isRecycled()) {
            bitmap3.recycle();
            bitmap3 = null;
        }
        if (null != bitmap4 && bitmap4.isRecycled()) {
            bitmap4.recycle();
            bitmap4 = null;
        }
    }

    /**
     * Recycles each bitmap still live and nulls its field, so no bitmap is recycled twice.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != bitmap1 && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (null != bitmap2 && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (null != bitmap3 && !bitmap3.isRecycled()) {
            bitmap3.recycle();
            bitmap3 = null;
        }
        if (null != bitmap4 && !bitmap4.isRecycled()) {
            bitmap4.recycle();
            bitmap4 = null;
        }
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
        // Base click handling runs first, ahead of the double-click guard.
        super.onClick(v);
        /**
         * 跳转页面
         */

        if (CommonUtils.isFastDoubleClick()) {
            // A rapid repeat click is still reported to the analytics tracker but opens nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (ConfigUtil.instance().hasopenAuditFunction()) {
            ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
        } else {
            ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
        }
        // Each click reaches exactly one tracking call, on whichever path it takes.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
