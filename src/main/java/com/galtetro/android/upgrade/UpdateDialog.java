/*
 * The static mInstance tracks the dialog on screen, so showUpdateDialog can replace it and dismiss
 * clears it. The positive button starts the download service unless a download is already running,
 * and then only shows a toast. A forced dialog cannot be cancelled and stays after the tap, so the
 * user can tap again.
 */
package com.galtetro.android.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.dialog.BaseDialog;

import www.com.library.util.DeviceUtil;

/**
 * The new version's description with "update now" and, unless the upgrade is forced, "later".
 * Update starts AppUpgradeService with the package address; a forced dialog then stays open.
 */
public class UpdateDialog extends BaseDialog {
    /** The dialog on screen, or null. */
    private static UpdateDialog mInstance;
    private final String mUpAddress;
    private final String mVersionDes;
    private final boolean mForce;

    public UpdateDialog(Context context, String upAddress, String versionDes, boolean force) {
        super(context);
        mUpAddress = upAddress;
        mVersionDes = versionDes;
        mForce = force;
        // A forced upgrade has no later button and ignores back, leaving update as the only
        // action.
        mHasNegButton = !force;
        setCancelable(!force);
        setCanceledOnTouchOutside(false);
    }

    public static UpdateDialog instance() {
        return mInstance;
    }

    /** Shows the dialog in place of one already shown. */
    public static void showUpdateDialog(Activity act, String upAddress, String versionDes, boolean force) {
        if (mInstance != null) {
            mInstance.dismiss();
        }
        mInstance = new UpdateDialog(act, upAddress, versionDes, force);
        mInstance.show();
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_update;
        mBtnPosText = AppMain.getAppString(R.string.upgrade_btn_now);
        mBtnNegText = AppMain.getAppString(R.string.upgrade_btn_later);
        // 30 dp of side padding in pixels, e.g. 90 px at density 3.
        int padding = (int) (30f * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void inflaterCustomView(View mCustomView) {
        TextView content = (TextView) mCustomView.findViewById(R.id.upgrade_content);
        content.setText(mVersionDes);
        // Lets a long description scroll inside its TextView.
        content.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View view) {
        // Any button but update, such as later, closes the dialog.
        if (view.getId() != R.id.action_btn_pos) {
            dismiss();
            return;
        }
        // Reads the service's flag, so a second tap during a download does not start another.
        if (AppUpgradeService.isUpgradeing) {
            Toast.makeText(mOwnerAct, R.string.upgrade_downloading, Toast.LENGTH_SHORT).show();
        } else {
            mOwnerAct.startService(new Intent(mOwnerAct, AppUpgradeService.class)
                    .putExtra(AppUpgradeService.EXTRA_URL, mUpAddress));
        }
        if (!mForce) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Clears the static reference only when it points to this dialog, so dismissing an older
        // dialog never forgets the one that replaced it.
        if (mInstance == this) {
            mInstance = null;
        }
        super.dismiss();
    }
}
