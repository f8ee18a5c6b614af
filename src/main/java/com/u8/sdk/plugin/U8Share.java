/*
 * Eager singleton slot for the "share" plugin; U8Plugin.init loads whichever is configured.
 */
package com.u8.sdk.plugin;

public class U8Share extends U8Plugin {

    private static final U8Share INSTANCE = new U8Share();

    private U8Share() {
        super("share");
    }

    public static U8Share getInstance() {
        return INSTANCE;
    }
}
