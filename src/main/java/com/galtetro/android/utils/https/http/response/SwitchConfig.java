/*
 * Gson fills suit_id by field name from the reply; a missing key leaves it null.
 */
package com.galtetro.android.utils.https.http.response;

/**
 * 远程开关的应答 {"suit_id":"..."}：非空时启动页改开这个网址。
 */
public class SwitchConfig {

    private String suit_id;

    public String getSuit_id() {
        return suit_id;
    }
}
