package com.galtetro.android.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.chart.ChartActivity;
import com.galtetro.android.utils.ServerConnnectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.util.DoubleConverter;

/** Closing a position from its chart: one tap, or on the close screen; the result shows the profit or the failure. */
@RunWith(RobolectricTestRunner.class)
public class ClosePositionJobTest {
    /** The close changed the seeded account: the stand-ins start afresh for the next test. */
    @After
    public void tearDown() throws Exception {
        AppDriver.signOut();
        stopStandIns();
    }

    private static void stopStandIns() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("standin".equals(t.getName())) {
                t.interrupt();
                t.join();
            }
        }
    }

    private static double balance() {
        return Double.parseDouble(DataManager.instance().mAccount.getString("Balance"));
    }

    /** The chart's only position row, expanded, and its close button. */
    private static View closeButton(ChartActivity chart) {
        ListView positions = AppDriver.layout((ListView) chart.findViewById(R.id.chart_position_list));
        AppDriver.tap(positions.getChildAt(0).findViewById(R.id.rl_expanded));
        return AppDriver.layout(positions).getChildAt(0).findViewById(R.id.tv_close_position);
    }

    private static String text(View screen, int id) throws Exception {
        return AppDriver.await(() -> {
            TextView view = screen.findViewById(id);
            return view == null || !view.isShown() || view.getText().length() == 0 ? null : view.getText().toString();
        });
    }

    /** One tap closes at the market and shows the profit; with the trading server gone it shows the failure. */
    @Test
    public void oneTapCloseShowsProfitOrFailure() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        ChartActivity chart = AppDriver.chart(main, "伦敦金");
        GTConfig.instance().setBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, true);
        double before = balance();
        AppDriver.tap(closeButton(chart));
        AppDriver.await(() -> balance() != before);
        assertTrue(AppDriver.windowTexts().contains("平仓成功，盈亏" + DoubleConverter.to2Decimal(balance() - before)));
        AppDriver.await(() -> AppDriver.layout((ListView) chart.findViewById(R.id.chart_position_list)).getChildCount() == 0);

        chart.finish();
        View silver = closeButton(AppDriver.chart(main, "伦敦银"));
        assertTrue(ServerConnnectUtil.instance().isTradeConnect);
        stopStandIns();
        AppDriver.await(() -> !ServerConnnectUtil.instance().isTradeConnect);
        AppDriver.tap(silver);
        assertTrue(AppDriver.windowTexts().contains("平仓失败，请稍后再试"));
    }

    /** Two close screens of one position: the first closes it and shows the profit, the second shows why it failed. */
    @Test
    public void closeScreenShowsProfitOrFailure() throws Exception {
        ChartActivity chart = AppDriver.chart(AppDriver.launchSignedIn("81001001", "gt123456"), "伦敦银");
        View close = closeButton(chart);
        AppDriver.tap(close);
        OrderCloseActivity first = AppDriver.next(chart, OrderCloseActivity.class);
        AppDriver.tap(close);
        OrderCloseActivity second = AppDriver.next(chart, OrderCloseActivity.class);
        double before = balance();

        ((EditText) first.findViewById(R.id.close_range)).setText("0");
        AppDriver.tap(first.findViewById(R.id.close_order_btn));
        String profit = text(first.getWindow().getDecorView(), R.id.order_suc_profit);
        AppDriver.await(() -> balance() != before);
        assertEquals("平仓成功，盈亏" + DoubleConverter.to2Decimal(balance() - before), profit);

        AppDriver.tap(second.findViewById(R.id.close_order_btn));
        assertEquals("持仓不存在", text(second.getWindow().getDecorView(), R.id.order_fail_msg));
    }
}
