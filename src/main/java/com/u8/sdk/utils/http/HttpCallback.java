package com.u8.sdk.utils.http;

public abstract class HttpCallback{
	
	/**
	 * 请求成功的回调
	 * @param response
	 */
	public void onSuccess(String response){}
	
	/**
	 * 在子线程中收到请求成功的回调，由请求回调原始数据
	 * @param response
	 */
	public void onSuccessInAsync(byte[] response)
	{
		
	}
	
	/**
	 * 请求失败的回调
	 * @param strMsg
	 */
	public void onFailure(String strMsg)
	{
		
	}

	/**
	 * 请求失败的回调
	 * @param statusCode HTTP请求状态码
	 * @param msg 错误信息
	 * @param exception 异常
	 */
	public void onFailure(int statusCode, String msg, String exception)
	{
		
	}
	
	/**
	 * 在发起Http请求前调用
	 */
	public void onPreStart() {}

	/**
	 * 在Http请求结束后调用
	 */
	public void onFinish()
	{
		
	}
	
	/**
	 * 在发起Http请求后，收到回调前的请求前回调
	 */
	public void onPreHttp()
	{
		
	}
}
