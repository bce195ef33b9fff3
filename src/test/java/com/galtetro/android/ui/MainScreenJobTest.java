/*
 * Exercises four parts of MainActivity: its bottom bar, the back-key exit dialog, the kick-out
 * when the same account signs in over another socket, and the quote screen's progress while the
 * servers are unreachable. start prepares the app, loads GTConfig and launches the main screen
 * without a sign-in. The kick-out test instead launches signed in. The tests act on GTConfig,
 * ServerConnnectUtil and AppTerminal through their instance() accessors, and tearDown signs out
 * after each one. The reconnect test interrupts and joins every thread named standin, then calls
 * StandIns.start, so it depends on those threads serving both connections.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.DMFastNewsFragment;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.news.MainNewsFragment;
import com.galtetro.android.ui.positions.TradeLoginFragment;
import com.galtetro.android.ui.quote2.NewQuoteFragment;
import com.galtetro.android.ui.system.AppSystemFragment;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.galtetro.standin.StandIns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The tabs of the main screen, leaving through the exit dialog, the kick-out, the reconnect progress. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    private static MainActivity start() throws Exception {
        AppDriver.prepare();
        GTConfig.instance().readPreference(RuntimeEnvironment.getApplication());
        return AppDriver.launchToMain();
    }

    @Test
    public void eachTabOfTheConfigOpensItsScreen() throws Exception {
        MainActivity main = start();
        ViewGroup bar = main.findViewById(R.id.bottom_tab);
        // The bar must have one child per entry of buttomTabList in the loaded config, in the same
        // order, so index i names the same tab in both.
        JSONArray tabs = ConfigUtil.instance().mConfigObject.getJSONArray("buttomTabList");
        assertEquals(tabs.length(), bar.getChildCount());
        // Maps each tab tag to the fragment class its screen uses; three tags share WebFragment.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put(ConfigType.TAB_HOME_TAG, WebFragment.class);
        screens.put(ConfigType.TAB_QUOTE_TAG, NewQuoteFragment.class);
        screens.put(ConfigType.TAB_TRADE_TAG, TradeLoginFragment.class); // a guest
        screens.put(ConfigType.TAB_NEWS_TAG, MainNewsFragment.class);
        screens.put(ConfigType.TAB_ZATAN_TAG, DMFastNewsFragment.class);
        screens.put(ConfigType.TAB_MYSELF_TAG, AppSystemFragment.class);
        screens.put(ConfigType.TAB_ONLIVE_TAG, WebFragment.class);
        screens.put(ConfigType.TAB_NEWSCHOOL_TAG, WebFragment.class);
        for (int i = tabs.length() - 1; i >= 0; i--) { // backwards: home, where the app starts, last
            View tab = bar.getChildAt(i);
            // The entry's title is the tab tag used as the map key, and its des is the label shown
            // in the tab.
            String key = tabs.getJSONObject(i).getString("title");
            assertEquals(tabs.getJSONObject(i).getString("des"), ((TextView) tab.findViewById(R.id.bottom_tab_title)).getText().toString());
            tab.performClick();
            // The fragment switch finishes later than the click, so the check waits until the new
            // fragment is visible.
            AppDriver.await(() -> main.mCurrentFragment.isVisible());
            // The tag is the failure message, naming the tab that opened the wrong screen.
            assertTrue(key, screens.get(key).isInstance(main.mCurrentFragment));
            assertTrue(tab.isSelected());
        }
        // The loop runs backwards and ends at index 0, so the last fragment shown carries
        // TAB_HOME_TAG.
        assertEquals(ConfigType.TAB_HOME_TAG, main.mCurrentFragment.getTag());
    }

    @Test
    public void backAsksBeforeTheAppEnds() throws Exception {
        MainActivity main = start();
        // A back press shows the exit confirmation instead of finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_dialog_content), ((TextView) exit.findViewById(R.id.dialog_content_text)).getText().toString());
        // Cancelling dismisses the dialog and leaves the activity running.
        exit.findViewById(R.id.action_btn_neg).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press reuses the same dialog instance rather than creating another.
        assertSame(exit, ShadowDialog.getLatestDialog());
        // Not started from the launcher (e.g. after a sign-in): the process is killed rather than System.exit.
        GTConfig.instance().hasNotify = false;
        exit.findViewById(R.id.action_btn_pos).performClick();
        // The kill may happen after the click returns, so it is awaited.
        AppDriver.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        // Notifications are off: the prompt due 2 s after the resume does not show on the finished screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        GTConfig.instance().hasShowNotify = false;
        // Advancing the looper by 2 s lets the delayed prompt run; the latest dialog must still be
        // the exit dialog, so no new dialog appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInElsewhereKicksThisSessionOut() throws Exception {
        AppDriver.prepare();
        GTConfig.instance().readPreference(RuntimeEnvironment.getApplication());
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        // A second raw socket to the trade port (the standin.tradePort property, default 18600)
        // signs in with the same account as the app, which causes the kick-out.
        try (Socket other = new Socket("trade.galtetro.example", Integer.getInteger("standin.tradePort", 18600))) {
            OutputStream out = other.getOutputStream();
            out.write("{\"op\":\"login\",\"mode\":0,\"type\":1,\"name\":\"81001001\",\"pwd\":\"gt123456\"}\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Reading one reply line waits until the server has handled this login.
            new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8)).readLine();
            // windowView throws AssertionError while the message is not on screen, so that error
            // becomes null and the wait goes on.
            TextView kick = AppDriver.await(() -> {
                try {
                    return AppDriver.windowView("您的账号已在其他设备登录，当前设备已下线。");
                } catch (AssertionError notYet) {
                    return null;
                }
            });
            // The kick-out sets accountExit, the same flag that makes autoLogin fall back to a
            // guest.
            assertTrue(GTConfig.instance().getBooleanValue("accountExit"));
            for (int i = 0; i < 2; i++) { // the user leaves the app and comes back: still one kick-out dialog
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            }
            // Splitting all window texts on the message with limit -1 gives 2 parts when it occurs
            // once; two dialogs would give 3.
            assertEquals(2, AppDriver.windowTexts().split(kick.getText().toString(), -1).length);
            // Confirming closes the dialog, starts LoginActivity and clears mHasKickOut.
            kick.getRootView().findViewById(R.id.action_btn_pos).performClick();
            assertFalse(AppDriver.windowTexts().contains(kick.getText()));
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(GTConfig.instance().mHasKickOut);
        }
    }

    @Test
    public void lostConnectionShowsProgressUntilReconnected() throws Exception {
        MainActivity main = start();
        AppTerminal.instance().setLoginView(0); // no sign-in screen in front
        AppDriver.tab(main, ConfigType.TAB_QUOTE_TAG);
        ServerConnnectUtil link = ServerConnnectUtil.instance();
        // Both links must be up first, so the quote screen starts with its progress hidden.
        AppDriver.await(() -> link.isQuoteConnect && link.isTradeConnect);
        View progress = main.mCurrentFragment.getView().findViewById(R.id.quote_progress);
        assertEquals(View.GONE, progress.getVisibility());

        // The servers go away: the quote screen shows its progress, and "connecting" pops up.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("standin".equals(t.getName())) {
                t.interrupt();
                t.join();
            }
        }
        // The progress bar and the connecting message appear on their own timing, so the wait
        // needs both.
        AppDriver.await(() -> progress.getVisibility() == View.VISIBLE && AppDriver.windowTexts().contains(main.getString(R.string.error_server_connecting)));
        // They are back; the next tab switch reconnects and the progress goes.
        StandIns.start();
        // The tab switch to home starts the reconnect; the progress view captured earlier belongs
        // to the quote fragment and must turn GONE once both links are back.
        AppDriver.tab(main, ConfigType.TAB_HOME_TAG);
        AppDriver.await(() -> link.isQuoteConnect && link.isTradeConnect && progress.getVisibility() == View.GONE);
    }
}
