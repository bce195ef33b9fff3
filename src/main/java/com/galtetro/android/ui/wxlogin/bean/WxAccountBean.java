package com.galtetro.android.ui.wxlogin.bean;

/**
 * Gson reply of the WeChat account request. Field names are the JSON keys.
 */
public class WxAccountBean {
    private String accountNo;
    /** AES-encrypted password of the account. */
    private String pwd;
    /** "new" when the account was just opened for this WeChat user. */
    private String status;
    private String url;

    public String getAccountNo() {
        return accountNo;
    }

    public String getPwd() {
        return pwd;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
