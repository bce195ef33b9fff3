/*
 * Checks the quote tab for a signed-in user and for a guest. For the signed-in user it checks the
 * account strip and profit figures, sell prices that change between quote updates, adding and
 * removing a product through its row menu, and the menu's buy item opening the order screen. Rows
 * are found with AppDriver.quoteRow by list type and product name. A product from list "1" shows
 * up in list "255" after it is added and is gone from it after removal. For a guest it checks the
 * strip's login and account-opening offer.
 */
package com.galtetro.android.ui.quote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.trade.TradeOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote tab: prices that move, the self-select list, the product menu and the account strip. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobTest {
    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    /**
     * Reads a TextView's text below any parent view, so it works for the decor view and for single
     * rows alike.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the product's menu and taps the item with the caption. */
    private static void menu(MainActivity main, String type, String name, String caption) {
        // The caption is looked up among window views only after the first tap, so the row's menu
        // must be showing by then.
        AppDriver.tap(AppDriver.quoteRow(main, type, name).findViewById(R.id.product_menu));
        AppDriver.tap(AppDriver.windowView(caption));
    }

    @Test
    public void pricesMoveAndSelfListAddsAndRemoves() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        AppDriver.tab(main, ConfigType.TAB_QUOTE_TAG);
        View screen = main.getWindow().getDecorView();
        assertEquals("真实账户", text(screen, R.id.tv_down));
        RecyclerView figures = main.findViewById(R.id.user_profit_view);
        // Child 4 of the profit figures must show the Balance held by DataManager, so the figure
        // order and this index must stay in step.
        assertEquals(DataManager.instance().mAccount.getString("Balance"), text(figures.getChildAt(4), R.id.item_value));

        String first = text(AppDriver.quoteRow(main, "255", "伦敦金"), R.id.sell_price);
        // The row is looked up again on each poll, because the recycler may bind the product to
        // another view. The wait ends only after a later quote has changed the sell price.
        AppDriver.await(() -> !first.equals(text(AppDriver.quoteRow(main, "255", "伦敦金"), R.id.sell_price)));

        menu(main, "1", "伦敦铂金", "添加自选");
        assertTrue(AppDriver.windowTexts().contains("已添加自选"));
        AppDriver.await(() -> AppDriver.quoteRow(main, "255", "伦敦铂金")); // the self page re-reads its list on the next quote
        // Removal goes through the same menu, now on the row in list "255".
        menu(main, "255", "伦敦铂金", "删除自选");
        assertTrue(AppDriver.windowTexts().contains("已删除自选"));
        // Unlike the addition, the removal must show at once, with no wait.
        assertNull(AppDriver.quoteRow(main, "255", "伦敦铂金"));

        menu(main, "255", "伦敦金", "买入");
        TradeOrderActivity order = AppDriver.next(main, TradeOrderActivity.class);
        // The order price label must begin with the product name and two spaces.
        assertTrue(text(order.getWindow().getDecorView(), R.id.order_price_view).startsWith("伦敦金  "));
    }

    @Test
    public void guestStripOffersLoginAndOpening() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.tab(main, ConfigType.TAB_QUOTE_TAG);
        View screen = main.getWindow().getDecorView();
        assertEquals("游客", text(screen, R.id.tv_up));
        assertEquals("立即开户", text(screen, R.id.btn_to_deposit));
        // A guest gets no profit figures at all: the view is GONE, not just empty.
        assertEquals(View.GONE, main.findViewById(R.id.user_profit_view).getVisibility());
        // Tapping the strip must start LoginActivity from the main screen.
        AppDriver.tap(main.findViewById(R.id.troust_layout));
        AppDriver.next(main, LoginActivity.class);
    }
}
