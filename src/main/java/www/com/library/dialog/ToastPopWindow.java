/*
 * Builds a rounded, translucent text bubble as a non-focusable PopupWindow centered on the
 * activity's decor view, and schedules its dismissal on that same view's queue.
 */
package www.com.library.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A toast-like message over the activity that closes itself after two seconds. */
public class ToastPopWindow {
    private final Activity mActivity;
    private final String mMsg;

    public ToastPopWindow(Activity activity, String msg) {
        mActivity = activity;
        mMsg = msg;
    }

    /** Callable from any thread: the window opens on the UI thread once the decor view is attached. */
    public void show() {
        final View decor = mActivity.getWindow().getDecorView();
        // Posting runs the work on the UI thread and, for a view not yet attached, defers it until
        // attachment.
        decor.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is finishing or the decor has no window token, because
                // a popup cannot be shown without a token.
                if (mActivity.isFinishing() || decor.getWindowToken() == null) {
                    return;
                }
                float density = mActivity.getResources().getDisplayMetrics().density;
                TextView text = new TextView(mActivity);
                text.setText(mMsg);
                text.setTextColor(Color.WHITE);
                text.setTextSize(14);
                text.setGravity(Gravity.CENTER);
                // Padding is given in dp and converted to pixels; for example, at density 3.0 the
                // sides get 48 px and the top and bottom 30 px.
                text.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xCC333333);
                bg.setCornerRadius(6 * density);
                text.setBackground(bg);
                final PopupWindow window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                // Not touchable, so taps go through to the activity underneath.
                window.setTouchable(false);
                window.showAtLocation(decor, Gravity.CENTER, 0, 0);
                decor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only while the window is still showing and the decor still
                        // attached, so a window already gone is left alone.
                        if (window.isShowing() && decor.getWindowToken() != null) {
                            window.dismiss();
                        }
                    }
                }, 2000);
            }
        });
    }
}
