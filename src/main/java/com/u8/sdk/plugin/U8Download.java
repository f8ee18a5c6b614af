/*
 * Eager singleton slot for the "download" plugin; U8Plugin.init looks up the configured one.
 */
package com.u8.sdk.plugin;

public class U8Download extends U8Plugin {

    private static final U8Download INSTANCE = new U8Download();

    private U8Download() {
        super("download");
    }

    public static U8Download getInstance() {
        return INSTANCE;
    }
}
