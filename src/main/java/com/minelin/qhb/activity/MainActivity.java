/*
 * Entry screen: starts NotificationService, routes the login and register buttons to one click
 * handler, and opens LoginActivity at once when the saved AUTO_LOGIN flag is true.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.minelin.qhb.R;
import com.minelin.qhb.xmpp.NotificationService;

/**
 * 入口界面：启动消息服务，进入登录或注册
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs on every onCreate; a repeat start reaches the already running service rather than
		// making a second instance.
		startService(new Intent(this, NotificationService.class));
		findViewById(R.id.btn_main_login).setOnClickListener(this);
		findViewById(R.id.btn_main_regist).setOnClickListener(this);
		// 勾选了自动登录：进入登录界面，由它自动登录
		if (getSharedPreferences("LOGIN_SHARED", MODE_PRIVATE).getBoolean("AUTO_LOGIN", false)) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_main_login) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// Only the two buttons use this listener, so every non-login click means register.
			startActivity(new Intent(this, RegistActivity.class));
		}
	}
}
