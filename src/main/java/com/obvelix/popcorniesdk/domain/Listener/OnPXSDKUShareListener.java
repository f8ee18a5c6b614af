/*
 * Receives share results as plain strings; unlike the other listeners here, it does not extend
 * PXUBaseListener.
 */
package com.obvelix.popcorniesdk.domain.Listener;

public interface OnPXSDKUShareListener {

    void onShareSuccess(String data);

    void onShareFail(String error);
}
