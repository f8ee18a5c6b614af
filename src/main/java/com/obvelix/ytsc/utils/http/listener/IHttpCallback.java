/*
 * Failure gets an integer status; success gets the parsed JSON response.
 */
package com.obvelix.ytsc.utils.http.listener;

import org.json.JSONObject;

public interface IHttpCallback {
    void FailCallback(int iStatus);

    void SucCallback(JSONObject response);
}
