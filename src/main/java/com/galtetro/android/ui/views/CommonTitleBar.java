package com.galtetro.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetro.android.R;

import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

/**
 * Title bar of the screens and pop-ups: left (back) button, close button, title, right button and
 * a bottom divider. Clicks go to the listener with the button's id; without a listener the left
 * and close buttons finish the host activity.
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    public TintTextView mLeftBtn;
    private TintTextView mRightBtn;
    private TextView mTitleView;
    private View mCloseView, mDividerView;
    private BtnClickListener mBtnClickListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        mLeftBtn = (TintTextView) findViewById(R.id.title_left_btn);
        mRightBtn = (TintTextView) findViewById(R.id.title_right_btn);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mCloseView = findViewById(R.id.title_btn_close);
        mDividerView = findViewById(R.id.title_bar_divider);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }

    public void setAppTitle(String title) {
        mTitleView.setText(title);
    }

    public void setAppTitle(int resId) {
        mTitleView.setText(resId);
    }

    /** Caption next to the back icon; "" leaves the icon alone. */
    public void setLeftResource(String text) {
        mLeftBtn.setText(text);
    }

    /** Icon and caption of the left button; 0 means none. */
    public void setLeftResource(int drawableRes, int textRes) {
        setButton(mLeftBtn, drawableRes, textRes);
    }

    /** Shows the right button with an icon or a caption; 0 means none. */
    public void setRightResource(int drawableRes, int textRes) {
        setButton(mRightBtn, drawableRes, textRes);
        mRightBtn.setVisibility(VISIBLE);
    }

    public void setRightButton(boolean visible) {
        mRightBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftButtonVisible(boolean visible) {
        mLeftBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseViewShow() {
        mCloseView.setVisibility(VISIBLE);
    }

    public void setDividerView(boolean visible) {
        mDividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    private void setButton(TextView button, int drawableRes, int textRes) {
        button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        button.setText(textRes == 0 ? "" : getContext().getString(textRes));
    }

    @Override
    public void onClick(View v) {
        if (mBtnClickListener != null) {
            mBtnClickListener.onBtnClick(v.getId());
        } else if (v != mRightBtn && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
