/*
 * Web page that must first get a server-issued single-sign-on address or login token before it can
 * load. onCreate maps key to a request type, and loadView sends the matching request tagged with a
 * fresh sequence number kept in mSeq. The RxBus handlers pass replies to loadUrlView, which acts
 * only on replies carrying that number. Type 1 asks for a report address with a colour pattern,
 * type 15 asks for an HTTP token for the given address, and the others ask for a plain
 * single-sign-on address. On success the device and session parameters are appended and the page
 * is loaded; on failure an account-locking or error view is shown.
 */
package com.galtetro.android.ui;

import android.os.Bundle;
import android.view.View;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringUtils;
import www.com.library.util.UrlEncode;

public class LoginWebFragment extends WebFragment {
    /**
     * Sequence number of the latest request. A late reply to an older request carries a different
     * number and is ignored, so it cannot replace the current page.
     */
    private int mSeq = 0;
    private int mRgsType = 1;

    public static LoginWebFragment newInstance() {
        LoginWebFragment fragment = new LoginWebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("LoginWebFragment key = " + key);
        // REPORT_TAG maps to 1, the same as the default. Any key not listed gets 15, which takes
        // the token path in loadView.
        if(key.equals(ConfigType.DEPOSIT_TAG)) {
            mRgsType = 2;
        } else if(key.equals(ConfigType.DRAW_TAG)) {
            mRgsType= 3;
        } else if(key.equals(ConfigType.REPORT_TAG)) {
            mRgsType= 1;
        } else if(key.equals(ConfigType.MY_INFO_TAG)) {
            mRgsType= 4;
        } else if(key.equals(ConfigType.MY_BANK_INFO_TAG)) {
            mRgsType= 5;
        } else if(key.equals(ConfigType.MY_UPLOAD_INFO_TAG)) {
            mRgsType= 6;
        } else if(key.equals(ConfigType.MY_DEPOSIT_FILE_TAG)) {
            mRgsType= 7;
        } else if(key.equals(ConfigType.MY_ACTIVITY_TAG)) {
            mRgsType = 8;
        }else {
            mRgsType= 15;
        }
    }

