package com.minelin.qhb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ChangeFlagBean;

import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;
import com.minelin.qhb.xmpp.XMPPManager;

/**XMPP登陆成功
**/
public class XMPPLoginSuccessReceiver extends BroadcastReceiver {
	public static final String tag = XMPPLoginSuccessReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.i(tag, "action = " + intent.getAction());
			if ("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS".equals(intent.getAction())) {
				getNotificationMessage(context);//登录成功的时候检查是否有要接收的推送通知消息
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getNotificationMessage(Context context){
		try{
			PreProccessListener mPreProccessListener = new PreProccessListener() {
				@Override
				public void preProccessDone() {
					try{
						ChangeFlagBean changeFlagBean = new ChangeFlagBean();
						changeFlagBean.setStatus("0");// 未读
						changeFlagBean.setUsername(NotificationService.getmXMPPManager().getUsername());
						if (!TextUtils.isEmpty(changeFlagBean.getUsername())) {
							NotificationService.getmXMPPManager().ListMessageBean(changeFlagBean, XMPPManager.getToken());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void preProccessFailed(int failType) {
				}
			};
			mPreProccessListener.requestType = PreProccessListener.NORMAL_TYPE;
			NotificationService.preProccess(context, mPreProccessListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
