/*
 * Hands out one shared SydeDexSdk, created lazily with double-checked locking on the class.
 */
package com.sydedex.sdk;

import com.sydedex.sdk.impl.SydeDexSdkImpl;

public class SydeDexSdkFactory {

    /**
     * volatile lets the unsynchronized first check see a fully built instance.
     */
    private static volatile SydeDexSdk INSTANCE;

    public static SydeDexSdk getSdkProxyInstance() {
        if (INSTANCE == null) {
            synchronized (SydeDexSdkFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SydeDexSdkImpl();
                }
            }
        }
        return INSTANCE;
    }
}
