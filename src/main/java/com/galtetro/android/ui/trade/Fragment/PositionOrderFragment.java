package com.galtetro.android.ui.trade.Fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.DataManager;

import www.com.library.model.DataItemDetail;

/**
 * Base of the forms of one position (close, stop-loss/take-profit). The arguments are the screen's
 * "params" bundle: "uiCode" and the position under "position". The form shows the product, the
 * position's side, volume and open price, and the price it is valued at, which follows the ticks.
 * A subclass sets mNameView, mInfoView and mPriceView in initLayoutView.
 */
public abstract class PositionOrderFragment extends BaseOrderFragment {

    protected DataItemDetail mPosition;
    protected int mUiCode;
    protected String mPrice = "";
    protected TextView mNameView, mInfoView, mPriceView;

    /** Reads the arguments and shows the position; the form's own fields follow in the subclass. */
    @Override
    protected void initViewData() {
        Bundle args = getArguments();
        mUiCode = args.getInt("uiCode");
        mPosition = args.getParcelable("position");
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        mNameView.setText(tick != null ? DataManager.instance().getPrdName(tick) : "");
        mInfoView.setText(AppMain.getAppString(isBuy() ? R.string.quote_title_buy : R.string.quote_title_sell) + "  "
                + AppMain.getAppString(R.string.order_trade_lot, mPosition.getString("Volume")) + "  " + mPosition.getString("OpenPrice"));
        showPrice(tick != null ? tick : mPosition);
    }

    /** A buy position is closed by selling at the sell price, any other by buying at the buy price. */
    protected boolean isBuy() {
        return mPosition.getInt("Direction") == 1;
    }

    private void showPrice(DataItemDetail model) {
        mPrice = model.getString(isBuy() ? "SellPrice" : "BuyPrice");
        mPriceView.setText(mPrice);
    }

    /** Ticks of other products, and ticks before the form exists, are ignored. */
    public void onSymbolNotify(DataItemDetail tick) {
        if (tick != null && mPosition != null && tick.getInt("CodeId") == mUiCode) {
            showPrice(tick);
        }
    }

    /** After a product-list update the price is read again from the current tick. */
    public void onSymbolNotify() {
        onSymbolNotify(DataManager.instance().getTickModel(mUiCode));
    }
}
