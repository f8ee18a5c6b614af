/*
 * Receives the result string an HttpTask produced, from onPostExecute.
 */
package com.obvelix.ytsc.utils.http.listener;

public interface HttpCallback {
    void callback(String httpCallResult);
}
