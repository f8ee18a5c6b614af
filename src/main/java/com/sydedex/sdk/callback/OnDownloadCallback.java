/*
 * Receives the local path of a finished download.
 */
package com.sydedex.sdk.callback;

public interface OnDownloadCallback {

    void onDownloadSucceed(String cachePath);
}
