package com.u8.sdk.ParamsData;

import java.util.Properties;

/**
 * The developer config's key/value pairs.
 */
public class SDKParams {

    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Null when the key is missing.
     */
    public String getString(String key) {
        return values.getProperty(key);
    }

    /**
     * 0 when the key is missing; a value that is not a whole number throws NumberFormatException.
     */
    public int getInt(String key) {
        String value = values.getProperty(key);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
