package com.u8.sdk.analytics;

import android.app.Activity;

import com.obvelix.ytsc.utils.http.listener.PXHttpUitls;
import com.u8.sdk.DataManger.U8InitDataManger;
import com.u8.sdk.ParamsData.SDKParams;
import com.u8.sdk.log.Log;

import java.util.HashMap;

/**
 * Asks the update server the developer config names (U8_UPDATE_URL) about this version and logs its
 * answer; nothing when it names none.
 */
public class GameUpdate {

    private final Activity activity;

    public GameUpdate(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        SDKParams params = U8InitDataManger.getInstance().getSDKParams();
        if (params == null || !params.contains("U8_UPDATE_URL")) {
            return;
        }
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("appID", String.valueOf(U8InitDataManger.getInstance().getAppID()));
        query.put("channelID", String.valueOf(U8InitDataManger.getInstance().getCurrChannel()));
        query.put("versionCode", U8InitDataManger.getInstance().getSDKVersionCode());
        query.put("packageName", activity.getPackageName());
        request("GameUpdate", params.getString("U8_UPDATE_URL"), query);
    }

    /**
     * GETs the url off the main thread and logs the answer.
     */
    static void request(final String tag, final String url, final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "answer: " + PXHttpUitls.get(url, params));
            }
        }).start();
    }
}
