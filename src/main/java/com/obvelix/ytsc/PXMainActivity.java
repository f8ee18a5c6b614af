/*
 * Runs the game's launcher screen. onCreate reads game.properties into NativeUtil's static fields,
 * creates the engine host and the Umeng and voice helpers, and starts PXObvelixSDK last; myHandler
 * starts the game when message 1 arrives. Each overridden lifecycle, result, permission, focus and
 * key callback goes to the PXObvelixSDK singleton, and Umeng and voice are also paused and resumed
 * with the activity. The static Ins lets static callers such as ReloadGame reach the current
 * instance; it is null until the first onCreate.
 */
package com.obvelix.ytsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.obvelix.ytsc.nativee.NativeUtil;
import com.obvelix.ytsc.utils.LoadingDialog;
import com.u8.sdk.DataManger.U8InitDataManger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The launcher activity: hosts the game and starts the channel SDK, Umeng and voice with it.
 */
public class PXMainActivity extends Activity {

    /**
     * Set on each onCreate to the newest instance; ReloadGame and other static users throw
     * NullPointerException if they run before it is set.
     */
    public static PXMainActivity Ins;

    public PXMain mPXMain;
    public PXUMeng mPXUmeng;
    private PXTencentSound mPXSound;
    private LoadingDialog mLoadingDialog;
    /**
     * Filled by loadSettings; if the asset failed to load it stays empty and getSign returns "".
     */
    private final Properties mSettings = new Properties();

    /**
     * what 0 carries a message from the game under "json"; what 1 says the SDK is ready, so the
     * game starts.
     */
    public Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The handler is bound to the main looper, so game messages posted from other
                // threads are handled on the UI thread.
                NativeUtil.DealFromJS_Handler(msg.getData().getString("json"));
            } else if (msg.what == 1) {
                mPXMain.startGame();
            }
        }
    };

    public static void ReloadGame() {
        Ins.mPXMain.reloadGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ins = this;
        // Runs first because startGame reads NativeUtil.urlindex and other code reads the URLs and
        // params this fills.
        loadSettings();
        // The U8 layer's params must be read before the SDK's init answers.
        U8InitDataManger.getInstance().onAppAttachBaseContext(this);
        mPXMain = new PXMain(this);
        mPXUmeng = new PXUMeng();
        mPXUmeng.onCreate(savedInstanceState);
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // Custom push messages, as opposed to notifications, go to the Umeng helper, which
                // is why mPXUmeng is created before the handler is set.
                mPXUmeng.recPushDefine(msg);
            }
        });
        mPXSound = new PXTencentSound(this);
        // Started after every helper exists, because the later lifecycle methods use mPXUmeng and
        // mPXSound alongside it.
        PXObvelixSDK.getInstance().onCreate(savedInstanceState);
    }

    private void loadSettings() {
        try {
            InputStream in = getAssets().open("game.properties");
            // Missing keys fall back to "" for the URLs and to "{}" for params.
            mSettings.load(in);
            in.close();
            NativeUtil.urlindex = mSettings.getProperty("urlindex", "");
            NativeUtil.urlcdn = mSettings.getProperty("urlcdn", "");
            NativeUtil.phpParams = new JSONObject(mSettings.getProperty("params", "{}"));
        } catch (Exception e) {
            android.util.Log.e("LayaBox", "game.properties: " + e);
        }
    }

    public String getSign() {
        return mSettings.getProperty("sign", "");
    }

    public String GetDeviceToken() {
        return PushAgent.getInstance(this).getRegistrationId();
    }

    public void ExitGame() {
        mPXUmeng.onKillProcess();
        finish();
        // onKillProcess runs before finish and System.exit so Umeng is told before the process
        // ends.
        System.exit(0);
    }

    public void ShockPhone(int ms) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The int is widened to the length of one vibration in milliseconds; no pattern or
            // amplitude is given.
            vibrator.vibrate(ms);
        }
    }

    public void exeTencentSound(JSONObject obj) {
        mPXSound.execJSCall(obj);
    }

    public void setLoding(boolean show) {
        if (show) {
            // The dialog is built once and reused, so repeated shows don't stack dialogs; a hide
            // request before any show does nothing.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog.Builder(this).create();
            }
            mLoadingDialog.show();
        } else if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PXObvelixSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PXObvelixSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PXObvelixSDK.getInstance().onResume();
        mPXUmeng.onResume();
        mPXSound.onResume();
        // The flag is false while the activity is in the foreground and set to true from onPause
        // on.
        NativeUtil.setHomeOrStatr(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PXObvelixSDK.getInstance().onPause();
        mPXUmeng.onPause();
        mPXSound.onPause();
        NativeUtil.setHomeOrStatr(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PXObvelixSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PXObvelixSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PXObvelixSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PXObvelixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PXObvelixSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PXObvelixSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PXObvelixSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Back asks whether to quit (PXObvelixSDK's dialog) instead of closing the game.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PXObvelixSDK.getInstance().onKeyDown(keyCode, event);
        // Back returns true, so the default back action doesn't close the activity; other keys
        // keep the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
