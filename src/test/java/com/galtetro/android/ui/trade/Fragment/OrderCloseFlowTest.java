package com.galtetro.android.ui.trade.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.trade.OrderCloseActivity;
import com.galtetro.standin.trade.TradeServer;
import com.gwtsz.android.rxbus.RxBus;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Closing a position of the stand-in's real account on the close screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderCloseFlowTest {
    @Rule
    public TemporaryFolder mRoot = new TemporaryFolder();
    private TradeServer mServer;
    private final List<Bundle> mReplies = new CopyOnWriteArrayList<>();
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        mServer = new TradeServer(new File("stubs/server/trade-data.json"));
        mServer.start(port);
        String address = "trade.galtetro.example:" + port;
        AppTerminal.instance().initTerminal(new JSONObject().put("quoteServer", address).put("tradeServer", address).toString(),
                mRoot.getRoot().getPath(), null, "com/galtetro/android/terminal/GTSDataListener");
        AppTerminal.instance().addGTSDataListener();
        GTSDataListener.instance().subscribe();
        DataManager.instance().reset();
        AppTerminal.instance().loginFun(0, 1, "81001001", "gt123456");
        await(() -> DataManager.instance().getPositionNum(1) == 1 && DataManager.instance().getTickModel(1) != null);
        mSubscriptions.add(RxBus.getInstance().register("7000", Bundle.class).subscribe(mReplies::add));
        mSubscriptions.add(RxBus.getInstance().register("7001", Bundle.class).subscribe(mReplies::add));
    }

    @After
    public void tearDown() {
        mSubscriptions.clear();
        AppTerminal.instance().exitApp();
        mServer.stop();
    }

    private OrderCloseActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.showCloseOrderActivity(host, DataManager.instance().getPositionList().getItem(0), 2);
        OrderCloseActivity activity = Robolectric.buildActivity(OrderCloseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends the close with the given range and waits for the text of the result page's view. */
    private String close(OrderCloseActivity activity, String range, int resultId) throws Exception {
        ((EditText) activity.findViewById(R.id.close_range)).setText(range);
        activity.findViewById(R.id.close_order_btn).performClick();
        return await(() -> {
            TextView view = (TextView) activity.findViewById(resultId);
            return view == null || view.getText().length() == 0 ? null : view.getText().toString();
        });
    }

    @Test
    public void successShowsProfitAndFailureShowsMessage() throws Exception {
        OrderCloseActivity first = open();
        OrderCloseActivity second = open();
        String profit = close(first, "0", R.id.order_suc_profit);
        DataItemDetail model = mReplies.get(0).getParcelable("model");
        double expected = DoubleConverter.add(Double.parseDouble(model.getString("Profit")), Double.parseDouble(model.getString("Interest")));
        assertEquals(AppMain.getAppString(R.string.order_trade_success, DoubleConverter.to2Decimal(expected)), profit);

        // The same position again: it is gone, and the failure page shows the code's message.
        String message = close(second, "0", R.id.order_fail_msg);
        assertEquals(ConfigUtil.instance().getErrorConfigObject().optString("" + mReplies.get(1).getInt("iValue")), message);
        assertFalse(message.isEmpty());
        second.findViewById(R.id.order_fail_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((MarketOrderCloseFragment) second.getSupportFragmentManager().findFragmentByTag("close_order")).isHidden());
    }

    /** Runs the main looper until value gives a non-null, non-false result (5 s at most). */
    private static <T> T await(Callable<T> value) throws Exception {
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
