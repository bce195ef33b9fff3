/*
 * Hosts the main tab screen. A bottom tab bar switches between cached fragments, and three
 * floating ad views follow the current tab. Launch extras drive auto-login, an upgrade check,
 * notice deep links and delayed push handling. mCurrentTag is the shared state: setTabFragment and
 * the tab listener pick a show method, each show method rewrites mCurrentTag and
 * hasAllowPushAdsDialog, and the ad views then read the tag. Bus events and server notices are
 * forwarded only to fragments that currently exist. initLayoutView must set the tag from extras
 * before initViewData installs the listener and opens the first tab.
 */
package com.galtetro.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.gwtsz.android.rxbus.RxBus;
import com.gwtsz.chart.output.utils.GTTKDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.DMFastNewsFragment;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.HomePresenter;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.dialog.OpenNotificationDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.dialog.PopupDoubleBtnDialog;
import com.galtetro.android.ui.dialog.PushAdsPopWindow;
import com.galtetro.android.ui.news.MainNewsFragment;
import com.galtetro.android.ui.positions.MainTradeFragment;
import com.galtetro.android.ui.positions.TradeLoginFragment;
import com.galtetro.android.ui.quote2.NewQuoteFragment;
import com.galtetro.android.ui.system.AppSystemFragment;
import com.galtetro.android.ui.views.MainBottomTabView;
import com.galtetro.android.ui.views.RedEnvelopesView;
import com.galtetro.android.ui.warnings.otherviews.WarningPopWindow;
import com.galtetro.android.upgrade.UpdateDialog;
import com.galtetro.android.upgrade.UpgradeTool;
import com.galtetro.android.utils.ChannelUtil;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.NotificationUtils;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.ww.cva.CvaUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.PermissionUtil;
import www.com.library.util.StringFormatter;
import www.com.library.view.RecyclerClickListener;

/**
 * Implements PresenterImpl so the LoginPresenter created in initLayoutView can report back; both
 * callbacks below are empty.
 */
public class MainActivity extends BaseActivity implements PresenterImpl {
    /**
     * Filled by the generated view binder; every selection change, icon update and message refresh
     * of the tab bar goes through this view.
     */
    @BindView(R.id.bottom_tab)
    MainBottomTabView mHomeTabView = null;

    /**
     * The three ad views are always updated together, each with the current tag and its own
     * placement type.
     */
    @BindView(R.id.envelopes_view1)
    RedEnvelopesView mRedEnvelopesView1;

    @BindView(R.id.envelopes_view2)
    RedEnvelopesView mRedEnvelopesView2;

    @BindView(R.id.envelopes_view3)
    RedEnvelopesView mRedEnvelopesView3;

    /**
     * Overlay shown at most once by showUserGuide and hidden when tapped.
     */
    @BindView(R.id.userguide_layout)
    View mUserGuideLayout;

    /**
     * Cached tab fragments: most show methods reload their field from the fragment registry by tag
     * before creating one, and removeFragment nulls the ones it removes.
     */
    private NewQuoteFragment mQuoteFragment;
    private MainNewsFragment mNewFragment;
    private WebFragment mOnliveFragment;
    private WebFragment mHomeUrlFragment;
    private WebFragment mSchoolFragment;
    private MainTradeFragment mTradeFragment;
    private TradeLoginFragment mTradeLoginFragment;
    /**
     * Unlike the other tabs, this fragment is never looked up by tag, so it is created only while
     * this field is null.
     */
    private DMFastNewsFragment mZatanFragment;
    private AppSystemFragment mSysFragment;

    /**
     * Last value from the bottom-icon bus event. A value of 1 makes reselecting the home tab
     * reload the home page, and the value is put back on tab 0 when the user returns to home.
     */
    private int mHomeRefresh = 0;

    // 利用登录界面实现自动登录
    private LoginPresenter mPresenter;
    private HttpPresenter mHttpPresenter;
    private HomePresenter homePresenter;
    /**
     * This instance's key suffix in ObjectSessionStore. It is taken from the shared counter in the
     * constructor and used again in onDestroy to remove the entry.
     */
    private int mainNum;
    /**
     * Both helpers are created only in the delayed runnable of initViewData, so permission results
     * that arrive earlier are not forwarded.
     */
    private PermissionUtil mIMEIPermission;
    private PermissionUtil mContactPermission;

    //华为push
    private JPluginPlatformInterface pHuaweiPushInterface;

