package com.galtetro.android.ui.trade.Fragment;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;

/**
 * Base of the order forms. The form reports to its host, in this order: onShowView once it is
 * ready, onError for a validation message ("" hides the line), onBegin when the request goes out,
 * then onSuc or onFail with the result detail, or the detail-less onFail when nothing was sent.
 */
public abstract class BaseOrderFragment extends PushMsgTabFragment {

    protected onOrderStatusListener mStatusListener;

    public void setOrderStatusListener(onOrderStatusListener listener) {
        mStatusListener = listener;
    }

    public interface onOrderStatusListener {
        void onSuc(DataItemDetail mDetail);

        void onFail(DataItemDetail mDetail);

        void onFail();

        void onBegin();

        void onError(String errorMessage);

        void onShowView();
    }
}
