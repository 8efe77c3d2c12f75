/*
 * A login screen that validates the typed credentials and asks NotificationService to prepare, and
 * only then has its XMPP manager log in. Results come back as broadcasts to the inner receiver. It
 * parses the JSON LoginResult, stores it, and compares the returned credentials with those saved
 * in the LOGIN_SHARED preferences. If they match, it routes by the company audit flag to the next
 * screen. If they differ, it saves them and logs in again. The receiver is registered in onCreate
 * before init, because init can start an auto-login at once, and it is unregistered in onDestroy.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.LoginBean;
import cn.com.dorbebex.qianhong.bean.LoginResult;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

public class LoginActivity extends Activity {
	public final static String tag = LoginActivity.class.getSimpleName();
	private EditText et_username;
	private EditText et_password;
	private TextView tv_getpw;
	private Button btnLogin;
	private RelativeLayout loading_view;
	private Drawable drawable_on;
	private Drawable drawable_off;
	private CheckBox cb_auto;
	/**
	 * Set true when a result broadcast carries code "1", and back to false on validation errors
	 * and failed logins.
	 */
	private boolean mFlag = false;
	/**
	 * Set by a button press or auto-login and consumed by the first matching result, so only one
	 * result per request navigates. The re-login started by the XMPP-login-success broadcast does
	 * not set it.
	 */
	private boolean isNeedDo = false;
	/**
	 * Mirrors the checkbox and the AUTO_LOGIN preference; editauto writes it back after a
	 * successful login.
	 */
	private boolean auto_login;
	private LoginBroadcastReceiver receiver = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The receiver must exist before init runs, or the result of an immediate auto-login would
		// be missed.
		startReceiver();
		init();
	}

	private void init() {
		loading_view = (RelativeLayout) findViewById(R.id.loading_view);
		// Hidden until a request is sent; the receiver hides it again when the login result
		// arrives.
		loading_view.setVisibility(View.GONE);

		drawable_on = getResources().getDrawable(R.drawable.check_on);
		drawable_on.setBounds(0, 0, 19, 19);
		drawable_off = getResources().getDrawable(R.drawable.check_off);
		drawable_off.setBounds(0, 0, 19, 19);
		tv_getpw = (TextView) findViewById(R.id.tv_getpw);
		tv_getpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2PW();
			}
		});
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The username is checked first, so with both fields empty only the username
					// toast shows and it takes focus; no request is sent.
					if (TextUtils.isEmpty(et_username.getText())) {
						Toast.makeText(
								LoginActivity.this,
								LoginActivity.this.getResources().getString(
										R.string.input_username),
								Toast.LENGTH_SHORT).show();
						et_username.requestFocus();
						mFlag = false;
					} else if (TextUtils.isEmpty(et_password.getText())) {
						Toast.makeText(
								LoginActivity.this,
								LoginActivity.this.getResources().getString(
										R.string.input_password),
								Toast.LENGTH_SHORT).show();
						et_password.requestFocus();
						mFlag = false;
					} else {
						LoginBean loginBean = new LoginBean();
						loginBean.setUsername(et_username.getText().toString());
						loginBean.setPassword(et_password.getText().toString());
						// Every login from this screen sends client type "0" and an empty token.
						loginBean.setClient_type("0");
						loginBean.setToken("");
						loading_view.setVisibility(View.VISIBLE);
						// Arms navigation for the result this request will produce.
						isNeedDo = true;
						executeLoginAsync(loginBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		final SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
				MODE_PRIVATE);
		// The manager receives the preference file only if it already exists, and the receiver
		// later reads saved credentials back through the manager.
		if (NotificationService.getmXMPPManager() != null) {
			NotificationService.getmXMPPManager().setmLoginSharedPreferences(sp);
		}

		cb_auto = (CheckBox) findViewById(R.id.cb_auto);
		cb_auto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				// commit writes synchronously, so the choice persists even if the activity is
				// killed right after the tap.
				if (cb_auto.isChecked()) {
					editor.putBoolean("AUTO_LOGIN", true);
					editor.commit();
					auto_login = true;
				} else {
					editor.putBoolean("AUTO_LOGIN", false);
					editor.commit();
					auto_login = false;
				}
			}
		});

		auto_login = sp.getBoolean("AUTO_LOGIN", false);
		cb_auto.setChecked(auto_login);
		// Auto-login fills the fields from the saved userName and passWord and starts the login
		// with no empty-field check, unlike the button.
		if (auto_login) {
			et_username.setText(sp.getString("userName", ""));
			et_password.setText(sp.getString("passWord", ""));
			LoginBean loginBean = new LoginBean();
			loginBean.setUsername(et_username.getText().toString());
			loginBean.setPassword(et_password.getText().toString());
			loginBean.setClient_type("0");
			loginBean.setToken("");
			isNeedDo = true;
			executeLoginAsync(loginBean);
		}
	}

	private void jump2PW() {
		Intent mIntent = new Intent(LoginActivity.this, GetPWActivity.class);
		// REORDER_TO_FRONT brings an existing GetPWActivity instance forward instead of stacking a
		// new one.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mIntent);
	}

	/**
	 * Login happens only after NotificationService reports preparation done. requestType 0 marks a
	 * first login from user input or saved preferences.
	 */
	private void executeLoginAsync(final LoginBean loginBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void executeReLoginAfterLoginSuccess(final LoginBean loginBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		// requestType 1 marks the repeat login sent after the server returned credentials that
		// differed from the stored ones.
		mPreProccessListener.requestType = 1;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	@Override
	public void onBackPressed() {
		// Hides the loading overlay before the default back handling finishes the activity.
		if (loading_view != null && loading_view.getVisibility() == View.VISIBLE) {
			loading_view.setVisibility(View.GONE);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	public class LoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// Result broadcast: code "1" carries a JSON LoginResult in the "LoginBean" extra, and
			// any other code is treated as a data error.
			if (intent.getAction().equals("com.qianhong.login.back.action")) {
				loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					LoginActivity.this.mFlag = true;
					String str = intent.getStringExtra("LoginBean");
					LoginResult lr = gson.fromJson(str, LoginResult.class);
					// The result is stored in the application object, and its raw JSON in
					// MyLoginResult, before the status is checked, so a status "0" result is
					// stored too.
					MyApplication.getInstance().setLoginResult(lr);
					SharedPreferences sfp = getSharedPreferences(
							"MyLoginResult", Context.MODE_PRIVATE);
					SharedPreferences.Editor et = sfp.edit();
					et.putString("LoginResult", str);
					et.commit();

					if (lr != null) {
						if (lr.getStatus().equals("1") && lr != null) {
							try {
								MSharePrefsUtils.storePrefs("username", lr.getUsername(), LoginActivity.this);
								if (!TextUtils.isEmpty(lr.getUsername())
										&& !TextUtils.isEmpty(lr.getPassword())) {
									// Matching stored credentials lead to routing below. Different
									// ones are saved and a second login is sent, whose result
									// should then match.
									if (lr.getUsername().equals(
											NotificationService
													.getmXMPPManager()
													.getmLoginSharedPreferences()
													.getString("userName", ""))
											&& lr.getPassword()
													.equals(NotificationService
															.getmXMPPManager()
															.getmLoginSharedPreferences()
															.getString(
																	"passWord",
																	""))) {
										Log.e(tag, "-------1-------");
										// Cleared before routing, so a second result for the same
										// request changes nothing.
										if (isNeedDo) {
											isNeedDo = false;
											// Routing by audit flag: "0" only toasts, "1" and
											// "4"–"6" open MainSlidingActivity, "2" and "3" open
											// LegalpersonActivity, and any other value shows the
											// server comment.
											if (lr.getCompanyAuditFlag().equals(
													"0")) {
												Toast.makeText(
														LoginActivity.this,
														"您的请求正在审核中，请稍后登录..",
														Toast.LENGTH_SHORT)
														.show();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("1")) {
												Intent mIntent = new Intent(
														LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												// Only flag "1" adds the MainJump and apply extras
												// for the main screen.
												mIntent.putExtra(
														IntentUtil.MainJump, 1);
												mIntent.putExtra("apply", 1);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												// Credentials are saved before leaving; the "2" and
												// "3" branches skip editauto, so they do not update
												// the preferences.
												editauto(lr);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("2")) {
												Intent mIntent = new Intent(
														LoginActivity.this,
														LegalpersonActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												// search 9 is passed to LegalpersonActivity
												// unchanged for both flag "2" and flag "3".
												mIntent.putExtra("search", 9);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("3")) {
												Intent mIntent = new Intent(
														LoginActivity.this,
														LegalpersonActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												mIntent.putExtra("search", 9);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("4")) {
												Toast.makeText(
														LoginActivity.this,
														"您的商家信息正在审核中，请稍候..",
														Toast.LENGTH_SHORT)
														.show();
												Intent mIntent = new Intent(
														LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												editauto(lr);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("5")) {
												Intent mIntent = new Intent(
														LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												editauto(lr);
												startActivity(mIntent);
												LoginActivity.this.finish();
											} else if (lr
													.getCompanyAuditFlag()
													.equals("6")) {// 审核不通过
												Intent mIntent = new Intent(
														LoginActivity.this,
														MainSlidingActivity.class);
												mIntent.putExtra(
														IntentUtil.LoginResult,
														lr);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												editauto(lr);
												startActivity(mIntent);
												LoginActivity.this.finish();
												Toast.makeText(
														LoginActivity.this,
														"您的店铺信息审核未通过，请重新维护店铺信息",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														LoginActivity.this,
														lr.getComment(),
														Toast.LENGTH_SHORT)
														.show();
												mFlag = false;
											}
										}
									} else {
										Log.e(tag, "-------2-------");
										// Writes the returned credentials under both the plain and
										// "yw" keys and into the manager's temporary fields, then
										// logs in again. isNeedDo is still set, so the repeat
										// result can navigate.
										SharedPreferences.Editor mEditor = NotificationService
												.getmXMPPManager()
												.getmLoginSharedPreferences()
												.edit();
										mEditor.putString("userName",
												lr.getUsername());
										mEditor.putString("passWord",
												lr.getPassword());
										mEditor.putString("ywuserName",
												lr.getUsername());
										mEditor.putString("ywpassWord",
												lr.getPassword());
										mEditor.commit();
										NotificationService
												.getmXMPPManager()
												.setTempRegistUsername(
														lr.getUsername());
										NotificationService
												.getmXMPPManager()
												.setTempRegistPassword(
														lr.getPassword());
										LoginBean memberResult = new LoginBean();
										memberResult.setUsername(lr
												.getUsername());
										memberResult.setPassword(lr
												.getPassword());
										memberResult.setClient_type("0");
										memberResult.setToken("");
										executeReLoginAfterLoginSuccess(memberResult);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A status "0" shows the server comment and turns off auto-login, so the
						// same credentials are not retried on the next launch.
						if (lr.getStatus().equals("0")) {
							Toast.makeText(LoginActivity.this,
									lr.getComment(), Toast.LENGTH_SHORT).show();
							mFlag = false;
							SharedPreferences sp = getSharedPreferences(
									"LOGIN_SHARED", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("AUTO_LOGIN", false);
							editor.commit();
						}
					}
				} else {
					Toast.makeText(LoginActivity.this, "接口数据异常",
							Toast.LENGTH_SHORT).show();
					SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("AUTO_LOGIN", false);
					editor.commit();
					mFlag = false;
				}
			} else if (intent.getAction().equals(
					"com.qianhong.getcommoditylist.back.action")) {
				// The commodity-list result is only logged.
				if (code.equals("1")) {
					Log.v(tag, "list backl~~~~");
				}
			} else if (intent.getAction().equals(
					"com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS")) {
				// After an XMPP login success, the typed credentials are sent again if both fields
				// are filled. isNeedDo is not set here, so this result navigates only if an
				// earlier request left it armed.
				if (!TextUtils.isEmpty(et_username.getText())
						&& !TextUtils.isEmpty(et_password.getText())) {
					LoginBean loginBean = new LoginBean();
					loginBean.setUsername(et_username.getText().toString());
					loginBean.setPassword(et_password.getText().toString());
					loginBean.setClient_type("0");
					loginBean.setToken("");
					loading_view.setVisibility(View.VISIBLE);
					executeLoginAsync(loginBean);
				}
			}
		}
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps repeated calls from registering a second receiver.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.login.back.action");
			// LoginAlready and noAccount broadcasts reach onReceive but match none of its
			// branches, so only their code and action are logged.
			filter
					.addAction("com.qianhong.LoginAlready.back.action");
			filter
					.addAction("com.qianhong.noAccount.back.action");
			filter
					.addAction("com.qianhong.getcommoditylist.back.action");
			filter
					.addAction("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS");
			receiver = new LoginBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Both branches save the same four credential keys. Only AUTO_LOGIN differs, copied from
	 * auto_login, so credentials are stored even when auto-login is off.
	 */
	private void editauto(LoginResult lr) {
		SharedPreferences sp = getSharedPreferences("LOGIN_SHARED",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (auto_login) {
			editor.putString("userName", lr.getUsername());
			editor.putString("passWord", lr.getPassword());
			editor.putString("ywuserName", lr.getUsername());
			editor.putString("ywpassWord", lr.getPassword());
			editor.putBoolean("AUTO_LOGIN", true);
			editor.commit();
		} else {
			editor.putString("userName", lr.getUsername());
			editor.putString("passWord", lr.getPassword());
			editor.putString("ywuserName", lr.getUsername());
			editor.putString("ywpassWord", lr.getPassword());
			editor.putBoolean("AUTO_LOGIN", false);
			editor.commit();
		}
	}
}
