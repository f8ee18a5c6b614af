// Stand-in for the Umeng common SDK's UMConfigure: records the call.
package com.umeng.commonsdk;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static void setLogEnabled(boolean enabled) {
        MobclickAgent.record("setLogEnabled enabled=" + enabled);
    }
}
