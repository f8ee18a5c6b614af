// Stand-in for the Umeng common SDK's UMConfigure: keeps the log flag and records the call.
package com.umeng.commonsdk;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    private static volatile boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
        MobclickAgent.record("setLogEnabled enabled=" + enabled);
    }
}
