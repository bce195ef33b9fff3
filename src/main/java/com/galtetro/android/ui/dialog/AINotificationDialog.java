package com.galtetro.android.ui.dialog;

import android.content.Context;

/**
 * The notification prompt as a web page asks for it (its JS isNotificationNeedOpen).
 */
public class AINotificationDialog extends OpenNotificationDialog {

    public AINotificationDialog(Context context) {
        super(context);
    }
}
