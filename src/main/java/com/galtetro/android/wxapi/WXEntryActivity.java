package com.galtetro.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gwtsz.android.rxbus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen WeChat calls back after an authorisation request (WxLoginPresenter.WxLogin). It posts
 * "WX_AUTHORIZATION_SUCCESS" with "wxAccessData" (the authorisation's code, state, lang and country
 * as JSON, for the app's server to exchange) and "OpenId", or "WX_AUTHORIZATION_FAIL" with
 * "errCode", then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** errCode of a refused or failed authorisation; the screens report it. A cancel keeps its own code. */
    private static final int AUTH_FAILED = 100;

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            Bundle bundle = new Bundle();
            if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code", auth.code).put("state", auth.state).put("lang", auth.lang).put("country", auth.country);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString("wxAccessData", data.toString());
                bundle.putString("OpenId", auth.openId);
                RxBus.getInstance().post("WX_AUTHORIZATION_SUCCESS", bundle);
            } else {
                bundle.putInt("errCode", auth.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? auth.errCode : AUTH_FAILED);
                RxBus.getInstance().post("WX_AUTHORIZATION_FAIL", bundle);
            }
        }
        finish();
    }
}
