/*
 * Lets the logged-in user change their password using a verification code sent to their phone. The
 * code button takes the phone number from the login result and sends a YzmBean request through
 * NotificationService.preProccess. It also starts a 60-second countdown, in which a Timer posts
 * messages to timeHandler. The save button validates the form and sends a ChangePasswordBean the
 * same way. Replies come back as broadcasts to ChangePasswordBroadcastReceiver. It shows the
 * result, and on success it saves the new credentials in the XMPP manager's login preferences and
 * the in-memory login result, then returns to MainActivity.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.ChangePasswordBean;
import cn.com.dorbebex.qianhong.bean.LoginBean;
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

public class ChangePasswordActivity extends BaseFlingRightActivity  {

	public static final String tag =ChangePasswordActivity.class.getSimpleName();
	private 	EditText et_oldpassword;
	private  EditText et_newpassword;
	private   EditText  et_confirmpassword;
	private 	 EditText et_authcode;
	private  Button       bt_baocun;
	private  Button    bt_verificationcode;
	private  String  number;
	/**
	 * Set to true when a reply with ResultCode "1" arrives and back to false once it has been
	 * handled; each validation failure also clears it.
	 */
	private boolean mFlag = false;
	private Timer timer;
	private TimerTask timerTask;
	// 909 starts the countdown, 112 shows a tick, 113 ends it
	private final Handler timeHandler = new Handler() {
		// The handler is built on the main thread when the activity is constructed, so the button
		// is only changed here, never from the Timer's thread.
		public void handleMessage(Message msg) {
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {
				// count is read here on the main thread while the timer thread lowers it.
				bt_verificationcode.setText(count + "");
				bt_verificationcode.setEnabled(false);
			} else if (msg.what == 113) {
				bt_verificationcode.setText("发送验证码");
				bt_verificationcode.setEnabled(true);
				// 113 is only sent from a running task, so timerTask and timer are set here.
				timerTask.cancel();
				timer.cancel();
			}
			super.handleMessage(msg);
		};
	};
     /**
      * Seconds left in the countdown; startCount resets it to 60.
      */
     int count = 60;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_setting);
		startReceiver();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("修改密码");
		findViews();
		init();
		
		
	}
	private void findViews(){
		 et_oldpassword=(EditText)findViewById(R.id.et_oldpassword);
		 et_newpassword=(EditText)findViewById(R.id.et_newpassword);
		 et_confirmpassword=(EditText)findViewById(R.id.et_confirmpassword);
		 et_authcode=(EditText)findViewById(R.id.et_authcode);
		 bt_baocun=(Button)findViewById(R.id.bt_baocun);
		 bt_verificationcode=(Button)findViewById(R.id.bt_verificationcode);
		 
	}
	/**
	 * Ticks every 1000 ms, starting now. With count at 60, the task sends 112 for counts 60 down
	 * to 1, which is 60 ticks. On the 61st tick count is 0, so it sends 113, which cancels the
	 * timer.
	 */
	public void startCount() {
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					ChangePasswordActivity.this.timeHandler.sendEmptyMessage(112);
				} else {
					ChangePasswordActivity.this.timeHandler.sendEmptyMessage(113);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	
	private void init(){
		 bt_verificationcode.setOnClickListener(new View.OnClickListener() {
			
	            public void onClick(View v) {
	            // Loads the login result if it is missing; if it is still null, the click does
	            // nothing and no countdown starts.
	            if(MyApplication.getInstance().getLoginResult()==null)  Tools.initLoginResult();
				if(MyApplication.getInstance().getLoginResult()!=null){
					String number = MyApplication.getInstance().getLoginResult().getPhone();
					YzmBean yzmBean = new YzmBean();
					yzmBean.setMobile(number);
	            	ResYzmAsync(yzmBean);
	            	// The countdown starts as soon as the request is queued, without waiting for
	            	// the reply.
	            	timeHandler.sendEmptyMessage(909);
				}
	            }
	            
	        });
		 
	      bt_baocun.setOnClickListener(new View.OnClickListener(){
	    	  public void onClick(View v){
	    		  
	    		                            // Values are trimmed for validation only.
	    		                            String oldpassword=et_oldpassword.getText().toString().trim();
										    		String newpassword=et_newpassword.getText().toString().trim();
										    		String confirmpassword=et_confirmpassword.getText().toString().trim();
										    		String authcode=et_authcode.getText().toString().trim();
										    		
										    		
										        	try {
										            	//验证密码
										        		
										        		if(oldpassword.equals("")){
										        			Toast.makeText(ChangePasswordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
										        			et_oldpassword.requestFocus();
											    			mFlag = false;
										        		}else if(newpassword.equals("")){
										        			Toast.makeText(ChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
										        			et_newpassword.requestFocus();
											    			mFlag = false;
										        		}else if(newpassword.length()<6){
										        			Toast.makeText(ChangePasswordActivity.this, "密码长度需大于6位", Toast.LENGTH_SHORT).show();
										        			et_newpassword.requestFocus();
											    			mFlag = false;
										        		}else if(newpassword.length()>10){
										        			Toast.makeText(ChangePasswordActivity.this, "密码长度需小于10位", Toast.LENGTH_SHORT).show();
										        			et_newpassword.requestFocus();
											    			mFlag = false;
										        		}else if(confirmpassword.equals("")){
										        			Toast.makeText(ChangePasswordActivity.this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
										        			et_confirmpassword.requestFocus();
											    			mFlag = false;
										        		}else if(!newpassword.equals(confirmpassword)){
										        			Toast.makeText(ChangePasswordActivity.this, "您输入的新密码与确认新密码不一致", Toast.LENGTH_SHORT).show();
											    			mFlag = false;
										        		}else if (Tools.isEmptyOrNull(authcode)) {
										        			Toast.makeText(ChangePasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
											    			mFlag = false;
										        		}else {
										        			
										        			if(MyApplication.getInstance().getLoginResult()==null)  Tools.initLoginResult();
										        			if(MyApplication.getInstance().getLoginResult()!=null){
										        				// The bean is filled from the untrimmed field text;
										        				// phone and userId come from the login result.
										        				ChangePasswordBean changepasswordbeen=new ChangePasswordBean();
										        				changepasswordbeen.setNewpassword(et_oldpassword.getText().toString());
										        				changepasswordbeen.setNewpassword1(et_newpassword.getText().toString());
										        				changepasswordbeen.setPhone(MyApplication.getInstance().getLoginResult().getPhone());
										        				changepasswordbeen.setUserId(MyApplication.getInstance().getLoginResult().getUsername());
										        				changepasswordbeen.setVerCode(authcode);
										        				executeChangePasswordAsync(changepasswordbeen);
										        			}
										        			}
										        	
										        	} catch (Exception e) {
										    		e.printStackTrace();
										    	}
										        	
										        			
										    			
										        		

	    	  }
	      });
	}

	/**
	 * Calls changePassword on the XMPP manager only when preProccess calls back preProccessDone;
	 * preProccessFailed is empty, so this screen shows nothing on that path.
	 */
	private void executeChangePasswordAsync(final ChangePasswordBean changepasswordbeen) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {

				NotificationService.getmXMPPManager() .changePassword(changepasswordbeen);
			}
			
			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this,mPreProccessListener);
	}
	
	/**
	 * Same pattern as executeChangePasswordAsync, but it sends the verification-code request.
	 */
	private void ResYzmAsync(final YzmBean yzmBean) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {

				NotificationService.getmXMPPManager() .ResYzm(yzmBean);
			}
			
			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this,mPreProccessListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also cancels the countdown timer, so it stops posting to timeHandler once the screen is
		// gone.
		stopReceiver();
		if (timer != null) {
			timer.cancel();
		}
	}


	private ChangePasswordBroadcastReceiver receiver=null;

	/**
	 * Listens for the code reply, the change-password reply and the XMPP login-success action; the
	 * receiver is created and registered only once.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter("com.qianhong.changepassword.back.action");
			filter.addAction("com.qianhong.resyzm.back.action");
			filter.addAction("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS");
			receiver = new ChangePasswordBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class ChangePasswordBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each reply carries a ResultCode and a JSON extra, which Gson parses into the
			// matching bean.
			Gson gson=new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:"+code);
			Log.v(tag, "intent.getAction():"+intent.getAction());
			if(intent.getAction().equals("com.qianhong.resyzm.back.action")){
				if (code.equals("1")) {
					mFlag =true;
					ResponseYzmBean responseYzmBean =  gson.fromJson(intent.getStringExtra("resyzmBean"), ResponseYzmBean.class);
					if(responseYzmBean!=null){
						// bs "1" means the code was sent and "0" means it failed; any other value
						// shows nothing.
						if(responseYzmBean.getBs().equals("1")){
							Toast.makeText(ChangePasswordActivity.this,"验证码发送成功", Toast.LENGTH_SHORT).show();
							mFlag=false;
						}
						if(responseYzmBean.getBs().equals("0")){
							Toast.makeText(ChangePasswordActivity.this,"验证码发送失败", Toast.LENGTH_SHORT).show();
							mFlag=false;
						}
					}else{
						Toast.makeText(ChangePasswordActivity.this,"系统异常", Toast.LENGTH_SHORT).show();
						mFlag=false;
					}
				}
			}else if(intent.getAction().equals("com.qianhong.changepassword.back.action")){
				if (code.equals("1")) {
					mFlag =true;
				    StatusBean statusBean= gson.fromJson(intent.getStringExtra("changePasswordBean"), StatusBean.class);
					if(statusBean!=null){
						// Status "0" shows a failure toast; "1" shows success and goes on to store
						// the new password.
						if("0".equals(statusBean.getStatus())){
							Toast.makeText(ChangePasswordActivity.this,"修改密码失败",  Toast.LENGTH_SHORT).show();
							mFlag=false;
						}
						else if("1".equals(statusBean.getStatus())){
							Toast.makeText(ChangePasswordActivity.this,"修改密码成功", Toast.LENGTH_SHORT).show();
							mFlag=false;
							// The new password is read from the field again, untrimmed. It is
							// stored under both the userName/passWord and ywuserName/ywpassWord
							// keys.
							String username=MyApplication.getInstance().getLoginResult().getUsername();
							String new_word=et_newpassword.getText().toString();
							SharedPreferences.Editor mEditor = NotificationService.getmXMPPManager().getmLoginSharedPreferences().edit();
							mEditor.putString("userName", username);
							mEditor.putString("passWord", new_word);
							mEditor.putString("ywuserName", username);
							mEditor.putString("ywpassWord", new_word);
							mEditor.commit();
							// The temp registration values in the XMPP manager and the in-memory
							// login result are updated too, so every copy holds the new password.
							NotificationService.getmXMPPManager().setTempRegistUsername(username);
							NotificationService.getmXMPPManager().setTempRegistPassword(new_word);
							
							MyApplication.getInstance().getLoginResult().setUsername(username);
							MyApplication.getInstance().getLoginResult().setPassword(new_word);
							
							
							Intent mIntent =new Intent(ChangePasswordActivity.this,MainActivity.class);
							// CLEAR_TOP removes any activities above an existing MainActivity, and
							// finish() then closes this screen.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mIntent);
							finish();
						}

					}
					
				}else{
					// For the change reply, any ResultCode other than "1" shows a system-error
					// toast; the code reply has no such branch.
					Toast.makeText(ChangePasswordActivity.this,"系统异常", Toast.LENGTH_SHORT).show();
					mFlag=false;
				}
			}
			
			else if(intent.getAction().equals("com.qianhong.getcommoditylist.back.action")){
				if (code.equals("1")) {
					Log.v(tag, "list backl~~~~");
					
				}
			}
			
			
			else if(intent.getAction().equals("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS")){
				// nothing to do on login success
			}
		
				
		}

	}

	/**
	 * user login after login success
	 * 
	 * @param loginBean
	 */
	private void executeReLoginAfterLoginSuccess(final LoginBean loginBean) {

		// Same preProccess pattern, with requestType 1, calling login with the given bean.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {

				NotificationService.getmXMPPManager().login(loginBean);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 1;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
}
