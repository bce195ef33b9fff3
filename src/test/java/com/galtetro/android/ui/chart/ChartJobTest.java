package com.galtetro.android.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.terminal.AppTerminal;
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
        AppTerminal.instance().exitApp();
    }

    private static String text(ChartActivity chart, int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProductWithPositionsAndOpensOrder() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        ChartActivity chart = AppDriver.chart(main, "伦敦金");
        assertEquals("伦敦金", text(chart, R.id.title_bar_title));
        assertEquals("0.50", text(chart, R.id.spreed_view));
        ListView positions = AppDriver.layout((ListView) chart.findViewById(R.id.chart_position_list));
        assertEquals(1, positions.getChildCount());
        assertEquals("买入", ((TextView) positions.getChildAt(0).findViewById(R.id.tv_order_dir)).getText().toString());
        assertEquals("1975.20", ((TextView) positions.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        AppDriver.tap(chart.findViewById(R.id.buy_price_layout));
        AppDriver.next(chart, TradeOrderActivity.class);
    }

    /** A guest is asked to log in first; the closed and close-only markets are TradeBusinessTest's. */
    @Test
    public void guestOrderAsksToLogIn() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        ChartActivity chart = AppDriver.chart(main, "伦敦金");
        AppDriver.tap(chart.findViewById(R.id.sell_price_layout));
        assertTrue(AppDriver.windowTexts().contains("您还未登录，请先登录"));
        AppDriver.tap(AppDriver.windowView("去登录"));
        AppDriver.next(chart, LoginActivity.class);
    }
}
