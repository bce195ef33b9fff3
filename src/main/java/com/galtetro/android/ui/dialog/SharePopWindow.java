package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.RecyclerClickListener;

/**
 * Share sheet of a page (shareType: AppContances.SHARE_ADS_TYPE or SHARE_RECOMMEND_TYPE). The
 * caller does the chosen share; it tells the rows apart with getTitleId. Share results would go to
 * the handler (1011 success, 1012 failure, 1013 cancel).
 */
public class SharePopWindow extends BasePopWindow {
    /** The share rows' captions, in order. Copying the link is the share this app offers. */
    private static final int[] TITLES = {R.string.app_share_copy};

    private final RecyclerClickListener mListener;
    private final DataItemDetail mItem;

    public SharePopWindow(Activity activity, int shareType, Handler handler, DataItemDetail item, RecyclerClickListener listener) {
        mItem = item;
        mListener = listener;
        initPopWindow(activity, null, R.layout.ui_bottom_sheet, listener);
    }

    public int getTitleId(int position) {
        return TITLES[position];
    }

    @Override
    public void createPopWindow(View contentView) {
        ViewGroup items = (ViewGroup) contentView.findViewById(R.id.ui_sheet_items);
        for (int i = 0; i < TITLES.length; i++) {
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.ui_sheet_item, items, false);
            row.setText(TITLES[i]);
            row.setOnClickListener(v -> {
                hidden();
                mListener.onClick(position, mItem);
            });
            items.addView(row);
        }
        View.OnClickListener close = v -> hidden();
        contentView.findViewById(R.id.ui_sheet_cancel).setOnClickListener(close);
        contentView.setOnClickListener(close);
    }
}