    @Override
    public void registerRxBus() {
        // Token reply of this page's seq. The token takes the placeholder's place in a copy of url,
        // so url keeps the placeholder for the next request; the bundle's "strObject" is then
        // overwritten with that address for loadUrlView().
        Disposable getTokenRegister = RxBus.getInstance().register("REPLY_TYPE_GET_TOKEN", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (bundle != null && mSeq == bundle.getInt("iNotification")) {
                            String tokenUrl = url;
                            if(url.contains(ConfigType.REPLACE_LOGIN_TOKEN_TAG)) {
                                tokenUrl = url.replace(ConfigType.REPLACE_LOGIN_TOKEN_TAG, bundle.getString("strObject"));
                            }

                            bundle.putString("strObject", tokenUrl);
                            loadUrlView(bundle);
                        }
                    }
                });
        bindSubscription(getTokenRegister);

        // This handler passes every bundle on; the sequence check happens inside loadUrlView.
        Disposable getRGSRegister = RxBus.getInstance().register("20002", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (bundle != null) {
                            loadUrlView(bundle);
                        }
                    }
                });
        bindSubscription(getRGSRegister);
    }


    @Override
    public void loadView(String strUrl) {
        // Without a network nothing is sent and the views keep their current state.
        if (NetworkMonitor.hasNetWork()) {
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            if (mTopProgress != null) {
                mTopProgress.setVisibility(View.VISIBLE);
                // The bar starts at 5 so progress shows at once; only the failure branch of
                // loadUrlView sets it to 100 and hides it.
                mTopProgress.setNormalProgress(5);
            }

            // Post-increment takes the shared counter's current value and then advances it, so
            // pages loading one after another get distinct numbers, for example 7 then 8.
            mSeq = GTSDataListener.curSeq++;
            Logger.e("单点登录请求的seq = " + mSeq);
            if (1 == mRgsType) {
                String pattener;
                // The pattern names the theme's colour order: when green means a rise the server
                // is asked for "greenRed", otherwise "redGreen".
                if(ColorThemeUtil.instance().isGreenRise){
                    pattener = "greenRed";
                } else {
                    pattener = "redGreen";
                }
                AppTerminal.instance().getReportSSOURL(mRgsType, mSeq, pattener, mItem.getString(ConfigType.CONFIG_TYPE_VALUE_TAG));

            } else if(15 == mRgsType){
                JSONObject jReqToken = new JSONObject();
                try {
                    jReqToken.put("weblinkId", "ANDROID_DEPOSITE");
                    jReqToken.put("fromURL", "ANDROID");
                    jReqToken.put("toURL",strUrl);
                    // Guest accounts add TokenEmpty 1 to the token request.
                    if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST){
                        jReqToken.put("TokenEmpty",1);
                    }
                    // The sequence number is recorded under "get_token" before the request is
                    // sent, so the record already exists when a reply with this number comes back.
                    GTSDataListener.instance().addSeqList(mSeq+"","get_token");
                    AppTerminal.instance().NormalReqConfigSvr("GetHttpToken", jReqToken.toString(), mSeq);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppTerminal.instance().getSSOURL(mRgsType, mSeq);
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void loadUrlView(Bundle bundle) {
        // An iValue of 0 marks a successful reply; any other value with this page's number is
        // treated as a failure below.
        int iValue = bundle.getInt("iValue");
        AppTerminal.instance().writeLog("WebFragment", "loadUrlView iValue = " + iValue);

        // A failed reply of this seq takes the else branch and shows the error state; a reply for
        // a different seq belongs to another page and is left alone.
        if (iValue == 0 && mSeq == bundle.getInt("iNotification")) {
            String rgsUrl = bundle.getString("strObject");
            Logger.e("网页加载 rgsUrl = " + rgsUrl);
            // A successful reply with a missing or empty address changes nothing, and the progress
            // bar stays visible.
            if (mWebView != null && rgsUrl != null && rgsUrl.length() > 0) {
                // A local url: the field keeps the page's own address for the next request.
                String url = rgsUrl;
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
                initTimerTask();

                if (mWebView != null) {
                    if (url != null && url.length() > 0) {
                        // For an address containing "service=", the part from "service=" onward is
                        // decoded only to test it for "?". The parameters are then appended
                        // URL-encoded, so they become part of the nested service address. For
                        // example, "service=https%3A%2F%2Fh%2Fp%3Fa%3D1" decodes to contain "?",
                        // so an encoded "&deviceId=..." is added.
                        if (url.contains("service=")) {
                            String serviceURL = url.substring(url.indexOf("service="));
                            String tmpUrl = UrlEncode.decode(serviceURL);
                            if (!StringUtils.isEmpty(serviceURL) && tmpUrl.contains("?")) {
                                url = url + UrlEncode.encode("&deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" + GTConfig.instance().accountSessionID + "&terminal=android&version=100");
                            } else {
                                url = url + UrlEncode.encode("?deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" + GTConfig.instance().accountSessionID + "&terminal=android&version=100");
                            }
                        } else {
                            // For a plain address the parameters are appended unencoded, starting
                            // with "&" when a query is already present and with "?" otherwise.
                            if (url.contains("?")) {
                                url = url + "&deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" + GTConfig.instance().accountSessionID + "&terminal=android&version=100";
                            } else {
                                url = url + "?deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" + GTConfig.instance().accountSessionID + "&terminal=android&version=100";
                            }
                        }
                    }

                    Logger.e("网页加载 url = " + url);
                    AppTerminal.instance().writeLog("WebFragment", "loadUrlView 网页加载 rgsUrl= " + url);
                    mWebView.loadUrl(url);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        } else if (mSeq == bundle.getInt("iNotification")) {
            // Code 1326 hides both the page and the error view and shows the account-locking view
            // instead.
            if(iValue == 1326){
                mWebView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mAccountLockingView.setVisibility(View.VISIBLE);
            }else{
                // The toast appears only while the fragment is resumed, visible and attached to an
                // activity.
                if(isResumed() && !isHidden()) {
                    if(getActivity() != null) {
                        showToastPopWindow(AppMain.getAppString(R.string.error_server_no_response));
                    }
                }
                mWebView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
            // Both failure cases complete the progress bar and hide it.
            mTopProgress.setNormalProgress(100);
            mTopProgress.setVisibility(View.GONE);
        }
    }
}
