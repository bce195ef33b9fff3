/*
 * Hosts one web page fragment under a configurable title bar. setAcitivityParam takes a
 * DataItemDetail from the "mItem" extra and reads key, title, flags and credentials from it;
 * initLayoutView then resolves the URL, sets up the title bar from URL flags and adds either a
 * plain WebFragment or a LoginWebFragment under one tag. Back presses go first to the ad-launch
 * handling, then to the web history, and only then close the screen.
 */
package com.galtetro.android.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.ui.dialog.SharePopWindow;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;

public class WebPageActivity extends BaseActivity {
    protected String url;

    protected String leftTxt;

    protected String key, lastPageDesc;

    protected boolean hasLogin, isTitleInvisible;

    private WebFragment mWebPageFragment;           // 普通 web fragment

    private LoginWebFragment mLoginWebPageFragment; // 需要登录 web fragment

    /**
     * Both show methods look up this tag first, so an existing fragment under it is reused instead
     * of added again.
     */
    public String mCurrentTag = "web_page";

    /**
     * Static, so it is shared by every instance and kept after the activity closes; each
     * setAcitivityParam overwrites it.
     */
    public static String showTitle;

    private DataItemDetail mItem;

    private SharePopWindow mSharePopwindow;

    /**
     * Read from mItem and passed to the automatic login behind the right button in title-hidden
     * mode.
     */
    private String account, pwd;

    /* Intent 从Bundle中来取值 */
    @Override protected void setAcitivityParam(Intent intent) {
        if (getIntent() != null) {
            mItem = getIntent().getParcelableExtra("mItem");
            leftTxt = getIntent().getStringExtra("left_title");
        }
        // Every field below is read from mItem, so the "mItem" extra must be present.
        key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        lastPageDesc = mItem.getString(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG);
        // True only when the item's type equals ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG; this
        // later selects the login fragment.
        hasLogin = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        showTitle = mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
        isTitleInvisible = mItem.getBoolean(ConfigType.CONFIG_TYPE_SHOWTITLE_TAG);

        account = mItem.getString("account");
        pwd = mItem.getString("pwd");
    }

    @Override protected int getLayoutView() {
        return R.layout.activity_webview_page;
    }

    @Override protected void initLayoutView() {
        hasAllowPushAdsDialog = true;

        // Report pages drop the first two characters of the title, so a five-character title keeps
        // its last three; titles of two characters or fewer are kept whole.
        if (key.equals(ConfigType.REPORT_TAG) && showTitle.length() > 2) {
            showTitle = showTitle.substring(2, showTitle.length());
        }
        // A non-empty key other than the ads-detail key looks the URL up in config; an empty key
        // or the ads-detail key uses the URL stored in the item.
        if (key.length() >= 1 && !key.equals(ConfigType.ADS_DETAIL_TAG)) {
            // 设置加载地址
            url = ConfigUtil.instance().getUrlPath(key);
        } else {
            url = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        }

        // Processed before the placeholder and flag checks below, so those checks see the final
        // URL.
        url = ConfigUtil.instance().getDealStrUrl(url);

        // 替换url中的上一页描述占位符
        if (url.contains(ConfigType.REPLACE_LASTPAGEDESC_TAG)) {
            // Every occurrence of the placeholder is replaced, not only the first.
            url = url.replace(ConfigType.REPLACE_LASTPAGEDESC_TAG, lastPageDesc);
        }

        // 标题栏设置
        mTitleBar.setAppTitle(showTitle);
        mTitleBar.setLeftButtonVisible(true);
        setBtnListener();

        // 分享 右侧图片
        if (url.contains("webViewShareFunc=yes")) {
            // The share icon appears only when the URL carries webViewShareFunc=yes.
            mTitleBar.setRightResource(R.mipmap.a_nav_sharenews, 0);
        } else {
            mTitleBar.setRightButton(false);
        }

        if (isTitleInvisible) {
            mTitleBar.setLeftButtonVisible(false);
            // Runs after the share choice, so in title-hidden mode a skip text replaces any share
            // icon and the back button is hidden.
            mTitleBar.setRightResource(0, R.string.web_skip);
        } else {
            // 显示左边关闭按钮
            mTitleBar.setCloseViewShow();
        }

        // url带webViewNoTop=yes时隐藏标题栏
        if (url.contains("webViewNoTop=yes")) {
            mTitleBar.setVisibility(View.GONE);
        }
        if (hasLogin) {
            showLoginWebViewFragment();
        } else {
            showWebViewFragment();
        }
    }

