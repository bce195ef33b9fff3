/*
 * A borderless progress dialog that keeps a static reference to the one most recently shown.
 */
package www.com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A spinner over a dimmed window; instance() is the one showing, or null. */
public class LoadingDialog extends Dialog {
    private static LoadingDialog mInstance;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // The transparent window background means only the spinner shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog instance() {
        return mInstance;
    }

    @Override
    public void show() {
        mInstance = this;
        super.show();
    }

    @Override
    public void dismiss() {
        // The reference is cleared only when it points at this dialog, so dismissing an older
        // dialog leaves a newer showing one reachable through instance().
        if (mInstance == this) {
            mInstance = null;
        }
        super.dismiss();
    }
}
