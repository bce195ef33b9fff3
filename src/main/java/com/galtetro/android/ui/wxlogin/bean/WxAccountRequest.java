package com.galtetro.android.ui.wxlogin.bean;

/**
 * Gson request body of the WeChat account request. Field names are the JSON keys, so renaming a
 * field changes what is sent.
 */
public class WxAccountRequest {
    private String companyId;
    private String deviceId;
    private String other;
    private String platformKey;
    private String utm_campaign;
    private String utm_content;
    private String utm_medium;
    private String utm_source;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public void setUtm_content(String utm_content) {
        this.utm_content = utm_content;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }
}
