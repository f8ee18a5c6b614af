/*
 * Fetches a URL with GET through HttpTask and hands the body, parsed as JSON, to a
 * CallbackListener. A failed response triggers a new request straight from the HTTP callback, with
 * no pause. The constructor starts the first attempt, and each attempt raises m_retryCount by one;
 * once it reaches 5, the listener gets onFail("1000") instead.
 */
package com.obvelix.ytsc.utils.ThreadPoolManager;

import com.alibaba.fastjson.JSON;
import com.obvelix.ytsc.utils.http.listener.HttpCallback;
import com.obvelix.ytsc.utils.http.listener.HttpLogResp;
import com.obvelix.ytsc.utils.http.listener.HttpTask;
import com.obvelix.ytsc.utils.http.listener.PXHttpUitls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a URL and retries on any non-200 outcome. Each instance has its own listener, URL and
 * retry count; only the empty params map is shared.
 */
public class PoolManager {
    /**
     * Nothing in this class adds entries, so the GET carries only the query already in m_url.
     */
    private static HashMap<String, String> params = new HashMap<String, String>();
    private CallbackListener m_callbackListener;
    private String m_url = null;
    private int m_retryCount = 0;

    public PoolManager(final CallbackListener callbackListener, String url) {
        m_callbackListener = callbackListener;
        m_url = url;
        // The first attempt starts here, before any setRetryCount call can change the count.
        delayThread();
    }

    public void setRetryCount(int retryCount) {
        m_retryCount = retryCount;
    }

    public void delayThread(){
        // Counts 0 through 4 each start a request, so at most five requests go out; the sixth call
        // reports failure instead.
        if (m_retryCount < 5) {
            HttpTask httpTask = new HttpTask(PXHttpUitls.METHOD_GET, m_url, params, new HttpCallback() {
                @Override
                public void callback(String httpCallResult) {
                    HttpLogResp resp = JSON.parseObject(httpCallResult, HttpLogResp.class);
                    if (resp.isSucc()) {
                        try {
                            m_callbackListener.onSuccess(new JSONObject(resp.result));

                        } catch (JSONException e) {
                            // A 200 body that is not a JSON object fails at once and is not
                            // retried.
                            m_callbackListener.onFail("1000");
                            e.printStackTrace();
                        }
                    } else {
                        delayThread();
                    }
                }
            }, null);
            httpTask.asyncExecute();

            setRetryCount(m_retryCount + 1);
        }else{
            m_callbackListener.onFail("1000");
        }

    }
}
