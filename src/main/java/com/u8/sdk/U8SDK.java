/*
 * Entry point of the SDK. init sets up each plugin singleton in a fixed order, then starts
 * analytics and the game update check with the activity. onSetPostCallback routes login and
 * account-switch data either straight back to the stored HttpCallback or through AuthTask.
 * AuthTask calls U8Verify.auth off the main thread, then stores the user ID and token on the main
 * thread when the result succeeds.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvelix.popcorniesdk.domain.channelmanager.impl.PXChannelManager;
import com.u8.sdk.DataManger.U8InitDataManger;
import com.u8.sdk.analytics.GameUpdate;
import com.u8.sdk.analytics.UDAgent;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Analytics;
import com.u8.sdk.plugin.U8Download;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8Sophix;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.SDKTools;
import com.u8.sdk.utils.http.HttpCallback;
import com.u8.sdk.verify.U8Verify;
import com.u8.sdk.verify.UToken;

public class U8SDK {

	private final static String TAG = "U8SDK";
	private final static String LOGIC_CHANNEL_PREFIX = "u8channel_";
	private String sdkUserID = null;
	private UToken tokenData = null;

	private static final String DEFAULT_PKG_NAME = "com.u8.sdk";

	private static final String APP_PROXY_NAME = "U8_APPLICATION_PROXY_NAME";
	private static final String APP_GAME_NAME = "U8_Game_Application";
	
	private Activity context;
	private static U8SDK instance;

	private HttpCallback mCallback;

	/**
	 * Creates the single instance lazily on first use.
	 */
	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}
	// 运行在主线程
	private Handler mainThreadHandler = null;
	
	/**
	 * The handler is bound to the main looper, so runOnMainThread posts to the UI thread from any
	 * caller.
	 */
	private U8SDK() {
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}
	
	public void runOnMainThread(Runnable action){
		if(mainThreadHandler != null){
			mainThreadHandler.post(action);
		}else{
			// Reached only without a handler; the action then runs only if init has already stored
			// an activity.
			if(this.context != null){
				this.context.runOnUiThread(action);
			}
		}
	}
	
	private int channel;
	/**
	 * Caches the parsed channel, e.g. a channel name "12" gives 12. Only values above 0 are
	 * cached, so 0 is recomputed on each call. A non-numeric name makes Integer.parseInt throw.
	 */
	public int getLogicChannel(Application context){
		if(channel > 0){
			return channel;
		}
		String channelName = SDKTools.getLogicChannel(context, LOGIC_CHANNEL_PREFIX);
		if(!TextUtils.isEmpty(channelName)){
			channel = Integer.parseInt(channelName);
		}else{
			channel = 0;
		}
		return channel;
	}
	
	public String getSDKUserID() {
		return this.sdkUserID;
	}

	public UToken getUToken() {
		return this.tokenData;
	}

	public void init(Activity context) {
		this.context = context;
		// An exception in any plugin init stops the remaining steps and is only printed.
		try {

			Log.d(TAG, " init U8Sophix");
			U8Sophix.getInstance().init();

			Log.d(TAG, " init U8Push");
			U8Push.getInstance().init();
			
			Log.d(TAG, " init U8User");
			U8User.getInstance().init();
			
			Log.d(TAG, " init U8Pay");
			U8Pay.getInstance().init();

			Log.d(TAG, " init U8Share");
			U8Share.getInstance().init();

			Log.d(TAG, " init U8Analytics");
			U8Analytics.getInstance().init();

			Log.d(TAG, " init U8Download");
			U8Download.getInstance().init();

			Log.d(TAG, " init UDAgent");
			UDAgent.getInstance().init(context);
			new GameUpdate(context).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Activity getContext() {
		return this.context;
	}

	/**
	 * 动作设置回调接口
     */
	public void onSetPostCallback(int action, String data, HttpCallback callback) {
		// Stored first because both the direct reply and AuthTask read mCallback. Action 1 is
		// login and 2 is account switch; other codes only store the callback.
		mCallback = callback;
		switch (action) {
		case 1:
			onLoginResult(data);
			break;
		case 2:
			onSwitchAccount(data);
		default:
			break;
		}
	}

	/*
	 * 登录成功回调
	 */
	private void onLoginResult(String data) {
		// With no auth URL, or the server flag off, the data goes back unchanged without auth.
		if (U8InitDataManger.getInstance().getAuthURL() == null
				|| !U8InitDataManger.getInstance().isSDKExistServer()) {
			this.mCallback.onSuccess(data);
		}else{
			new AuthTask().execute(new String[]{data});
		}
	}

	/*
	 * 切换账号成功回调
	 */
	private void onSwitchAccount(String data) {
		// Empty data is passed straight back without authentication.
		if(data.isEmpty()){
			this.mCallback.onSuccess(data);
			return;
		}
		new AuthTask().execute(new String[]{data});
	}

	private void onAuthResult(UToken result) {
		// Only a successful result replaces the user ID and token; a failure keeps the previous
		// ones.
		if (result.isSuc()) {
			this.sdkUserID = result.getSdkUserID();
			this.tokenData = result;
		}
	}

	public void onExitGame(Boolean play) {
		PXChannelManager.getInstance().onExitGame(play);
	}

	class AuthTask extends AsyncTask<String, HttpCallback, UToken> {
		@Override
		protected UToken doInBackground(String... params) {
			String data = params[0];
			Log.d(TAG, "begin to auth...");
			// Runs on a background thread and hands the stored callback to U8Verify.auth.
			return U8Verify.auth(mCallback,data);
		}

		@Override
		protected void onPostExecute(UToken result) {
			// Runs on the main thread, so the user ID and token are always updated there.
			onAuthResult(result);
		}
	}
}
