package com.sydedex.sdk.callback;

import com.sydedex.sdk.bean.ResultItem;

/**
 * Answer of one HttpTool request, delivered on the main thread. code is the caller's request code.
 */
public interface HttpRequsetCallback {

    void onSuccess(int code, ResultItem item);

    void onError(int code, String msg);
}
