package www.com.library.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Holder of a full-screen PopupWindow. initPopWindow builds it and calls createPopWindow at once;
 * instance() is the latest pop window built or shown until it is dismissed.
 */
public abstract class BasePopWindow {
    private static BasePopWindow mInstance;
    protected Activity activity;
    protected View view;
    protected PopupWindow popWindow;
    /** The listener handed to initPopWindow, of the subclass's type. */
    protected Object callback;

    public static BasePopWindow instance() {
        return mInstance;
    }

    public void initPopWindow(Activity activity, View view, int layoutResId, Object callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
        View contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets back and outside touches dismiss the window.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mInstance == BasePopWindow.this) {
                    mInstance = null;
                }
            }
        });
        mInstance = this;
        createPopWindow(contentView);
    }

    public abstract void createPopWindow(View contentView);

    public void show() {
        if (!hasShowing() && !activity.isFinishing()) {
            mInstance = this;
            popWindow.showAtLocation(view != null ? view : activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public boolean hasShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    public void hidden() {
        if (hasShowing()) {
            popWindow.dismiss();
        }
    }
}
