/*
 * Hosts a tab page that shows one web page in an X5WebView and lets that page call back into the
 * app through a script bridge named uiObject. initLayoutView binds the views, configures the web
 * view, appends device parameters to the url from the arguments and posts the first loadView. Each
 * load arms a 30-second timer whose firing shows the error view, unless page progress or
 * onPageFinished cancels it first. Bridge methods reach login, sharing, calendar reminders,
 * trading screens and a liveness check, and several report back by running script functions in the
 * page. File uploads, camera and album picks, and the liveness result all come back through
 * onActivityResult, with request codes 3, 4 and 103 tying each activity launch to its handler.
 */
package com.galtetro.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gwtsz.android.rxbus.RxBus;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.AppActivityPresenter;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.WebPresenter;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.dialog.AINotificationDialog;
import com.galtetro.android.ui.dialog.JumpPermissionManageDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.dialog.SelectPhotoPopWindow;
import com.galtetro.android.ui.dialog.SharePopWindow;
import com.galtetro.android.ui.trade.TradeBusiness;
import com.galtetro.android.ui.views.AccountLockingView;
import com.galtetro.android.ui.views.CommonTitleBar;
import com.galtetro.android.ui.wxlogin.WxLoginPresenter;
import com.galtetro.android.ui.wxlogin.WxProvider;
import com.galtetro.android.utils.CalendarSetUtils;
import com.galtetro.android.utils.CampaignUtil;
import com.galtetro.android.utils.ChannelUtil;
import com.galtetro.android.utils.ImageUtil;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.NotificationUtils;
import com.galtetro.android.utils.SensorsEventUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.PermissionUtil;
import www.com.library.view.BtnClickListener;
import www.com.library.view.ProgressBarLoading;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.X5WebView;

/**
 * WebView
 */
