package com.minelin.qhb.callback;

/**
 * 
*@构建描述：请求结果反馈
 */
public abstract class RespCallback {

	/**
	 * 请求成功
	 */
	public abstract void onFinished(Object json);
	
	/**
	 * 请求失败
	 */
	public void onError(){
		
	};
	
	/**
	 * 请求取消
	 */
	public void onCancel(){
		
	};
}
