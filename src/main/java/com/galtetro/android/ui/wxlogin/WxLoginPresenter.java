/*
 * Starts WeChat OAuth login through the WeChat open SDK. A lazily created, app-registered IWXAPI
 * is kept in a static field and checked for an installed WeChat client. If WeChat is present, it
 * is sent an auth request for the userinfo scope. If it is missing, the caller's loading indicator
 * is hidden and a toast is shown instead.
 */
package com.galtetro.android.ui.wxlogin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginPresenter {

    /**
     * Created and registered on first use, then shared by all later calls in the process.
     */
    private static IWXAPI iwxapi;

    private static IWXAPI getWXAPI(Context context) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return iwxapi;
    }

    /**
     * 微信授权登陆
     */
    public static void WxLogin(Context context) {
        if(judgeCanGo(context)){
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk";
            // This uses the static field, which judgeCanGo has just filled through getWXAPI, so
            // the check must run before the send.
            iwxapi.sendReq(req);

        }
    }

    /**
     * 判断是否安装了微信
     */
    private static boolean judgeCanGo(Context context){
        IWXAPI iwxapi = getWXAPI(context);
        if (!iwxapi.isWXAppInstalled()) {
            // The context is cast to Activity here and to BaseActivity on the UI thread, so
            // callers must pass a BaseActivity.
            hideLoading((Activity) context);
            Toast.makeText(context, AppMain.getAppString(R.string.wx_bind_nowechat), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private static void hideLoading(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity mActivity = (BaseActivity) context;
                if (mActivity != null) {
                    mActivity.hideLoading();
                }
            }
        });
    }
}
