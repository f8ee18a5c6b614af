/*
 * Told when the user has been logged out.
 */
package com.sydedex.sdk.callback;

public interface LogoutCallback {

    void onLogout();
}
