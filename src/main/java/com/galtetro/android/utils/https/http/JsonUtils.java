/*
 * Parses JSON text into a given class with one shared Gson instance. Parse errors become the
 * checked JsonErrorException, and null or empty text returns null without parsing.
 */
package com.galtetro.android.utils.https.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** 空文本返回 null；不是合法 JSON 或类型对不上时抛 JsonErrorException */
    public static <T> T fromJson(String json, Class<T> cls) throws JsonErrorException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JsonErrorException(e);
        }
    }
}
