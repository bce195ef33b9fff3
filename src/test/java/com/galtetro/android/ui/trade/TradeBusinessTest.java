/*
 * Calls TradeBusiness.PreOrderCheck directly on a bare Activity and checks both its result and the
 * text of the latest dialog. Each refusal comes with a dialog showing the given string resource,
 * while the close-only pass shows none. The tests use both the four- and the five-argument forms.
 */
package com.galtetro.android.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galtetro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The order checks' blocking states (ChartJobTest drives a tradable and a closed product through the chart). */
@RunWith(RobolectricTestRunner.class)
public class TradeBusinessTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the last dialog Robolectric recorded; if no dialog was shown, this throws
     * NullPointerException.
     */
    private void assertShown(int message) {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text);
        assertEquals(act.getString(message), content.getText().toString());
    }

    @Test
    public void closedMarketBlocksClosingToo() {
        assertFalse(TradeBusiness.PreOrderCheck(act, 1, TradeBusiness.STATE_CLOSED, false));
        assertShown(R.string.trade_error_market_closed);
    }

    @Test
    public void closeOnlyBlocksNewOrdersOnly() {
        assertTrue(TradeBusiness.PreOrderCheck(act, 1, TradeBusiness.STATE_CLOSE_ONLY, false));
        assertNull(ShadowDialog.getLatestDialog());
        // The same state with the five-argument form and true, false is refused.
        assertFalse(TradeBusiness.PreOrderCheck(act, 1, TradeBusiness.STATE_CLOSE_ONLY, true, false));
        assertShown(R.string.trade_error_close_only);
    }

    @Test
    public void untradedZoneBlocks() {
        // ZONE_UNAVAILABLE blocks by itself, with state 1.
        assertFalse(TradeBusiness.PreOrderCheck(act, TradeBusiness.ZONE_UNAVAILABLE, 1, true, false));
        assertShown(R.string.error_product_not_user);
    }
}
