/*
 * Stores and reads string, boolean and int values in one private SharedPreferences file through
 * static helpers. The first helper call opens the file with its Context and caches it in prefs;
 * later calls reuse it and ignore their Context. Missing keys read as null, false or 0. The
 * first-use check reads a missing key as true.
 */
package com.minelin.qhb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MSharePrefsUtils {
	/**
	 * Stays null until the first helper call, so code reading it directly before then gets null.
	 */
	public static SharedPreferences prefs;

	private static SharedPreferences initSharedPreferences(Context c) {
		prefs = c.getSharedPreferences("zyd_dragon_pref", Context.MODE_PRIVATE);
		return prefs;
	}

    /**
     * 将键值对存入至该文件中
     */
	public static void storePrefs(String key, String value, Context c) {

		if (prefs == null)
			initSharedPreferences(c);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the file is saved; its
		// boolean result is not checked.
		editor.commit();
	}

    /**
     * 将键值对存入至该文件中
     */
	public static void storePrefs(String key, Boolean value, Context c) {
		if (prefs == null)
			initSharedPreferences(c);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

    /**
     * 将键值对存入至该文件中
     */
	public static void storePrefs(String key, int value, Context c) {
		if (prefs == null)
			initSharedPreferences(c);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

    /**
     * 获取Boolean
     */
	public static boolean getBooleanPrefs(String key, Context c) {
		if (prefs == null)
			initSharedPreferences(c);

		return prefs.getBoolean(key, false);
	}

    /**
     * 获取首次安装判断，若值存在获取即可，若不存在返回TRUE
     */
	public static boolean getBooleanPrefsOfFirstUsedApp(String key, Context c) {
		if (prefs == null) {
			initSharedPreferences(c);
		}
		return prefs.getBoolean(key, true);
	}

    /**
     * 根据键值对查找对应数据
     */
	public static String getStringPrefs(String key, Context c) {
		if (prefs == null)
			initSharedPreferences(c);

		return prefs.getString(key, null);
	}

	public static int getIntPrefs(String key, Context c) {
		if (prefs == null)
			initSharedPreferences(c);

		return prefs.getInt(key, 0);
	}
}
