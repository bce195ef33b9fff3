package com.galtetro.android.ui.trade.Fragment;

import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * Close or new order failed (a new order's detail has "isOpen"; a modify names its failure in "resultTitle"):
 * the message for the reply's error
 * code. The button hands its id to the host, which brings the form back.
 */
public class OrderFailFragment extends PushMsgTabFragment {

    private TextView mTitleView, mMsgView;
    private BtnClickListener mBtnClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_fail;
    }

    @Override
    protected void initLayoutView() {
        mTitleView = (TextView) mRootView.findViewById(R.id.order_fail_title);
        mMsgView = (TextView) mRootView.findViewById(R.id.order_fail_msg);
        mRootView.findViewById(R.id.order_fail_btn).setOnClickListener(v -> {
            if (mBtnClickListener != null) {
                mBtnClickListener.onBtnClick(v.getId());
            }
        });
    }

    @Override
    protected void initViewData() {
        setData(getArguments().getParcelable("mDetail"));
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setData(DataItemDetail mDetail) {
        mTitleView.setText(mDetail.getBoolean("isOpen") ? R.string.screens_create_fail : R.string.screens_order_fail);
        if (mDetail.getString("resultTitle").length() > 0) {
            mTitleView.setText(mDetail.getString("resultTitle"));
        }
        mMsgView.setText(mDetail.getString("errorMsg"));
    }
}
