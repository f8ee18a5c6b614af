package com.obvelix.ytsc.utils;

import android.content.Context;

public class OppoNotchUtils {

    /**
     * OPPO ROMs declare a notched screen as a system feature; other ROMs don't have it.
     */
    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
