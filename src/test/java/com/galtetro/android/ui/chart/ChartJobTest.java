/*
 * Drives a product's chart screen through AppDriver: a signed-in or guest launch reaches the main
 * screen, and AppDriver.chart opens a product's chart from it. Taps on the buy or sell price area
 * then either start an activity, found with AppDriver.next, or show a message read from the window
 * texts. AppDriver.signOut runs after every test.
 */
package com.galtetro.android.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.trade.TradeOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's chart screen from the quote list: its prices, its positions and the order buttons' checks. */
@RunWith(RobolectricTestRunner.class)
public class ChartJobTest {
    @After
    public void tearDown() {
        // @After runs even when a test fails, so a session opened by launchSignedIn does not reach
        // the next test.
        AppDriver.signOut();
    }

    /**
     * Reads a TextView's shown text by id; a null view or a view of another type throws and fails
     * the test.
     */
    private static String text(ChartActivity chart, int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProductWithPositionsAndOpensOrder() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        ChartActivity chart = AppDriver.chart(main, "伦敦金");
        assertEquals("伦敦金", text(chart, R.id.title_bar_title));
        assertEquals("0.50", text(chart, R.id.spreed_view));
        // A ListView creates its row views only during layout, so the list goes through
        // AppDriver.layout before getChildCount is read; exactly one position row is expected.
        ListView positions = AppDriver.layout((ListView) chart.findViewById(R.id.chart_position_list));
        assertEquals(1, positions.getChildCount());
        assertEquals("买入", ((TextView) positions.getChildAt(0).findViewById(R.id.tv_order_dir)).getText().toString());
        assertEquals("1975.20", ((TextView) positions.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // The tap must start TradeOrderActivity, and the chart is passed as the activity that
        // started it.
        AppDriver.tap(chart.findViewById(R.id.buy_price_layout));
        AppDriver.next(chart, TradeOrderActivity.class);

        // The product's own trade state reaches the check: a closed market opens no order screen.
        ChartActivity closed = AppDriver.chart(main, "港金");
        AppDriver.tap(closed.findViewById(R.id.buy_price_layout));
        assertTrue(AppDriver.windowTexts().contains("当前为休市时间，暂不能交易"));
        // No activity was queued by the tap, so the closed-market check ended the tap before any
        // screen was started.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /** A guest is asked to log in first (the other blocking states are TradeBusinessTest's). */
    @Test
    public void guestOrderAsksToLogIn() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        ChartActivity chart = AppDriver.chart(main, "伦敦金");
        // The sell side is checked as well; the dialog's login button must start LoginActivity
        // from the chart itself.
        AppDriver.tap(chart.findViewById(R.id.sell_price_layout));
        assertTrue(AppDriver.windowTexts().contains("您还未登录，请先登录"));
        AppDriver.tap(AppDriver.windowView("去登录"));
        AppDriver.next(chart, LoginActivity.class);
    }
}
