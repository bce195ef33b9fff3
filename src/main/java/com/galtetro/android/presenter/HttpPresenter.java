/*
 * HttpPresenter sends the app's asynchronous HTTP calls through RequestManager and routes each
 * response into GTConfig settings, cache files, RxBus events or a caller's ReqCallBack. Most
 * methods share one field map, paramaters: they clear it, fill it and hand it to RequestManager in
 * the same call. The config flow is a chain: getFuncVersion posts version data, and its callback
 * calls getFuncContent only when the server reports a new configDate. The three account lookups at
 * the end build their own local maps instead. No method returns a response directly, and only
 * uploadVideoFile returns anything.
 */
package com.galtetro.android.presenter;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.utils.CacheUtils;
import com.galtetro.android.utils.ChannelUtil;
import com.galtetro.android.utils.ENV;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.interfaces.ReqProgressCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.AESCrypto2;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;
import www.com.library.util.RequestManager;

public class HttpPresenter extends BasePresenter {
    /**
     * Holds the raw body of the last ad manifest that getFuncAdsList parsed as JSON. It is static,
     * so every instance sees the same value. It stays empty until such a response arrives, and
     * nothing in this class resets it.
     */
    public static String mAdsJson = "";

    /**
     * Each request clears this map before it puts its own keys, so no keys of an earlier request
     * go out with it; only getFuncContent sends on the keys getFuncVersion put.
     */
    HashMap paramaters = new HashMap();

    /**
     * 获取版本信息
     * @param context
     */
    public void getFuncVersion(final Activity context) {
        // The target comes from the loaded config under the download-URL key, not from a constant.
        final String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_CONFIGFILE_DOWNLOADURL_TAG);

        ChannelUtil channelUtil = new ChannelUtil();

