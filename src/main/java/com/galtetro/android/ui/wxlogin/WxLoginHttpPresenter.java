/*
 * Wraps the server calls of the WeChat login flow: registering an account for a WeChat openId,
 * binding a WeChat identity to an existing account, looking up the account owned by an openId, and
 * checking whether an account is already bound. Each method either builds a request and posts it
 * through HttpUtils or delegates to HttpPresenter, then passes the outcome to the caller's
 * ReqCallBack. Empty replies become failures, and a null callback means results are only logged.
 * The last method has no callback: it writes the bound flag into GTConfig and posts a refresh
 * event on RxBus.
 */
package com.galtetro.android.ui.wxlogin;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.ui.wxlogin.bean.WxAccountBean;
import com.galtetro.android.ui.wxlogin.bean.WxAccountRequest;
import com.galtetro.android.ui.wxlogin.bean.WxUpdateRequest;
import com.galtetro.android.utils.CampaignUtil;
import com.galtetro.android.utils.ChannelUtil;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.utils.https.http.callback.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;

public class WxLoginHttpPresenter {


    /**
     * 微信账号注册请求
     */
    public void wxAccountAddRequest(String wxAccessData, String openId,final ReqCallBack callBack) {
        // Registration sends a fixed company id, this device's id, the raw WeChat access data as
        // "other" and the openId as the platform key.
        WxAccountRequest mWxAccountRequest = new WxAccountRequest();
        mWxAccountRequest.setCompanyId("14");
        mWxAccountRequest.setDeviceId(GTConfig.instance().deviceId);
        mWxAccountRequest.setOther(wxAccessData);
        mWxAccountRequest.setPlatformKey(openId);
        CampaignUtil mCampaignUtil = new CampaignUtil();
        // Campaign and source come from the app's campaign and channel lookups, while content and
        // medium are fixed labels.
        mWxAccountRequest.setUtm_campaign(mCampaignUtil.getCampaign(AppMain.getApp()));
        mWxAccountRequest.setUtm_content("gts2_before");
        mWxAccountRequest.setUtm_medium("land");
        ChannelUtil mChannel = new ChannelUtil();
        mWxAccountRequest.setUtm_source(mChannel.getChannel(AppMain.getApp()));
        // The endpoint is looked up from configuration by tag on every call, so a config change
        // takes effect on the next request.
        String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_WECHATRELATED_ADD_TAG);
        HttpUtils.post(url, mWxAccountRequest, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.e("WXLogin wxaccount:", "" + data);
                // A non-empty body is parsed with Gson into WxAccountBean and passed on as
                // success; an empty body is reported as a failure with an empty message instead.
                if (callBack != null && !TextUtils.isEmpty(data)) {
                    Gson mGson = new Gson();
                    WxAccountBean accountBean = mGson.fromJson(data, WxAccountBean.class);
                    callBack.onReqSuccess(accountBean);
                } else if (callBack != null) {
                    callBack.onReqFailed("");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Errors are logged only when there is a callback to receive them.
                if (callBack != null) {
                    Logger.e("WXLogin wxaccount:", "" + errorMsg);
                    callBack.onReqFailed(errorMsg);
                }
            }
        });

    }

    /**
     * 绑定接口更新数据
     */
    public void wxAccountRelatedRequest(String wxAccessData, String openId, String accountNo, String pwd, String mobile,
                                        final ReqCallBack callBack) {

        // Binding reuses the company and device ids and adds the account number, the password
        // exactly as given, and the mobile as guest phone; WxProvider AES-encrypts a non-empty
        // password before calling.
        WxUpdateRequest mWxUpdateRequest = new WxUpdateRequest();
        mWxUpdateRequest.setAccountNo(accountNo);
        mWxUpdateRequest.setCompanyId("14");
        mWxUpdateRequest.setDeviceId(GTConfig.instance().deviceId);
        mWxUpdateRequest.setOther(wxAccessData);
        mWxUpdateRequest.setPlatformKey(openId);
        mWxUpdateRequest.setPwd(pwd);
        mWxUpdateRequest.setGuestPhone(mobile);
        String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_WECHAT_RELATEDBIND_TAG);
        HttpUtils.post(url, mWxUpdateRequest, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.e("WXLogin AccountRelated:", "" + data);
                if (callBack != null) {
                    // Unlike registration, the raw body is forwarded unparsed, even when empty,
                    // and WxProvider treats any success here as a completed bind.
                    callBack.onReqSuccess(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callBack != null) {
                    Logger.e("WXLogin AccountRelated fail:", "" + errorMsg);
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 根据微信号查询账号
     */
    public void accountExistRequest(String openId, final ReqCallBack callBack) {
        HttpPresenter mHttpPresenter = new HttpPresenter();
        mHttpPresenter.accountExistRequest(openId, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                // The reply is stringified and trimmed, so a whitespace-only reply counts as empty
                // and is turned into the failure message "error".
                String resultData = result.toString().trim();
                Logger.e("WXLogin accountExist:", "" + resultData);
                if (callBack != null && !TextUtils.isEmpty(resultData)) {
                    callBack.onReqSuccess(resultData);
                } else if (callBack != null) {
                    callBack.onReqFailed("error");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("WXLogin accountExist fail" + errorMsg);
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     *  根据账号获取微信号是否绑定
     */
    public void wxIfRelatedAccountRequest(String account, final ReqCallBack callBack) {
        HttpPresenter mHttpPresenter = new HttpPresenter();
        mHttpPresenter.wxIfRelatedAccountRequest(account, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                // Same empty-to-"error" handling as accountExistRequest, but for the account-based
                // lookup.
                String resultData = result.toString().trim();
                Log.e("WXLogin IfRelated:", "" + resultData);
                if (callBack != null && !TextUtils.isEmpty(resultData)) {
                    callBack.onReqSuccess(resultData);
                } else if (callBack != null) {
                    callBack.onReqFailed("error");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("WXLogin IfRelated fail:" + errorMsg);
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 微信登录的账号查询是否已关联微信，并刷新绑定状态
     */
    public void accountIfRelatedRequest(String account) {
        // Only real accounts are checked; for any other account type no request is made and
        // nothing changes.
        if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
            HttpPresenter mHttpPresenter = new HttpPresenter();
            mHttpPresenter.wxIfRelatedAccountRequest(account, new ReqCallBack<Object>() {
                @Override
                public void onReqSuccess(Object result) {
                    String resultData = result.toString().trim();
                    Log.e("WXLogin IfRelated:", "" + resultData);
                    try {
                        JSONObject resultObj = new JSONObject(resultData);
                        if(resultObj!=null){
                            // A non-zero code marks the current user (key "wx_isBind" plus
                            // mCurName) as bound. Code 0 leaves any stored flag as it was rather
                            // than clearing it.
                            if (resultObj.getInt("code") != 0) {
                                GTConfig.instance().setBooleanValue("wx_isBind" + GTConfig.instance().mCurName,true);
                            }
                        }
                        // The refresh is posted whenever the reply parses. A reply that is not
                        // JSON, or that has no "code", throws before this, so both the flag and
                        // the refresh are skipped.
                        RxBus.getInstance().post("REPLY_RFRESH_MELIST", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // A failed request is only logged; the stored flag and the list are left as
                    // they were.
                    Logger.e("WXLogin IfRelated fail:" + errorMsg);
                }
            });
        }
    }
}
