/*
 * Shows a title, the given text or a default prompt, above one selectable row per account number,
 * keeping at most one row selected. The positive button passes the selected row's text to the
 * callback, and any other button closes the dialog. The static instance lets code handling the
 * callback's result reach the open dialog to show an error.
 */
package com.galtetro.android.ui.wxlogin.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.dialog.BaseDialog;

import www.com.library.model.DataItemResult;

/**
 * Lets the user pick which saved account ("customerNumber" items) to link with the WeChat login.
 * Confirm reports the picked account and stays open: the caller dismisses it on success or shows
 * the error through setmErrorView.
 */
public class AssociateAccountDialog extends BaseDialog {
    /**
     * Set by each showAssociateAccountDialog call, so instance() returns the last dialog created.
     */
    private static AssociateAccountDialog mInstance = null;

    private final String mContent;
    private final DataItemResult mAccounts;
    private final BtnConfirmListener mCallback;
    private ViewGroup mListView;
    private TextView mErrorView;

    public AssociateAccountDialog(Context context, String content, DataItemResult accounts, BtnConfirmListener callback) {
        super(context);
        mContent = content;
        mAccounts = accounts;
        mCallback = callback;
    }

    public static AssociateAccountDialog instance() {
        return mInstance;
    }

    public static void showAssociateAccountDialog(Activity activity, String content, DataItemResult accounts, BtnConfirmListener callback) {
        mInstance = new AssociateAccountDialog(activity, content, accounts, callback);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    public void initParam() {
        mCustomViewResId = R.layout.bind_customer_dialog;
        mBtnPosText = AppMain.getAppString(R.string.btn_to_associate);
    }

    /** The first account starts picked; a tap picks another. */
    public void inflaterCustomView(View customView) {
        ((TextView) customView.findViewById(R.id.bind_dialog_title))
                .setText(TextUtils.isEmpty(mContent) ? AppMain.getAppString(R.string.ui_choose_account) : mContent);
        mErrorView = (TextView) customView.findViewById(R.id.error_msg);
        mListView = (ViewGroup) customView.findViewById(R.id.bind_dialog_list);
        for (int i = 0; i < mAccounts.getDataCount(); i++) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ui_sheet_item, mListView, false);
            row.setText(mAccounts.getItem(i).getString("customerNumber"));
            // Only the first row starts selected; with no accounts nothing is selected and confirm
            // calls nothing.
            row.setSelected(i == 0);
            // A tap selects its own row and clears all others, so confirm finds a single selected
            // row.
            row.setOnClickListener(v -> {
                for (int j = 0; j < mListView.getChildCount(); j++) {
                    mListView.getChildAt(j).setSelected(mListView.getChildAt(j) == v);
                }
            });
            mListView.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than the positive button closes the dialog without calling back.
        if (view.getId() != R.id.action_btn_pos) {
            dismiss();
            return;
        }
        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (mListView.getChildAt(i).isSelected()) {
                // The old error is hidden before the callback, so an error set through
                // setmErrorView during the callback stays visible.
                mErrorView.setVisibility(View.GONE);
                mCallback.onBtnClick(((TextView) mListView.getChildAt(i)).getText().toString());
            }
        }
    }

    /**
     * Leaves the dialog open so the user can pick another account after a failed link.
     */
    public void setmErrorView(String errorTips) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setText(errorTips);
    }

    public interface BtnConfirmListener {
        void onBtnClick(String account);
    }
}
