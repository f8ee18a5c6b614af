/*
 * Keeps the activity given to init and checks pay orders: startQueryService asks HttpManager about
 * order tid and turns the answer into a PayCallback success or failure.
 */
package com.sydedex.sdk.manager;

import android.app.Activity;

import com.sydedex.sdk.bean.ResultItem;
import com.sydedex.sdk.callback.HttpRequsetCallback;

public class ServiceManager {

    private static Activity activity;

    public static void init(Activity activity) {
        ServiceManager.activity = activity;
    }

    /**
     * Asks the server for the order's state and reports it to the pay callback.
     */
    public static void startQueryService(String tid) {
        HttpManager.queryOrder(tid, new HttpRequsetCallback() {
            @Override
            public void onSuccess(int code, ResultItem item) {
                // Only status 1 counts as paid; any other value, including a missing status read
                // as 0, reports the server's msg as a failure.
                if (item.getIntValue("status") == 1) {
                    CallbackManager.getPayCallback().onPaySuccess();
                } else {
                    CallbackManager.getPayCallback().onPayFail(item.getString("msg"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Request errors also end in a pay failure, carrying the error message.
                CallbackManager.getPayCallback().onPayFail(msg);
            }
        });
    }
}
