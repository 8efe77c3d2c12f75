/*
 * Displays the account information layout when created and then calls init. Everything else comes
 * from BaseFlingRightActivity.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;

import com.minelin.qhb.R;

/**
 * Description:账户信息
 */
public class AccountMessageActivity extends BaseFlingRightActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_message);
		init();
	}

	private void init() {
	}

}
