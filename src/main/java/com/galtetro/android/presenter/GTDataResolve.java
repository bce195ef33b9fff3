/*
 * Turns raw server responses for phone login and demo-account opening into library result objects.
 * Each method parses the response's string form as JSON and copies the relevant list or object
 * through JsonUtil. On a missing key or a parse error it fills in a generic no-response message
 * instead of throwing, so callers get back a result object rather than a JSONException.
 */
package com.galtetro.android.presenter;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.JsonUtil;
import www.com.library.util.RequestManager;

public class GTDataResolve{


    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built instance
     * once another thread has assigned it.
     */
    private static volatile GTDataResolve mInstance;
    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from each constructing their own instance.
     */
    public static GTDataResolve getInstance(){
        if(mInstance == null) {
            synchronized (RequestManager.class) {
                if(mInstance == null) {
                    mInstance = new GTDataResolve();
                }
            }
        }
        return mInstance;
    }


    /**
     * phone num login
     * 1：real    2：demo
     * @param result
     */
    public DataItemResult dealPhoneLoginData(Object result, int accountType){
        DataItemResult resultObj = new DataItemResult();
        try {
            JSONObject retObj = new JSONObject(result.toString());
            // A response without a context object makes getJSONObject throw, so that case lands in
            // the catch and gets the no-response message.
            JSONObject contextResult = retObj.getJSONObject("context");
            // Only the list that matches accountType is read. For example, a demo request whose
            // response holds only realCustomerList fails both conditions and falls to the else
            // branch.
            if(accountType == GTConfig.ACC_TYPE_DEMO && contextResult.has("demoCustomerList")){
                JSONArray demoCustomerList = contextResult.getJSONArray("demoCustomerList");
                // An empty list leaves resultObj with no items and no message, unlike a missing
                // key, which sets the message.
                if(demoCustomerList != null && demoCustomerList.length() > 0) {
                    JsonUtil.toDataItemResult(resultObj, demoCustomerList);
                }
            }else if(accountType == GTConfig.ACC_TYPE_REAL && contextResult.has("realCustomerList")){
                JSONArray realCustomerList = contextResult.getJSONArray("realCustomerList");
                if(realCustomerList != null && realCustomerList.length() > 0) {
                    JsonUtil.toDataItemResult(resultObj, realCustomerList);
                }
            }else{
                resultObj.message = AppMain.getAppString(R.string.error_server_no_response);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            resultObj.message = AppMain.getAppString(R.string.error_server_no_response);
        }
        return resultObj;
    }


    /**
     * official  open demo account
     * @param result
     */
    public DataItemDetail dealOpenDemo(Object result){
        DataItemDetail resultObj = new DataItemDetail();
        try {
            JSONObject retObj = new JSONObject(result.toString());
            // getString throws when code is absent, so that case also ends in the catch. The
            // account object is copied only when code is exactly OK and the account key exists.
            if("OK".equals(retObj.getString("code")) && retObj.has("account")){
                JSONObject object = retObj.getJSONObject("account");
                if(object != null) {
                    // isOK is set first, and the account's fields are then added to the same
                    // detail for the caller.
                    resultObj.setBooleanValue("isOK", true);
                    JsonUtil.toDataItemDetail(resultObj,object);
                }
            }else{
                resultObj.setBooleanValue("isOK", false);
                resultObj.setStringValue("msg", AppMain.getAppString(R.string.error_server_no_response));
            }
        } catch (JSONException e) {
            e.printStackTrace();

            resultObj.setBooleanValue("isOK",false);
            resultObj.setStringValue("msg", AppMain.getAppString(R.string.error_server_no_response));
        }
        return resultObj;
    }



    /**
     * cf open demo account
     * @param result
     */
    public DataItemDetail dealcfOpenDemo(Object result){
        DataItemDetail resultObj = new DataItemDetail();
        try {
            JSONObject retObj = new JSONObject(result.toString());
            // Same flow as dealOpenDemo, except the new account data is read from context rather
            // than account.
            if("OK".equals(retObj.getString("code")) && retObj.has("context")){
                JSONObject object = retObj.getJSONObject("context");
                if(object != null) {
                    resultObj.setBooleanValue("isOK", true);
                    JsonUtil.toDataItemDetail(resultObj,object);
                }
            }else{
                resultObj.setBooleanValue("isOK", false);
                resultObj.setStringValue("msg", AppMain.getAppString(R.string.error_server_no_response));
            }
        } catch (JSONException e) {
            e.printStackTrace();

            resultObj.setBooleanValue("isOK",false);
            resultObj.setStringValue("msg", AppMain.getAppString(R.string.error_server_no_response));
        }
        return resultObj;
    }
}
