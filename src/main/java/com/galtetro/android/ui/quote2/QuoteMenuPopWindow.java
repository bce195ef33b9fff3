/*
 * Builds a product's pop-up menu in code. The constructor stores the tick and listener, passes the
 * layout to initPopWindow and sizes the window to its content. createPopWindow then fills the
 * window with one centred text button per menu entry, and showPopup shows it right-aligned under
 * an anchor row.
 */
package com.galtetro.android.ui.quote2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.ui.BaseActivity;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.RecyclerClickListener;

/**
 * A product's menu next to its row: buy, sell, properties, and add to or remove from the
 * self-select list. Each item's int "title" is its caption's string id; a tap reports the item.
 */
public class QuoteMenuPopWindow extends BasePopWindow {
    private final DataItemDetail mTick;
    private final RecyclerClickListener mListener;

    public QuoteMenuPopWindow(BaseActivity activity, DataItemDetail tick, RecyclerClickListener listener) {
        mTick = tick;
        mListener = listener;
        initPopWindow(activity, null, R.layout.quote_menu_pop_window, listener);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void createPopWindow(View contentView) {
        ViewGroup items = (ViewGroup) contentView.findViewById(R.id.quote_menu_items);
        // An IsSelf of 1 means the product is already self-selected, so the fourth entry offers
        // removal; any other value offers adding.
        int selfTitle = mTick.getInt("IsSelf") == 1 ? R.string.quote_menu_self_cancel : R.string.quote_menu_self_add;
        int[] titles = {R.string.quote_menu_buy, R.string.quote_menu_sell, R.string.quote_menu_property, selfTitle};
        for (int i = 0; i < titles.length; i++) {
            // Final copies for the click lambda: position 0 is buy, 1 sell, 2 properties and 3
            // self-select.
            final int position = i;
            final DataItemDetail item = new DataItemDetail();
            item.setIntValue("title", titles[i]);
            TextView button = new TextView(activity);
            button.setText(titles[i]);
            button.setTextColor(activity.getResources().getColor(R.color.ui_accent));
            button.setGravity(android.view.Gravity.CENTER);
            // 12dp in pixels, e.g. 24 px on each side at density 2.0.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            button.setPadding(padding, 0, padding, 0);
            button.setOnClickListener(v -> {
                // The menu closes before the listener runs.
                hidden();
                mListener.onClick(position, item);
            });
            items.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the menu under the anchor's right end. */
    public void showPopup(View anchor) {
        // Won't show a second time while it is open, or once the activity is finishing.
        if (!hasShowing() && !activity.isFinishing()) {
            view = anchor;
            View content = popWindow.getContentView();
            // Measured unbounded to get its natural width first. The x offset of anchor width
            // minus menu width lines up the right edges, e.g. a 300 px row and a 120 px menu give
            // an offset of 180.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popWindow.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
        }
    }
}
