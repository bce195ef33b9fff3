package com.galtetro.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigMenuDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.chart.ChartActivity;
import com.galtetro.android.ui.quote2.NewQuoteFragment;
import com.galtetro.android.ui.WelcomeActivity;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.galtetro.standin.StandIns;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import www.com.library.model.DataItemResult;

/** Drives the app as a user does, with the stand-in servers up: from the launcher on. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the stand-ins and grants what the app asks for, as a user who accepts would. */
    public static Application prepare() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        return app;
    }

    /** The launcher: WelcomeActivity, its privacy dialog accepted, then on to the main screen. */
    public static MainActivity launchToMain() throws Exception {
        Application app = prepare();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.action_btn_pos).performClick();
        }
        return next(welcome, MainActivity.class);
    }

    /** Waits for the activity that from starts next, and sets it up. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until value gives a non-null, non-false result (15 s at most). */
    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Taps the bottom tab of the config's tab list whose key is key. */
    public static void tab(MainActivity main, String key) {
        DataItemResult tabs = new ConfigMenuDeal().getButtomTabTypeList();
        for (int i = 0; i < tabs.getDataCount(); i++) {
            if (key.equals(tabs.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG))) {
                ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + key);
    }

    /** Hands the result a finished child set back to the parent that started it for a result. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher for a user who signed in before with the "remember" box on: auto-login signs name in. */
    public static MainActivity launchSignedIn(String name, String password) throws Exception {
        // GTConfig outlives the test's application: it is pointed at this one's preferences first.
        GTConfig.instance().readPreference(prepare());
        GTConfig.instance().savePasswordFlag(true);
        GTConfig.instance().saveLoginInfo(name, password);
        DataManager.instance().reset();
        MainActivity main = launchToMain();
        await(() -> DataManager.instance().hasAccount() && name.equals(DataManager.instance().mAccount.getString("Name")));
        return main;
    }

    /** The texts of every window now showing (activities, dialogs, pop-ups, toast pop-ups), one a line. */
    public static String windowTexts() {
        StringBuilder texts = new StringBuilder();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            appendTexts(root, texts);
        }
        return texts.toString();
    }

    private static void appendTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown TextView with exactly this text in the newest window that has one (to tap menu and dialog items). */
    public static TextView windowView(String text) {
        java.util.List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ends the trading session and clears the login state that static singletons keep between tests. */
    public static void signOut() {
        AppTerminal.instance().exitApp();
        GTConfig g = GTConfig.instance();
        g.isPhoneLogin = false;
        g.isFromLogin = false;
        g.mCurLoginPhone = g.mCurName = g.mUserPwd = "";
        g.setAccountType(GTConfig.ACC_TYPE_GUEST);
        g.mLastAccountType = GTConfig.ACC_TYPE_GUEST;
        g.setWxLoginType(-1);
        DataManager.instance().reset();
        ServerConnnectUtil.instance().isQuoteConnect = ServerConnnectUtil.instance().isTradeConnect = false;
    }

    private static Application tapped;

    /**
     * Taps the view as a user does: not within the app's double-tap guard (600 ms) after the last tap. The guard keeps
     * the last tap's time in a static, and each test's clock starts anew, so a time left by an earlier test is dropped.
     */
    public static void tap(View view) {
        if (tapped != RuntimeEnvironment.getApplication()) {
            tapped = RuntimeEnvironment.getApplication();
            try {
                java.lang.reflect.Field last = www.com.library.util.CommonUtils.class.getDeclaredField("mLastClickTime");
                last.setAccessible(true);
                last.setLong(null, -10000);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized screen, so its rows are there to read and tap. */
    public static <T extends View> T layout(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The row of the product named name on the quote tab's page of a quote type ("255" self-select), or null. */
    public static View quoteRow(MainActivity main, String type, String name) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewQuoteFragment) {
                for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.equals(page.getArguments().getString("type"))) {
                        ViewGroup list = layout((ViewGroup) page.getView());
                        for (int i = 0; i < list.getChildCount(); i++) {
                            if (findText(list.getChildAt(i), name) != null) {
                                return list.getChildAt(i);
                            }
                        }
                        return null;
                    }
                }
            }
        }
        throw new AssertionError("no quote page " + type);
    }

    /** The quote tab, then a tap on the product's row of the metals page: its chart screen. */
    public static ChartActivity chart(MainActivity main, String name) throws Exception {
        tab(main, ConfigType.TAB_QUOTE_TAG);
        tap(quoteRow(main, "1", name));
        return next(main, ChartActivity.class);
    }
}
