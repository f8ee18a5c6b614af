/*
 * Turns raw HTTP results into decoded callbacks for subclasses. When U8InitDataManger reports
 * server mode, the response is parsed by parseAuthResult. Token state 1 becomes a flat JSON string
 * passed to onDataSuccess; states 37, 0 and any other state become single-argument failures with
 * the codes "-300" or "-200". Outside server mode the raw text goes straight to onDataSuccess.
 * Exceptions and connection failures reach the two-argument onFailure.
 */
package com.u8.sdk.utils.http;

import android.text.TextUtils;
import android.util.Log;

import com.u8.sdk.DataManger.U8InitDataManger;
import com.u8.sdk.Listener.NotProguard;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已解码HTTP回调，HttpCallback回调原始字符串，而HttpCallbackDecode则自动进行json转换
 */
@NotProguard
public abstract class HttpCallbackDecode extends HttpCallback
{
	private static final String TAG = "HttpCallbackDecode";
	private boolean showLoading = false;
	
	@Override
	public final void onSuccess(String response) {
		try{
			if (U8InitDataManger.getInstance().isSDKExistServer()){
				UToken token = parseAuthResult(response);
				//响应为数据解析错误
				if (token.getState() == 37){
					// Failures decided by the token's state go to onFailure(String), while
					// exceptions and connection errors go to onFailure(String, String), so a
					// subclass that wants to see all failures overrides both.
					onFailure("-300");
				}
				else if(token.getState() == 0){
					onFailure("-200");
				}else if(token.getState() == 1){
					// Rebuilds a flat object from the token, so onDataSuccess receives the keys
					// state, userID, username, sdkUserID, sdkUsername, token and extension rather
					// than the server's nested data object.
					JSONObject ob =new JSONObject();
					try {
						ob.put("state", token.getState());
						ob.put("userID", token.getUserID());
						ob.put("username", token.getUsername());
						ob.put("sdkUserID", token.getSdkUserID());
						ob.put("sdkUsername", token.getSdkUsername());
						ob.put("token", token.getToken());
						ob.put("extension", token.getExtension());
						onDataSuccess(ob.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					onFailure("-200");
				}
			}else{
				//自定义请求
				onDataSuccess(response);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "onSuccess: +++++++"+ex );
			// An exception from any point in this method, including a runtime exception thrown by
			// onDataSuccess, ends here with code "-1" and the exception text appended.
			onFailure("-1","服务器忙，请稍后再试"+ex);
		}
	}
	
	@Override
	public final void onFailure(int statusCode, String msg, String exception) {
		// The status code is passed on as text, so 404 becomes "404"; msg and exception are
		// replaced by a fixed message.
		onFailure(statusCode +"", "连接失败，请稍后重试！");
	}
	
	/**
	 * 请求获取数据成功的回调
	 * @param response
	 */
	@NotProguard
	public abstract void onDataSuccess(String response);
	
	/**
	 * Does nothing by default; it receives connection failures and exceptions from onSuccess.
	 */
	public void onFailure(String errCode,String errMsg){
		
	}

	@Override
	public void onFailure(String strMsg) {
		super.onFailure(strMsg);

	}

	@Override
	public void onPreStart() {
		super.onPreStart();
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	/**
	 * 解析认证结果
	 * @param result
	 */
	public UToken parseAuthResult(String result)
	{
		// Null or empty input yields a default-constructed token; TextUtils.isEmpty already covers
		// the null case.
		if(result == null || TextUtils.isEmpty(result))
		{
			return new UToken();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			int state = jsonObject.getInt("state");
			
			if(state != 1)
			{//认证失败
				com.u8.sdk.log.Log.d("U8SDK","auth failed. the state is " + state);
				return new UToken();
			}
			
			// Needs a data object holding an int userID and the string fields sdkUserID, username,
			// sdkUserName, token and extension; a missing key throws JSONException, which yields a
			// default token.
			JSONObject data = jsonObject.getJSONObject("data");
			
			//根据参数创建token
			return new UToken(state,
					data.getInt("userID"),
					data.getString("sdkUserID"),
					data.getString("username"),
					data.getString("sdkUserName"),
					data.getString("token"),
					data.getString("extension"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new UToken();
		}
	}
}