        // AppVersionCheck builds these same five keys; only the URL differs. optString gives ""
        // and optInt gives 0 when a key is absent from mConfigObject, so missing config still
        // yields a request.
        paramaters.clear();
        paramaters.put("appNo", ConfigUtil.instance().mConfigObject.optString(ConfigType.APP_NO_TAG));
        paramaters.put("chlNo", channelUtil.getChannel(context));
        paramaters.put("systemType", "Android");
        paramaters.put("transId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.TRANS_ID_TAG));
        paramaters.put("versionNo", DeviceUtil.instance().appVersionCode(context));


        Logger.i("paramaters：：" + paramaters.toString());
        AppTerminal.instance().writeLog("getFuncVersion", "url = " + url);

        // Returns at once. The callback reads the body as JSON and compares the server's
        // configDate with the version GTConfig has stored.
        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String jsonStr = result.toString().trim();

                Logger.e("  getFuncVersion 线程id = " + Process.myTid());
                String mConfigVersion = GTConfig.instance().getConfigVersion();
                Logger.e("getFuncVersion = " + jsonStr + ", " + mConfigVersion);
                AppTerminal.instance().writeLog("getFuncVersion", "getFuncVersion = " + jsonStr + ", " + GTConfig.instance().getConfigVersion());
                JSONObject jsonResult = null;
                try {
                    jsonResult = new JSONObject(jsonStr);

                    // Proceeds only when code is "0" and data is present and non-null. A body
                    // without a code key makes getString throw, and the catch below just prints
                    // the trace, so nothing else happens.
                    if ("0".equals(jsonResult.getString("code")) && !jsonResult.isNull("data")) {
                        JSONObject resultData = jsonResult.optJSONObject("data");
                        if (resultData != null) {
                            String configDate = resultData.getString("configDate");

                            // Content is fetched only on a mismatch. For example, stored "A" and
                            // server "B" calls getFuncContent, while equal values end the flow
                            // here. GTConfig is not updated at this point; getFuncContent saves
                            // the version only after it accepts the file.
                            if (!GTConfig.instance().getConfigVersion().equals(configDate)) {
                                String configUrl = resultData.getString("configUrl");
                                // configDate travels as versionCode so getFuncContent can persist
                                // it once the downloaded content passes its company check.
                                getFuncContent(context, configUrl, configDate);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  getFuncVersion 线程id = " + Process.myTid());
            }
        });
    }

    /**
     * 获取功能配置信息
     * @param context
     * @param configUrl
     */
    public void getFuncContent(final Activity context, final String configUrl, final String versionCode) {
        AppTerminal.instance().writeLog("getFuncContent", "url = " + configUrl);
        // An empty or null configUrl sends nothing, and no callback runs.
        if (!TextUtils.isEmpty(configUrl)) {
            RequestManager.getInstance(context).requestGetByAsyn(configUrl, paramaters, new ReqCallBack<Object>() {
                @Override
                public void onReqSuccess(Object result) {
                    String jsonStr = result.toString().trim();

                    Logger.e("  getFuncContent 线程id = " + Process.myTid());
                    Logger.e("getFuncContent = " + jsonStr);
                    AppTerminal.instance().writeLog("getFuncContent", "onReqSuccess");
                    // A body that JsonUtil does not see as JSON is dropped silently; the stored
                    // version stays the same, so a later getFuncVersion will try again.
                    if (JsonUtil.isJsonData(jsonStr)) {
                        try {
                            JSONObject mDownJson = new JSONObject(jsonStr);

                            if (mDownJson != null) {
                                AppTerminal.instance().writeLog("getFuncContent", "companyId = " + mDownJson.optInt(ConfigType.COMPANY_ID_TAG));
                                // The file is accepted only if its company id equals the one in
                                // the current config. optInt reads a missing key as 0 on either
                                // side, so two objects that both lack it also count as equal.
                                if (ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG) == mDownJson.optInt(ConfigType.COMPANY_ID_TAG)) {
                                    // Saving configDate here makes a later getFuncVersion that
                                    // reports the same configDate skip the download.
                                    GTConfig.instance().saveConfigVersion(versionCode);
                                    // The cache name is mFileName with the app version code
                                    // appended. For example, version code 57 writes to mFileName +
                                    // "57", so files saved under different app versions stay
                                    // apart.
                                    CacheUtils.writeFile(ConfigUtil.instance().mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp()), jsonStr);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    Logger.e("  getFuncContent 线程id = " + Process.myTid());
                    AppTerminal.instance().writeLog("getFuncContent", "onReqFailed");
                }
            });
        }
    }

    /**
     * 获取广告信息
     */
    public void getFuncAdsList(final Activity context) {
        // Clearing the map with nothing added makes this GET carry no extra query keys.
        paramaters.clear();

        RequestManager.getInstance(context).requestGetByAsyn(getAdsUrl(), paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String jsonStr = result.toString().trim();
                Logger.e("getFuncAdsList onReqSuccess = " + jsonStr);
                AppTerminal.instance().writeLog("getFuncAdsList", "onReqSuccess");
                if (JsonUtil.isJsonData(jsonStr)) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);

                        // mAdsJson, the advertiser preload and the cache file are updated only on
                        // this parsed path. A JSON syntax error stops before the cache write, but
                        // mAdsJson may already be set.
                        mAdsJson = jsonStr;
                        AdvertisePresenter.getInstance().preload(json);
                        CacheUtils.writeFile(CacheUtils.CACHE_ADS_LIST_FILE, jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // These two lines run whether or not the body was JSON, so subscribers get the raw
                // string and must check it themselves. A failed request sets neither the flag nor
                // posts the event.
                GTConfig.instance().hasLoadAds = true;
                RxBus.getInstance().postSticky("REPLY_RFRESH_ADS", jsonStr);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("getFuncAdsList onReqFailed = " + errorMsg);
                AppTerminal.instance().writeLog("getFuncAdsList", "onReqFailed");
            }
        });
    }

    private String getAdsUrl() {
        String url = (ENV.isUat() ? AppMain.getAppString(R.string.ads_host_uat)
                : AppMain.getAppString(R.string.ads_host_prd)) + ENV.getCompanyId()
                + "/main/@platform@/@channelName@/ad/latest/manifest.json";

        url = ConfigUtil.getDealStrUrl(url);

        // After getDealStrUrl, every occurrence of the checked substring is replaced by "main";
        // String.replace swaps all matches, not just the first.
        if (url.contains("umeng")) {
            url = url.replace("umeng", "main");
        }

        Logger.e("getFuncAdsList url = " + url);
        AppTerminal.instance().writeLog("getFuncAdsList", "url = " + url);
        return url;
    }

    /**
     * 上报用户登入状态
     * @param context
     */
    public void getAccountNoStatus(final Activity context, int status) {
        // The URL template may hold a login-name placeholder and a state placeholder. Each is
        // replaced only if present.
        final String url = ConfigUtil.instance().getUrlPath("accountNoStatus");
        String newUrl = url;

        // mCurName must be non-null when the login placeholder is present, because String.replace
        // rejects a null replacement. status becomes text, so 1 becomes "1".
        if (newUrl.contains(ConfigType.REPLACE_LOGIG_NAME_TAG)) {
            newUrl = newUrl.replace(ConfigType.REPLACE_LOGIG_NAME_TAG, GTConfig.instance().mCurName);
        }
        if (newUrl.contains(ConfigType.REPLACE_STATE_TAG)) {
            newUrl = newUrl.replace(ConfigType.REPLACE_STATE_TAG, "" + status);
        }

        paramaters.clear();
        // Sends an SSL GET with no extra keys. The response is only logged, and the caller gets no
        // result.
        RequestManager.getInstance(context).requestSSLGetByAsyn(newUrl, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String jsonStr = result.toString().trim();
                Logger.e("getAccountNoStatus = " + jsonStr);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  getAccountNoStatus 线程id = " + Process.myTid());
            }
        });
    }

    /**
     * 开通模拟账户
     * @param context
     * @param callBack
     */
    public void  openDemoAccount(final Activity context, String uuid, String mobilePhone, final ReqCallBack callBack) {
        ChannelUtil channelUtil = new ChannelUtil();
        String url = ConfigUtil.instance().getUrlPath(ConfigType.OPEN_DEMO_ACCOUNT);


        paramaters.clear();
        try {
            // Company id 2 encrypts with AESCrypto2 and names the phone key "mobile". Every other
            // id uses AESCrypto and "mobileNo".
            if(2 == ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG)){
                paramaters.put("login", AESCrypto2.Encrypt(GTConfig.instance().mCurName));
                paramaters.put("uuid", AESCrypto2.Encrypt(uuid));
                paramaters.put("mobile", AESCrypto2.Encrypt(mobilePhone));
            } else {
                paramaters.put("login", AESCrypto.Encrypt(GTConfig.instance().mCurName));
                paramaters.put("uuid", AESCrypto.Encrypt(uuid));
                paramaters.put("mobileNo", AESCrypto.Encrypt(mobilePhone));
            }

        } catch (Exception e) {
            // If encryption throws, the trace is printed and the request still goes out. It
            // carries the encrypted keys put before the failure plus the fixed keys below.
            e.printStackTrace();
        }
        paramaters.put("wx", "app");
        paramaters.put("openFrom", "app_android");
        paramaters.put("utm_medium", "land");
        paramaters.put("utm_campaign", "open_demo");
        paramaters.put("utm_content", "gts2_before");
        // The channel comes from the application context here, not from the passed Activity as in
        // getFuncVersion.
        paramaters.put("utm_source", channelUtil.getChannel(AppMain.getApp()));

        Logger.i( "paramaters：：" + paramaters.toString());

        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("开立模拟账户 成功：" + result.toString());
                DataItemDetail itemDetail = null;
                // Company id 8 parses the reply with dealcfOpenDemo; all others use dealOpenDemo.
                // Either result goes through the same isOK check.
                if(8 == ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG)){
                    itemDetail = GTDataResolve.getInstance().dealcfOpenDemo(result.toString());
                } else {
                    itemDetail = GTDataResolve.getInstance().dealOpenDemo(result.toString());
                }

                // Success needs a non-null item whose isOK is true. Otherwise the caller gets the
                // item's msg, or "" when parsing returned null.
                if(itemDetail!=null && itemDetail.getBoolean("isOK")){

                    // Like every Activity-bound method here, results are dropped once the Activity
                    // is finishing, so a closed screen receives no callback.
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(itemDetail);
                    }
                }else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(itemDetail != null ? itemDetail.getString("msg") : "");
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.i("开立模拟账户 失败：" + errorMsg.toString());
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }


    /**
     * 上传文件
     */
    public <T> Call uploadVideoFile(final Activity context, final String cookieStr, File file, final ReqCallBack callBack, final ReqProgressCallBack progressCallBack) {
        // Upload target is the video host from getHttpUrlIp with "/uploadVideo.do" appended.
        String url = ConfigUtil.instance().getHttpUrlIp(ConfigType.VIDEO_URL_TAG)+"/uploadVideo.do";
        paramaters.clear();

        // Posts the file with the cookie header value and media type "video/mpeg4", and no extra
        // form keys. The returned okhttp3 Call lets the caller cancel the upload.
        Call call = RequestManager.getInstance(context).requestFilePostByAsyn(url, cookieStr,"video/mpeg4", paramaters, file, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.e("  uploadVideoFile 线程id = " + Process.myTid() + ", " + result.toString());
                // Stays empty; success carries no data from the response body.
                DataItemDetail itemDetail = new DataItemDetail();

                JSONObject object = null;
                try {
                    object = new JSONObject(result.toString());
                    // Only the string "OK" counts as success, and the caller then gets an empty
                    // DataItemDetail. A body that is not JSON is a failure with the body as message.
                    if(object.optString("code").equals("OK")){
                        if (callBack != null && !context.isFinishing()) {
                            callBack.onReqSuccess(itemDetail);
                        }
                    }else {
                        if (callBack != null && !context.isFinishing()) {
                            callBack.onReqFailed(object.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(result.toString());
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  uploadFile 线程id = " + Process.myTid());

                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        },new ReqProgressCallBack(){

            @Override
            public void onProgress(long total, long current) {
                // Progress is passed on as (total, current) with no isFinishing check, so it keeps
                // flowing while the Activity closes. A null progressCallBack simply drops it.
                if (progressCallBack != null){
                    progressCallBack.onProgress(total,current);
                }
            }
        });
        // The Call is returned right after the request is queued, before any callback fires.
        return call;
    }

    /**
     * Asks the server about the app version using the same five keys as getFuncVersion. It passes
     * the raw response text to the caller without parsing it.
     */
    public void AppVersionCheck(final Activity context, final ReqCallBack callBack){
        final String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_VERSION_CHECKURL_TAG);
        ChannelUtil channelUtil = new ChannelUtil();

        paramaters.clear();
        paramaters.put("appNo", ConfigUtil.instance().mConfigObject.optString(ConfigType.APP_NO_TAG));
        paramaters.put("chlNo", channelUtil.getChannel(context));
        paramaters.put("systemType", "Android");
        paramaters.put("transId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.TRANS_ID_TAG));
        paramaters.put("versionNo", DeviceUtil.instance().appVersionCode(context));

        Logger.i("paramaters：：" + paramaters.toString());

        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters,new ReqCallBack()  {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("requestAppVersionCheck", result.toString());
                String authResult = result.toString();
                // A non-empty body goes to the caller unparsed as a String. An empty body is
                // reported as a failure whose message is that empty string.
                if (!TextUtils.isEmpty(authResult)) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(authResult);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(authResult);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The failure is logged only when it is forwarded, so nothing is logged for a
                // finishing Activity or a null callBack.
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("requestAppVersionCheck", errorMsg);
                }
            }
        });
    }

    public void AppCheckBind(final String mCurName){
        // Only real accounts are checked; any other account type returns before a request is
        // built.
        if(GTConfig.instance().getAccountType()!=GTConfig.ACC_TYPE_REAL){
            return;
        }
        final String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_CHECK_BIND_TAG);
        paramaters.clear();
        // id is the passed name, while platform comes from a string resource of the application.
        paramaters.put("id", mCurName);
        paramaters.put("platform", AppMain.getApp().getString(R.string.platform));

        Logger.i("paramaters：：" + paramaters.toString());

        RequestManager.getInstance(AppMain.getApp()).requestPostByAsyn(url, paramaters,new ReqCallBack()  {
            @Override
            public void onReqSuccess(Object result) {
                Logger.e("AppCheckBind",result.toString());
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(result.toString());
                    // Status 1 sets both flags true; any other value, including a missing status
                    // read as 0, sets both false. The bind flag is keyed by the passed name, the
                    // alarm flag by GTConfig's current name.
                    if(resultObj.optInt("status") ==1){
                        GTConfig.instance().setBooleanValue("app_isBind" + mCurName,true);
                        GTConfig.instance().setBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName,true);
                    }else {
                        GTConfig.instance().setBooleanValue("app_isBind" + mCurName,false);
                        GTConfig.instance().setBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName,false);
                    }
                    // The refresh event is posted after either branch, but not when the body fails
                    // to parse.
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("AppCheckBind", errorMsg);
            }
        });
    }

    /**
     * 查询微信 openId 是否已绑定帐号
     * @param openId
     */
    public void accountExistRequest (final String openId,final ReqCallBack callBack){
        String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_WECHATRELATED_CHECKBIND_TAG);
        // This local map shadows the shared field, so these three lookups never disturb paramaters
        // or a request using it. companyId and platform are fixed literals.
        HashMap<String, String> paramaters = new HashMap<>();
        paramaters.put("companyId","14");
        paramaters.put("platform","gts2");
        paramaters.put("platformKey",openId);
        // The result passes through unchanged, and no Activity is checked. A null callBack is
        // allowed and just drops the result.
        RequestManager.getInstance(AppMain.getApp()).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if(callBack != null){
                    callBack.onReqSuccess(result);
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                if(callBack != null){
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /***
     * 查询该帐号是否微信登录过的帐号
     * @param account
     */
    public void wxIfRelatedAccountRequest ( String account,final ReqCallBack callBack){
        String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_WECHATRELATED_ISACCOUNTWECHAT_TAG);
        HashMap<String, String> paramaters = new HashMap<>();
        paramaters.put("companyId","14");
        paramaters.put("platform","gts2");
        paramaters.put("accountNo",account);
        // Same pass-through pattern as accountExistRequest, keyed by accountNo instead of
        // platformKey.
        RequestManager.getInstance(AppMain.getApp()).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                if(callBack != null){
                    callBack.onReqSuccess(result);
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                if(callBack != null){
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }
   //检查帐号是否通过微信开户
    public void ifAccountOpenedByWx(String account){
        String url = ConfigUtil.instance().getUrlPath(ConfigType.APP_WECHATRELATEDCSRURL_TAG);
        HashMap<String, String> paramaters = new HashMap<>();
        paramaters.put("companyId","14");
        paramaters.put("platform","gts2");
        paramaters.put("accountNo",account);
        // Unlike the two lookups above, the result goes to GTConfig and RxBus, not to a caller.
        RequestManager.getInstance(AppMain.getApp()).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String resultData  =result.toString().trim();
                Logger.e("WXLogin AccountOpened:",""+resultData);
                try {
                    JSONObject resultObj = new JSONObject(resultData);
                    // getInt throws when code is missing, which ends in the catch. Only code 0
                    // sets the flag true and posts the refresh event. Other codes leave any
                    // earlier stored flag as it was.
                    if(resultObj!=null && resultObj.getInt("code")==0){
                        GTConfig.instance().setBooleanValue("account_from_wechat" +GTConfig.instance().mCurName,true);
                        RxBus.getInstance().post("REPLY_RFRESH_MELIST",true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                 // Failure is only logged; the stored flag is unchanged and no event is posted.
                 Logger.e("WXLogin AccountOpened:",""+errorMsg);
            }
        });
    }
}
