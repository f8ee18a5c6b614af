/*
 * Runs one HTTP request as an HttpAsyncTask. doInBackground picks PXHttpUitls.get for GET, or
 * postJson when a post body is set, and onPostExecute passes the returned string to the
 * HttpCallback. An optional Dialog is shown before the request and dismissed on completion or
 * cancellation. The two constructors differ only in storing a param map or a raw post body; the
 * other one stays null.
 */
package com.obvelix.ytsc.utils.http.listener;

import android.app.Dialog;
import android.util.Log;

import java.util.HashMap;

public class HttpTask extends HttpAsyncTask {

    private static final String LOG_TAG = "HttpTask";
    private Dialog dialog;
    private HttpCallback callback;
    private String url;
    private HashMap<String, String> params;
    private String postBody;
    private String method;

    /**
     * HttpTask
     *
     * @param method   请求方式
     * @param url      请求接口地址
     * @param postStr  请求内容
     * @param callback 请求回调
     * @param dialog   请求状态
     */
    public HttpTask(String method, String url, String postStr, HttpCallback callback, Dialog dialog) {
        this.url = url;
        this.postBody = postStr;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    /**
     * HttpTask
     *
     * @param method   请求方式
     * @param url      请求接口地址
     * @param params   请求参数
     * @param callback 请求回调
     * @param dialog   请求状态
     */
    public HttpTask(String method, String url, HashMap<String, String> params, HttpCallback callback, Dialog dialog) {
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(LOG_TAG, "onPreExecute");
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    // Dismissing first lets a dialog that is already showing be shown afresh; any
                    // exception from the dialog is swallowed so the request still proceeds.
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(LOG_TAG, "onCancelled");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String o) {
        super.onPostExecute(o);
        Log.d(LOG_TAG, "onPostExecute");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared only here, so a finished task no longer holds the dialog.
            dialog = null;
        }
        // callback is not null-checked, so each task must be built with one; it receives whatever
        // doInBackground returned.
        callback.callback(o);
    }

    @Override
    protected String doInBackground(String... strings) {
        Log.d(LOG_TAG, "doInBackground");

        // Any method other than GET is sent as a JSON POST, and only when the String constructor
        // supplied a body; otherwise the callback gets an empty string.
        if (PXHttpUitls.METHOD_GET.equals(method)) {
            return PXHttpUitls.get(url, params);
        } else if (postBody != null) {
            return PXHttpUitls.postJson(url, postBody);
        } else {
            return "";
        }
    }
}
