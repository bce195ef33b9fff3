/*
 * Request bean with seven string fields. The static factory fills them from a JSON string with
 * Gson, and getters and setters expose each field.
 */
package com.galtetro.android.ui.wxlogin.bean;

import com.google.gson.Gson;

public class WxUpdateRequest {
    private String accountNo;
    private String companyId;
    private String deviceId;
    private String guestPhone;
    private String other;
    private String platformKey;
    private String pwd;

    /**
     * Gson matches JSON keys to field names and sets the fields directly, not through the setters,
     * so accessor names do not affect parsing. Keys with no matching field are ignored, and fields
     * missing from the JSON stay null.
     */
    public static WxUpdateRequest objectFromData(String str) {
        return  new Gson().fromJson(str, WxUpdateRequest.class);

    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getguestPhone() {
        return guestPhone;
    }

    public void setGuestPhone(String guestPhone) {
        this.guestPhone = guestPhone;
    }
}
