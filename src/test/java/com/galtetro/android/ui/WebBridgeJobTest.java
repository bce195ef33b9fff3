/*
 * Tests web pages hosted in WebFragment and WebPageActivity and the bridge object registered as
 * "uiObject", whose methods are called straight from Java. The static helpers find the system
 * WebView inside the X5 view, read its last loaded URL and its bridge, and read toast pop-ups.
 * onScriptThread runs a call on a thread of its own, then idles the main looper so work the call
 * posted runs before the asserts. The tests cover the home page's bridge functions, SSO pages that
 * get a token for a real account, and two SSO pages open at once. Each test signs out afterwards.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.presenter.AppActivityPresenter;
import com.galtetro.android.ui.dialog.AINotificationDialog;
import com.galtetro.android.ui.system.AppSettingActivity;
import com.galtetro.standin.StandIns;

import java.io.OutputStream;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.com.library.model.DataItemDetail;
import www.com.library.view.X5WebView;

/** Web pages and the page's native bridge "uiObject", driven as the page's script calls it (no script runs here). */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    /** The system web view the X5 view falls back to without its core. */
    static WebView webView(Activity host) throws Exception {
        // The await's condition returns null while R.id.webview is not yet in the layout, so the
        // wait goes on until the fragment has attached its view.
        return AppDriver.await(() -> {
            View x5 = host.findViewById(R.id.webview);
            return x5 == null ? null : (WebView) ((X5WebView) x5).getView();
        });
    }

    static String loadedUrl(WebView web) throws Exception {
        return AppDriver.await(() -> shadowOf(web).getLastLoadedUrl());
    }

    static WebFragment bridge(WebView web) {
        // The object registered as "uiObject" is the WebFragment itself, so one cast reaches both
        // the bridge methods and the fragment's fields.
        return (WebFragment) shadowOf(web).getJavascriptInterface("uiObject");
    }

    /** Text of the latest pop-up: the app shows its toasts as a pop-up of one TextView. */
    static String toast(Application app) {
        // Idles first so a toast posted to the main thread is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString();
    }

    /** Runs a bridge call on a thread of its own, as the page's script does, and fails with what it threw. */
    static void onScriptThread(Runnable call) throws Exception {
        // A one-element array lets the lambda hand its throwable back to the test thread. join
        // makes that write visible before the check.
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        script.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        // Work the call posted to the UI thread, such as a dialog, runs here, so the asserts that
        // follow see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup sheetRows() {
        shadowOf(Looper.getMainLooper()).idle();
        // The tests rely on row order: the first row copies the link or takes a photo, the second
        // opens the album.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return (ViewGroup) sheet.getContentView().findViewById(R.id.ui_sheet_items);
    }

    @Test
    public void homePageBridgeOpensScreensSharesAndUploadsPhotos() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        WebView web = webView(main);
        // The home URL carries this device's id, the terminal name and version 100 as query
        // parameters.
        assertEquals("https://h5.galtetro.example/home?deviceId=" + GTConfig.instance().deviceId + "&terminal=android&version=100",
                loadedUrl(web));
        WebFragment ui = bridge(web);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // task holds the first load's timeout. TimerTask.cancel returns false when the task was
        // already cancelled, which the refresh is expected to have done.
        TimerTask firstTimeout = ui.task;
        ui.refreshView(); // refreshed before the first load ends: the first load's timeout is dropped
        assertFalse(firstTimeout.cancel());

        ui.pushAppNativeController("{\"func\":\"setting\"}");
        assertEquals(AppSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // An intercept URL with a setting tag opens the same settings screen even with extra
        // parameters after the tag, and reports true.
        assertTrue(AppActivityPresenter.dealUrlToActiviy(main, "https://h5.galtetro.example/intercepttag_setting&from=home&debug"));
        assertEquals(AppSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ui.pushAppNativeController("{\"func\":\"webview\",\"nativeFunc\":\"forgetPwd\",\"title\":\"t\"}");
        // The "webview" function opens a page whose mItem extra carries nativeFunc under
        // CONFIG_TYPE_KEY_TAG.
        DataItemDetail page = shadowOf(main).getNextStartedActivity().getParcelableExtra("mItem");
        assertEquals("forgetPwd", page.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        // Run on a script thread because it shows a dialog: a guest gets the error_not_real
        // message and no screen starts.
        onScriptThread(() -> ui.pushAppNativeController("{\"func\":\"deposit\"}")); // a guest: deposit is for real accounts only
        assertEquals(app.getString(R.string.error_not_real),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Code -1 has no quotes, so the bridge shows the data-loading error instead of opening a
        // trade screen.
        onScriptThread(() -> ui.goTrade(-1)); // a code with no quotes
        assertEquals(app.getString(R.string.error_data_loading),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text)).getText().toString());
        // With notifications off, isNotificationNeedOpen answers "0" and shows an
        // AINotificationDialog.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        String[] answer = new String[1];
        onScriptThread(() -> answer[0] = ui.isNotificationNeedOpen());
        assertEquals("0", answer[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AINotificationDialog && ShadowDialog.getLatestDialog().isShowing());
        onScriptThread(ui::wechatLogin);
        assertEquals(app.getString(R.string.wx_bind_nowechat), ShadowToast.getTextOfLatestToast());

        // a link inside the page opens in a page of its own
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.galtetro.example/news/1"));
        WebPageActivity link = AppDriver.next(main, WebPageActivity.class);
        assertTrue(loadedUrl(webView(link)).startsWith("https://h5.galtetro.example/news/1?deviceId="));

        ui.shareContent("title", "text", "https://h5.galtetro.example/share?id=7", "");
        // The first sheet row copies the share URL to the clipboard and confirms with a toast.
        sheetRows().getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.galtetro.example/share?id=7", clipboard.getText().toString());
        assertEquals(app.getString(R.string.app_share_copy_success), toast(app));

        // <input type=file>: the camera writes the photo where the app asked, and the page gets its file
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        sheetRows().getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Only the low 16 bits are compared, because a code started from a fragment can carry more
        // in its upper bits; 4 is the camera request here and 3 the album.
        assertEquals(4, camera.requestCode & 0xffff);
        // Three bytes are written to the EXTRA_OUTPUT Uri so the photo file exists when the result
        // comes back.
        try (OutputStream photo = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[]{1, 2, 3});
        }
        // The result's own intent is empty; the page's callback still gets the photo as a file:
        // Uri.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals("file", chosen[0][0].getScheme());

        // the album, then nothing picked: the page's request is answered with no file
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        sheetRows().getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(3, album.requestCode & 0xffff);
        // A cancelled pick with no data answers the callback with null, replacing the photo array
        // from before.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);

        // the WeChat sign-in page hands over an account: its sign-in and loading dialog start without a throw
        onScriptThread(() -> ui.getWechatAccPwd("81001001", "gt123456"));
    }

    /** SSO pages of a real account the trading stand-in holds as locked: the token page gets its token, deposit is refused with 1326. */
    @Test
    public void ssoPagesGetTheTokenAndALockedAccountSeesTheLockNotice() throws Exception {
        // This account is held as locked by the trading side, which the deposit page shows below.
        MainActivity main = AppDriver.launchSignedIn("81001009", "gt123456");

        ActivityManager.showModifyActivity(main, "back");
        WebPageActivity page = AppDriver.next(main, WebPageActivity.class);
        String url = loadedUrl(webView(page));
        // The password page URL carries a token of word characters, the device id, the
        // AccountSessionID, the terminal and version 100.
        assertTrue(url, url.matches("https://h5\\.galtetro\\.example/account/password\\?token=\\w+&deviceId=.*&AccountSessionID=.*&terminal=android&version=100"));
        // The token is cut out of the URL with a capture group, and StandIns' trade is asked which
        // account it was issued to.
        assertEquals("81001009", StandIns.start().trade().accountOfToken(url.replaceAll(".*token=(\\w+).*", "$1")));

        bridge(webView(main)).pushAppNativeController("{\"func\":\"deposit\"}");
        WebPageActivity deposit = AppDriver.next(main, WebPageActivity.class);
        // Waits until the lock notice becomes visible, since it appears only after the page's
        // reply comes back.
        View lock = AppDriver.await(() -> {
            View v = deposit.findViewById(R.id.locking_tips_layout);
            return v.getVisibility() == View.VISIBLE ? v : null;
        });
        assertEquals(View.GONE, deposit.findViewById(R.id.error_layout).getVisibility());
        // The first tip opens the forget-password page, whose URL carries no token.
        lock.findViewById(R.id.tv_tip1).performClick();
        WebPageActivity forgot = AppDriver.next(deposit, WebPageActivity.class);
        assertEquals("https://h5.galtetro.example/account/forget-password?deviceId=" + GTConfig.instance().deviceId
                + "&terminal=android&version=100", loadedUrl(webView(forgot)));
    }

    /** Two SSO pages at once: 我的资料's page opens the deposit page, then the password page opens; each page acts on its own reply only. */
    @Test
    public void ssoPagesActOnlyOnTheirOwnReplies() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        // "myinfo" opens SSO page 4; its own bridge then opens the deposit page, SSO page 2, and
        // that page opens the password page.
        bridge(webView(main)).pushAppNativeController("{\"func\":\"myinfo\"}");
        WebPageActivity info = AppDriver.next(main, WebPageActivity.class);
        String infoUrl = loadedUrl(webView(info));
        assertTrue(infoUrl, infoUrl.startsWith("https://h5.galtetro.example/sso/4?token="));

        bridge(webView(info)).pushAppNativeController("{\"func\":\"deposit\"}");
        WebPageActivity deposit = AppDriver.next(info, WebPageActivity.class);
        assertTrue(loadedUrl(webView(deposit)).startsWith("https://h5.galtetro.example/sso/2?token="));
        ActivityManager.showModifyActivity(deposit, "back");
        WebPageActivity password = AppDriver.next(deposit, WebPageActivity.class);
        String url = loadedUrl(webView(password));
        assertTrue(url, url.matches("https://h5\\.galtetro\\.example/account/password\\?token=\\w+&deviceId=.*"));

        // back on 我的资料: its own page, no error
        assertEquals(View.GONE, info.findViewById(R.id.error_layout).getVisibility());
        // The info page still shows its own last URL, so the replies meant for the later pages did
        // not reload it.
        assertEquals(infoUrl, shadowOf(webView(info)).getLastLoadedUrl());
    }
}
