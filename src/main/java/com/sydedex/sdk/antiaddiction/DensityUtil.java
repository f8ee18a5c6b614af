/*
 * Converts density-independent pixels to pixels by passing the call to ScreenTool.dipTopx.
 */
package com.sydedex.sdk.antiaddiction;

import android.content.Context;

import com.sydedex.sdk.tool.ScreenTool;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenTool.dipTopx(context, dp);
    }
}
