package com.minelin.qhb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.Feedback;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.AboutActivity;
import com.minelin.qhb.activity.AboutGNActivity;
import com.minelin.qhb.activity.ChangePasswordActivity;
import com.minelin.qhb.activity.MainActivity;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.callback.RespCallback;
import com.minelin.qhb.update.AutoUpdate;
import com.minelin.qhb.update.Version;
import com.minelin.qhb.utils.MTool;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;
import com.minelin.qhb.xmpp.XMPPManager;

/**
 * 
 * 系统设置
 * 
 * 
 */
public class SystemSettingFragment extends SherlockFragment {
	public static final String tag = SystemSettingFragment.class.getSimpleName();
	private LinearLayout ll_changePassWord, ll_about, ll_checkversion, ll_submit, ll_function;
	private Button btn_quit;
	private SystemSettingBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.system_settings, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startReceiver();
		init();
	}

	private void init() {

		ll_changePassWord = (LinearLayout) getSherlockActivity().findViewById(R.id.ll_changepassword);
		ll_changePassWord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(), ChangePasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);

			}
		});

		// 关于我们
		ll_about = (LinearLayout) getSherlockActivity().findViewById(R.id.ll_about);
		ll_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(), AboutActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}
		});

		// 检查新版本
		ll_checkversion = (LinearLayout) getSherlockActivity().findViewById(R.id.ll_checkversion);
		ll_checkversion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "正在检查版本", Toast.LENGTH_SHORT).show();
				AutoUpdate.IS_AUTO_UPDATE1 = true;
				checkNewVersion();
			}
		});

		// 意见反馈
		ll_submit = (LinearLayout) getSherlockActivity().findViewById(R.id.ll_submit);
		ll_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MTool.showCustomAlertDialog(getSherlockActivity(), "请输入您的意见", "", new RespCallback() {

					@Override
					public void onFinished(Object object) {
						if (MyApplication.getInstance().getLoginResult() == null) {
							Tools.initLoginResult();
						}
						if (MyApplication.getInstance().getLoginResult() != null) {
							Feedback fb = new Feedback();
							fb.setContent(object.toString());
							fb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
							fb.setStatus("0");
							fb.setUsername(MyApplication.getInstance().getLoginResult().getShopname());
							executeAddFeedBack(fb);
						}
					}
				});

			}
		});

		// 功能介绍
		ll_function = (LinearLayout) getView().findViewById(R.id.ll_function);
		ll_function.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(), AboutGNActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}
		});

		// 退出
		btn_quit = (Button) getSherlockActivity().findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MTool.showAlertDialog(getSherlockActivity(), "提示", "退出成功!!", (new RespCallback() {

					@Override
					public void onFinished(Object object) {

						SharedPreferences sp = getSherlockActivity().getSharedPreferences(
								"LOGIN_SHARED",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("AUTO_LOGIN", false);
						editor.commit();
						MyApplication.getInstance().setLoginResult(null);
						XMPPManager xmppManager = NotificationService.getmXMPPManager();
						xmppManager.logout();
						startActivity(new Intent(getSherlockActivity(), MainActivity.class));
						getSherlockActivity().finish();
					}
				}));

			}
		});

	}

	/**
	 * 检查最新版本
	 */
	private void checkNewVersion() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getVersion("2");
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getActivity(), mPreProccessListener);
		
	}

	/**
	 * 意见反馈
	 */
	private void executeAddFeedBack(final Feedback bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addFeedback(bean);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter("com.qianhong.addfeedback.back.action");
			filter.addAction("com.qianhong.getversion.back.action");
			receiver = new SystemSettingBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, filter);
		}

	}

	public class SystemSettingBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.addfeedback.back.action")) {// 意见反馈
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra("addFeedbackBean"), StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							Toast.makeText(getSherlockActivity(), "您的意见已提交", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getSherlockActivity(), "未能提交，请再试一次", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if ("com.qianhong.getversion.back.action".equals(intent.getAction())) {
				if ("1".equals(code)) {
					Version appVersion = gson.fromJson(intent.getStringExtra("getVersionBean"), Version.class);
					if (appVersion != null) {
						try {
							if (AutoUpdate.compareVersion(AutoUpdate.getInstance().getVersionName(getActivity()), appVersion.getVerCode()) < 0) {
								AutoUpdate.IS_AUTO_UPDATE1 = true;
								AutoUpdate.getInstance().checkUpdate1(getActivity(), appVersion);
							} else {
								MTool.showAlertDialog(getSherlockActivity(), "提示", "当前已是最新版本!", new RespCallback() {

									@Override
									public void onFinished(Object object) {
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
}