    /**
     * Keeps only the newest instance registered. The instance stored under the counter's current
     * value is finished, then the counter is incremented and this one is stored under the new
     * value. Example: with the counter at 3, the entry for key "MainActivity3" is finished, and
     * this instance becomes number 4 under "MainActivity4". This runs before onCreate, so finish
     * is called on the older activity, never on this one.
     */
    public MainActivity() {
        Logger.e("MainActivity is new ");
        MainActivity obj = (MainActivity) ObjectSessionStore.getObject(getClass().getSimpleName() + GTSDataListener.mainNum);
        if (obj != null) {
            Logger.e("MainActivity is finish ");
            obj.finish();
        }
        mExitDialog = null;
        mainNum = ++GTSDataListener.mainNum;
        ObjectSessionStore.setObject(getClass().getSimpleName() + mainNum, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "userfirst" flag is set on every creation. The push plugin is built from the
        // application context here so that onStart and onStop can forward to it.
        super.onCreate(savedInstanceState);
        GTConfig.instance().setBooleanValue("userfirst", true);
        //初始化华为push  唤起运营推送
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initLayoutView() {
        // Only launches that carry extras run this block; without extras, mCurrentTag is not
        // touched here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Cleared first and set back to true only on the where 15 or 0 path below.
            GTConfig.instance().hasNotify = false;
            // May be null; setTabFragment later turns a null or empty tag into the quote tab.
            mCurrentTag = getIntent().getStringExtra("mCurTag");
            int where = getIntent().getIntExtra("where", 0);
            // A missing where extra reads as 0 and takes the auto-login path. Any value other than
            // 16, 15 or 0 carries only the tab tag, so no login or upgrade check runs.
            if (where == 16) {
                ActivityManager.showSettingActivity(this, ConfigType.SYSTEM_SETTING_TAG, AppMain.getAppString(R.string.main_menu_item_my), AppMain.getAppString(R.string.system_set_up));
            } else {
                if (where == 15 || where == 0) {
                    // The presenter reports to this activity until finish or onDestroy detaches
                    // and clears it.
                    mPresenter = new LoginPresenter(this);
                    mPresenter.setPresenterImpl(this);
                    // With no network, the terminal's network state is marked down before
                    // autoLogin runs.
                    if(!NetworkMonitor.hasNetWork()){
                        AppTerminal.instance().setNetWorkState(0, false);
                    }
                    mPresenter.autoLogin();
                    GTConfig.instance().hasNotify = true; //此处判断是第一次启动首页
                    // 检查更新
                    mHttpPresenter = new HttpPresenter();
                    // Created before the request so the callback can hand the upgrade data to it.
                    final UpgradeTool upgradeTool = new UpgradeTool();
                    mHttpPresenter.AppVersionCheck(this, new ReqCallBack() {
                        @Override
                        public void onReqSuccess(Object object) {
                            String str = object.toString();
                            JSONObject obj = null;
                            try {
                                JSONObject jsonObj = new JSONObject(str);
                                if (jsonObj != null && !jsonObj.isNull("data")) {
                                    obj = jsonObj.getJSONObject("data");
                                }
                                if (obj != null && !obj.isNull("versionNo")) {
                                    // If forceStatus, upAddress or versionDes is missing while
                                    // versionNo is present, getInt or getString throws
                                    // JSONException, which is caught below and skips the upgrade.
                                    int forceStatus = obj.getInt("forceStatus");
                                    String upAddress = obj.getString("upAddress");
                                    String versionDes = obj.getString("versionDes");
                                    int newVer = obj.getInt("versionNo");
                                    if (DeviceUtil.instance().appVersionCode(AppMain.getApp()) < newVer) {
                                        if (forceStatus == 0 && !TextUtils.isEmpty(upAddress)) {
                                            GTConfig.instance().hasNewVersion = true;
                                            upgradeTool.normalUpgradeInfo(upAddress, versionDes);
                                        } else if (forceStatus == 1 && !TextUtils.isEmpty(upAddress)) {
                                            GTConfig.instance().hasNewVersion = true;
                                            upgradeTool.forceUpgradeInfo(upAddress, versionDes);
                                        } else {
                                            GTConfig.instance().hasNewVersion = false;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReqFailed(String msg) {
                        }
                    });

                    // The notice detail opens only for where 15 with a non-zero mDataId; 0 is also
                    // the default when the extra is absent.
                    if (where == 15 && getIntent().getIntExtra("mDataId", 0) != 0) {
                        ActivityManager.showBulletinDetailActivity(this, AppMain.getAppString(R.string.system_notice_detail), getIntent().getIntExtra("mDataId", 0),
                                getIntent().getStringExtra("type"), getIntent().getStringExtra("language"), getIntent().getStringExtra("title"));
                    }
                }
            }
        }
        // The bus event and hasShowMain are set on every launch, with or without extras.
        RxBus.getInstance().post("REPLY_HUAWEI_NOTIFICATION", true);
        GTConfig.instance().hasShowMain = true;
        Logger.e("分辨率width = " + DeviceUtil.instance().getScreenPixelsWidth(this) + ", height = " +
                DeviceUtil.instance().getScreenPixelsHeight(this) + ", desity = " + DeviceUtil.instance().getScreenDensity(this));

    }

    /**
     * Pads the bottom of the tab container by the navigation bar height, but only when the device
     * reports such a bar.
     */
    private void setButtomParams() {
        if (DeviceUtil.instance().checkDeviceHasNavigationBar(this)) {
            int height = DeviceUtil.instance().getNavigationBarHeight(this);
            View view = findViewById(R.id.main_tab_container);
            view.setPadding(0, 0, 0, height);
        }
    }

    @Override
    protected void initViewData() {
        // Created before the first tab opens. refreshHomeAds uses it without a null check, while
        // onResume checks for null.
        homePresenter = new HomePresenter(this);
        homeTabClickListener();
        // Opens the tab chosen by the launch extras with no sub-tab. The listener is installed
        // just before, so later taps are handled.
        setTabFragment(mCurrentTag, "");
        // The delayed work runs 2000 ms after view setup. By then setTabFragment has set
        // hasAllowPushAdsDialog for the opening tab.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mCustomContent is parsed as JSON. If it has an ext2 field, ext2 is itself a JSON
                // string, parsed into an item: type "3", "4" or "5" switches to the quote tab, and
                // any other type shows a warning popup. Without ext2, a push ad popup shows only
                // if the current tab allows it. Any exception during this is caught and printed,
                // and the rest of the runnable still runs.
                if (getIntent().getStringExtra("mCustomContent") != null) {
                    String title = getIntent().getStringExtra("mActivityTitle");
                    String content = getIntent().getStringExtra("mActivityContent");
                    String customContent = getIntent().getStringExtra("mCustomContent");
                    DataItemDetail mItem = new DataItemDetail();
                    try {
                        JSONObject obj = new JSONObject(customContent);
                        if (!obj.isNull("ext2")) {
                            String jsonStr = obj.getString("ext2");
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JsonUtil.toDataItemDetail(mItem, jsonObj);
                            String type = mItem.getString("type");
                            if (type.equals("3") || type.equals("4") || type.equals("5")) {
                                setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
                            } else {
                                WarningPopWindow.showWarningPopWindow(MainActivity.this, obj, title, content);
                            }
                        } else {
                            // The quote, trade and trade-login show methods set this flag to
                            // false; the other tabs set it to true.
                            if (hasAllowPushAdsDialog) {
                                PushAdsPopWindow pushWindow = new PushAdsPopWindow(MainActivity.this, obj, title, content);
                                pushWindow.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mRedEnvelopesView1.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_HOME_TYPE);
                mRedEnvelopesView2.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_MINE_TYPE);
                mRedEnvelopesView3.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_TYPE);
                // The permission helpers exist only from this point on; see
                // onRequestPermissionsResult.
                mIMEIPermission = new PermissionUtil();
                mContactPermission = new PermissionUtil();
                // Logs the analytics anonymous id and the push registration id, and attaches the
                // registration id to the analytics profile. It then uploads both with the current
                // name, device id and install channel.
                String id = SensorsDataAPI.sharedInstance().getAnonymousId();
                Logger.e("AnonymousId-=" + id);
                String registrationId = JPushInterface.getRegistrationID(MainActivity.this);
                Logger.e("registrationId-=" + registrationId);
                SensorsDataAPI.sharedInstance().profilePushId("jgId", registrationId);
                ChannelUtil channelUtil = new ChannelUtil();
                String source = channelUtil.getChannel(AppMain.getApp());
                CvaUtils.uploadUserInfo(AppMain.getApp(), GTConfig.instance().mCurName, id, GTConfig.instance().deviceId, registrationId, source);
            }
        }, 2000);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 goes to the first helper and 6 to the second; each is skipped while its
        // helper is still null.
        if (mIMEIPermission != null && requestCode == 2) {
            mIMEIPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mContactPermission != null && requestCode == 6) {
            mContactPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // Each subscription below observes on the main thread and is handed to the base class's
        // bindSubscription.
        Disposable registerSub = RxBus.getInstance().register("REPLY_STATUS_PROGRESS", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean isVissible) throws Exception {
                        onProgressVisible(isVissible);
                    }
                });
        bindSubscription(registerSub);


        // The Boolean payload is ignored; any event refreshes message state in the my tab and the
        // tab bar.
        Disposable refreshMessage = RxBus.getInstance().register("REPLY_RFRESH_MESSAGE", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean isRefresh) throws Exception {
                        messageVisibility();
                    }
                });
        bindSubscription(refreshMessage);

        Disposable refreshMeList = RxBus.getInstance().register("REPLY_RFRESH_MELIST", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean isRefresh) throws Exception {
                        if (mSysFragment != null) {
                            mSysFragment.listRefresh();
                        }
                    }
                });
        bindSubscription(refreshMeList);

