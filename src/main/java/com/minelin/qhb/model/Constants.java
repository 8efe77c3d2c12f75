package com.minelin.qhb.model;

public class Constants {

	public static final String PREFS_XMPP_GUEST_USERNAME = "prefs_xmpp_guest_username";// 游客名称临时防重复
	public static final String PREFS_XMPP_LOGIN_OPERATOR = "prefs_xmpp_login_operator";// 登录标记Activity临时存储
	public static final String GUEST_TYPE_START = "bBbB";
	public static final String GUEST_COMMON_PASSWORD = "123456";
	public static final Integer GUEST_RECONNECT_COUNT = 3;// 重连次数
	public static final String XMPP_USERNAME_TEMP = "userName";
	public static final String XMPP_PASSWORD_TEMP = "passWord";
	public static final String YW_USERNAME_TEMP = "ywuserName";
	public static final String YW_PASSWORD_TEMP = "ywpassWord";
}
