package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;

import java.util.ArrayList;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.RecyclerClickListener;

/**
 * Bottom sheet of the saved accounts, the current one accented. A tap reports the account as an
 * item with "name" and "password" (its saved password).
 */
public class BottomChangeAccountDialog extends BasePopWindow {
    /** The sheet on screen, or null. */
    public static BottomChangeAccountDialog mInstance;

    private final String mLoginAccount;
    private final RecyclerClickListener mListener;

    private BottomChangeAccountDialog(Activity activity, String loginAccount, RecyclerClickListener listener) {
        mLoginAccount = loginAccount;
        mListener = listener;
        initPopWindow(activity, null, R.layout.ui_bottom_sheet, listener);
    }

    public static void showBottomChangeAccountDialog(Activity activity, String loginAccount, RecyclerClickListener listener) {
        mInstance = new BottomChangeAccountDialog(activity, loginAccount, listener);
        mInstance.show();
    }

    @Override
    public void createPopWindow(View contentView) {
        TextView title = (TextView) contentView.findViewById(R.id.ui_sheet_title);
        title.setText(R.string.ui_change_account);
        title.setVisibility(View.VISIBLE);
        ViewGroup items = (ViewGroup) contentView.findViewById(R.id.ui_sheet_items);
        ArrayList<String> names = GTConfig.instance().getLoginList();
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            final String name = names.get(i);
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.ui_sheet_item, items, false);
            row.setText(name);
            row.setSelected(name.equals(mLoginAccount));
            row.setOnClickListener(v -> {
                hidden();
                DataItemDetail item = new DataItemDetail();
                item.setStringValue("name", name);
                item.setStringValue("password", GTConfig.instance().getLoginPass(name));
                mListener.onClick(position, item);
            });
            items.addView(row);
        }
        View.OnClickListener close = v -> hidden();
        contentView.findViewById(R.id.ui_sheet_cancel).setOnClickListener(close);
        contentView.setOnClickListener(close);
        popWindow.setOnDismissListener(() -> {
            if (mInstance == this) {
                mInstance = null;
            }
        });
    }
}
