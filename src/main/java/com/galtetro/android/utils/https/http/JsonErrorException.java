/*
 * Wraps a Gson parse error, so callers of JsonUtils catch one checked type.
 */
package com.galtetro.android.utils.https.http;

/**
 * JSON 文本解析失败。
 */
public class JsonErrorException extends Exception {

    public JsonErrorException(Throwable cause) {
        super(cause);
    }
}
