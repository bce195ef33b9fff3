/*
 * Runs the splash screen: it shows a cached launch image or the bundled splash, starts app setup
 * on a pool thread, and then forwards to the next screen. Setup posts onInitCompleted back to the
 * app handler, which schedules forward for whatever remains of a three-second minimum, or at once
 * when the advertise presenter has already completed. The fields forwardTask and listener are
 * shared by the timed task, the advertise listener and onDestroy. Whichever of the timed task and
 * the listener runs first clears forwardTask, so forwarding happens once. forward then asks a
 * remote switch whether to open a web page or the main tabs. The permission path shows a privacy
 * dialog until it is accepted, then asks for phone-state access.
 */
package com.galtetro.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.H5MainActivity;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.AdvertisePresenter;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.presenter.LaunchPagePresenter;
import com.galtetro.android.ui.dialog.PrivacyPolicyDialog;
import com.galtetro.android.utils.ImageUtil;
import com.galtetro.android.utils.SensorsEventUtils;
import com.galtetro.android.utils.ThreadPool;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.utils.https.http.JsonErrorException;
import com.galtetro.android.utils.https.http.JsonUtils;
import com.galtetro.android.utils.https.http.callback.HttpCallBack;
import com.galtetro.android.utils.https.http.response.SwitchConfig;
import com.galtetro.android.utils.payegis.PayegisStatis;
import com.galtetro.android.utils.permissions.PermissionsUtils;
import com.ww.cva.CvaUtils;

import java.io.File;
import java.util.List;

import www.com.library.app.Logger;
import www.com.library.util.PermissionUtil;

public class WelcomeActivity extends BaseActivity {
    /**
     * Minimum splash time in milliseconds; onInitCompleted subtracts the setup time from it.
     */
    private static final int DELAY = 3000;

    /**
     * Pending timed forward, non-null only between scheduling and forwarding; onDestroy and the
     * advertise listener cancel it through this reference.
     */
    private Runnable forwardTask;

