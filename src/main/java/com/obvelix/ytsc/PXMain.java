/*
 * Wraps the LayaAir engine's start and reload for the launcher activity and carries a battery
 * reporter that answers the game over NativeUtil's bridge. startGame loads the page URL held in
 * NativeUtil.urlindex, so that field must be filled before the call, as PXMainActivity's settings
 * load does.
 */
package com.obvelix.ytsc;

import android.content.Context;
import android.os.BatteryManager;

import com.obvelix.ytsc.nativee.EnumNativeID;
import com.obvelix.ytsc.nativee.NativeUtil;

import layaair.game.browser.LayaEngine;

import org.json.JSONObject;

/**
 * The game's host: runs the game in the LayaAir engine and answers its device queries.
 */
public class PXMain {

    public final BatteryCtrl ctrlBattery;

    PXMain(Context context) {
        ctrlBattery = new BatteryCtrl(context);
    }

    void startGame() {
        LayaEngine.start(NativeUtil.urlindex);
    }

    void reloadGame() {
        LayaEngine.reload();
    }

    public static class BatteryCtrl {
        private final Context context;

        BatteryCtrl(Context context) {
            this.context = context;
        }

        /**
         * Sends the battery level in percent.
         */
        public void SendToJS() {
            BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percent from 0 to
            // 100.
            int level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            try {
                JSONObject obj = new JSONObject();
                obj.put("msgid", EnumNativeID.REC_BATERRY);
                obj.put("level", level);
                // Building the JSON can throw JSONException; the empty catch drops any failure and
                // the game gets no reply.
                NativeUtil.CallToJS(obj.toString());
            } catch (Exception e) {
            }
        }
    }
}
