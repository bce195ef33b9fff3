/*
 * Checks two library pieces. PushMsgTabFragment must run its layout, data and bus hooks once each,
 * in that order, and dispose bound subscriptions when the fragment is removed. RequestManager must
 * deliver GET and POST results, success on the main looper or failure with the HTTP status,
 * against a local HttpServer.
 */
package www.com.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.util.RequestManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryAppTest {
    /**
     * Static, so the fragment's hooks can record into the same list the test reads.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Page extends PushMsgTabFragment {
        final Disposable sub = Disposables.empty();

        @Override protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
        /**
         * Records whether the root view already exists when the layout hook runs.
         */
        @Override protected void initLayoutView() { calls.add("layout:" + (mRootView != null)); }
        @Override protected void initViewData() { calls.add("data"); }
        /**
         * An empty Disposable is bound here so the test can check it gets disposed when the
         * fragment is removed.
         */
        @Override public void registerRxBus() { calls.add("bus"); bindSubscription(sub); }
    }

    @Test
    public void fragmentRunsHooksInOrderOnceAndDisposesOnDestroy() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        act.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        act.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        // Hiding and showing the fragment again does not run any hook a second time.
        assertEquals("[layout:true, data, bus]", calls.toString());
        act.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertTrue(page.sub.isDisposed());
    }

    @Test
    public void requestDeliversBodyOrFailureOnTheMainThread() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = ("q=" + ex.getRequestURI().getQuery()).getBytes("UTF-8");
                // The handler echoes the query as the body and answers 200 only for /ok. For
                // example, GET /ok?n=1 gives "q=n=1", and /missing gets a 404.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        final List<String> got = new ArrayList<>();
        ReqCallBack<Object> cb = new ReqCallBack<Object>() {
            // A success is recorded with whether it ran on the main looper.
            @Override public void onReqSuccess(Object result) { got.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + result); }
            @Override public void onReqFailed(String errorMsg) { got.add("failed:" + errorMsg.startsWith("HTTP 404")); }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("n", 1);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager manager = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        manager.requestGetByAsyn(base + "/ok", params, cb);
        manager.requestPostByAsyn(base + "/missing", params, cb);
        // The test polls for up to 100 × 50 ms, which is 5 s, until both callbacks have fired.
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // The collected results are the assertion message, so a failure shows what actually came
        // back.
        assertTrue(got.toString(), got.contains("true:q=n=1") && got.contains("failed:true"));
    }
}
