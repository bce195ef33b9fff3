/*
 * Application subclass that sets up third-party SDKs and tracks whether the app is in front, so it
 * can drop or restore the server connection. The constructor stores the instance in a static field
 * that getApp and the static helpers read. onCreate registers lifecycle callbacks that count
 * started activities. When the count reaches zero and the process is no longer foreground, they
 * tell ServerConnnectUtil and AppTerminal the app runs in the background, and they undo this on
 * the next start. onCreate does not call initParam or copyFormular, so other code must call them.
 * They handle push, config, logging, the terminal and the web core, and copy bundled files into
 * the root directory.
 */
package com.galtetro.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.NBSAppAgent;
import com.payegis.caesar.sdk.EnumUploadPolicy;
import com.payegis.caesar.sdk.PayegisDidSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.AdvertisePresenter;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.utils.ChannelUtil;
import com.galtetro.android.utils.ENV;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.galtetro.android.utils.payegis.Constants;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;
import com.ww.cva.MiilUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import www.com.library.app.AppActivities;
import www.com.library.app.ExceptionLogger;
import www.com.library.app.LogService;
import www.com.library.app.Logger;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;

public class AppMain extends Application {
    public boolean startFlag = true;
    /**
     * Set in the constructor, so getApp returns null only before the platform has built the
     * Application object.
     */
    private static AppMain app = null;
    /**
     * Counts activities that are started but not yet stopped. For example, A starts (1), B starts
     * (2), A stops (1): the app only counts as gone to the background when this returns to 0.
     */
    private int foreActivities = 0;
    /**
     * Written only by changedThemeMode and read by setThemeMode. Nothing here stores it, so each
     * new process starts in day mode.
     */
    public boolean isNight = false;

    public AppMain() {
        super();
        app = this;
    }


    /**
     * Applies the theme that matches isNight to the given context. The theme only affects views
     * inflated after this call, so call it before the activity sets its content.
     */
    public void setThemeMode(Context mContext) {
        Logger.i("isNight == " + isNight);
        if (isNight) {
            mContext.setTheme(R.style.NightTheme);
        } else {
            mContext.setTheme(R.style.DayTheme);
        }
    }

    /**
     * 初始化miil sdk
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must follow super.attachBaseContext and run before classes outside the
        // primary dex are loaded, which is why MiilUtil is set up only after it.
        MultiDex.install(this);
        MiilUtil helper = new MiilUtil();
        helper.init(this);
    }

    public void changedThemeMode(Context mContext, int theme) {
        // Only DayTheme counts as day; any other style id, not just NightTheme, sets isNight to
        // true.
        if (theme == R.style.DayTheme) {
            isNight = false;
        } else {
            isNight = true;
        }
        mContext.setTheme(theme);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Created in onCreate, which runs on the main thread, so the Handler posts to the main looper;
     * getHandler returns null before onCreate.
     */
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        Logger.i("AppMain", "新的Application");

        // The counter in these callbacks only works if they are registered before the first
        // activity starts, which onCreate guarantees.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // 监控是否切换到后台
            @Override
            public void onActivityStopped(Activity activity) {
                foreActivities--;
                Logger.e("ActivityLifecycleCallbacks onActivityStopped " + foreActivities);
                // Both tests must pass: a zero count alone can occur briefly between activities.
                // isBackRuning is set so that onActivityStarted knows a disconnect happened and
                // must be undone.
                if (foreActivities == 0 && !isAppOnForeground()) {
                    ServerConnnectUtil.instance().isBackRuning = true;
                    AppTerminal.instance().setBackRunState(true);
                    ServerConnnectUtil.instance().disConnectServer();
                    Logger.e("ActivityLifecycleCallbacks 从前台回到后台");
                }
            }


