/*
 * One-time guide dialog for the warnings screen. It is shown only while the "warningHelpTag" flag
 * in GTConfig is false. Any touch sets that flag and dismisses the dialog, so it does not appear
 * again. The window sits at the bottom-right corner with zero offsets.
 */
package com.galtetro.android.ui.warnings.otherviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;

public class WarningHelperDialog extends Dialog {

    /**
     * Holds the most recently created dialog. It is replaced on each call that shows one.
     */
    static WarningHelperDialog mInstance;

    /**
     * 显示引导对话框
     */
    public static void showWarningHelperDialog(Context cxt) {
        // Once the flag is true, this call does nothing.
        if (!GTConfig.instance().getBooleanValue("warningHelpTag")) {
            mInstance = new WarningHelperDialog(cxt);
            mInstance.show();
        }
    }

    private WarningHelperDialog(@NonNull Context context) {
        super(context, R.style.userhelp_Dialog);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        if (inflater != null) {
            View rootView = inflater.inflate(R.layout.warning_help_dialog, null, false);
            setContentView(rootView);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The flag is saved before dismissing, so even one touch anywhere counts as seen.
        GTConfig.instance().setBooleanValue("warningHelpTag", true);
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = getWindow().getWindowManager();
        windowManager.getDefaultDisplay();
        // This first setAttributes passes the unchanged values; the second call, below, applies
        // the new position and gravity.
        getWindow().setAttributes(lp);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Combined with x and y of 0, the dialog is placed flush against the right and bottom
        // edges.
        lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }
}
