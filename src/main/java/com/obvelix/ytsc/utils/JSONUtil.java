package com.obvelix.ytsc.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * The JSON object in text, or null when text is not one.
     */
    public static JSONObject decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
