/*
 * A single callback with no arguments, so implementers learn only that the event happened.
 */
package com.sydedex.sdk.listener;

public interface OnSdkLogoutListener {

    void onSdkLogout();
}
