/*
 * Holds one listener of each kind (init, login, logout, payment, exit and share) in a single
 * shared object. The code that starts an operation and the code that later reports its result can
 * both reach the listener through it. A setter replaces whatever listener of that kind was stored.
 * A getter returns the last one stored, or null if none has been set.
 */
package com.obvelix.popcorniesdk.game.entity;

import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUExitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUInitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULoginListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKULogoutListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUPayListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUShareListener;
import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;

@NotProguard
public class PXSDKCallBack {

    /**
     * Declared volatile so that, with the double check in getInstance, a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile PXSDKCallBack instance = null;
    private OnPXSDKUInitListener onPXSDKInitListener;
    private OnPXSDKULoginListener onPXSDKLoginListener;
    private OnPXSDKULogoutListener onPXSDKLogoutListener;
    private OnPXSDKUPayListener onPXSDKPaymentListener;
    private OnPXSDKUExitListener onPXSDKUExitListener;
    private OnPXSDKUShareListener onPXSDKUShareListener;

    /**
     * The constructor is public, so other instances can exist. Only the one returned by
     * getInstance shares its listeners with PXAccessThirdPartySDKManager.
     */
    public PXSDKCallBack() {

    }

    public static PXSDKCallBack getInstance() {

        if (instance == null) {

            synchronized (PXSDKCallBack.class) {

                // Checked again inside the lock, because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new PXSDKCallBack();
                }
            }

        }

        return instance;
    }

    public OnPXSDKUShareListener getOnPXSDKUShareListener() {
        return onPXSDKUShareListener;
    }

    /**
     * PXAccessThirdPartySDKManager never sets a share listener, so this field stays null unless a
     * caller sets it here.
     */
    public void setOnPXSDKUShareListener(OnPXSDKUShareListener onPXSDKUShareListener) {
        this.onPXSDKUShareListener = onPXSDKUShareListener;
    }

    public OnPXSDKUExitListener getOnPXSDKUExitListener() {
        return onPXSDKUExitListener;
    }

    public void setOnPXSDKUExitListener(OnPXSDKUExitListener onPXSDKUExitListener) {
        this.onPXSDKUExitListener = onPXSDKUExitListener;
    }

    public OnPXSDKUPayListener getOnPXSDKPaymentListener() {
        return onPXSDKPaymentListener;
    }

    public void setOnPXSDKPaymentListener(OnPXSDKUPayListener onPXSDKPaymentListener) {
        this.onPXSDKPaymentListener = onPXSDKPaymentListener;
    }

    public void setOnPXSDKLoginListener(OnPXSDKULoginListener onPXSDKLoginListener) {
        this.onPXSDKLoginListener = onPXSDKLoginListener;
    }

    public OnPXSDKULoginListener getOnPXSDKLoginListener() {
        return onPXSDKLoginListener;
    }

    public OnPXSDKULogoutListener getOnPXSDKLogoutListener() {
        return onPXSDKLogoutListener;
    }

    public void setOnPXSDKLogoutListener(OnPXSDKULogoutListener onPXSDKLogoutListener) {
        this.onPXSDKLogoutListener = onPXSDKLogoutListener;
    }

    public OnPXSDKUInitListener getOnPXSDKInitListener() {
        return onPXSDKInitListener;
    }

    public void setOnPXSDKInitListener(OnPXSDKUInitListener onPXSDKInitListener) {
        this.onPXSDKInitListener = onPXSDKInitListener;
    }
}
