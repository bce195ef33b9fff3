package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.dialog.BasePopWindow;

/**
 * Bottom sheet: take a photo or pick one from the album. Closing it any other way (cancel, back,
 * a tap outside) reports onCancel, so the caller can release a pending file request.
 */
public class SelectPhotoPopWindow extends BasePopWindow {
    private OnItemClickListener mListener;
    private boolean hasPicked;

    public SelectPhotoPopWindow(Activity activity, View parent) {
        initPopWindow(activity, parent, R.layout.ui_bottom_sheet, null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void createPopWindow(View contentView) {
        ViewGroup items = (ViewGroup) contentView.findViewById(R.id.ui_sheet_items);
        addRow(items, R.string.ui_photo_camera, true);
        addRow(items, R.string.ui_photo_album, false);
        View.OnClickListener close = v -> hidden();
        contentView.findViewById(R.id.ui_sheet_cancel).setOnClickListener(close);
        contentView.setOnClickListener(close);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!hasPicked && mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    private void addRow(ViewGroup items, int textId, final boolean camera) {
        TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.ui_sheet_item, items, false);
        row.setText(textId);
        row.setOnClickListener(v -> {
            hasPicked = true;
            hidden();
            if (camera) {
                mListener.onCamera();
            } else {
                mListener.onPick();
            }
        });
        items.addView(row);
    }

    @Override
    public void show() {
        hasPicked = false;
        super.show();
    }

    public interface OnItemClickListener {
        void onCamera();

        void onPick();

        void onCancel();
    }
}
