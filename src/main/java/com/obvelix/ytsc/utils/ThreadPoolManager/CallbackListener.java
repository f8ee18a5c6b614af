/*
 * Receives a PoolManager outcome: the parsed JSON body, or an error code string.
 */
package com.obvelix.ytsc.utils.ThreadPoolManager;

import org.json.JSONObject;

public interface CallbackListener {

    public void onSuccess(JSONObject response);

    public void onFail(String error);
}
