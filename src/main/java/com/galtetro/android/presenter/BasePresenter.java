/*
 * Base for presenters. It holds a main-thread Handler, a PresenterImpl callback, the owning
 * Activity and an RxJava subscription. init and onResultPresenter are empty hooks for subclasses.
 */
package com.galtetro.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.disposables.Disposable;

public abstract class BasePresenter {

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    public PresenterImpl mRequestImpl;
    public Activity mContext;
    public Disposable rxBusRegister;
    protected void onResultPresenter(Bundle bundle) {

    }

    public void init() {

    }

    public void setPresenterImpl(PresenterImpl requestImpl) {
        mRequestImpl = requestImpl;
    }

    /**
     * After this, mHandler and mContext are null and the subscription is disposed. Posting to the
     * handler afterwards needs a null check, and mRequestImpl is left as set.
     */
    public void clear() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
        if(rxBusRegister!=null && !rxBusRegister.isDisposed()){
            rxBusRegister.dispose();
            rxBusRegister = null;
        }
    }
}
