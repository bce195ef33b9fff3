package com.galtetro.android.ui.trade.Fragment;

import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

/**
 * Close failed (or the failure a detail's resultTitle names): the message for the reply's error
 * code. The button hands its id to the host, which brings the form back.
 */
public class OrderFailFragment extends PushMsgTabFragment {

    private TextView mMsgView;
    private BtnClickListener mBtnClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_fail;
    }

    @Override
    protected void initLayoutView() {
        mMsgView = (TextView) mRootView.findViewById(R.id.order_fail_msg);
        mRootView.findViewById(R.id.order_fail_btn).setOnClickListener(v -> {
            if (mBtnClickListener != null) {
                mBtnClickListener.onBtnClick(v.getId());
            }
        });
    }

    @Override
    protected void initViewData() {
        setData((DataItemDetail) getArguments().getParcelable("mDetail"));
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setData(DataItemDetail mDetail) {
        mMsgView.setText(mDetail.getString("errorMsg"));
        if (mDetail.getString("resultTitle").length() > 0) {
            ((TextView) mRootView.findViewById(R.id.order_fail_title)).setText(mDetail.getString("resultTitle"));
        }
    }
}
