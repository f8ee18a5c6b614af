// Stand-in for the Umeng push SDK's PushAgent. No push server: calls are recorded, the device
// token is generated once per install, and the host hands in messages through deliver().
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.security.SecureRandom;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private final TagManager mTagManager = new TagManager();
    private volatile UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void onAppStart() {
        MobclickAgent.record("push onAppStart");
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void setNotificaitonOnForeground(boolean show) {
        MobclickAgent.record("push setNotificaitonOnForeground value=" + show);
    }

    /** The push device token: 44 hex chars, made once and kept in the app's preferences. */
    public synchronized String getRegistrationId() {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("registration_id", null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString("registration_id", token).apply();
        }
        return token;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** Host side (plays the push server): hands a custom message to the handler on the main thread. */
    public void deliver(final UMessage msg) {
        MobclickAgent.record("push deliver custom=" + msg.custom + " extra=" + msg.extra);
        new Handler(Looper.getMainLooper()).post(() -> {
            UmengMessageHandler handler = mMessageHandler;
            if (handler != null) {
                handler.dealWithCustomMessage(mContext, msg);
            }
        });
    }
}
