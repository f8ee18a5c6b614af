/*
 * One eagerly created plugin slot of type "user", shared through getInstance().
 */
package com.u8.sdk.plugin;

public class U8User extends U8Plugin {

    private static final U8User INSTANCE = new U8User();

    private U8User() {
        super("user");
    }

    public static U8User getInstance() {
        return INSTANCE;
    }
}
