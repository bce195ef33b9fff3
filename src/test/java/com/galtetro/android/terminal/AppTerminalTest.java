/*
 * Tests the trading terminal against a local trading server started for each test on a free port.
 * setUp points the terminal's quote and trade addresses at that server, attaches the data listener
 * and clears singleton state, and tearDown undoes this so the next test starts clean. Each test
 * logs in through loginFun and waits for RxBus events, which await pumps by idling the main
 * looper. One test closes a position and checks the booked balance and the failure reply; the
 * other logs the account in again on a raw socket and expects the first session to be kicked.
 */
package com.galtetro.android.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.galtetro.standin.trade.TradeServer;
import com.gwtsz.android.rxbus.RxBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.CompositeDisposable;
import www.com.library.model.DataItemDetail;

/** The terminal against the stand-in trading server (stubs/server/trade-data.json). */
@RunWith(RobolectricTestRunner.class)
public class AppTerminalTest {
    private static final String REAL = "81001001", REAL_PWD = "gt123456", REAL_PHONE = "13800138001";
    @Rule
    public TemporaryFolder mRoot = new TemporaryFolder();
    private TradeServer mServer;
    private int mPort;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so
        // TradeServer can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            mPort = free.getLocalPort();
        }
        mServer = new TradeServer(new File("stubs/server/trade-data.json"));
        mServer.start(mPort);
        // One address serves as both quote and trade server, so the single local server answers
        // both.
        String address = "trade.galtetro.example:" + mPort;
        AppTerminal.instance().initTerminal(new JSONObject().put("quoteServer", address).put("tradeServer", address).toString(),
                mRoot.getRoot().getPath(), null, "com/galtetro/android/terminal/GTSDataListener");
        AppTerminal.instance().addGTSDataListener();
        GTSDataListener.instance().subscribe();
        // DataManager and GTConfig are singletons that outlive a test, and mHasKickOut is what the
        // kick test waits on, so both are reset before each test.
        DataManager.instance().reset();
        GTConfig.instance().mHasKickOut = false;
    }

    @After
    public void tearDown() {
        // Subscriptions are disposed first, so events arriving while the terminal exits reach no
        // list of a finished test.
        mSubscriptions.clear();
        AppTerminal.instance().exitApp();
        mServer.stop();
        GTConfig.instance().mHasKickOut = false;
        DataManager.instance().reset();
    }

    @Test
    public void closeOrderBooksTheProfitOrFailsWithACode() throws Exception {
        login(REAL, REAL_PWD);
        // close reads the product's SellPrice from the tick model, so this waits until the first
        // quote for code 1 has arrived.
        await(() -> DataManager.instance().getTickModel(1));
        double balance = Double.parseDouble(DataManager.instance().mAccount.getString("Balance"));

        Bundle done = close(50001, 1);
        assertEquals("7000", done.getString("tag"));
        DataItemDetail model = done.getParcelable("model");
        double booked = Double.parseDouble(model.getString("Profit")) + Double.parseDouble(model.getString("Interest"));
        // The balance must move by Profit plus Interest of the closed order; for balance 1000,
        // Profit 12.5 and Interest -0.5 the wait ends at 1012, and the 0.005 margin absorbs double
        // rounding.
        await(() -> Math.abs(Double.parseDouble(DataManager.instance().mAccount.getString("Balance")) - balance - booked) < 0.005);
        await(() -> DataManager.instance().getPositionNum(1) == 0);

        // The same Id is closed again after its position count reached 0, so the test expects the
        // 7001 reply.
        Bundle failed = close(50001, 1);
        assertEquals("7001", failed.getString("tag"));
        assertEquals(100, failed.getInt("iValue"));
        assertEquals(97, AppTerminal.instance().reqOrder(12, "{\"Id\":50002,\"CodeId\":77,\"Seq\":1}"));
    }

    @Test
    public void aSecondLoginOfTheAccountKicksTheFirst() throws Exception {
        login(REAL, REAL_PWD);
        // The socket stays open inside the try until the kick flag is seen, so the second session
        // is live while the first is dropped.
        try (Socket other = new Socket("127.0.0.1", mPort)) {
            other.getOutputStream().write(new JSONObject().put("op", "login").put("mode", 2).put("type", 1)
                    .put("name", REAL_PHONE).put("pwd", REAL_PWD).toString().concat("\n").getBytes(StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
            assertEquals(0, new JSONObject(in.readLine()).getInt("code"));
            await(() -> GTConfig.instance().mHasKickOut);
        }
        assertFalse(GTSDataListener.instance().mContent.isEmpty());
        assertFalse(ServerConnnectUtil.instance().isTradeConnect);
    }

    private Bundle login(String name, String pwd) throws Exception {
        List<Bundle> results = new CopyOnWriteArrayList<>();
        // The 1000 subscription is made before loginFun so the login event cannot be missed; the
        // list is copy-on-write because the callback and the test may run on different threads.
        mSubscriptions.add(RxBus.getInstance().register("1000", Bundle.class).subscribe(results::add));
        AppTerminal.instance().loginFun(0, 1, name, pwd);
        return await(() -> results.isEmpty() ? null : results.get(0));
    }

    /** Closes a position as PositionInQuoteAdapter does and returns the reply for its seq, with its event in "tag". */
    private Bundle close(int id, int codeId) throws Exception {
        // The shared counter is post-incremented so every close has its own seq, and the
        // iNotification check keeps replies to other seqs out.
        final int seq = GTSDataListener.curSeq++;
        List<Bundle> replies = new CopyOnWriteArrayList<>();
        // Both the 7000 and 7001 events are watched, and each reply is stamped with the tag it
        // came on so the caller can tell which arrived.
        for (final String tag : new String[]{"7000", "7001"}) {
            mSubscriptions.add(RxBus.getInstance().register(tag, Bundle.class).subscribe(b -> {
                if (b.getInt("iNotification") == seq) {
                    b.putString("tag", tag);
                    replies.add(b);
                }
            }));
        }
        // The seq is registered with the listener under request type 12 before the request is
        // sent.
        GTSDataListener.instance().addSeqList("" + seq, "12");
        JSONObject order = new JSONObject().put("Id", id).put("CodeId", codeId).put("Direction", 2).put("ExpireType", 1)
                .put("OrderPrice", DataManager.instance().getTickModel(codeId).getString("SellPrice"))
                .put("Volume", "1").put("Range", "0").put("OrderType", 8).put("Seq", seq);
        assertEquals(0, AppTerminal.instance().reqOrder(12, order.toString()));
        return await(() -> replies.isEmpty() ? null : replies.get(0));
    }

    /** Runs the main looper until value gives a non-null, non-false result (5 s at most). */
    private static <T> T await(Callable<T> value) throws Exception {
        // 250 rounds of a 20 ms sleep give about 5 s; idle runs main-thread work first, and a
        // false or null result keeps waiting.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
