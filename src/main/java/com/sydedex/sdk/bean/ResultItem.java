/*
 * Wraps a server JSON object and reads it only through opt accessors, so absent or mistyped keys
 * don't throw.
 */
package com.sydedex.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object answer of the server. Missing keys read as 0, "" or an empty item.
 */
public class ResultItem {

    private final JSONObject json;

    public ResultItem(String text) throws JSONException {
        this(new JSONObject(text));
    }

    public ResultItem(JSONObject json) {
        this.json = json;
    }

    public int getIntValue(String key) {
        return json.optInt(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public ResultItem getItem(String key) {
        JSONObject item = json.optJSONObject(key);
        // An absent or non-object value gives an empty item, so chained reads like
        // getItem("a").getString("b") return "" instead of failing.
        return new ResultItem(item != null ? item : new JSONObject());
    }

    public boolean getBooleanValue(String key, int value) {
        // A missing key reads as 0, so asking for value 0 also matches an absent key.
        return json.optInt(key) == value;
    }
}
