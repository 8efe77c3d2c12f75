/*
 * Public static string constants, each equal to its field name, used as shared keys.
 */
package com.minelin.qhb.utils;

public class IntentUtil {
	public static String LoginResult = "LoginResult";
	public static String MainJump = "MainJump";
	public static String StatusBean = "StatusBean";
	public static String OrderJump = "OrderJump";
	public static String GoodJump = "GoodJump";
}
