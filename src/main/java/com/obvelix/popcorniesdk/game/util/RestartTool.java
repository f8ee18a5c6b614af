/*
 * Restarts the app: it asks RestartService to relaunch this package after a delay in milliseconds,
 * 2000 by default, then kills the current process. The kill goes through U8Sophix when U8Sophix
 * reports killProcessSafely as supported.
 */
package com.obvelix.popcorniesdk.game.util;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.u8.sdk.plugin.U8Sophix;

public class RestartTool {

	public static void restartAPP(Context context, long Delayed) {
		Intent intent = new Intent(context, RestartService.class);
		intent.putExtra("PackageName", context.getPackageName());
		intent.putExtra("Delayed", Delayed);
		context.startService(intent);
		if(U8Sophix.getInstance().isSupportMethod("killProcessSafely")){
			U8Sophix.getInstance().killProcessSafely();
		}else {
			Process.killProcess(Process.myPid());
		}

	}

	public static void restartAPP(Context context) {
		restartAPP(context, 2000);
	}

}
