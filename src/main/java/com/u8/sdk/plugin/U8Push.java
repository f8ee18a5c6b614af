/*
 * Eager singleton slot for the "push" plugin, which U8Plugin.init loads.
 */
package com.u8.sdk.plugin;

public class U8Push extends U8Plugin {

    private static final U8Push INSTANCE = new U8Push();

    private U8Push() {
        super("push");
    }

    public static U8Push getInstance() {
        return INSTANCE;
    }
}
