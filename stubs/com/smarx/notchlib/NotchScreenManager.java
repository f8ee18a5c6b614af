// Stand-in for notchlib's NotchScreenManager: answers at once from the window's DisplayCutout
// (API 28+); no vendor-specific checks, so older platforms report no notch.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenManager {
    private static final NotchScreenManager sInstance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            info.hasNotch = insets != null && insets.getDisplayCutout() != null;
        }
        callback.onResult(info);
    }
}
