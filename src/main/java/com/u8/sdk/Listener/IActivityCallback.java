/*
 * Declares the Activity lifecycle, result, intent, configuration, permission, focus, saved-state
 * and key events that an implementer receives from the host activity.
 */
package com.u8.sdk.Listener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host activity's lifecycle callbacks, handed on unchanged.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onCreate is the only method here that receives the Activity, so an implementer that needs it
     * later must keep it from this call.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