            @Override
            public void onActivityStarted(Activity activity) {
                foreActivities++;
                Logger.e("ActivityLifecycleCallbacks onActivityStarted " + foreActivities);
                // Returning from the background is handled only when an earlier stop set
                // isBackRuning. Clearing the flag first means later starts in the same session
                // skip this block.
                if (isAppOnForeground() && ServerConnnectUtil.instance().isBackRuning) {
                    ServerConnnectUtil.instance().isBackRuning = false;
                    ServerConnnectUtil.instance().cancelDisConnectTask();
                    AppTerminal.instance().setBackRunState(false);
                    Logger.e("ActivityLifecycleCallbacks 从后台回到前台" + NetworkMonitor.hasNetWorkNoToast()
                            + !GTConfig.instance().mHasKickOut
                            + !(activity instanceof LoginActivity)
                            + GTConfig.instance().hasShowMain);
                    // Reconnects only when a network is present, the user was not kicked out, the
                    // activity starting is not the login screen and the main screen has been
                    // shown.
                    if (NetworkMonitor.hasNetWorkNoToast()
                            && !GTConfig.instance().mHasKickOut
                            && !(activity instanceof LoginActivity)
                            && GTConfig.instance().hasShowMain) {
                        Logger.e("ActivityLifecycleCallbacks 从后台回到前台 进入重连判断方法。。。");
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                    Logger.i("ActivityLifecycleCallbacks", " activity = " + activity);
                    // Runs on every return from the background, even when the reconnect check
                    // above was skipped.
                    AdvertisePresenter.getInstance().onAwake(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("application", "---- onActivityResumed: " + activity.toString());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // These run once per process, after the lifecycle callbacks are in place.
        initPayegisDidSdk();
        initUMConfig();//友盟
        initShenCe();
        initNBSAppAgent();
    }

    private void initPayegisDidSdk() {
        PayegisDidSdk.getInstance().init(this, Constants.APPID, Constants.APPKEY, Constants.URL);
        // Uploads immediately rather than in batches, with the SDK's debug output turned off.
        PayegisDidSdk.getInstance().setUploadPolicy(EnumUploadPolicy.STAT_POLICY_REALTIME);
        PayegisDidSdk.getInstance().setDebugMode(false);
    }

    private void initUMConfig() {
        // The channel from ChannelUtil is passed to the analytics config together with the app key
        // from resources.
        ChannelUtil channelUtil = new ChannelUtil();
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent
                .UMAnalyticsConfig(this, getResources().getString(R.string.umeng_appkey), channelUtil.getChannel(this));
        MobclickAgent.startWithConfigure(config);
    }

    private void initNBSAppAgent() {
        // ENV.isUat picks the UAT license key resource; every other environment uses the
        // production key.
        if (ENV.isUat()) {
            NBSAppAgent.setLicenseKey(getResources().getString(R.string.tingyun_appkey_uat))
                    .withLocationServiceEnabled(true).startInApplication(getApplicationContext());
        } else {
            NBSAppAgent.setLicenseKey(getResources().getString(R.string.tingyun_appkey_prd))
                    .withLocationServiceEnabled(true).startInApplication(getApplicationContext());
        }
    }

    private void initShenCe() {
        // The call that takes a server URL must come before the no-argument sharedInstance on the
        // next line, which returns that same configured instance.
        if (ENV.isUat()){
            SensorsDataAPI.sharedInstance(this, getResources().getString(R.string.SA_SERVER_UAT_URL));
        }else {
            SensorsDataAPI.sharedInstance(this, getResources().getString(R.string.SA_SERVER_PRD_URL));
        }
        SensorsDataAPI.sharedInstance().enableHeatMap();

        //支持的第一个参数是 APP 启动 APP_START 事件。第二个参数是 APP 关闭 APP_END事件。第三个参数控制是否自动采集控件的点击事件
        try {
            // Any exception while enabling auto-tracking is only printed, so the rest of onCreate
            // still runs.
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not called from onCreate; callers run it later. readPreference runs before GTConfig's root
     * directory and language are read below, and initTerminal runs before the listener is
     * subscribed and the zone type is read.
     */
    public void initParam() {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickEventUtlis.MobclickEvent(this, "Start_APP");
        // Push debug output is on in every environment except release.
        JPushInterface.setDebugMode(!ENV.isRelease());
        JPushInterface.init(this);
        GTConfig.instance().readPreference(this);
        ConfigUtil.instance();

        // Release builds turn off logging completely. Other builds record exceptions under the
        // root directory and start LogService to collect logs.
        if (ENV.isRelease()) {
            // 正式环境关闭日志输出
            Logger.disableLogger();
        } else {
            // 异常写日志
            ExceptionLogger.registerException(GTConfig.instance().getRootDirectory());
            // 启动日志服务
            Intent in = new Intent(this, LogService.class);
            startService(in);
        }
        // The last argument names the GTSDataListener class as a slash-separated string, not as a
        // Class object.
        AppTerminal.instance().initTerminal(ConfigUtil.instance().urlJsonStr,
                GTConfig.instance().getRootDirectory(), getAssets(), "com/galtetro/android/terminal/GTSDataListener");
        GTSDataListener.instance().subscribe();
        AppTerminal.instance().addGTSDataListener();
        AppTerminal.instance().setLanguage(GTConfig.instance().getLanguage());
        // Takes the zone type from the terminal, so this must follow initTerminal.
        StringFormatter.instance().initTime(AppTerminal.instance().getZoneType());

        // The web core setup is skipped when ActivityManager reports that the UI is being driven
        // by a monkey test.
        if (!isMonkeyRunning()) {
            //x5内核初始化接口
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    //x5內核初始化完成的回调
                    Log.e("app", " onViewInitFinished is " + isX5Core);
                }
            };
            QbSdk.setTbsListener(new TbsListener() {

                @Override
                public void onDownloadFinish(int errorCode) {
                    Log.d("app", "onDownloadFinish");
                }

                @Override
                public void onInstallFinish(int errorCode) {
                    Log.d("app", "onInstallFinish");
                }

                @Override
                public void onDownloadProgress(int progress) {
                    Log.d("app", "onDownloadProgress:" + progress);
                }
            });
            //判断厂商，如果是小米 就走预初始化
            String carrier = android.os.Build.MANUFACTURER;
            // The build number is read only to be logged next to the manufacturer.
            String buidler = getSystemProperty("ro.build.version.incremental");
            Logger.e("buidler = " + buidler + ",carrier = " + carrier);
            // The comparison is exact and case-sensitive. A manufacturer equal to this literal
            // takes the preInit path; any other value calls initX5Environment.
            if (carrier.equals("Xiaomi")) {
                QbSdk.preInit(getApplicationContext(), cb);
            } else {
                QbSdk.initX5Environment(getApplicationContext(), cb);
            }
        }
    }

    /**
     * Runs "getprop <name>" as a child process and returns the first line it prints. The result is
     * null when the process cannot start or read (IOException), or when it prints nothing, because
     * readLine returns null at end of stream.
     */
    public String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            p.destroy();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public boolean isMonkeyRunning() {
        // Returns the platform flag for a monkey test run; initParam uses it to skip web core
        // setup.
        return ActivityManager.isUserAMonkey();
    }

    /**
     * 复制公式文件及证书文件
     */
    public void copyFormular() {
        // Copies formular.db from assets into the root directory only when the target is empty. A
        // new install creates a zero-length file first, sees length 0 and copies; a non-empty file
        // from an earlier run is kept as it is.
        String modeFileName = "formular.db";
        String modeFilePath = GTConfig.instance().getRootDirectory();
        try {
            File mWorkSpaceDir = new File(modeFilePath);
            File mFile = new File(modeFilePath + "/" + modeFileName);
            Logger.e("copyFormular::" + mFile.getPath());
            // The directory is created first so that createNewFile has a parent to create the file
            // in.
            if (!mWorkSpaceDir.exists()) {
                mWorkSpaceDir.mkdirs();
            }
            if (!mFile.exists()) {
                Logger.e("创建文件！！！");
                mFile.createNewFile();
            }
            // The asset is opened even when no copy is needed, and closed after the length check.
            InputStream mInputStream = getAssets().open(modeFileName);
            if (mFile.length() < 1) {
                Logger.e("复制formular.db到sd卡指定路径！！！" + mFile.getPath() + mFile.exists());
                FileOutputStream mOutputStream = new FileOutputStream(mFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = mInputStream.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, length);
                }
                mOutputStream.flush();
                mOutputStream.close();
            }
            mInputStream.close();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught ahead of the general IOException branch, so this
            // path leaves the target file in place instead of deleting it.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(modeFilePath + "/" + modeFileName).delete(); // a part-written copy is made again next time
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The certificate always lands under the ssl_public.pem name. Only the source asset
        // depends on ENV.isUat, so outside UAT the content of ssl_public_prd.pem is stored as
        // ssl_public.pem.
        String modeFileSSLName = "ssl_public.pem";
        try {
            String modeFileSSLPrdName = "ssl_public_prd.pem";
            File mWorkSpaceDir = new File(modeFilePath);
            File mFile = new File(modeFilePath + "/" + modeFileSSLName);
            Logger.e("ssl_public.pem::" + mFile.getPath());
            if (!mWorkSpaceDir.exists()) {
                mWorkSpaceDir.mkdirs();
            }
            if (!mFile.exists()) {
                Logger.e("创建文件！！！");
                mFile.createNewFile();
            }
            InputStream mInputStream;
            if (ENV.isUat()) {//测试用这个文件
                mInputStream = getAssets().open(modeFileSSLName);
                Logger.e("ssl_public.pem::" + mFile.getPath());
            } else {
                mInputStream = getAssets().open(modeFileSSLPrdName);
                Logger.e("ssl_public_prd.pem::" + mFile.getPath());
            }
            // The same empty-file rule applies here. A certificate already copied stays in place
            // when the environment changes later.
            if (mFile.length() < 1) {
                Logger.e("ssl_public.pem到sd卡指定路径！！！" + mFile.getPath() + mFile.exists());
                FileOutputStream mOutputStream = new FileOutputStream(mFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = mInputStream.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, length);
                }
                mOutputStream.flush();
                mOutputStream.close();
            }
            mInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(modeFilePath + "/" + modeFileSSLName).delete(); // a part-written copy is made again next time
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only if some running process has exactly the package name and FOREGROUND importance. A
     * null ActivityManager or a null process list gives false.
     */
    public static boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApp().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApp().getPackageName();
        boolean isOnForeground = false;
        if (null != activityManager) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (null != appProcesses) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName) && appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isOnForeground = true;
                        break;
                    }
                }
            }
        }
        return isOnForeground;
    }

    /**
     * Like isAppOnForeground but ignores importance: any process with the package name counts, at
     * any importance. Any exception, for example getApp still being null, gives false.
     */
    public static boolean isAppRun() {
        try {
            ActivityManager activityManager = (ActivityManager) getApp().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getApp().getPackageName();
            boolean isRun = false;
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                if (null != appProcesses) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.processName.equals(packageName)) {
                            isRun = true;
                            break;
                        }
                    }
                }
            }
            return isRun;
        } catch (Exception ex) {
            return false;
        }
    }

    public static AppMain getApp() {
        return app;
    }


    /**
     * get the string by multi language.
     *
     * @param strid the string id
     * @return the string.
     */
    public static String getAppString(int strid) {
        // Prefers the current activity's resources so its configuration, such as its language, is
        // used. It falls back to the application's resources when AppActivities has no current
        // activity.
        return AppActivities.getSingleton().currentActivity() != null ? AppActivities.getSingleton().currentActivity().getString(strid) :
                getApp().getString(strid);
    }

    /**
     * get a string of formatter.
     *
     * @param strid the id of string
     * @return the string.
     */
    public static String getAppString(int strid, Object... formatArgs) {
        // Same lookup as the one-argument form, but formats with the given arguments. For example,
        // a string "%1$s left" with "Tom" gives "Tom left".
        return AppActivities.getSingleton().currentActivity() != null ? AppActivities.getSingleton().currentActivity().getString(strid,
                formatArgs) : getApp().getString(strid, formatArgs);
    }

    public static String[] getAppArrayString(int strId) {
        // Same preference for the current activity as getAppString, applied to a string array
        // resource.
        return AppActivities.getSingleton().currentActivity() != null ? AppActivities
                .getSingleton().currentActivity().getResources().getStringArray(strId) : getApp().getResources().getStringArray(strId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; this class frees nothing when memory is low.
        Logger.i("======onLowMemory========");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level is only logged; no level changes what the app does here.
        Logger.i("======onTrimMemory level========" + level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
