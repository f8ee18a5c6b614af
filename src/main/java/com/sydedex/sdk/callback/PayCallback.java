/*
 * Reports a payment's outcome, with a message on failure.
 */
package com.sydedex.sdk.callback;

public interface PayCallback {

    void onPaySuccess();

    void onPayFail(String msg);
}
