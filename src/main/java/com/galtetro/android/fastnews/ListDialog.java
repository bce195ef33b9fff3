/*
 * Bottom-sheet dialog that lists strings, one row per entry, and reports either the tapped index
 * or a cancel to a listener. The constructor does all the work. It sizes the window from the item
 * count, adds the rows, wires the close button and the cancel path, and shows itself, so creating
 * one is enough to display it. The context must be an Activity, because its window manager
 * supplies the screen width.
 */
package com.galtetro.android.fastnews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;

import java.util.ArrayList;

/**
 * 列表dialog
 */
public class ListDialog extends Dialog {

    Context mContext;
    ArrayList<String> mList;
    OnListSelectListener mListener;

    public ListDialog(@NonNull Context context, ArrayList<String> list, OnListSelectListener listener) {
        super(context, R.style.NoTitleDialog);
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
        initDialog();
    }

    private void initDialog() {
        Window dialogWindow = getWindow();
        DisplayMetrics d = new DisplayMetrics();

        Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setContentView(R.layout.list_dialog);
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Fills the full display width, in pixels.
        lp.width = display.getWidth();
        // Height is 44 dp per row plus 58 dp for the rest of the sheet, converted to pixels. For 3
        // items that is 3*44+58 = 190 dp, or 380 px at density 2. A null or empty list gives 58
        // dp.
        lp.height = DipPxUtil.convertDIP2PX(mContext, ((mList == null ? 0 : mList.size()) * 44 + 58));

        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        LinearLayout llList = findViewById(R.id.dialog_list_ll);

        if (mList != null && mList.size() > 0)
            for (int i = 0; i < mList.size(); i++) {

                // The loop index is copied into a final local so each click listener reports its
                // own row.
                final int index = i;

                // Inflated without a parent, so the layout params are set explicitly: full width
                // and 44 dp high, matching the per-row height used above.
                TextView v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_dialog_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipPxUtil.convertDIP2PX(mContext, 44));
                v.setLayoutParams(params);
                v.setText(mList.get(i));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Reports the index before dismissing. A listener must be supplied,
                        // because every path calls it.
                        mListener.onSelect(index);
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                llList.addView(v);

            }

        // The close button dismisses and then calls onCancel itself. dismiss does not fire the
        // cancel listener, so onCancel reaches the listener only once.
        findViewById(R.id.dialog_lsit_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                mListener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The back key and taps outside the dialog cancel it, and this forwards the cancel to the
        // listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });

        // Shown only at the end of the constructor, after all rows and listeners are in place.
        show();
    }


    public interface OnListSelectListener {

        /**
         * Receives the position of the tapped entry in the list given to the constructor.
         */
        void onSelect(int posion);

        void onCancel();
    }
}
