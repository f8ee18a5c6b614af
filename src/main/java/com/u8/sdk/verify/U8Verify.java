package com.u8.sdk.verify;

import com.alibaba.fastjson.JSON;
import com.obvelix.ytsc.utils.http.listener.HttpLogResp;
import com.obvelix.ytsc.utils.http.listener.PXHttpUitls;
import com.u8.sdk.DataManger.U8InitDataManger;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.http.HttpCallback;
import com.u8.sdk.utils.http.HttpCallbackDecode;

public class U8Verify {

    /**
     * Sends the channel's login data to the auth server and hands its answer to the callback. Runs
     * on the calling thread, so call it off the main thread.
     */
    public static UToken auth(HttpCallback callback, String data) {
        String answer = PXHttpUitls.postJson(U8InitDataManger.getInstance().getAuthURL(), data);
        HttpLogResp resp = JSON.parseObject(answer, HttpLogResp.class);
        if (!resp.isSucc()) {
            Log.e("U8SDK", "auth failed: " + resp.httpStatus + " " + resp.error);
            callback.onFailure(String.valueOf(resp.httpStatus));
            return new UToken();
        }
        callback.onSuccess(resp.result);
        if (callback instanceof HttpCallbackDecode) {
            return ((HttpCallbackDecode) callback).parseAuthResult(resp.result);
        }
        return new UToken();
    }
}
