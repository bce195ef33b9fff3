package com.galtetro.android.ui.trade;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.ui.chart.ChartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stop-loss and take-profit of a position, set from its chart's positions list. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPositionJobTest {
    /** The modify changed the seeded position: the stand-ins start afresh for the next test. */
    @After
    public void tearDown() throws Exception {
        AppDriver.signOut();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("standin".equals(t.getName())) {
                t.interrupt();
                t.join();
            }
        }
    }

    /** The modify form of the chart's only position, its fields set to loss and profit (null: as the form fills it), sent. */
    private static OrderModifyActivity modify(ChartActivity chart, String loss, String profit) throws Exception {
        AppDriver.tap(row(chart).findViewById(R.id.tv_limit_wl));
        OrderModifyActivity form = AppDriver.next(chart, OrderModifyActivity.class);
        if (loss != null) {
            ((EditText) form.findViewById(R.id.modify_stop_loss)).setText(loss);
        }
        ((EditText) form.findViewById(R.id.modify_stop_profit)).setText(profit);
        AppDriver.tap(form.findViewById(R.id.modify_order_btn));
        return form;
    }

    private static View row(ChartActivity chart) {
        return AppDriver.layout((ListView) chart.findViewById(R.id.chart_position_list)).getChildAt(0);
    }

    private static String text(View screen, int id) throws Exception {
        return AppDriver.await(() -> {
            TextView view = screen.findViewById(id);
            return view == null || !view.isShown() || view.getText().length() == 0 ? null : view.getText().toString();
        });
    }

    /** The list's stop texts, once they read loss and profit. */
    private static void awaitStops(ChartActivity chart, String loss, String profit) throws Exception {
        AppDriver.await(() -> (((TextView) row(chart).findViewById(R.id.tv_limit_loss)).getText() + " "
                + ((TextView) row(chart).findViewById(R.id.tv_limit_win)).getText()).equals("止损：" + loss + " 止盈：" + profit));
    }

    /** A buy of gold near 1980: both stops set and shown, the take-profit cleared, a stop-loss above the price refused. */
    @Test
    public void setsAndClearsStopsAndRefusesWrongSide() throws Exception {
        ChartActivity chart = AppDriver.chart(AppDriver.launchSignedIn("81001001", "gt123456"), "伦敦金");
        AppDriver.tap(row(chart).findViewById(R.id.rl_expanded));

        OrderModifyActivity form = modify(chart, "1900", "2100");
        assertEquals("修改成功，止损：1900.00，止盈：2100.00", text(form.getWindow().getDecorView(), R.id.order_suc_profit));
        awaitStops(chart, "1900.00", "2100.00");

        form = modify(chart, null, "");
        assertEquals("修改成功，止损：1900.00，止盈：0", text(form.getWindow().getDecorView(), R.id.order_suc_profit));
        awaitStops(chart, "1900.00", "0");

        form = modify(chart, "2100", "");
        assertEquals("止损价格无效：买入持仓须低于现价，卖出持仓须高于现价", text(form.getWindow().getDecorView(), R.id.order_fail_msg));
        assertEquals("修改止损/止盈失败", text(form.getWindow().getDecorView(), R.id.order_fail_title));
        awaitStops(chart, "1900.00", "0");
    }
}
