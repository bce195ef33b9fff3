/*
 * Registration screen that reads a phone number and a password typed twice, and checks them
 * locally. It then sends a network GET while a loading dialog is shown. On success it saves the
 * phone as the current one and stores the account through SpUtils, sets result code 101 and
 * closes. On failure it only hides the dialog and shows an error toast. Two text links open the
 * privacy and user-agreement screens, and each click handler reports the click to the Sensors Data
 * tracker.
 */
package com.galtetro.android.fastnews;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.fastnews.statusbar.StatusBarUtil;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.utils.https.http.callback.HttpCallBack;

public class KRegisterActivity extends AppCompatActivity {

    EditText etPhone;
    EditText etNewPasswd;
    EditText etRepeat;
    Button btnCommit;
    TextView tvUserProtocl;
    TextView tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_register);

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.white), true);

        etPhone = findViewById(R.id.et_phone);
        etNewPasswd = findViewById(R.id.et_new_password);
        etRepeat = findViewById(R.id.et_repeat_password);
        btnCommit = findViewById(R.id.btn_commit);
        tvUserProtocl = findViewById(R.id.tv_user_protocl);
        tvPrivacy = findViewById(R.id.tv_privacy);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                String passwd = etNewPasswd.getText().toString();
                String repeat = etRepeat.getText().toString();
                // The checks run in order and stop at the first failure, so only one toast shows:
                // empty phone, then empty password, then empty repeat, then mismatch. Empty means
                // null or zero length, so a value of only spaces passes.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(KRegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwd)) {
                    Toast.makeText(KRegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(repeat)) {
                    Toast.makeText(KRegisterActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                } else if (!passwd.equals(repeat)) {
                    Toast.makeText(KRegisterActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {

                    // The dialog is shown before the request starts so it covers the wait, and
                    // both callbacks dismiss it.
                    showLoadingDialog();

                    // Each callback switches back with runOnUiThread before it touches views or
                    // finishes the activity.
                    HttpUtils.get("https://www.baidu.com", new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.i("data", "----------data-----------");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // phone and passwd are the values captured at click time. The
                                    // response data is never read, so any successful response
                                    // registers the account. SpUtils.init must have run earlier,
                                    // or getInstance returns null here.
                                    SpUtils.getInstance().setCurrentPhone(phone);
                                    SpUtils.getInstance().setAccount(phone, passwd);
                                    dismissLoadingDialog();
                                    Toast.makeText(KRegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                                    // A caller waiting for a result gets code 101 only on success.
                                    // On failure the screen stays open and no result is set.
                                    setResult(101);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            Log.i("data", "----------errorMsg-----------");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the dialog is hidden, so the fields keep their input
                                    // for another try.
                                    dismissLoadingDialog();
                                    Toast.makeText(KRegisterActivity.this, "服务器出错啦", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                }
                // Tracking runs after the whole branch, so clicks with invalid input are reported
                // too.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes an empty string and the localized privacy title. ActivityManager decides
                // what the target screen shows.
                com.galtetro.android.app.ActivityManager.showPrivacyActivity(KRegisterActivity.this, "", AppMain.getAppString(R.string.system_privacy_clause_title));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvUserProtocl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                com.galtetro.android.app.ActivityManager.showUserProtoclActivity(KRegisterActivity.this, "", AppMain.getAppString(R.string.system_user_protocl));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Created on the first show and reused after that.
     */
    private AlertDialog alertDialog;

    public void showLoadingDialog() {
        // Does nothing if the dialog is already visible, so repeated taps do not stack dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this).create();
            }
            // A ColorDrawable with no color is transparent, so only the loading layout is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            alertDialog.setCancelable(true);
            alertDialog.show();
            // The layout is set after show because an AlertDialog builds its default content when
            // first shown, which would replace a layout set earlier.
            alertDialog.setContentView(R.layout.dialog_loading);
            // The back key can still cancel the dialog, but touches outside it do not.
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog exists yet or it is already hidden, so both callbacks can
        // call it without checking.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
