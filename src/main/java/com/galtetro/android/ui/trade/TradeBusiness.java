package com.galtetro.android.ui.trade;

import android.app.Activity;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;

/**
 * Checks made before an order screen opens (new order) or a position is closed, from the tick's
 * "Zone" and "TradeState" values.
 */
public class TradeBusiness {
    /** Zone of a product that is shown but not traded. */
    public static final int ZONE_UNAVAILABLE = 3;
    /** TradeState of a product whose positions may only be closed. */
    public static final int STATE_CLOSE_ONLY = 2;
    /** TradeState of a product whose market is closed. */
    public static final int STATE_CLOSED = 3;

    public static boolean PreOrderCheck(Activity act, int zone, int tradeState, boolean isNewOrder) {
        return PreOrderCheck(act, zone, tradeState, isNewOrder, false);
    }

    /**
     * Returns true when the action may go on. Otherwise the reason is shown in a confirm dialog,
     * unless silent is set, and false is returned. A product that is not traded or a closed
     * market blocks every action; close-only blocks new orders only.
     */
    public static boolean PreOrderCheck(Activity act, int zone, int tradeState, boolean isNewOrder, boolean silent) {
        int reason = 0;
        if (zone == ZONE_UNAVAILABLE) {
            reason = R.string.error_product_not_user;
        } else if (tradeState == STATE_CLOSED) {
            reason = R.string.trade_error_market_closed;
        } else if (tradeState == STATE_CLOSE_ONLY && isNewOrder) {
            reason = R.string.trade_error_close_only;
        }
        if (reason == 0) {
            return true;
        }
        if (!silent) {
            PopupConfirmDialog.newInstance(act, AppMain.getAppString(reason)).show();
        }
        return false;
    }
}
