/*
 * The process-wide application object publishes itself as a static singleton, initialises the
 * shared ImageLoader once at start, and keeps the logged-in merchant's LoginResult in memory.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.app.Application;

import cn.com.dorbebex.qianhong.bean.LoginResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static int BACK_TAG;

	// 打开过的界面，退出app时全部关闭
	public static Set<Activity> setActivities = new HashSet<Activity>();

	private LoginResult loginResult;

	/**
	 * Returns null until onCreate has run, so callers such as Tools.initLoginResult work only
	 * after the application has started.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader must be initialised before any screen asks it to load an image, so this
		// happens at process start.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}
}
