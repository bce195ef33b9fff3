package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;

import www.com.library.view.BtnClickListener;

/**
 * Explains a missing permission. When the app may still ask again it only informs; otherwise it
 * offers to open the app's settings page, where the permission can be granted.
 */
public class JumpPermissionManageDialog extends BaseDialog {
    private final String mMsg;
    private final boolean canAskAgain;

    public JumpPermissionManageDialog(Context context, String msg, boolean canAskAgain) {
        super(context);
        mMsg = msg;
        this.canAskAgain = canAskAgain;
    }

    public static void showJumpPermissionManageDialog(Activity activity, String msg, boolean canAskAgain, BtnClickListener listener) {
        JumpPermissionManageDialog dialog = new JumpPermissionManageDialog(activity, msg, canAskAgain);
        dialog.setBtnClickListener(listener);
        dialog.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_action_content;
    }

    @Override
    public void inflaterCustomView(View customView) {
        customView.findViewById(R.id.divider_view).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.dialog_content_text)).setText(mMsg);
        if (canAskAgain) {
            setNegativeBtnText(mBtnNegText, false);
        } else {
            setPositiveBtnText(AppMain.getAppString(R.string.ui_go_settings), true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!canAskAgain && v.getId() == R.id.action_btn_pos) {
            mOwnerAct.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mOwnerAct.getPackageName(), null)));
        }
    }
}
