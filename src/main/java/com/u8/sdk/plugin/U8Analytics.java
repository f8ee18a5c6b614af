/*
 * Eager singleton slot for the "analytics" plugin; U8Plugin.init looks up the configured one.
 */
package com.u8.sdk.plugin;

public class U8Analytics extends U8Plugin {

    private static final U8Analytics INSTANCE = new U8Analytics();

    private U8Analytics() {
        super("analytics");
    }

    public static U8Analytics getInstance() {
        return INSTANCE;
    }
}