    @BindView(R.id.welacome_layout)
    RelativeLayout mlayout;
    @BindView(R.id.image_top)
    ImageView mImageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setAcitivityParam(final Intent intent) {
        // Checks the activity's own intent, not the parameter: a launch the system marked as
        // bringing an existing activity to the front closes this splash instead of running it
        // again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initLayoutView() {
        // Prefers a downloaded launch page and returns early once its image is set, so the bundled
        // splash below is used only when there is no page or its file is missing.
        LaunchPagePresenter.Page page = LaunchPagePresenter.fetch();
        if (page != null) {
            File imageFile = page.getImageFile();
            if (imageFile.exists()) {
                // The suffix match accepts only these two spellings: splash.GIF goes to Glide and
                // animates, while splash.Gif is decoded as a still bitmap.
                if (imageFile.getName().endsWith("gif") || imageFile.getName().endsWith("GIF")) {
                    Glide.with(this).load(imageFile).into(mImageView);
                } else {
                    Bitmap bitmap = ImageUtil.getBitmapFromFile(imageFile);
                    mImageView.setImageBitmap(bitmap);
                }
                return;
            }
        }
        Bitmap bitmap = ImageUtil.getBitmapFromResource(R.mipmap.a_splash);
        mImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initViewData() {
        // The start time is taken on the main thread, so the measured duration covers waiting in
        // the pool as well as the setup work.
        final long start = System.currentTimeMillis();
        Logger.i("AdvertisePresenter", "welcome");
        // Config requests, param setup, formula copy and push setup run in this order off the
        // calling thread; onInitCompleted must stay last because it uses the total elapsed time.
        // It runs back on the main thread, in turn with onDestroy and the advertise listener.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestConfig();
                AppMain.getApp().initParam();
                AppMain.getApp().copyFormular();
                initJPush();
                System.out.println("RegistrationID" + JPushInterface.getRegistrationID(WelcomeActivity.this));
                final long duration = System.currentTimeMillis() - start;
                AppMain.getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onInitCompleted(duration);
                    }
                });
            }
        });
        //初始化支付盾设备id
        PayegisStatis.initPayegisDid();
        //打开应用埋点
        PayegisStatis.recordBaseEvent(PayegisStatis.EventAction.START.getValue());
        // Runs on the calling thread, alongside the pool work rather than after it.
        initCva();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a forward that is still pending, so it cannot start the next screen after this
        // activity is gone.
        if (forwardTask != null) {
            AppMain.getApp().getHandler().removeCallbacks(forwardTask);
            forwardTask = null;
        }
        super.onDestroy();
        // Unregisters from the singleton presenter so it no longer holds a callback into this
        // activity.
        if (listener != null) {
            AdvertisePresenter.getInstance().setOnCompletedListener(null);
            listener = null;
        }
    }

    private void initCva() {
        boolean debug = !"prd".equalsIgnoreCase("uat");
        String cva_endpoint = "";
        String cva_bucket = "";
        String cva_token = "";
        CvaUtils.init(debug, this, cva_endpoint, cva_bucket, cva_token);
    }

    private void initJPush() {
        // Builds a custom notification from the push layout, mapping its icon and two text views
        // by ID.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.dialog_notify_push,
                R.id.notify_icon, R.id.notify_text_apkname, R.id.notify_text);
        //指定定制的 Notification Layout
        builder.layoutIconDrawable = R.mipmap.config;
        //指定下拉状态栏时显示的通知图标
        builder.developerArg0 = "developerArg2";
        // Registered with the push SDK under builder id 2; this runs on the pool thread during
        // setup, before the registration ID is printed.
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    private void requestConfig() {
        HttpPresenter httpPresenter = new HttpPresenter();
        // The ads list is fetched only when the audit function is off, and the version check only
        // when the download-config function is on, so both, one or neither may run.
        if (!ConfigUtil.instance().hasopenAuditFunction()) {
            httpPresenter.getFuncAdsList(this);
        }
        if (ConfigUtil.instance().hasDownCofigFunction()) {
            httpPresenter.getFuncVersion(this);
        }
    }

    private void onInitCompleted(long duration) {
        // A splash already left registers no listener and forwards nowhere.
        if (isDestroyed()) {
            return;
        }
        Logger.i("AdvertisePresenter", "init duration = " + duration);
        // Example: setup taking 1200 ms leaves a delay of 1800 ms, while 3500 ms gives -500, which
        // is clamped to 0 below.
        long delay = DELAY - duration;
        Logger.i("AdvertisePresenter", "init delay = " + delay);
        if (delay <= 0) {
            delay = 0;
        }
        // A completed advertise load skips the wait; otherwise a listener is registered so that a
        // later completion can cut the delay short.
        boolean completed = AdvertisePresenter.getInstance().isCompleted();
        if (completed) {
            delay = 0;
        } else {
            listener = new AdvertiseCompletedListener();
            AdvertisePresenter.getInstance().setOnCompletedListener(listener);
        }
        forwardTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before forwarding so a listener callback that arrives afterwards finds
                // null and does not forward a second time.
                forwardTask = null;
                forward();
            }
        };
        AppMain.getApp().getHandler().postDelayed(forwardTask, delay);
    }

    private void forward() {
        // SpUtils is initialised first because checkConfig reads and writes through its instance.
        SpUtils.init(AppMain.getApp());
        checkConfig();
    }

    private boolean showAdvertisePage() {
        // Opens the advertise screen only once the presenter reports completion, passing on any
        // launch extras; when the load is not complete it does nothing and returns false.
        boolean completed = AdvertisePresenter.getInstance().isCompleted();
        Logger.i("AdvertisePresenter", "showAdvertisePage completed = " + completed);
        if (completed) {
            Intent intent = new Intent();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setClass(this, AdvertiseActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_enter, R.anim.fade_out);
            return true;
        }
        return false;
    }

    @Override
    public void requestPermission(final PermissionUtil.OnRequestPermissionResult onRequestPermissionResult) {
        // The flag is set only by the positive button, so the dialog comes back on every launch
        // until it is accepted; any other button closes the splash.
        if (!GTConfig.instance().getBooleanValue("isshowprivate")) {
            PrivacyPolicyDialog.showPrivacyPolicyDialog(this, getString(R.string.appPrivacyValue), new PrivacyPolicyDialog.BtnConfirmListener() {
                @Override
                public void onBtnClick(int btnRes) {
                    switch (btnRes) {
                        case R.id.action_btn_pos:
                            GTConfig.instance().setBooleanValue("isshowprivate", true);
                            requestPermissions();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            });
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Runs the base permission request; only the granted path continues to the phone-state
        // request.
        super.requestPermission(new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                requestPhonePermission();
            }

            @Override
            public void onRefused() {
            }
        });
    }


    /**
     * 请求通讯录权限
     */
    private void requestContactPermission() {
        // This flag records an earlier denial, so later launches skip the prompt; either answer
        // continues to the call-log step.
        boolean isHasPermissions = GTConfig.instance().getBooleanValue("request_contacts_permission", false);
        if (isHasPermissions) {
            requestCallLogPermission();
        } else {
            PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    requestCallLogPermission();
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    GTConfig.instance().setBooleanValue("request_contacts_permission", true);
                    requestCallLogPermission();
                }
            }, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * 请求设备状态和通话记录权限
     */
    private void requestCallLogPermission() {
        // A denial is stored under the same key that requestPhonePermission reads, so a refusal in
        // either method skips both prompts later; installation is tracked on all three paths
        // before onPermissionGranted.
        boolean isHasPermissions = GTConfig.instance().getBooleanValue("request_call_log_permission", false);
        if (isHasPermissions) {
            SensorsEventUtils.trackInstallation();
            onPermissionGranted();
        } else {
            PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    SensorsEventUtils.trackInstallation();
                    onPermissionGranted();
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    SensorsEventUtils.trackInstallation();
                    GTConfig.instance().setBooleanValue("request_call_log_permission", true);
                    onPermissionGranted();
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        }

    }

    private void checkConfig() {

        String key = "13000000000";
        // Seeds a stored account entry for this key only when none exists, leaving an existing one
        // untouched.
        String account = SpUtils.getInstance().getAccount(key);
        if (TextUtils.isEmpty(account)) {
            SpUtils.getInstance().setAccount(key, "PASSWORD_PLACEHOLDER");
        }
        String resource = "hh8";
        String url = "https://www.app-host.example/fApi/iosAppEnable?app_id=" + resource;
        // A non-empty suit id in the response opens it in the web screen. A null or empty id, a
        // parse error or a request failure each open the main tabs, so every outcome leaves the
        // splash.
        HttpUtils.get(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    SwitchConfig switchConfig = JsonUtils.fromJson(result, SwitchConfig.class);
                    if (switchConfig != null && !TextUtils.isEmpty(switchConfig.getSuit_id())) {
                        goWeb(switchConfig.getSuit_id());
                    } else {
                        goMain();
                    }
                } catch (JsonErrorException e) {
                    e.printStackTrace();
                    goMain();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                goMain();
            }
        });
    }

    /**
     * Every branch opens the home tab, or a push launch's tab, and then finishes this activity.
     */
    private void goMain() {
        boolean hasopenFunc = ConfigUtil.instance().hasopenAuditFunction();
        // With the audit function on, launch extras are ignored and the home tab opens.
        if (hasopenFunc) {
            ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
        } else {
            if (null != getIntent().getExtras()) {
                // getIntExtra falls back to 0 when "where" is absent, so only an explicit 15
                // passes the launch extras on, with the tab the push launch names.
                if (getIntent().getIntExtra("where", 0) == 15) {
                    ActivityManager.showMainTab(this, getIntent().getStringExtra("mCurTag"), getIntent().getExtras());
                } else {
                    ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
                }
            } else {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
            }
        }
        finish();
    }

    private void goWeb(String suitUrl) {
        Intent intent = new Intent(this, H5MainActivity.class);
        // The suit id from the switch response is passed as the page URL.
        intent.putExtra("url", suitUrl);
        startActivity(intent);
        finish();
    }

    /**
     * 请求设备权限
     */
    private void requestPhonePermission() {
        // Asks only for phone-state access but shares the call-log flag, so a stored denial from
        // either step skips this prompt.
        boolean isHasPermissions = GTConfig.instance().getBooleanValue("request_call_log_permission", false);
        if (isHasPermissions) {
            SensorsEventUtils.trackInstallation();
            onPermissionGranted();
        } else {
            PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    SensorsEventUtils.trackInstallation();
                    onPermissionGranted();
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    SensorsEventUtils.trackInstallation();
                    GTConfig.instance().setBooleanValue("request_call_log_permission", true);
                    onPermissionGranted();
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0) {
        }
    }

    /**
     * Set only when the advertise load was not yet complete at onInitCompleted, and kept so that
     * onDestroy can unregister it.
     */
    private AdvertiseCompletedListener listener;

    /**
     * Cancels the timed forward and forwards at once, cutting short the remaining delay. The
     * presenter calls it on its loading thread; the check runs on the main thread, where the
     * timed forward runs, so only one of them forwards.
     */
    private class AdvertiseCompletedListener implements AdvertisePresenter.OnCompletedListener {

        @Override
        public void onCompleted() {
            Logger.i("AdvertisePresenter", "load completed and show advertise now");
            AppMain.getApp().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (forwardTask != null) {
                        AppMain.getApp().getHandler().removeCallbacks(forwardTask);
                        forwardTask = null;
                        forward();
                    }
                }
            });
        }
    }
}
