/*
 * Record of one HTTP exchange, sent as JSON from PXHttpUitls to PoolManager.
 */
package com.obvelix.ytsc.utils.http.listener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpLogResp {

    public int httpStatus;
    public Map<String, String> headers = new HashMap<String, String>() {
    };
    public String error;
    public String result;// body

    /**
     * A status left at 0 by an exception also fails.
     */
    public Boolean isSucc() {
        return (httpStatus == HttpURLConnection.HTTP_OK);
    }

}
