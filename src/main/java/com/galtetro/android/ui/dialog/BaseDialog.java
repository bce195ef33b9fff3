/*
 * Inflates a shared frame, puts the subclass's body into it, and wires both buttons to onClick,
 * which dismisses the dialog and then reports the button id. Button texts, button visibility and
 * window padding may be set before or after show. The setters only store values until onCreate has
 * found the views, and onCreate then applies them itself. show and dismiss keep a static reference
 * to the last shown dialog.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;

import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

/**
 * Dialog frame with a body and a positive and a negative button. The constructor calls initParam;
 * the frame is built on first show, and then inflaterCustomView gets the body, so subclasses may
 * set their fields after construction.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /** The current shared dialog, for closing it from elsewhere. */
    protected static BaseDialog mInstance;

    /**
     * The context is cast to Activity, so constructing with any other context throws
     * ClassCastException.
     */
    protected Activity mOwnerAct;
    protected int mCustomViewResId;
    protected boolean mHasPosButton = true;
    protected boolean mHasNegButton = true;
    protected String mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
    protected String mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
    protected TintTextView mBtnPos, mBtnNeg;
    protected OnPreDismissListener mPreDismissListener;
    protected OnDismissedListener mDimissedListener;

    private BtnClickListener mBtnClickListener;
    private View mBtnDivider, mBtnBar, mBtnLine;
    private int[] mPadding;

    public BaseDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mOwnerAct = (Activity) context;
        // Runs after this class's field defaults, so its assignments to them stick. A subclass's
        // own fields are not assigned yet at this point and may be read only from
        // inflaterCustomView.
        initParam();
    }

    public static BaseDialog instance() {
        return mInstance;
    }

    public abstract void initParam();

    public abstract void inflaterCustomView(View customView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View frame = getLayoutInflater().inflate(R.layout.base_dialog, null);
        ViewGroup body = (ViewGroup) frame.findViewById(R.id.base_dialog_body);
        // Inflated against body without attaching, so the body's layout parameters apply, then
        // added explicitly.
        View customView = getLayoutInflater().inflate(mCustomViewResId, body, false);
        body.addView(customView);
        mBtnPos = (TintTextView) frame.findViewById(R.id.action_btn_pos);
        mBtnNeg = (TintTextView) frame.findViewById(R.id.action_btn_neg);
        mBtnDivider = frame.findViewById(R.id.base_dialog_btn_divider);
        mBtnBar = frame.findViewById(R.id.base_dialog_btn_bar);
        mBtnLine = frame.findViewById(R.id.base_dialog_btn_line);
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        updateButtons();
        setContentView(frame);
        Window window = getWindow();
        // Full width and content height; applyPadding then keeps the window away from the screen
        // edges.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyPadding();
        // The body is handed over last, once the buttons and the padding are in place.
        inflaterCustomView(customView);
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setPositiveBtnText(String text, boolean show) {
        mBtnPosText = text;
        mHasPosButton = show;
        updateButtons();
    }

    public void setNegativeBtnText(String text, boolean show) {
        mBtnNegText = text;
        mHasNegButton = show;
        updateButtons();
    }

    /** Window padding; equal side padding fixes the dialog's width. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{left, top, right, bottom};
        applyPadding();
    }

    /** Without setPadding the dialog keeps 30dp from each side. */
    private void applyPadding() {
        // Before onCreate there is no view to pad; the stored mPadding is applied from onCreate.
        if (mBtnPos == null) {
            return;
        }
        // Example: at density 3, side is 90 pixels on the left and right, with none at the top and
        // bottom.
        int side = (int) (30 * getContext().getResources().getDisplayMetrics().density);
        int[] padding = mPadding != null ? mPadding : new int[]{side, 0, side, 0};
        getWindow().getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    private void updateButtons() {
        // Before onCreate the texts and flags are only stored; onCreate applies them.
        if (mBtnPos == null) {
            return;
        }
        mBtnPos.setText(mBtnPosText);
        mBtnNeg.setText(mBtnNegText);
        mBtnPos.setVisibility(mHasPosButton ? View.VISIBLE : View.GONE);
        mBtnNeg.setVisibility(mHasNegButton ? View.VISIBLE : View.GONE);
        // The divider needs both buttons, while the bar and its line show when at least one is on.
        // A dialog with neither button, such as AdsPopWindow, loses the whole button area.
        mBtnDivider.setVisibility(mHasPosButton && mHasNegButton ? View.VISIBLE : View.GONE);
        int bar = mHasPosButton || mHasNegButton ? View.VISIBLE : View.GONE;
        mBtnBar.setVisibility(bar);
        mBtnLine.setVisibility(bar);
    }

    /** Dismisses, then reports the clicked view's id. */
    @Override
    public void onClick(View v) {
        // Dismissing first lets the listener show another dialog, which then stays the shared
        // instance.
        dismiss();
        if (mBtnClickListener != null) {
            mBtnClickListener.onBtnClick(v.getId());
        }
    }

    /** The dialog that shows is the current shared dialog. */
    @Override
    public void show() {
        super.show();
        mInstance = this;
    }

    @Override
    public void dismiss() {
        // Dismissing an older dialog after a newer one has shown leaves the newer reference in
        // place.
        if (mInstance == this) {
            mInstance = null;
        }
        super.dismiss();
    }

    public interface OnPreDismissListener {
        void onPreDismiss(BaseDialog dialog);
    }

    public interface OnDismissedListener {
        void onDismissed(BaseDialog dialog);
    }
}
