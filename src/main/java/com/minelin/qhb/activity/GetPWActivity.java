/*
 * Runs the forgot-password screen, where the user enters a new password twice, a mobile number and
 * an SMS verification code. Pressing the code button sends a code request and starts a 60-second
 * countdown. The countdown is driven by a Timer whose ticks post messages to a Handler, and the
 * Handler updates the button. Pressing next checks the fields in a fixed order. If all pass, it
 * sends a ChangePasswordBean through NotificationService once its preprocessing step finishes.
 * Server replies arrive as broadcasts on two actions, handled by an inner receiver that is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.ChangePasswordBean;
import cn.com.dorbebex.qianhong.bean.RegisterBean;
import cn.com.dorbebex.qianhong.bean.ResponseYzmBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class GetPWActivity extends BaseFlingRightActivity {

	public static final String tag = RegistActivity.class.getSimpleName();

	private EditText et_password, et_confirmpassword, et_bindingmobile,et_authcode;

	private Button bt_next, bt_authcode;

	private boolean mFlag = false;

	private String number;//获取验证码

	RegisterBean registbeen = new RegisterBean();

	// Timer计时器
	private Timer timer;
	private TimerTask timerTask;
	// Handle用于接收消息
	private final Handler timeHandler = new Handler() {
		// 接收到消息后处理
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 909)
				// 调用倒计时执行方法
				startCount();
			else if (msg.what == 112) {
				bt_authcode.setText(count + "");
				bt_authcode.setEnabled(false);
			} else if (msg.what == 113) {
				bt_authcode.setText("发送验证码");
				bt_authcode.setEnabled(true);
				timerTask.cancel();
				timer.cancel();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Seconds left in the countdown: reset to 60 by startCount, shown when a 112 message is
	 * handled, and decremented on the timer thread after each tick.
	 */
	int count = 60;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_pw);
		startReceiver();
		findViews();
		init();
	}

	private void findViews() {
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		et_bindingmobile = (EditText) findViewById(R.id.et_bindingmobile);
		et_authcode = (EditText) findViewById(R.id.et_authcode);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_authcode = (Button) findViewById(R.id.bt_authcode);
	}

	private void init() {


		bt_authcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送验证码
				number=et_bindingmobile.getText().toString();

				YzmBean yzmBean = new YzmBean();
				yzmBean.setMobile(number);
				ResYzmAsync(yzmBean);

				// The countdown starts at once, without waiting for the server's reply to the code
				// request.
				timeHandler.sendEmptyMessage(909);
			}
		});

		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();

			}
		});
	}

	/**
	 * 初始化倒计时和执行赋值
	 */
	public void startCount() {
		// Each call builds a new Timer and TimerTask. The button is disabled from the first tick
		// on, so it cannot start a second countdown while one is running.
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Trace: the ticks at 0 s through 59 s see count 60 down to 1 and post 112. The
				// tick at 60 s sees 0 and posts 113, so the button is enabled again about 60 s
				// after the click.
				if (count > 0)
					timeHandler.sendEmptyMessage(112);
				else
					timeHandler.sendEmptyMessage(113);
				count--;
			}
		};
		// No initial delay, then one tick every 1000 ms.
		timer.schedule(timerTask, 0, 1000);

	}


	/**
	 * Checks fields in order and stops at the first failure, showing a toast and usually focusing
	 * that field. The order is: empty password, length under 6 or over 10 (so 6 to 10 characters
	 * pass), empty confirmation, empty phone, phone not exactly 11 characters, mismatched
	 * passwords, empty code. Example: "abc123" twice, an 11-digit phone and any code reach the
	 * else branch and send the request.
	 */
	private void next() {
		String pwd1 = et_password.getText().toString().trim();
		String pwd2 = et_confirmpassword.getText().toString().trim();
		String phone = et_bindingmobile.getText().toString().trim();
		String authcode=et_authcode.getText().toString().trim();
		try {
			if (pwd1.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			} else if (pwd1.length() < 6) {
				Toast.makeText(this, "密码长度需大于6位", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			} else if (pwd1.length() > 10) {
				Toast.makeText(this, "密码长度需小于10位", Toast.LENGTH_SHORT).show();
				et_password.requestFocus();
				mFlag = false;
			} else if (pwd2.equals("") && !pwd1.equals("")) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				et_confirmpassword.requestFocus();
				mFlag = false;
			} else if (phone.equals("") && !pwd2.equals("") && !pwd1.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				et_bindingmobile.requestFocus();
				mFlag = false;
			} else if (phone.length() != 11) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (!pwd1.equals(pwd2)) {
				Toast.makeText(this, "您输入的密码与确认密码不一致", Toast.LENGTH_SHORT)
						.show();
				mFlag = false;
			} else if (authcode.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
						.show();
				mFlag = false;
			}else {
				// Only the new password, its confirmation, the phone and the code carry data;
				// every other field is sent as an empty string.
				ChangePasswordBean cb = new ChangePasswordBean();
				cb.setNewpassword(pwd1);
				cb.setNewpassword1(pwd2);
				cb.setPassword2("");
				cb.setPassword3("");
				cb.setPhone(phone);
				cb.setPsssword4("");
				cb.setStatus("");
				cb.setUserId("");
				cb.setVerCode(authcode);
				executeGetPw(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void executeReLoginAfterRegistSuccess(final RegisterBean memberResult) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 5;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Runs NotificationService preprocessing with requestType 0, and only when it reports done is
	 * the password request sent through the XMPP manager. On preprocessing failure nothing is sent
	 * or shown.
	 */
	private void executeGetPw(final ChangePasswordBean cb) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getPassword(cb);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * 重发验证码接口
	 *
	 * @param yzmBean
	 */
	private void ResYzmAsync(final YzmBean yzmBean) {
		// Follows the same preprocessing pattern as executeGetPw, but sends the code request
		// through ResYzm.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().ResYzm(yzmBean);

			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}



	@Override
	protected void onDestroy() {
		// Unregisters the receiver and cancels any running timer, so no more ticks are posted to
		// the handler once the screen is gone.
		stopReceiver();
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	private GetPWBroadcastReceiver receiver = null;

	/**
	 * Registers a single receiver for both reply actions; the null check keeps it from being
	 * registered twice.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.getpassword.back.action");
			filter.addAction("com.qianhong.resyzm.back.action");
			receiver = new GetPWBroadcastReceiver();

			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class GetPWBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For either reply, the Gson JSON extra is parsed only when ResultCode is "1".
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// For the code reply, bs "1" or "0" shows success or failure, and a null parse shows a
			// system-error toast. Any ResultCode other than "1" shows nothing.
			if (intent.getAction().equals("com.qianhong.resyzm.back.action")) {
				if (code.equals("1")) {
					mFlag = true;
					ResponseYzmBean lr = gson.fromJson(intent.getStringExtra("resyzmBean"), ResponseYzmBean.class);

					if (lr != null) {
						if (lr.getBs().equals("1")) {
							Toast.makeText(GetPWActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
							mFlag = false;
						}
						if (lr.getBs().equals("0")){
							Toast.makeText(GetPWActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
							mFlag = false;
						}

					} else {
						Toast.makeText(GetPWActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}

				}

			}


			// For the password reply, status "0" or "1" shows not changed or changed, and a null
			// StatusBean shows nothing. A ResultCode other than "1" shows a please-retry toast.
			if (intent.getAction().equals(
					"com.qianhong.getpassword.back.action")) {
				if (code.equals("1")) {
					mFlag = true;
					StatusBean sb = gson.fromJson(intent
									.getStringExtra("getPasswordBean"),
							StatusBean.class);
					if (sb != null) {
						String str = sb.getStatus();
						if (str.equals("0")) {
							Toast.makeText(GetPWActivity.this, "密码未能修改",
									Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if (str.equals("1")) {

							Toast.makeText(GetPWActivity.this, "密码修改成功",
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(GetPWActivity.this, "密码未能重置，请重试",
							Toast.LENGTH_SHORT).show();
					mFlag = false;
				}

			} else if (intent.getAction().equals(
					"com.qianhong.getcommoditylist.back.action")) {
				if (code.equals("1")) {
					Log.v(tag, "list backl~~~~");
				}
			}

		}

	}

}
