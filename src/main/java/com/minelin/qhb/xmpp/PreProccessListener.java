/*
 * Callback used by NotificationService.preProccess: requestType picks the branch run after all
 * checks pass, and exactly one of done or failed is normally reported.
 */
package com.minelin.qhb.xmpp;

public abstract class PreProccessListener
{
	public abstract void preProccessDone();
	
	/**
	 * type is FAILED_NETWORK or FAILED_XMPP_LOGIN.
	 */
	public abstract void preProccessFailed(final int type);

	/**
	 * 没有网络
	 */
	public static final int FAILED_NETWORK = 101;
	/**
	 * xmpp登录失败
	 */
	public static final int FAILED_XMPP_LOGIN = 102;
	
	
	public static final int NORMAL_TYPE = 0;
	
	public static final int RE_LOGIN_AFTER_LOGIN_TYPE = 1;
	
	/**
	 * 注销
	 */
	public static final int LOGOUT_TYPE = 3;
	
	
	/**
	 * 注册
	 */
	public static final int REGIST_TYPE = 4;
	
	/**
	 * 注册后重新登录，把用户名、密码清空后再连接
	 */
	public static final int RE_LOGIN_AFTER_REGIST_TYPE = 5;
	
	/**
	 * Read by the switch in preProccess; any value without a matching constant falls into the
	 * default branch.
	 */
	public int requestType = NORMAL_TYPE;
	
	/**
	 * 防止preProccessDone被多次执行
	 */
	public boolean isAlreadyDone =false;
}
