/*
 * Receives logout results. PXSDKManager reports both a plain logout and an account switch through
 * logoutSuccess, passing an empty string when it goes through PXSDKManager.onLogout.
 */
package com.obvelix.popcorniesdk.domain.Listener;

import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;

@NotProguard
public interface OnPXSDKULogoutListener extends PXUBaseListener {

    void logoutSuccess(String data);

    void logoutError(String msg);

    int TYPE_NORMAL_LOGOUT = 1;

    int TYPE_SWITCH_ACCOUNT = 2;

    int TYPE_TOKEN_INVALID = 3;

}
