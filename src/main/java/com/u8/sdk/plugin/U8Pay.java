/*
 * Eager singleton slot for the "pay" plugin, which U8Plugin.init loads.
 */
package com.u8.sdk.plugin;

public class U8Pay extends U8Plugin {

    private static final U8Pay INSTANCE = new U8Pay();

    private U8Pay() {
        super("pay");
    }

    public static U8Pay getInstance() {
        return INSTANCE;
    }
}
