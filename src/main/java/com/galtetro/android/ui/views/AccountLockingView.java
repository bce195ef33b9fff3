/*
 * Inflates a centered vertical notice that starts hidden and forwards taps on its two tip views to
 * one listener as the tapped view's id; the host decides what each id does and when to show the
 * notice.
 */
package com.galtetro.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galtetro.android.R;

/**
 * Notice shown over a web page when the account is locked, with "forgot password" (tv_tip1) and
 * "contact service" (tv_tip2). It starts hidden.
 */
public class AccountLockingView extends LinearLayout implements View.OnClickListener {
    private TipsBtnClickListener mListener;

    public AccountLockingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the notice consume touches itself, so taps on its empty area do
        // not fall through to the views beneath it while it is shown.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_account_locking, this, true);
        findViewById(R.id.tv_tip1).setOnClickListener(this);
        findViewById(R.id.tv_tip2).setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setBtnClickListener(TipsBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the taps are simply dropped.
        if (mListener != null) {
            mListener.onBtnClick(v.getId());
        }
    }

    public interface TipsBtnClickListener {
        void onBtnClick(int viewID);
    }
}
