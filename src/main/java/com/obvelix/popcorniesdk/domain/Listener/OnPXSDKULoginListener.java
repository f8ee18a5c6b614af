/*
 * Receives login results: success gets the login data string unchanged, and on failure
 * PXSDKManager.onLoginFail passes CODE_FAIL (-1) as loginType.
 */
package com.obvelix.popcorniesdk.domain.Listener;

import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;

@NotProguard
public interface OnPXSDKULoginListener extends PXUBaseListener {

    @NotProguard
    void loginSuccess(String data);

    @NotProguard
    void loginError(int loginType, String msg);

}
