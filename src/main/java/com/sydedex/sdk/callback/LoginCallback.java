/*
 * Reports login, giving the uid and token on success or a message on failure.
 */
package com.sydedex.sdk.callback;

public interface LoginCallback {

    void onLoginSucceed(String uid, String token);

    void onLoginFailed(String msg);
}
