/*
 * Reports how SDK initialization ended, with a message on failure.
 */
package com.sydedex.sdk.callback;

public interface InitCallback {

    void onInitSucceed();

    void onInitFailed(String msg);
}
