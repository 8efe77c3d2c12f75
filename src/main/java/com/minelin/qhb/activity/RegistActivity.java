/*
 * Collects a username, password, password confirmation, phone number and verification code for
 * registration, and requests an SMS code for that phone. Both requests go through
 * NotificationService.preProccess, and once its listener reports done the XMPP manager sends them.
 * The two result actions are handled by the inner BroadcastReceiver, which is set up in onCreate
 * and unregistered in onDestroy. A java.util.Timer ticking once a second only posts messages to
 * timeHandler, which changes the code button on the main thread. A successful registration passes
 * the username, password and phone to LegalpersonActivity and closes this screen.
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

import cn.com.dorbebex.qianhong.bean.RegisterBean;
import cn.com.dorbebex.qianhong.bean.ResponseYzmBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.Timer;
import java.util.TimerTask;

//注册界面
public class RegistActivity extends BaseFlingRightActivity {
	public static final String tag = RegistActivity.class.getSimpleName();

	private Button bt_next, bt_authcode;
	private EditText et_username, et_password, et_confirmpassword, et_bindingmobile, et_authcode;
	/**
	 * Set false on each rejected input or failed reply, and true when a reply carries ResultCode
	 * 1.
	 */
	private boolean mFlag = false;
	private String number;
	/**
	 * Filled only after next() accepts every field. When registration succeeds, the receiver reads
	 * the username, password and phone back from it, so it must hold what was sent.
	 */
	RegisterBean registbeen = new RegisterBean();
	// 主线程的Handler对象，处理等待计时的Handler消息
	private final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {
				bt_authcode.setText("" + count);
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
	 * Seconds left. It is reset on the main thread, decremented on the timer thread and read by
	 * the handler.
	 */
	int count = 60;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		startReceiver();
		findViews();
		init();
	}

	private void findViews() {//查找控件
		et_username = (EditText) findViewById(R.id.et_username);//用户名

		et_password = (EditText) findViewById(R.id.et_password);//密码

		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);//确认密码
		et_bindingmobile = (EditText) findViewById(R.id.et_bindingmobile);//绑定手机
		et_authcode = (EditText) findViewById(R.id.et_authcode);//验证码
		bt_next = (Button) findViewById(R.id.bt_next); //下一步
		bt_authcode = (Button) findViewById(R.id.bt_authcode);//验证码
	}

	private void init() {
		bt_authcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//获取验证码
				// The phone text is sent untrimmed and unchecked, and the countdown starts at once
				// without waiting for the result of the code request.
				number = et_bindingmobile.getText().toString();
				YzmBean yzmBean = new YzmBean();
				yzmBean.setMobile(number);
				ResYzmAsync(yzmBean);
				timeHandler.sendEmptyMessage(909);
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//下一步
				next();
			}
		});
	}

	/**
	 * Resets count to 60 and ticks immediately, then every 1000 ms. The ticks that find count at
	 * 60 down to 1 post 112, sixty posts in all. The tick that finds 0, about 60 s after the
	 * start, posts 113, and handling it cancels the task and the timer. Because count is
	 * decremented after posting, the handler may show one less than the tick that posted.
	 */
	public void startCount() {
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					timeHandler.sendEmptyMessage(112);
				} else {
					timeHandler.sendEmptyMessage(113);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Checks the trimmed fields in a fixed order and stops at the first failure with a toast.
	 * Accepted lengths are 4 to 10 for the name ("abc" fails, "abcd" passes), 6 to 10 for the
	 * password and exactly 11 for the phone.
	 */
	private void next() {
		String name = et_username.getText().toString().trim();
		String pwd1 = et_password.getText().toString().trim();
		String pwd2 = et_confirmpassword.getText().toString().trim();
		String phone = et_bindingmobile.getText().toString().trim();
		String authcode = et_authcode.getText().toString().trim();
		try {
			if (name.equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				mFlag = false;
			} else if (name.length() < 4) {
				Toast.makeText(this, "用户名长度需大于4位", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				mFlag = false;
			} else if (name.length() > 10) {
				Toast.makeText(this, "用户名长度需小于10位", Toast.LENGTH_SHORT).show();
				et_username.requestFocus();
				mFlag = false;
			} else if (pwd1.equals("") && !name.equals("")) {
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
			} else if (pwd2.equals("") && !pwd1.equals("") && !name.equals("")) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				et_confirmpassword.requestFocus();
				mFlag = false;
			} else if (phone.equals("") && !pwd2.equals("") && !pwd1.equals("") && !name.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				et_bindingmobile.requestFocus();
				mFlag = false;
			} else if (phone.length() != 11) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (!pwd1.equals(pwd2)) {
				Toast.makeText(this, "您输入的密码与确认密码不一致", Toast.LENGTH_SHORT).show();
				mFlag = false;
			} else if (authcode.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				et_authcode.requestFocus();
				mFlag = false;
			} else {
				// The bean takes the field text as typed, not the trimmed values validated above.
				registbeen.setUsername(et_username.getText().toString());
				registbeen.setPassword(et_password.getText().toString());
				registbeen.setPhone(et_bindingmobile.getText().toString());
				registbeen.setVerifyCode(et_authcode.getText().toString());
				executeRegistAsync(registbeen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for preprocessing with requestType 5 and ignores both outcomes; no request follows.
	 */
	private void executeReLoginAfterRegistSuccess(RegisterBean memberResult) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 5;
		NotificationService.preProccess(RegistActivity.this, mPreProccessListener);
	}

	/**
	 * Registration is sent only after preprocessing reports done. A failure is dropped with no
	 * toast, and ResYzmAsync below behaves the same way.
	 */
	private void executeRegistAsync(final RegisterBean registbeen) {
		// 预处理监听
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().registered(registbeen);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(RegistActivity.this, mPreProccessListener);
	}

	private void ResYzmAsync(final YzmBean yzmBean) {
		// 预处理监听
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
		NotificationService.preProccess(RegistActivity.this, mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling here keep the receiver and a running countdown from
		// outliving the activity.
		stopReceiver();
		if (timer != null) {
			timer.cancel();
		}
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter("com.qianhong.registered.back.action");
			filter.addAction("com.qianhong.resyzm.back.action");
			receiver = new RegistBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Both actions carry a ResultCode extra and a JSON payload that Gson parses; the payload is
	 * parsed only when ResultCode is "1".
	 */
	public class RegistBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.resyzm.back.action") && code.equals("1")) {
				mFlag = true;
				ResponseYzmBean lr = gson.fromJson(intent.getStringExtra("resyzmBean"), ResponseYzmBean.class);
				// A null bean or an empty bs is treated as no connection to the service. bs "1"
				// and "0" report the code as sent or failed, and any other value shows nothing.
				if (lr == null || Tools.isEmptyOrNull(lr.getBs())) {
					Toast.makeText(RegistActivity.this, "未能链接到服务，请重新启动程序", Toast.LENGTH_SHORT).show();
					mFlag = false;
				} else {
					if (lr.getBs().equals("1")) {
						Toast.makeText(RegistActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
					if (lr.getBs().equals("0")) {
						Toast.makeText(RegistActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				}
			}
			if (intent.getAction().equals("com.qianhong.registered.back.action")) {
				if (code.equals("1")) {
					mFlag = true;
					StatusBean lr = gson.fromJson(intent.getStringExtra("registeredBean"), StatusBean.class);
					if (lr != null) {
						// Statuses 0 and 5 both report a duplicate username, 2 and 3 a wrong or
						// expired code, 4 a phone already in use, and 1 success. Any other status
						// shows nothing.
						if (lr.getStatus().equals("0") || "5".equals(lr.getStatus())) {
							Toast.makeText(RegistActivity.this, "用户名重复，请重新注册", Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if (lr.getStatus().equals("2")) {
							Toast.makeText(RegistActivity.this, "验证码错误，请重新填写", Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if (lr.getStatus().equals("3")) {
							Toast.makeText(RegistActivity.this, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if (lr.getStatus().equals("4")) {
							Toast.makeText(RegistActivity.this, "该手机号已存在", Toast.LENGTH_SHORT).show();
							mFlag = false;
						} else if (lr.getStatus().equals("1")) {
							// The credentials come from registbeen rather than the fields, so they
							// match what was submitted. REORDER_TO_FRONT brings an existing
							// LegalpersonActivity in the task forward, and finish removes this
							// screen.
							Intent m_Intent = new Intent(RegistActivity.this, LegalpersonActivity.class);//注册成功跳转至法人界面
							m_Intent.putExtra(IntentUtil.StatusBean, lr);
							m_Intent.putExtra("username", registbeen.getUsername());
							m_Intent.putExtra("password", registbeen.getPassword());
							m_Intent.putExtra("phone", registbeen.getPhone());
							m_Intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(m_Intent);
							finish();

						}
					} else {
						Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				} else {
					Toast.makeText(RegistActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
					mFlag = false;

				}
			} else if (intent.getAction().equals("com.qianhong.getcommoditylist.back.action") && code.equals("1")) {
				Log.v(tag, "list backl~~~~");
			}
		}
	}

	/**
	 * Stays null until startReceiver runs; the null check there prevents a second registration.
	 */
	private RegistBroadcastReceiver receiver = null;
}