public class WebFragment extends PushMsgTabFragment {
    /**
     * These seven fields are filled by ButterKnife.bind in initLayoutView and are null before it;
     * mHandler checks mProgressView for null because its messages may arrive outside that window.
     */
    @BindView(R.id.webview)
    X5WebView mWebView;
    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.top_divide)
    View topView;
    @BindView(R.id.loading_progress_view)
    View mProgressView;
    @BindView(R.id.error_layout)
    View mErrorView;
    @BindView(R.id.top_progress)
    ProgressBarLoading mTopProgress;
    @BindView(R.id.locking_tips_layout)
    AccountLockingView mAccountLockingView;

    /**
     * Holds the most recent permission request; onRequestPermissionsResult forwards only to it, so
     * a new request replaces the listener of any request still pending.
     */
    private PermissionUtil mAccessPermission;
    /**
     * Pending upload callback from the older openFileChooser forms, paired with
     * mUploadMsgForAndroid5 for onShowFileChooser. Whichever is set gets the chosen file in
     * onActivityResult, or null through restoreUploadMsg when the pick is cancelled or fails.
     */
    private ValueCallback<Uri> mUploadMsg;
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    private SelectPhotoPopWindow mTakePhotoView;
    /**
     * Target path of the last camera capture, used by onActivityResult when the returned intent
     * carries no usable path.
     */
    private String takePhotoPath;
    /**
     * Starts as the "url" argument; initLayoutView appends device parameters to it and loadView
     * overwrites it with whatever it loads, so refreshView reloads the last loaded address.
     */
    protected String url;
    protected String key;
    private boolean hasTitle = false;
    private String title = "";
    /**
     * account and pwd come from mItem in onCreate and feed the Wx auto-login in webLoginClick;
     * both stay null without an item.
     */
    private String account;
    private String pwd;
    protected boolean isTitleInvisible;
    public DataItemDetail mItem;
    /**
     * Taken from mItem; sent to the page by getWeixinInfo and to the login presenter by
     * getWechatAccPwd and WechatPreLogin.
     */
    private String wxAccessData;
    private String openId;
    /**
     * Where VerifyResult saved the best liveness frame as a JPG.
     */
    private String bestPath;
    /**
     * True while the final progress animation runs, so further progress events at or above 80
     * don't restart it; the animation's end callback clears it.
     */
    private boolean isContinue = false;
    /**
     * Cookies for the last finished page URL, refreshed in onFinishedPage.
     */
    protected String CookieStr = "";

    /**
     * Receives messages from the liveness-license worker in netWorkWarranty: 0 shows the loading
     * view, 1 (license cached) hides it and moves on to the camera check, 2 hides it and reports
     * failure. 1011 and 1012 report share success or failure and tell the page through
     * callbackShare with '1' or '0'; 1013 only shows a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mProgressView != null) {
                        mProgressView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (mProgressView != null) {
                        mProgressView.setVisibility(View.GONE);
                    }

                    requestCameraPerm(); //权限请求入口，6.0系统动态请求权限
                    break;
                case 2:
                    if (mProgressView != null) {
                        mProgressView.setVisibility(View.GONE);
                    }
                    showToastPopWindow("联网授权失败！请检查网络或找服务商");
                    break;
                case 1011:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
                    String shareSuccess = "javascript:callbackShare('1')";
                    mWebView.loadUrl(shareSuccess);
                    break;
                case 1012:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
                    String shareError = "javascript:callbackShare('0')";
                    mWebView.loadUrl(shareError);
                    break;
                case 1013:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
                    break;
                default:
                    break;
            }
        }
    };

    private SharePopWindow mSharePopwindow;
    private String mShareUrl; // 复用的分享弹窗复制的是最近一次分享的链接

    /**
     * Chrome client for mWebView: it drives the top progress bar, swaps the web view for
     * full-screen custom views, and routes file-chooser requests into the photo popup.
     */
    private class ReWebChomeClient extends WebChromeClient {
        private View myView = null;
        private IX5WebChromeClient.CustomViewCallback myCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String mtitle) {
            super.onReceivedTitle(view, mtitle);
            Log.d("ANDROID_LAB", "TITLE=" + mtitle);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hands each progress step to the monitoring agent before the bar is updated.
            NBSWebChromeX5Client.initJSMonitorX5(view, newProgress);
            // Only an INVISIBLE bar is made visible again; other states are left alone.
            if (View.INVISIBLE == mTopProgress.getVisibility()) {
                mTopProgress.setVisibility(View.VISIBLE);
            }
            // At 80 or more the load counts as done. Example: progress 82 cancels the timeout task
            // and starts the bar animating to 100; events at 90 and 100 during that animation
            // return early on isContinue; when it ends, finishOperation(true) hides the error
            // view.
            if (newProgress >= 80) {
                if (isContinue) {
                    return;
                }
                cancelTask();
                mTopProgress.setCurProgress(100, 1500, new ProgressBarLoading.OnEndListener() {
                    @Override
                    public void onEnd() {
                        finishOperation(true);
                        isContinue = false;
                    }
                });
                // Set after the animation starts; the onEnd callback above clears it once the bar
                // reaches 100.
                isContinue = true;
            } else {
                // Below 80 the bar follows the raw progress value.
                mTopProgress.setNormalProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame is the placeholder shown while video loads.
            FrameLayout frameLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(param);
            return frameLayout;

        }

        @SuppressWarnings("all")
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            //如果一个视图已经存在，那么立刻终止
            if (myCallback != null) {
                // A request that arrives while a custom view is already showing only dismisses the
                // current one; the new view and its callback are not attached.
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            // Takes mWebView out of its parent and puts the custom view in its place, centred and
            // full size; onHideCustomView reverses this swap through myView's parent.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER;
            parent.addView(view, param);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            // A close request from the page finishes the current activity through backAction,
            // unless that activity is MainActivity.
            backAction();
        }

        @SuppressWarnings("all")
        @Override
        public void onHideCustomView() {
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                // Puts mWebView back into the parent that held the custom view, with default
                // layout params.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mWebView);
                myView = null;
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The three openFileChooser forms cover older callback signatures; each stores the
            // single-Uri callback and opens the same popup.
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        @SuppressWarnings("all")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        @SuppressWarnings("all")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the callback will be answered later; it must then get a value
            // or null, which onActivityResult and restoreUploadMsg supply.
            mUploadMsgForAndroid5 = filePathCallback;
            return showSelectPhotoPopWindow();
        }
    }

    /**
     * The argument bundle is empty, so onCreate finds no url, key or title, and hasTitle is false.
     */
    public static WebFragment newInstance() {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything is read once from the arguments; without arguments every field keeps its
        // default.
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
            this.key = getArguments().getString(ConfigType.CONFIG_TYPE_KEY_TAG);
            this.title = getArguments().getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            this.mItem = getArguments().getParcelable("item");
            this.hasTitle = getArguments().getBoolean("hasTitle");
            // mItem carries the login credentials and Wx data used by the bridge methods, plus the
            // title-visibility flag.
            if (mItem != null) {
                account = mItem.getString("account");
                pwd = mItem.getString("pwd");
                wxAccessData = mItem.getString("wxAccessData");
                openId = mItem.getString("openId");
                this.isTitleInvisible = mItem.getBoolean(ConfigType.CONFIG_TYPE_SHOWTITLE_TAG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_webview;
    }

    @Override
    protected void initLayoutView() {
        // Binding must come first, because every step below touches the bound views.
        ButterKnife.bind(this, mRootView);

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTransparentBar(false);
        }
        mWebPresenter = new WebPresenter();

        if (hasTitle) {
            mTitleBar.setLeftButtonVisible(false);
            mTitleBar.setAppTitle(title);
            // When hasTitle is true, key must be non-null here or equals throws. The home and live
            // tabs hide the bar even when a title is given; other keys show it with a refresh
            // button on the right.
            if (!key.equals(ConfigType.TAB_HOME_TAG) && !key.equals(ConfigType.TAB_ONLIVE_TAG)) {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setRightResource(R.mipmap.a_nav_refresh, 0);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }
            mTitleBar.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewID) {
                    switch (viewID) {
                        case R.id.title_left_btn:
                            // The left button steps back in page history; with no history left it
                            // hides the whole bar instead.
                            if (mWebView.canGoBack()) {
                                mTitleBar.setLeftButtonVisible(true);
                                mWebView.goBack();
                            } else {
                                mTitleBar.setVisibility(View.GONE);
                                mTitleBar.setLeftButtonVisible(false);
                            }
                            break;
                        case R.id.title_right_btn:
                            refreshView();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            mTitleBar.setVisibility(View.GONE);
        }

        // Both paths report the click to analytics, but only a click that is not a fast repeat
        // reloads the page.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 防止快速点击，导致弹出多个加载对话框
                if (CommonUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                refreshView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mAccountLockingView.setBtnClickListener(new AccountLockingView.TipsBtnClickListener() {
            @Override
            public void onBtnClick(int viewID) {
                switch (viewID) {
                    case R.id.tv_tip1: // 忘记密码
                        DataItemDetail item = new DataItemDetail();
                        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
                        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));
                        ActivityManager.showWebPageActivity(getActivity(), item, AppMain.getAppString(R.string.btn_back));
                        break;
                    case R.id.tv_tip2: // 联系客服
                        ConfigSettingDeal mDeal = new ConfigSettingDeal();
                        mDeal.openContact(getActivity(), ConfigType.SERVICE_CENTER_TAG, "AccountIsLocked");
                        break;
                    default:
                        break;
                }
            }
        });

        // Only sets the starting error state. loadView does nothing without a network, so the
        // error view stays up until a later refresh finds one.
        if (!NetworkMonitor.hasNetWork()) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.GONE);
        }

        try {
            // Turns on hardware acceleration for the whole host window; any failure is only
            // printed, and setup goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //加载大图需要，避免报错
        fixDirPath();

        //初始化x5webview
        x5WebviewInit();

        // Connects the web view to the analytics SDK before the first load.
        SensorsDataAPI.sharedInstance().showUpX5WebView(mWebView, true);
        // Adds deviceId after '&' or '?', depending on whether a query is already present, then
        // terminal and version. For example 'page' becomes
        // 'page?deviceId=<id>&terminal=android&version=100', and 'page?a=1' becomes
        // 'page?a=1&deviceId=<id>&terminal=android&version=100'. A null or empty url is left as it
        // is.
        if (null != url && url.length() > 0) {
            if (url.contains("?")) { // ?已存在
                url = url + "&deviceId=" + GTConfig.instance().deviceId;
            }
            else { // ?不存在
                url = url + "?deviceId=" + GTConfig.instance().deviceId;
            }
            url += "&terminal=android&version=100";
        }

        Logger.e("WebFragment 网页加载 url = " + url);

        // Posting puts the first load on the view's queue, so it runs after the cookie sync
        // manager below has been created and synced; loadView also starts the timeout timer.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                loadView(url);
            }
        });

        // 同步
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onSendQuote() {
        // Asks the terminal to subscribe to the quote codes that DataManager returns for index 0.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    /**
     * Must run after binding and before the first loadView: it sets storage, zoom and script
     * options, exposes this fragment to page script as uiObject, tags the user agent and installs
     * both clients.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void x5WebviewInit() {
        //设置小窗
        X5WebView.setSmallWebViewEnabled(true);

        // 进度条
        mWebView.initView(mWebView);

        // App cache, DOM storage, script and geolocation are on, saved passwords are off, and the
        // app cache size has no cap.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true); //设置可以访问文件
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);   //设置缩放
        webSetting.setBuiltInZoomControls(true);   //设置支持缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // HTTPS pages may not load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // getDir creates each directory when it is missing and keeps it private to the app.
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Every @JavascriptInterface method of this fragment becomes callable from page script as
        // uiObject.methodName; most of them move their UI work onto runOnUiThread.
        mWebView.addJavascriptInterface(this, "uiObject");

        //加入客户端标记字符串
        String ua = webSetting.getUserAgentString();
        // Pages and servers see ';gts2App' at the end of the user agent.
        webSetting.setUserAgentString(ua + ";gts2App");

        // webview加载网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request instead of proceeding, so that resource never
                // loads.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onFinishedPage(url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onErrorPage();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // overrideUrlLoading returns true for every URL, so link navigations never load in
                // this view; each one opens a separate web page activity. Loads started with
                // loadUrl do not come through here.
                if (overrideUrlLoading(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        /*webview加载网页*/
        mWebView.setWebChromeClient(new ReWebChomeClient());
    }

    public void onFinishedPage(String url) {
        // The timeout is cancelled first so it can't fire after a finished load. If it has already
        // fired, isTimeOut keeps the error view up and the web view hidden even though the page
        // finished.
        cancelTask();
        if (!isTimeOut) {
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        Logger.i("WebFragment onPageFinished() " + url);
        AppTerminal.instance().writeLog("WebFragment", "加载完成 onPageFinished, url = " + url);

        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns null when the URL has no cookies.
        CookieStr = cookieManager.getCookie(url);
    }

    /**
     * Runs on any load error: the error view shows at once, the simulated progress run ends with
     * the error view still shown, and the toast appears only when the fragment is resumed, shown
     * and attached.
     */
    public void onErrorPage() {
        Logger.i("WebFragment 加载失败：onReceivedError");
        AppTerminal.instance().writeLog("WebFragment", "加载失败 onReceivedError, url = " + url);

        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorOperation();

        if (isResumed() && !isHidden() && getActivity() != null) {
            showToastPopWindow(AppMain.getAppString(R.string.error_server_no_response));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BaseActivity activity = (BaseActivity) this.getActivity();
            if (activity != null) {
                activity.setTransparentBar(false);
            }
        }
    }

    /**
     * 拦截UrlLoading
     */
    public boolean overrideUrlLoading(String url) {
        // Puts the URL under the URL-type key and opens it in a new web page activity titled "详情";
        // the return value is always true.
        Logger.i("WebFragment 跳转的URL:" + url);

        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
        ActivityManager.showWebPageActivity(this.getActivity(), item, "详情");
        return true;
    }

    /**
     * 复制
     *
     * @param content 要复制的内容
     * @param context 上下文
     */
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before the text goes on the clipboard through the
        // older setText call.
        cmb.setText(content.trim());
    }

    // html调用分享功能
    @JavascriptInterface
    public void shareContent(final String title, final String content, final String url, String imageUrl) {
        // Called from page script; only url is kept for the popup, while title, content and
        // imageUrl are just logged.
        Logger.e("WebFragment 分享的内容shareContent ：title == " + title + ", content = " + content
                + ", url = " + url + ", imageUrl = " + imageUrl);

        // Drops the call when the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reassigned on every call because the popup and its listener are built once and
                // reused; the copy entry reads this field, so it always copies the latest shared
                // link.
                mShareUrl = url;
                if (mSharePopwindow == null) {
                    mSharePopwindow = new SharePopWindow(getActivity(), AppContances.SHARE_RECOMMEND_TYPE,
                            null, null, new RecyclerClickListener() {
                        @Override
                        public void onClick(int position, DataItemDetail itemDetail) {
                            // Only the copy entry is handled in this listener; other entries do
                            // nothing here.
                            if (mSharePopwindow.getTitleId(position) == R.string.app_share_copy) {
                                copy(ConfigUtil.instance().getDealStrUrl(mShareUrl), getActivity());
                                showToastPopWindow(AppMain.getAppString(R.string.app_share_copy_success));
                            }
                        }
                    });
                }
                mSharePopwindow.show();
            }
        });
    }

    // =============html调用微信登录功能===============
    @JavascriptInterface
    public void webLoginClick() {
        // Uses the account and pwd that came with mItem, which are both null when the fragment had
        // no item.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginPresenter mPresenter = new LoginPresenter(getActivity());
                mPresenter.autoWxLogin(account, pwd, (BaseActivity) getActivity());
            }
        });
    }

    @JavascriptInterface
    public void wechatLogin() {
        // Login type 1 marks the login as started from this page, so the WX_AUTHORIZATION_SUCCESS
        // and WX_AUTHORIZATION_FAIL handlers in registerRxBus act on the result.
        showLoading();
        GTConfig.instance().setWxLoginType(1);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxLoginPresenter.WxLogin(getActivity());
            }
        });
    }

    @JavascriptInterface
    public void updateMobileNo(String mobileNo) {
        GTConfig.instance().mCurLoginPhone = mobileNo;
    }

    /**
     * Unlike WechatPreLogin, the password is passed on as given, with an empty mobile and false as
     * the last flag.
     */
    @JavascriptInterface
    public void getWechatAccPwd(final String account, final String pwd) {
        Logger.e("getWechatAccPwd:::" + account);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginPresenter mPresenter = new LoginPresenter(getActivity());
                mPresenter.autoWxLogin(account, pwd, "", wxAccessData, openId, (BaseActivity) getActivity(), false);
            }
        });
    }

    @JavascriptInterface
    public void WechatPreLogin(final String accountNo, String pwd, final String mobile) {
        // A null or empty account or pwd ends the call silently.
        if (accountNo == null || pwd == null || TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(pwd)) {
            return;
        }

        final String password;
        try {
            // The page sends pwd encrypted; if decryption fails, the stack trace is printed and no
            // login starts.
            password = AESCrypto.Decrypt(pwd);
            Logger.e("WechatPreLogin:::" + accountNo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginPresenter mPresenter = new LoginPresenter(getActivity());
                    mPresenter.autoWxLogin(accountNo, password, mobile, wxAccessData, openId, (BaseActivity) getActivity(), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =============html调用获取app登录信息功能===============
    @JavascriptInterface
    public String getInfo() {
        // Builds the login context the page asks for and returns it as a JSON string.
        JSONObject json = new JSONObject();

        // 账号
        String account = DataManager.instance().mAccount.getString("Name");

        // 账号类型
        int accountType = GTConfig.instance().getAccountType();

        // 渠道
        String channel = new ChannelUtil().getChannel(AppMain.getApp());

        // 首次登录
        boolean firstLogin = true;
        // firstLogin defaults to true and is read from '<account>_localFirstLogin' only when the
        // DataManager account name exists. With no name and a non-guest account type, account
        // falls back to mCurName, but firstLogin stays true.
        if (!TextUtils.isEmpty(account)) {
            firstLogin = GTConfig.instance().getBooleanValue(account + "_localFirstLogin", true);
        } else if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST) {
            account = GTConfig.instance().mCurName;
        }

        // 是否登录过真实账号
        boolean hasReal = GTConfig.instance().getBooleanValue("realAccountLogined", false);

        // app版本
        int version = DeviceUtil.instance().appVersionCode(AppMain.getApp());

        // 密码
        String token = GTConfig.instance().mUserPwd; // 当前账户密码
        // key stays empty unless both a password and an account name exist; with a password but no
        // account name, only token is encrypted.
        String key = ""; // 登录的账户
        if (!TextUtils.isEmpty(token)) {
            try {
                token = AESCrypto.Encrypt(token);
                if (!TextUtils.isEmpty(account)) {
                    key = AESCrypto.Encrypt(account);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        // With org.json, putting a null value removes the key, so a null account or token is left
        // out of the JSON instead of being written as null.
        try {
            json.put("account", account); // 账号
            json.put("key", key); // 登录的账户
            json.put("token", token); // 密码
            json.put("accountType", accountType); // 账号类型
            json.put("channel", channel); // 渠道
            json.put("firstLogin", firstLogin); // 首次登录
            json.put("hasReal", hasReal); // 是否登录过真实账号
            json.put("version", version); // app版本号
            json.put("deviceType", "Android"); // 操作系统
            json.put("deviceId", DeviceUtil.instance().getMacAddr(AppMain.getApp())); // deviceID
            json.put("platformName", AppMain.getAppString(R.string.gts2_app_name) + AppMain.getApp().getPackageName()); // 客户唯一标识
            json.put("companyId", 10); // 集团标识
            json.put("platformType", AppMain.getAppString(R.string.platform_type)); // 客户类型
        } catch (JSONException e) {
            Logger.e("WebFragment getInfo", e);
        }
        // The page gets this string as the return value of its call.
        return json.toString();
    }

    // 获取登录信息
    @JavascriptInterface
    public String getWeixinInfo() {
        // A null openId or wxAccessData is left out of the result, because put with a null value
        // removes the key.
        JSONObject json = new JSONObject();
        // 渠道
        String channel = new ChannelUtil().getChannel(AppMain.getApp());
        try {
            json.put("deviceId", DeviceUtil.instance().getMacAddr(AppMain.getApp())); // deviceID
            json.put("openId", openId);
            json.put("other", wxAccessData);
            json.put("utm_source", channel);
            json.put("utm_medium", "land");
            json.put("utm_content", "gts2_before");
            json.put("utm_campaign", new CampaignUtil().getCampaign(AppMain.getApp()));
        } catch (JSONException e) {
            Logger.e("WebFragment getWeixinInfo", e);
        }
        return json.toString();
    }

    @JavascriptInterface
    public void backAction() {
        // Acts on the activity that AppActivities reports as current, not necessarily this
        // fragment's host, and never finishes MainActivity.
        BaseActivity currentActivity = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (currentActivity != null && !(currentActivity instanceof MainActivity)) {
            currentActivity.finish();
        }
    }

    @JavascriptInterface
    public void refreshHomeMenu(int isRefresh) {
        // The page's value goes out unchanged as the payload of REPLY_RFRESH_BOTTOM_ICON.
        RxBus.getInstance().post("REPLY_RFRESH_BOTTOM_ICON", isRefresh);
    }

    @JavascriptInterface
    public void h5AppOpenAccount(String h5accid) {
        // Pairs the analytics anonymous id with the page's account id in one tracking event.
        String AnonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();

        SensorsEventUtils.h5AppOpenAccount(AnonymousId, h5accid);
    }

    @JavascriptInterface
    public void goTrade(int uiCodeID) {
        // With no tick model for uiCodeID, the data-loading error dialog appears instead of the
        // chart; otherwise the chart opens with the model's Zone.
        DataItemDetail itemDetail = DataManager.instance().getTickModel(uiCodeID);
        if (itemDetail != null) {
            ActivityManager.showChartActivity(getActivity(), uiCodeID, itemDetail.getInt("Zone"), 0);
        } else {
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
        }
    }

    /**
     * Returns "1" when notifications are enabled; otherwise it returns "0" and posts the dialog to
     * the UI thread, so the string comes back without waiting for the dialog.
     */
    @JavascriptInterface
    public String isNotificationNeedOpen() {
        String opened = "0";
        if (!NotificationUtils.instance().isNotificationEnabled(AppMain.getApp())) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AINotificationDialog dialog = new AINotificationDialog(getActivity());
                    dialog.show();
                }
            });
            opened = "0";
        } else {
            opened = "1";
        }
        return opened;
    }

    @JavascriptInterface
    public void pushAppNativeController(final String jsonValue) {
        // The raw JSON goes to AppActivityPresenter unparsed; parsing and dispatch happen there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivityPresenter.dealWebviewJsFunc(getActivity(), jsonValue);
            }
        });
    }

    // html调用设置日历提醒功能
    @JavascriptInterface
    public void doCalendarReminder(String eventTitle, String date, String minutes) {
        Logger.e("日历设置doCalendarReminder ：eventTitle == " + eventTitle + ", date = " + date + ", minutes = " + minutes);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // parseInt throws NumberFormatException for a minutes value that is not a plain integer,
        // before any permission is requested.
        requestCalendarPermission(eventTitle, date, Integer.parseInt(minutes));
    }

    // html调用金融文件：人脸识别功能
    @JavascriptInterface
    public void megLive() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Starts the liveness chain: license fetch on a worker thread, camera permission,
        // LivenessActivity with request 103, then VerifyResult and setFaceVerifyResult in the
        // page.
        netWorkWarranty();
    }

    private void netWorkWarranty() {
        // The license fetch runs on a plain thread, and every UI change goes back through
        // mHandler. The outcome is judged by checkCachedLicense returning a positive value after
        // the fetch; the fetch call's own result is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                String uuid = ConUtil.getUUIDString(getActivity());
                Manager manager = new Manager(getActivity());
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(getActivity());
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 6.0系统动态请求相机权限
     */
    private void requestCameraPerm() {
        // Below Android 6.0, or with the camera already granted, LivenessActivity starts at once;
        // otherwise it starts only after a grant, and a refusal only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                mAccessPermission = new PermissionUtil();
                // Request code 5 is also used by requestCameraPermission; which listener runs
                // depends only on which PermissionUtil mAccessPermission holds at the time.
                mAccessPermission.requestPermission(this, Manifest.permission.CAMERA, 5, new PermissionUtil.OnRequestPermissionResult() {
                    @Override
                    public void onGranted() {
                        enterNextPage();
                    }

                    @Override
                    public void onRefused() {
                        showToastPopWindow("获取相机权限失败");
                    }
                });
            } else {
                enterNextPage();
            }
        } else {
            enterNextPage();
        }
    }

    /**
     * Values are embedded in single quotes, so isSuccess reaches the page as the string 'true' or
     * 'false'. file is Base64 without line breaks, and that alphabet has no quote characters, so
     * it fits in the literal as it is.
     */
    private void CallJsFaceVerify(final boolean isSuccess, final String delta, final String file) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Below JELLY_BEAN_MR2 the script runs through a javascript: URL; otherwise
                // through evaluateJavascript, whose result is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:setFaceVerifyResult('" + isSuccess + "','" + delta + "','" + file + "')");
                } else {
                    mWebView.evaluateJavascript("javascript:setFaceVerifyResult('" + isSuccess + "','" + delta + "','" + file + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    private void enterNextPage() {
        startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 103);
    }

    @Override
    protected void initViewData() {

    }

    /**
     * Subscribes to three Wx login events on the main thread and hands each Disposable to
     * bindSubscription.
     */
    @Override
    public void registerRxBus() {
        super.registerRxBus();

        // 微信登录成功
        Disposable wxAuthorizationSuccessRegister = RxBus.getInstance()
                .register("WX_AUTHORIZATION_SUCCESS", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Only logins started by wechatLogin (type 1) are handled; the bundle
                        // values are held in locals and do not replace the wxAccessData and openId
                        // fields.
                        if (GTConfig.instance().getWxLoginType() == 1) {
                            showLoading();
                            String wxAccessData = bundle.getString("wxAccessData");
                            String openId = bundle.getString("OpenId");
                            WxProvider mWxProvider = new WxProvider(getActivity());
                            mWxProvider.executWxLogin(wxAccessData, openId);
                        }
                    }
                });
        bindSubscription(wxAuthorizationSuccessRegister);

        // 微信授权失败
        Disposable wxAuthorizationFailRegister = RxBus.getInstance()
                .register("WX_AUTHORIZATION_FAIL", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (GTConfig.instance().getWxLoginType() == 1) {
                            hideLoading();
                            int errorCode = bundle.getInt("errCode");
                            // Loading is hidden for any failure, but only error code 100 shows the
                            // toast.
                            if (errorCode == 100) {
                                showToastPopWindow("授权失败");
                            }
                        }
                    }
                });
        bindSubscription(wxAuthorizationFailRegister);

        // 微信登录失败
        Disposable wxLoginFailRegister = RxBus.getInstance()
                .register("WX_LOGIN_FAIL", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String code) throws Exception {
                        // The failure code goes back to the page through its WechatPreLogin
                        // function.
                        weLoginFail(code);
                    }
                });
        bindSubscription(wxLoginFailRegister);
    }

    //发送事件给资讯列表,刷新列表数据
    public void homeRefresh() {
        // Does nothing before binding; otherwise asks the page to run window.refreshInfoflowList
        // from the view's queue.
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mWebView.loadUrl("javascript:window.refreshInfoflowList()");
                    } else {
                        mWebView.evaluateJavascript("javascript:window.refreshInfoflowList()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });
        }
    }

    private void weLoginFail(final String failcode) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Example: code "5" runs WechatPreLogin({"code":"5"}), so the page receives a
                // script object, not a string.
                JSONObject object = new JSONObject();
                try {
                    object.put("code", failcode);
                    Logger.e("WechatPreLogin " + object.toString());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mWebView.loadUrl("javascript:WechatPreLogin(" + object.toString() + ")");
                    } else {
                        mWebView.evaluateJavascript("javascript:WechatPreLogin(" + object.toString() + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without a network only url is replaced. With one, the error view is hidden, a new 30-second
     * timeout is armed before loadUrl, and the web view is shown.
     */
    public void loadView(final String mUrl) {
        this.url = mUrl;
        if (NetworkMonitor.hasNetWork()) {
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            initTimerTask();
            if (mWebView != null) {
                mWebView.loadUrl(this.url);
                AppTerminal.instance().writeLog("WebFragment", "网页加载开始loadView, url = " + this.url);
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads url as last stored, so after initLayoutView it still carries the appended device
     * parameters.
     */
    public void refreshView() {
        loadView(this.url);
    }

    // 初始化定时任务
    public void initTimerTask() {
        // Clears isTimeOut and schedules a task 30000 ms ahead. The task runs on the Timer's
        // thread and only sends message 1 to handler, so the timeout work itself runs on handler's
        // thread.
        try {
            cancelTask(); // 上一次加载未结束时，丢弃它的超时任务
            isTimeOut = false;
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            // After onDestroy has cancelled the timer and set it to null, this line throws and the
            // catch logs it.
            timer.schedule(task, 30000);
        } catch (Exception e) {
            Logger.e("WebFragment 初始化定时任务异常！", e);
        }
    }

    /**
     * Safe to call repeatedly: task is set to null after cancelling, so later calls do nothing
     * until a new task is scheduled.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Returns true only when it handles back: the view exists, the fragment is marked
     * user-visible, and there is page history. On the online customer-service chat page, back
     * leaves instead of stepping back: MainActivity shows its exit dialog and any other host
     * finishes. Elsewhere it goes back one page. False leaves back handling to the caller.
     */
    public boolean onBackPressed() {
        //当页面为在线客服页面时
        String currentUrl;
        if (mWebView != null && getUserVisibleHint() && mWebView.canGoBack()) {
            currentUrl = mWebView.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("onlinecustomer-service.example/live800/chatClient/chatbox.jsp")) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showExitDialog();
                } else {
                    activity.finish();
                }
            } else {
                mWebView.goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * Handles the load timeout. Message 1 sets isTimeOut, drops the task, shows a toast only when
     * the fragment is visible, completes the bar, then shows the error view in place of the web
     * view and loading view; any exception is logged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        isTimeOut = true;
                        cancelTask();
                        if (isResumed() && !isHidden() && getActivity() != null) {
                            showToastPopWindow(AppMain.getAppString(R.string.error_server_no_response));
                        }
                        finishOperation(true);
                        mProgressView.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e("WebFragment 加载网页异常！", e);
            }
        }
    };

    /**
     * One timer thread serves the load timeouts of every loadView; onDestroy cancels it and sets
     * it to null.
     */
    public Timer timer = new Timer();
    public TimerTask task;
    /**
     * Set by the timeout handler and cleared by initTimerTask; while true, onFinishedPage leaves
     * the error view shown.
     */
    protected boolean isTimeOut = false;

    private WebPresenter mWebPresenter;

    /**
     * The task and timer stop first so no new timeout message is queued; then the web view is
     * destroyed, and both handlers drop pending messages and are set to null. super.onDestroy is
     * inside the try, so an earlier exception skips it.
     */
    @Override
    public void onDestroy() {
        try {
            cancelTask();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            Logger.e("WebFragment onDestroy()异常！", e);
        }
    }

    /**
     * Creates the image directory along with any missing parent directories.
     */
    private void fixDirPath() {
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Upload path: a grant opens the camera, and a refusal answers the pending upload with
        // null so the page's chooser gets a reply.
        mAccessPermission = new PermissionUtil();
        mAccessPermission.requestPermission(this, Manifest.permission.CAMERA, 5, new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                launchCamera();
            }

            @Override
            public void onRefused() {
                restoreUploadMsg();
            }
        });
    }

    /**
     * 请求日历权限
     *
     * @param eventTitle 日历事件名称
     * @param date       日历日期
     * @param minutes    提前提醒的分钟数
     */
    private void requestCalendarPermission(final String eventTitle, final String date, final int minutes) {
        // Requests WRITE_CALENDAR with code 7. On a grant, READ_CALENDAR must also be held;
        // otherwise a settings dialog appears and the page gets no answer. An existing event with
        // the same title is deleted and added again, so each title keeps one event with the latest
        // date and minutes, and the page then gets setCalender(true).
        mAccessPermission = new PermissionUtil();
        mAccessPermission.requestPermission(this, Manifest.permission.WRITE_CALENDAR, 7, new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                //验证成功回调
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    //检查是否有相同的日历事件
                    if (!CalendarSetUtils.selectCalendarEvent(getActivity(), eventTitle)) {
                        //添加日历事件
                        CalendarSetUtils.addCalendarEvent(getActivity(), eventTitle, date, minutes, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权成功");
                    } else {
                        CalendarSetUtils.deleteCalendarEvent(getActivity(), eventTitle);
                        //添加日历事件
                        CalendarSetUtils.addCalendarEvent(getActivity(), eventTitle, date, minutes, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权修改");
                    }
                } else {
                    JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                }
            }

            @Override
            public void onRefused() {
                // On 6.0 and later, when no rationale is called for, only the settings dialog is
                // shown; otherwise a failure toast comes first. Every refusal tells the page
                // setCalender(false).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                        Logger.e("日历6.x权限授权失败2");
                    } else {
                        Logger.e("日历6.x权限授权失败1");
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_fail));
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar), true, null);
                    }
                }
                CallJsSetCalendar(false);
                Logger.e("日历权限授权失败");
            }
        });
    }

    /**
     * Example: true runs setCalender(true), passing a script boolean, unlike the quoted strings
     * sent by CallJsFaceVerify.
     */
    private void CallJsSetCalendar(final boolean isCalendarSet) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:setCalender(" + isCalendarSet + ")");
                } else {
                    mWebView.evaluateJavascript("javascript:setCalender(" + isCalendarSet + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Reserves a new photo path before launching the capture intent with request 4, so
     * onActivityResult can fall back to it; any failure answers the upload with null.
     */
    private void launchCamera() {
        try {
            takePhotoPath = ImageUtil.getNewPhotoPath();
            Intent mSourceIntent = ImageUtil.takeBigPicture(getContext(), takePhotoPath);
            startActivityForResult(mSourceIntent, 4);
        } catch (Exception e) {
            restoreUploadMsg();
        }
    }

    /**
     * The album pick uses request 3; any failure answers the upload with null.
     */
    private void pickAlbum() {
        try {
            Intent mSourceIntent = ImageUtil.choosePicture();
            startActivityForResult(mSourceIntent, 3);
        } catch (Exception e) {
            restoreUploadMsg();
        }
    }

    /**
     * The popup is built once and reused, but its listener is replaced each time. It always
     * returns true, which onShowFileChooser passes on, so every choice has to end in a file or in
     * restoreUploadMsg.
     */
    private boolean showSelectPhotoPopWindow() {
        if (mTakePhotoView == null) {
            mTakePhotoView = new SelectPhotoPopWindow(getActivity(), getActivity().getWindow().getDecorView());
        }
        SelectPhotoPopWindow.OnItemClickListener listener = new SelectPhotoPopWindow.OnItemClickListener() {
            @Override
            public void onCamera() {
                requestCameraPermission();
            }

            @Override
            public void onPick() {
                pickAlbum();
            }

            @Override
            public void onCancel() {
                restoreUploadMsg();
            }
        };
        mTakePhotoView.setOnItemClickListener(listener);
        mTakePhotoView.show();
        return true;
    }

    /**
     * Answers a pending chooser with null and forgets it. Each call clears only one callback: when
     * both are set, mUploadMsg is answered and mUploadMsgForAndroid5 stays pending.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Results go to the most recent PermissionUtil; when none has been created yet, they go no
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAccessPermission != null) {
            mAccessPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Expects extras with a JSON "result" string, "delta", and an "images" map holding image_best
     * bytes. Success means the JSON "result" text equals the verify_success string. On success the
     * best frame is saved as JPG into bestPath and sent to the page Base64-encoded; on failure the
     * page gets false with empty strings, and checkID shows a message. Malformed JSON is only
     * printed.
     */
    private void VerifyResult(Intent data) {
        Bundle bundle = data.getExtras();
        String resultOBJ = bundle.getString("result"); //获取json数据
        try {
            JSONObject result = new JSONObject(resultOBJ);
            int resID = result.getInt("resultcode"); //检测结果
            boolean isSuccess = result.getString("result").equals(getResources().getString(R.string.verify_success)); //验证成功验证失败

            if (isSuccess) {
                String delta = bundle.getString("delta"); //获取结果验证串
                // 根据key获取最佳帧（验证成功优先）
                byte[] image_best = (byte[]) ((Map) bundle.getSerializable("images")).get("image_best");

                // 保存图片，验证默认为JPG格式
                bestPath = ConUtil.saveJPGFile(getActivity(), image_best, "image_best");
                String bestFile = Base64.encodeToString(image_best, Base64.NO_WRAP);

                CallJsFaceVerify(true, delta, bestFile);
            } else {
                //验证失败
                CallJsFaceVerify(false, "", "");
                checkID(resID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * resultcode is compared with string resource ids; any code not listed falls back to the same
     * message as liveness_detection_failed.
     */
    private void checkID(int resID) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (resID == R.string.verify_success) {
            showToastPopWindow(AppMain.getAppString(R.string.verify_success));
        } else if (resID == R.string.liveness_detection_failed_not_video) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed_not_video));
        } else if (resID == R.string.liveness_detection_failed_timeout) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed_timeout));
        } else if (resID == R.string.liveness_detection_failed) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed));
        } else {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed));
        }
    }

    /**
     * Any result other than OK, for any request code, answers a pending upload with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            restoreUploadMsg();
        } else {
            switch (requestCode) {
                case 3:
                case 4:
                    try {
                        // With no chooser pending, the result has nowhere to go and is ignored.
                        if (mUploadMsg == null && mUploadMsgForAndroid5 == null) {
                            return;
                        }
                        // The path from the returned intent is tried first, then takePhotoPath
                        // from launchCamera. If neither file exists, takePhotoPath is cleared and
                        // the upload gets null.
                        String sourcePath = ImageUtil.retrievePath(getActivity(), null, data);
                        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
                            sourcePath = takePhotoPath;
                            if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
                                takePhotoPath = null;
                                Log.e("ContentValues", "sourcePath empty or not exists.");
                                restoreUploadMsg();
                                return;
                            }
                        }

                        // The file Uri goes to whichever callback is pending, as a single Uri or
                        // as a one-element array.
                        Uri uri = Uri.fromFile(new File(sourcePath));
                        if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(uri);
                        }
                        if (mUploadMsgForAndroid5 != null) {
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 103: //获取返回的bundle数据
                    // Result of the LivenessActivity started by enterNextPage.
                    VerifyResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    //设置webview完成状态并隐藏进度条
    private void finishOperation(boolean flag) {
        // flag true hides the error view and false shows it; either way the bar jumps to 100 and
        // then hides with an animation.
        mTopProgress.setNormalProgress(100);
        mErrorView.setVisibility(flag ? View.GONE : View.VISIBLE);
        mTopProgress.hideProgressWithAnim();
    }

    //模拟错误网页出现过程
    private void errorOperation() {
        // Plays a simulated load: the bar animates to 80, then to 100, then finishOperation(false)
        // leaves the error view shown.
        if (View.INVISIBLE == mTopProgress.getVisibility()) {
            mTopProgress.setVisibility(View.VISIBLE);
        }
        mTopProgress.setCurProgress(80, 1500, new ProgressBarLoading.OnEndListener() {
            @Override
            public void onEnd() {
                mTopProgress.setCurProgress(100, 1500, new ProgressBarLoading.OnEndListener() {
                    @Override
                    public void onEnd() {
                        finishOperation(false);
                    }
                });
            }
        });
    }

    /**
     * 交易
     */
    private void onTradeClick(DataItemDetail mTickModel) {
        // 判断是否可交易
        boolean flag = checkTradable(mTickModel);
        // Opens the order screen in buy mode and records the trade-button event only when
        // checkTradable passes.
        if (flag) {
            ActivityManager.showOrderActivity(getActivity(), mTickModel, 1, 0); // 买入
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "notify_to_trade"); // 列表中交易按钮
        }
    }

    /**
     * 判断是否可交易
     */
    private boolean checkTradable(DataItemDetail mTickModel) {
        // There are three outcomes. A null model pops every activity but MainActivity, switches to
        // the quote tab and shows the data-loading error. A guest or kicked-out account is set to
        // the real type and sent to login. Otherwise tradable follows PreOrderCheck with the
        // model's Zone and TradeState.
        boolean tradable = false;
        // 判断行情数据是否过期
        if (mTickModel == null) {
            Logger.i("行情数据对象为空！！！");
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, ""); // 显示行情页面
            }
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
        } else if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST || GTConfig.instance().mHasKickOut) {
            // 判断是否是游客或者被踢出账号
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
            ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_TRADE_TAG); // 返回登录页面
        } else if (TradeBusiness.PreOrderCheck(getActivity(), mTickModel.getInt("Zone"), mTickModel.getInt("TradeState"), true, false)) {
            // 判断是否是交易时间
            tradable = true;
        }
        return tradable;
    }

    /**
     * 显示提示信息
     *
     * @param errorId 错误信息
     */
    private void showErrorMsg(final String errorId) {
        // getActivity() must be non-null here; the dialog is posted to the UI thread, so bridge
        // methods can call this too.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(getActivity(), "", errorId);
                dialog.show();
            }
        });
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // The activity is looked up again inside the runnable, so a detach between posting and
        // running skips the call; hideLoading does the same.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                BaseActivity mActivity = (BaseActivity) getActivity();
                if (mActivity != null) {
                    mActivity.showLoading();
                }
            }
        });
    }

    /**
     * 隐藏加载中
     */
    private void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                BaseActivity mActivity = (BaseActivity) getActivity();
                if (mActivity != null) {
                    mActivity.hideLoading();
                }
            }
        });
    }
}
