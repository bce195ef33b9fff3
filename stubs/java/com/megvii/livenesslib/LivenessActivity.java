/*
 * Stand-in for the Megvii face-liveness screen (com.megvii.livenesslib), not served by any registry.
 * No detector runs here (it needs a device camera and native models): it answers a failed check.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("result", "{\"resultcode\":0,\"result\":\"\"}"));
        finish();
    }
}
