/*
 * Two tests place market orders through TradeOrderActivity, opened either from the quote list's
 * product menu or from a chart's sell side. The order helper waits until the form shows a price,
 * taps the matching lot, then sends. Assertions read views through text, which keeps polling until
 * a view is shown and non-empty, so each one waits for the reply to arrive. position looks the
 * opened position up in DataManager, and tearDown signs out and stops the threads named "standin".
 */
package com.galtetro.android.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.chart.ChartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/** Placing a market order: the quote list's or the chart's buy and sell open the form, which sends the order. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderJobTest {
    /** An order changes the seeded account: the stand-ins start afresh for the next test. */
    @After
    public void tearDown() throws Exception {
        AppDriver.signOut();
        // Every thread named "standin" is interrupted and then joined, so none is still running
        // when the next test begins.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("standin".equals(t.getName())) {
                t.interrupt();
                t.join();
            }
        }
    }

    private static String text(View screen, int id) throws Exception {
        return AppDriver.await(() -> {
            TextView view = screen.findViewById(id);
            // A missing, hidden or empty view makes the lambda yield null, which keeps await
            // polling; callers only ever get visible, non-empty text.
            return view == null || !view.isShown() || view.getText().length() == 0 ? null : view.getText().toString();
        });
    }

    /** Picks the lot from the form's lot list and sends the order. */
    private static void order(TradeOrderActivity order, String lot) throws Exception {
        View screen = order.getWindow().getDecorView();
        // The result is dropped; the call only waits until the form shows a price before the lot
        // and the send are tapped.
        text(screen, R.id.order_price);
        ViewGroup lots = screen.findViewById(R.id.order_lot_group);
        // Every child whose text equals lot is tapped, and each child must be a TextView or the
        // cast throws; when none matches, the form's current lot is sent.
        for (int i = 0; i < lots.getChildCount(); i++) {
            if (lot.equals(((TextView) lots.getChildAt(i)).getText().toString())) {
                AppDriver.tap(lots.getChildAt(i));
            }
        }
        AppDriver.tap(screen.findViewById(R.id.order_btn));
    }

    private static DataItemDetail position(int codeId) {
        DataItemResult list = DataManager.instance().getPositionList();
        for (int i = 0; i < list.getDataCount(); i++) {
            if (list.getItem(i).getInt("CodeId") == codeId) {
                return list.getItem(i);
            }
        }
        return null;
    }

    /** 买入 from the quote list's product menu: the success page, then the position and the margin on the quote strip. */
    @Test
    public void buyFromQuoteListOpensPosition() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        AppDriver.tab(main, ConfigType.TAB_QUOTE_TAG);
        // The menu belongs to the row found by "1" and the product name; its 买入 item then opens in
        // a separate window and is found by its text.
        AppDriver.tap(AppDriver.quoteRow(main, "1", "伦敦铂金").findViewById(R.id.product_menu));
        AppDriver.tap(AppDriver.windowView("买入"));
        TradeOrderActivity order = AppDriver.next(main, TradeOrderActivity.class);
        assertEquals("伦敦铂金  买入", text(order.getWindow().getDecorView(), R.id.order_product_name));
        order(order, "2");

        View screen = order.getWindow().getDecorView();
        assertEquals("下单成功", text(screen, R.id.order_suc_profit));
        String info = text(screen, R.id.order_suc_info);
        DataItemDetail position = AppDriver.await(() -> position(3));
        // The info line is direction, lots and the position's own OpenPrice, joined with two
        // spaces, so the page shows the price the position really opened at.
        assertEquals("买入  2手  " + position.getString("OpenPrice"), info);
        assertEquals(1, position.getInt("Direction"));
        assertEquals("2", position.getString("Volume"));
        RecyclerView figures = main.findViewById(R.id.user_profit_view);
        // Index 3 is the fourth figure on the user_profit_view strip; the wait ends once it reads
        // 4600.00 after the 2-lot buy.
        AppDriver.await(() -> "4600.00".equals(((TextView) figures.getChildAt(3).findViewById(R.id.item_value)).getText().toString()));

        AppDriver.tap(order.findViewById(R.id.title_left_btn));
        assertTrue(order.isFinishing());
    }

    /** 卖出 on the chart beyond the account's free margin: the failure page shows the error table's text, then the form again. */
    @Test
    public void orderBeyondFreeMarginIsRefused() throws Exception {
        // This other account is the one whose free margin a 5-lot sell exceeds.
        ChartActivity chart = AppDriver.chart(AppDriver.launchSignedIn("81001002", "gt123456"), "伦敦金");
        AppDriver.tap(chart.findViewById(R.id.sell_price_layout));
        TradeOrderActivity order = AppDriver.next(chart, TradeOrderActivity.class);
        order(order, "5");

        View screen = order.getWindow().getDecorView();
        assertEquals("下单失败", text(screen, R.id.order_fail_title));
        assertEquals("可用保证金不足", text(screen, R.id.order_fail_msg));
        assertTrue(DataManager.instance().getPositionList().getDataCount() == 0);
        // The failure button leads back to the same form, whose header again shows the product and
        // 卖出.
        AppDriver.tap(screen.findViewById(R.id.order_fail_btn));
        assertEquals("伦敦金  卖出", text(screen, R.id.order_product_name));
    }
}
