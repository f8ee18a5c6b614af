package com.obvelix.popcorniesdk.game.util;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

/**
 * Relaunches the app's launcher activity after a delay and then stops itself.
 */
public class RestartService extends Service {

	private long stopDelayed = 2000;
	private String PackageName;

	private Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The delay is in milliseconds and defaults to 2000 ms, which is 2 s. The package name
		// must be set, because it is used to look up the launch intent. A null intent, from the
		// system restarting this sticky service after its process was killed, relaunches this
		// package after the default delay.
		stopDelayed = intent == null ? 2000 : intent.getLongExtra("Delayed", 2000);
		PackageName = intent == null ? getPackageName() : intent.getStringExtra("PackageName");
		// Posted to the Handler created with the service, so the relaunch runs on the service's
		// main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
					intent = getPackageManager().getLaunchIntentForPackage(PackageName);
				}
				startActivity(intent);
				stopSelf();
			}
		}, stopDelayed);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