        // The JSON goes to refreshHomeAds, which does nothing once pop-up ads are marked loaded.
        Disposable refreshadsPop = RxBus.getInstance().registertoObservableSticky("REPLY_RFRESH_ADS", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String jsonStr) throws Exception {
                        refreshHomeAds(jsonStr);
                    }
                });
        bindSubscription(refreshadsPop);


        // The three numeric keys share one reaction, and none of them reads its bundle: while the
        // activity is resumed, the current fragment refreshes through onSendQuote.
        Disposable quoteAll = RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle bundle) throws Exception {
                        if (isResumed && mCurrentFragment != null) {
                            mCurrentFragment.onSendQuote();
                        }
                    }

                });
        bindSubscription(quoteAll);

        Disposable positionList = RxBus.getInstance().registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle bundle) throws Exception {
                        if (isResumed && mCurrentFragment != null) {
                            mCurrentFragment.onSendQuote();
                        }
                    }

                });
        bindSubscription(positionList);

        Disposable orderList = RxBus.getInstance().registertoObservableSticky("4001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle bundle) throws Exception {
                        if (isResumed && mCurrentFragment != null) {
                            mCurrentFragment.onSendQuote();
                        }
                    }

                });
        bindSubscription(orderList);

        // The value is shown on tab 0 and stored in mHomeRefresh for the tab listener. While the
        // tab view is null, the event is dropped, and the stored value is not updated either.
        Disposable refreshIcon = RxBus.getInstance().register("REPLY_RFRESH_BOTTOM_ICON", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer isRefresh) throws Exception {
                        if(mHomeTabView != null){
                            mHomeTabView.setPositionIcon(0, isRefresh);
                            mHomeRefresh = isRefresh;
                        }
                    }
                });
        bindSubscription(refreshIcon);
    }

    /**
     * Shown at most once across launches: the stored flag is set before the overlay becomes
     * visible, so later calls skip everything.
     */
    public void showUserGuide() {
        if (!GTConfig.instance().getBooleanValue("trade_closetype_layer")) {
            GTConfig.instance().setBooleanValue("trade_closetype_layer", true);
            mUserGuideLayout.setVisibility(View.VISIBLE);
            mUserGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mUserGuideLayout.setVisibility(View.GONE);
                    // Records the click with the analytics SDK after the overlay is hidden.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the flag stays set, a resume shows the kick-out dialog unless it already shows.
        if(GTConfig.instance().mHasKickOut){
            PopupConfirmDialog.getKickOut(this, GTSDataListener.instance().mContent);
        }
        // Until config marks pop-up ads as loaded, they are handled with the JSON cached in
        // HttpPresenter. Before initViewData, homePresenter is null and this step is skipped.
        if (!GTConfig.instance().loadedAdsPop && homePresenter != null) {
            homePresenter.dealPopAdsData(HttpPresenter.mAdsJson);
        }
        // The current fragment is asked to refresh its quotes on every resume.
        if (isResumed && mCurrentFragment != null) {
            mCurrentFragment.onSendQuote();
        }
        // The notification check runs 2000 ms after every resume, unless the screen has finished
        // or been destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    isNotificationNeedOpen();
                }
            }
        }, 2000);
    }

    public void homeTabClickListener() {
        // Tapping the current tab only reloads the home page, and only when mHomeRefresh is 1.
        // Switching tabs first updates the home icon, then shows the chosen tab, then moves the
        // selection and refreshes the ad views.
        mHomeTabView.setRecyclerClickListener(new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail itemDetail) {
                if (mCurrentTag.equals(itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG))) {
                    if (mCurrentTag.equals(ConfigType.TAB_HOME_TAG) && mHomeUrlFragment != null && mHomeRefresh == 1){
                        mHomeUrlFragment.homeRefresh();
                    }
                    return;
                }
                // Leaving home resets tab 0's icon to 0, and entering home restores the value kept
                // in mHomeRefresh. Example: with mHomeRefresh at 1, going home → quote → home sets
                // the icon to 0 and then back to 1.
                if (mCurrentTag.equals(ConfigType.TAB_HOME_TAG)) {
                    if(mHomeTabView != null){
                        mHomeTabView.setPositionIcon(0, 0);
                    }
                }else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_HOME_TAG)) {
                    if(mHomeTabView != null){
                        mHomeTabView.setPositionIcon(0, mHomeRefresh);
                    }
                }
                if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_QUOTE_TAG)) {
                    showQuoteFragment();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "quote");
                    // Quote, trade and home taps ask for a server reconnect, but only when a
                    // network is available.
                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_TRADE_TAG)) {
                    // Guests get the trade login fragment. Other accounts need loaded account
                    // data; without it, an error dialog shows and the method returns before the
                    // selection and ad views change.
                    if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                        showTradeLoginFragment();
                    } else {
                        if (!DataManager.instance().hasAccount()) {
                            PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(MainActivity.this, "", AppMain.getAppString(R.string.error_data_process));
                            dialog.show();
                            return;
                        }
                        showTradeFragment("");
                        MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "trade");
                    }
                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_HOME_TAG)) {
                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "home");
                    showHomeFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_NEWS_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "new");
                    showNewFragment(0);
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_MYSELF_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "me");
                    showSysFragment();
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_ONLIVE_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "broadcast");
                    showOnliveFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_ZATAN_TAG)) {
                    // The fast news and school tabs log no analytics event and trigger no
                    // reconnect.
                    showZatanFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_NEWSCHOOL_TAG)) {
                    showSchoolFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                }
                // Runs for every branch that did not return. For a tag matching no branch, only
                // the selection and the ad views change.
                mHomeTabView.setSelectPositon(position);
                setEnvelopesShow();
            }
        });
    }

    public void setTabFragment(String tagValue, String subtag) {
        // A null or empty tag falls back to the quote tab. setSelectStr returns the tab's item,
        // whose title is used for the home and live tabs. Tags with no branch below, such as fast
        // news or school, only set mCurrentTag and the selection.
        mCurrentTag = (tagValue == null || tagValue.equals(""))? ConfigType.TAB_QUOTE_TAG :  tagValue;
        DataItemDetail itemDetail = mHomeTabView.setSelectStr(mCurrentTag);
        if (mCurrentTag.equals(ConfigType.TAB_QUOTE_TAG)) {
            showQuoteFragment();
        } else if (mCurrentTag.equals(ConfigType.TAB_TRADE_TAG)) {
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                showTradeLoginFragment();
            } else {
                showTradeFragment(subtag);
            }
        } else if (mCurrentTag.equals(ConfigType.TAB_HOME_TAG)) {
            showHomeFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        } else if (mCurrentTag.equals(ConfigType.TAB_NEWS_TAG)) {
            // subtag must not be null. A non-empty value must be a decimal integer, or
            // Integer.valueOf throws NumberFormatException. Example: "2" opens news item 2, and ""
            // opens item 0.
            if (subtag.length() > 0) {
                showNewFragment(Integer.valueOf(subtag));
            } else {
                showNewFragment(0);
            }
        } else if (mCurrentTag.equals(ConfigType.TAB_MYSELF_TAG)) {
            showSysFragment();
        } else if (mCurrentTag.equals(ConfigType.TAB_ONLIVE_TAG)) {
            showOnliveFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        }
        setEnvelopesShow();
    }

    /**
     * Login presenter callbacks are not acted on in this class.
     */
    @Override
    public void onRequestSuc(Object object) {

    }

    @Override
    public void onRequestFail(int errCode) {

    }

    /**
     * Called after each tab change so that ad visibility follows mCurrentTag.
     */
    private void setEnvelopesShow() {
        mRedEnvelopesView1.setEnvelopesShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_HOME_TYPE);
        mRedEnvelopesView2.setEnvelopesShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_MINE_TYPE);
        mRedEnvelopesView3.setEnvelopesShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_TYPE);
    }

    /**
     * Same view and placement pairing, but through handleAdViewShow; runs after removeFragment and
     * once in the delayed setup.
     */
    private void handleAdViewShow() {
        mRedEnvelopesView1.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_HOME_TYPE);
        mRedEnvelopesView2.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_MINE_TYPE);
        mRedEnvelopesView3.handleAdViewShow(mCurrentTag, AppContances.ADS_FLOATING_WINDOW_TYPE);
    }

    /**
     * Drops the cached home, quote, trade, news, live and my fragments, except the one whose tag
     * equals btnTag. Each is removed both from the transaction and from FragmentsManagerUtil's tag
     * registry, and its field is nulled so the next show call rebuilds it. School, fast news and
     * trade-login fragments are left in place. One transaction is committed with
     * commitAllowingStateLoss, which does not throw if state has already been saved.
     */
    public void removeFragment(String btnTag) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mHomeUrlFragment != null && !btnTag.equals(ConfigType.TAB_HOME_TAG)) {
            mFragmentTransaction.remove(mHomeUrlFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_HOME_TAG);
            mHomeUrlFragment = null;
        }
        if (mQuoteFragment != null && !btnTag.equals(ConfigType.TAB_QUOTE_TAG)) {
            // The quote fragment also gets its own removeFragment call before it is removed.
            mQuoteFragment.removeFragment();
            mFragmentTransaction.remove(mQuoteFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_QUOTE_TAG);
            mQuoteFragment = null;
        }
        if (mTradeFragment != null && !btnTag.equals(ConfigType.TAB_TRADE_TAG)) {
            mFragmentTransaction.remove(mTradeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_TRADE_TAG);
            mTradeFragment = null;
        }
        if (mNewFragment != null && !btnTag.equals(ConfigType.TAB_NEWS_TAG)) {
            mFragmentTransaction.remove(mNewFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_NEWS_TAG);
            mNewFragment = null;
        }
        if (mOnliveFragment != null && !btnTag.equals(ConfigType.TAB_ONLIVE_TAG)) {
            mFragmentTransaction.remove(mOnliveFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_ONLIVE_TAG);
            mOnliveFragment = null;
        }
        if (mSysFragment != null && !btnTag.equals(ConfigType.TAB_MYSELF_TAG)) {
            mFragmentTransaction.remove(mSysFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_MYSELF_TAG);
            mSysFragment = null;
        }
        mFragmentTransaction.commitAllowingStateLoss();
        handleAdViewShow();
    }

    /**
     * Reloads the home URL only when the home fragment exists; otherwise the URL is read when the
     * fragment is next created.
     */
    public void refreshHomeWeb() {
        if (mHomeUrlFragment != null) {
            mHomeUrlFragment.loadView(ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_TAG));
        }
    }

    /**
     * Show pattern shared by the methods below: set whether push ad popups are allowed, set
     * mCurrentTag, reuse the fragment registered under that tag or create one with arguments and
     * register it, then display it through the base showFragment.
     */
    public void showQuoteFragment() {
        hasAllowPushAdsDialog = false;
        mCurrentTag = ConfigType.TAB_QUOTE_TAG;
        mQuoteFragment = (NewQuoteFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mQuoteFragment == null) {
            mQuoteFragment = NewQuoteFragment.newInstance();
            Bundle bundle = new Bundle();
            mQuoteFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mQuoteFragment, mCurrentTag);
        }
        showFragment(mQuoteFragment);
    }

    public void showHomeFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_HOME_TAG;
        mHomeUrlFragment = (WebFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mHomeUrlFragment == null) {
            mHomeUrlFragment = WebFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_HOME_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            // With the audit function on, home loads the debug-tag URL instead. The choice is made
            // only when the fragment is created, so an existing fragment keeps its URL.
            if(ConfigUtil.instance().hasopenAuditFunction()){
                bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_DEBUG_TAG));
            }else{
                bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_TAG));
            }
            mHomeUrlFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mHomeUrlFragment, mCurrentTag);
        }
        // The home, live, fast news and school tabs send the quote subscription that DataManager
        // returns for 0 before showing.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mHomeUrlFragment);
    }

    public void showOnliveFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_ONLIVE_TAG;
        mOnliveFragment = (WebFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mOnliveFragment == null) {
            mOnliveFragment = WebFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_ONLIVE_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_ONLIVE_TAG));
            mOnliveFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mOnliveFragment, mCurrentTag);
        }
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mOnliveFragment);
    }

    public void showZatanFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_ZATAN_TAG;
        // Only this field is checked, not the fragment registry.
        if (mZatanFragment == null) {
            mZatanFragment = new DMFastNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_ZATAN_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            mZatanFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mZatanFragment, mCurrentTag);
        }
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mZatanFragment);
    }

    public void showSchoolFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_NEWSCHOOL_TAG;
        mSchoolFragment = (WebFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mSchoolFragment == null) {
            mSchoolFragment = WebFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_NEWSCHOOL_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_NEWSCHOOL_TAG));
            mSchoolFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSchoolFragment, mCurrentTag);
        }
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mSchoolFragment);
    }

    public void showTradeFragment(String subTag) {
        hasAllowPushAdsDialog = false;
        mCurrentTag = ConfigType.TAB_TRADE_TAG;
        mTradeFragment = (MainTradeFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mTradeFragment == null) {
            mTradeFragment = MainTradeFragment.newInstance();
            // A new trade fragment gets the sub-tag as its mCurTag argument, and an existing one
            // is switched to it directly. A null or empty sub-tag leaves the fragment on its
            // current page.
            if (subTag != null && !subTag.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("mCurTag", subTag);
                mTradeFragment.setArguments(bundle);
            }
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mTradeFragment, mCurrentTag);
        } else {
            if (subTag != null && !subTag.equals("")) {
                mTradeFragment.showFragment(subTag);
            }
        }
        showFragment(mTradeFragment);
    }

    public void showNewFragment(int subTag) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_NEWS_TAG;
        mNewFragment = (MainNewsFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mNewFragment == null) {
            mNewFragment = MainNewsFragment.newInstance("");
            // A new news fragment always gets subTag as an argument, including 0. On an existing
            // fragment, only a non-zero value selects a different item.
            mNewFragment.getArguments().putInt("mCurTag", subTag);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mNewFragment, mCurrentTag);
        } else {
            if (subTag != 0) {
                mNewFragment.showSelectItem(subTag);
            }
        }
        showFragment(mNewFragment);
    }

    public void showTradeLoginFragment() {
        hasAllowPushAdsDialog = false;
        mCurrentTag = ConfigType.TAB_TRADE_LOGIN_TAG;
        mTradeLoginFragment = (TradeLoginFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = TradeLoginFragment.newInstance();
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mTradeLoginFragment, mCurrentTag);
        }
        showFragment(mTradeLoginFragment);
    }

    public void showSysFragment() {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_MYSELF_TAG;
        mSysFragment = (AppSystemFragment) FragmentsManagerUtil.
                instance().getFragmentbyTag(this, mCurrentTag);
        if (mSysFragment == null) {
            mSysFragment = AppSystemFragment.newInstance();
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSysFragment, mCurrentTag);
        }
        showFragment(mSysFragment);
    }

    /**
     * Skipped once pop-up ads are marked loaded; homePresenter must already have been set by
     * initViewData.
     */
    public void refreshHomeAds(String jsonStr) {
        Logger.e("MainAcitivity  refreshHomeAds");
        if (!GTConfig.instance().loadedAdsPop) {
            homePresenter.dealPopAdsData(jsonStr);
        }
    }

    @Override
    protected void onSendQuote() {
        // 数据更新放到RxJava里面去
    }


    /**
     * Connection state is forwarded only to the quote and trade fragments that exist, and the base
     * method is not called.
     */
    @Override
    public void quoteServerNotice(Boolean isConntion) {
        Logger.e("mainActivity quoteServerNotice " + isConntion);
        if (mQuoteFragment != null) {
            mQuoteFragment.quoteServerNotice(isConntion);
        }
        if (mTradeFragment != null) {
            mTradeFragment.quoteServerNotice(isConntion);
        }
    }

    @Override
    public void tradeServerNotice(Boolean isConntion) {
        // The base class is informed first, then only the quote fragment; the trade fragment does
        // not receive this notice.
        super.tradeServerNotice(isConntion);
        Logger.e("mainActivity tradeServerNotice " + isConntion);
        if (mQuoteFragment != null) {
            mQuoteFragment.tradeServerNotice(isConntion);
        }
    }

    /**
     * Called by the progress bus event; only existing quote and trade fragments are updated.
     */
    public void onProgressVisible(Boolean isVisible) {
        if (mQuoteFragment != null) {
            mQuoteFragment.onProgressVisible(isVisible);
        }
        if (mTradeFragment != null) {
            mTradeFragment.onProgressVisible(isVisible);
        }
    }

    /**
     * Refreshes message state in the my tab if it exists, and in the tab bar.
     */
    public void messageVisibility() {
        if (mSysFragment != null) {
            mSysFragment.messageVisibility();
        }

        if (mHomeTabView != null) {
            mHomeTabView.refreshData();
        }
    }

    /**
     * Detaches and clears the login presenter so it stops calling back. onDestroy does the same,
     * which covers destruction without finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards to the push plugin created in onCreate; onStop mirrors this.
        pHuaweiPushInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }


    @Override
    protected void onDestroy() {
        // Dismisses an open update dialog and detaches the presenter. It then removes only this
        // instance's session-store entry under its own mainNum, so a newer instance's entry stays.
        super.onDestroy();
        if(UpdateDialog.instance() != null){
            UpdateDialog.instance().dismiss();
        }
        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
        ObjectSessionStore.removeObject(getClass().getSimpleName() + mainNum);
    }

    private PopupDoubleBtnDialog mExitDialog;

    /**
     * Back is always consumed. When the live or home web tab is current, its page may handle back
     * first; if it does not, the exit dialog shows instead of closing the activity. Other keys go
     * to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.e("onKeyDown = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(ConfigType.TAB_ONLIVE_TAG.equals(mCurrentTag) && mOnliveFragment != null && mOnliveFragment.onBackPressed())
                    && !(ConfigType.TAB_HOME_TAG.equals(mCurrentTag) && mHomeUrlFragment != null && mHomeUrlFragment.onBackPressed())) {
                showExitDialog();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Created lazily and reused, and not shown a second time while it is already showing.
     */
    public void showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = PopupDoubleBtnDialog.getAppExit(this);
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    /**
     * Request code 101 clears the chart manager's time, K and indicator data and the terminal's
     * chart cache. Independently, result code 101 refreshes the my tab when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            Logger.e("图表界面返回到主面板 ");
            GTTKDataManager.instance().clearTimeData();
            GTTKDataManager.instance().clearKData();
            GTTKDataManager.instance().clearIndictor();
            AppTerminal.instance().clearAllChartCache();
        }
        if (resultCode == 101 && mSysFragment != null) {
            mSysFragment.refreshView();
        }
    }

    /**
     * The body is empty and does not call super, so no state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Runs only on API 19 and above. When notifications are off: the first time (no saved time,
     * not yet shown in this run) the dialog shows and the current time is saved; with a saved
     * time, it shows again only after more than seven whole days. When notifications are on, the
     * saved time is cleared and the shown flag is set.
     */
    private void isNotificationNeedOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isOpened = NotificationUtils.instance().isNotificationEnabled(AppMain.getApp());
            if (!isOpened) {
                long nowTime = System.currentTimeMillis();
                // With an empty saved time but hasShowNotify already true, nothing happens.
                if ("".equals(GTConfig.instance().getNotifytime()) && !GTConfig.instance().hasShowNotify) {
                    GTConfig.instance().hasShowNotify = true;
                    OpenNotificationDialog dialog = new OpenNotificationDialog(MainActivity.this);
                    dialog.show();
                    String time = StringFormatter.instance().ms2Date(System.currentTimeMillis());
                    GTConfig.instance().saveNotifyime(time);
                } else if (!"".equals(GTConfig.instance().getNotifytime())) {
                    long preTime = StringFormatter.instance().Date2ms(GTConfig.instance().getNotifytime());
                    // Integer division by 86,400,000 ms drops partial days. Example: 7 days 23
                    // hours gives 7, so no dialog; 8 days gives 8, so the dialog shows and the
                    // saved time is reset.
                    long offTime = (nowTime - preTime) / (1000 * 60 * 60 * 24);
                    if (offTime > 7) {
                        OpenNotificationDialog dialog = new OpenNotificationDialog(MainActivity.this);
                        dialog.show();
                        String time = StringFormatter.instance().ms2Date(System.currentTimeMillis());
                        GTConfig.instance().saveNotifyime(time);
                    }
                }

            } else {
                GTConfig.instance().saveNotifyime("");
                GTConfig.instance().hasShowNotify = true;
            }
        }
    }
}
