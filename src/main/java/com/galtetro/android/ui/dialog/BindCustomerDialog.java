/*
 * Lists one row per account, showing its customer number, under the given title; only the cancel
 * button remains. A tap closes this dialog and opens the password dialog for that account, with
 * the same owner screen, phone flag and listener.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * The customer accounts bound to a login ("customerNumber" items). Picking one asks for its
 * password in a BindEnterPasswordDialog with the same listener.
 */
public class BindCustomerDialog extends BaseDialog {
    private final String mBindInfo;
    private final DataItemResult mAccounts;
    private final boolean isPhone;
    private final BindEnterPasswordDialog.BtnConfirmListener mCallback;

    public BindCustomerDialog(Context context, boolean isPhone, String bindInfo, DataItemResult accounts, BindEnterPasswordDialog.BtnConfirmListener callback) {
        super(context);
        this.isPhone = isPhone;
        mBindInfo = bindInfo;
        mAccounts = accounts;
        // These fields are assigned after the base constructor has run initParam, so they are read
        // only in inflaterCustomView, which runs on first show.
        mCallback = callback;
    }

    public static void showBindCustomerDialog(Activity activity, boolean isPhone, String bindInfo, int type, DataItemResult accounts, BindEnterPasswordDialog.BtnConfirmListener callback) {
        BindCustomerDialog dialog = new BindCustomerDialog(activity, isPhone, bindInfo, accounts, callback);
        // Touching outside no longer closes the dialog; the cancel button still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.bind_customer_dialog;
        mHasPosButton = false;
    }

    @Override
    public void inflaterCustomView(View customView) {
        ((TextView) customView.findViewById(R.id.bind_dialog_title)).setText(mBindInfo);
        ViewGroup list = (ViewGroup) customView.findViewById(R.id.bind_dialog_list);
        // An empty result leaves only the title and the cancel button.
        for (int i = 0; i < mAccounts.getDataCount(); i++) {
            final DataItemDetail item = mAccounts.getItem(i);
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ui_sheet_item, list, false);
            row.setText(item.getString("customerNumber"));
            row.setOnClickListener(v -> {
                // This dialog is dismissed before the password dialog opens, so only one of the
                // two is on screen.
                dismiss();
                BindEnterPasswordDialog.showBindEnterPasswordDialog(mOwnerAct, isPhone, item.getString("customerNumber"), item, mCallback);
            });
            list.addView(row);
        }
    }
}