    public void setBtnListener() {
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override public void onBtnClick(int viewID) {
                // On ads-detail pages the right button opens a share window built once and reused;
                // on other pages it only acts in title-hidden mode.
                if (viewID == R.id.title_right_btn) { // 标题右边
                    if (key.equals(ConfigType.ADS_DETAIL_TAG)) { // 广告
                        if (mSharePopwindow == null) {
                            mSharePopwindow = new SharePopWindow(WebPageActivity.this, AppContances.SHARE_ADS_TYPE,
                                    null, mItem, new RecyclerClickListener() {
                                @Override
                                public void onClick(int position, DataItemDetail itemDetail) {
                                    String mUrl = url;
                                    Logger.e("分享详情连接：url == " + mUrl);
                                    // Only the copy entry is handled: it puts the page URL on the
                                    // clipboard and confirms with a toast.
                                    if (mSharePopwindow.getTitleId(position) == R.string.app_share_copy) {
                                        copy(mUrl, WebPageActivity.this);

                                        showToastPopWindow(AppMain.getAppString(R.string.app_share_copy_success));
                                    }
                                }
                            });
                        }
                        mSharePopwindow.show();
                    } else {
                        // A fast second tap is ignored so the automatic login does not start
                        // twice.
                        if (isTitleInvisible && !CommonUtils.isFastDoubleClick()) {
                            LoginPresenter mPresenter = new LoginPresenter(WebPageActivity.this);
                            mPresenter.autoWxLogin(account, pwd, WebPageActivity.this);
                        }
                    }
                } else if (viewID == R.id.title_left_btn) { // 左上角返回键
                    // 是否可回退
                    if (mCurrentFragment != null
                            && ((WebFragment) mCurrentFragment).mWebView != null
                            && ((WebFragment) mCurrentFragment).mWebView.canGoBack()) {
                        ((WebFragment) mCurrentFragment).onBackPressed();
                    } else {
                        // Once the web view has no history left, the ad-launch handling may
                        // redirect before the screen closes.
                        if (!handleFromAd()) {
                            finish();
                        }
                    }
                } else if (viewID == R.id.title_btn_close) {
                    // Unlike the back button, close skips the web history and leaves the page at
                    // once.
                    if (!handleFromAd()) {
                        finish();
                    }
                }
            }
        });
    }

    public void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing spaces are trimmed before the text is stored.
        cmb.setText(content.trim());  //把字符串str复制到系统的剪切版本上。
    }

    @Override protected void initViewData() {

    }

    /**
     * Arguments read by the web fragment: the resolved URL, the key and the whole item, so url
     * must be set before this is called.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, key);
        bundle.putParcelable("item", mItem);
        return bundle;
    }

    public void showWebViewFragment() {
        // A fragment already under mCurrentTag is reused as is; only a new one gets arguments and
        // is added.
        mWebPageFragment = (WebFragment) FragmentsManagerUtil.instance()
                .getFragmentbyTag(this, mCurrentTag);
        if (mWebPageFragment == null) {
            mWebPageFragment = new WebFragment();
            mWebPageFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mWebPageFragment, mCurrentTag);
        }
        showFragment(mWebPageFragment);
    }

    public void showLoginWebViewFragment() {
        // Same reuse rule as the plain web fragment, under the same tag.
        mLoginWebPageFragment = (LoginWebFragment) FragmentsManagerUtil.instance()
                .getFragmentbyTag(this, mCurrentTag);

        if (mLoginWebPageFragment == null) {
            mLoginWebPageFragment = new LoginWebFragment();
            mLoginWebPageFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance()
                    .addPushMsgTabFragment(this, mLoginWebPageFragment, mCurrentTag);
        }
        showFragment(mLoginWebPageFragment);
    }

    /**
     * Ad-launch handling comes first; then each fragment may consume the press by going back in
     * its web history, and only if none does is the activity closed.
     */
    @Override public void onBackPressed() {
        if (!handleFromAd()) {
            if (mWebPageFragment != null && mWebPageFragment.onBackPressed()) {
                return;
            }
            if (mLoginWebPageFragment != null && mLoginWebPageFragment.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    //返回原来跳转的主页面
    private boolean handleFromAd() {
        // Only screens opened with the "fromAd" extra are redirected; for the rest this returns
        // false and the caller carries on.
        if (getIntent().getBooleanExtra("fromAd", false)) {

            // 广告唤醒app
            if (getIntent().getBooleanExtra("awake", false)) {
                // When the ad woke the app, the screen just closes without opening the home tab.
                finish();
                return true;
            }

            // 默认跳转到首页
            if (getIntent().getExtras() != null && getIntent().getIntExtra("where", 0) == 15) {
                // A "where" extra of 15 forwards the whole extras bundle to the home tab;
                // otherwise the home tab opens at index 0.
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());
            } else {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * Turns share results into toasts: 1011 shows success, 1012 failure with msg.obj appended, and
     * 1013 cancellation.
     */
    private Handler mShareHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1011:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
                    break;
                case 1012:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
                    break;
                case 1013:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
            }
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != mShareHandler) {
            // Dropping pending messages keeps a late share result from showing a toast after the
            // screen is destroyed.
            mShareHandler.removeCallbacksAndMessages(null);
            mShareHandler = null;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
