/*
 * Receives the in-app push broadcast, parses its body with Gson into a MessBean and posts a
 * status-bar notification whose tap opens the app. onReceive acts only on the push action and its
 * PUSH_MESSAGE_REPONSE_MODEL extra. showNotification picks the ticker text and the target activity
 * from the message type.
 */
package com.minelin.qhb.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.dorbebex.qianhong.bean.MessBean;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MainActivity;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.utils.IntentUtil;

/**
 * This class is to notify UI of new notification
 */
public final class NotificationReceiver extends BroadcastReceiver {

	public static final String tag = NotificationReceiver.class.getSimpleName();   
	
	/**
	 * Shared by all receiver instances and fetched lazily on the first notification, since the
	 * system may create a new receiver for each broadcast.
	 */
	public static NotificationManager mNotificationManager = null ;

	public NotificationReceiver() {
		
	
		
	}

	/**
	 * 接收推送过来的信息。 接收好广播的时候，逻辑就处理在这里。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 收到推送的时候进行处理
		if("com.minelin.qhb.xmpp.PushMessage.back.action".equals(intent.getAction())) {
			
			Log.i(tag, "NotificationReceiver.onReceive()..." + intent.getAction());

			String messBeanJson = intent.getStringExtra("PUSH_MESSAGE_REPONSE_MODEL");
			
			// 处理收到的消息数据
			try {
				Gson gson = new Gson();
				// Malformed JSON throws and is logged below. A null or empty extra makes Gson
				// return null, which skips the notification.
				MessBean mess = gson.fromJson(messBeanJson, MessBean.class);
				if (mess != null) {
					// 显示推送的信息
					showNotification(context, mess);
				}
			
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
		
	}
	
	// 显示推送的信息。。。
	private void showNotification(Context context, MessBean mess) {
		
		try {
			if(mNotificationManager == null) {
				mNotificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
			}

			// 这个是显示的样式
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			
			
			// 推送的消息的标题 ，使用推送消息中的type类型来标定。
			if("1".equals(mess.getType())) {
				// Only types "1", "0", "2" and "5" get a ticker text. Any other type leaves it
				// null, and the title set below is then null too.
				notification.tickerText = "订单通知";
			}else if("0".equals(mess.getType())) {
				notification.tickerText = "消息通知";
			}else if("2".equals(mess.getType())) {
				notification.tickerText = "商品通知";
			}else if("5".equals(mess.getType())) {
				notification.tickerText = "店铺通知";
			}
			
			// 通知图标,这个图标是在应用已启动的状态下，显示的消息栏上的图标
			notification.icon = R.drawable.ic_launcher;
			
		
			// Type "5" always opens MainActivity. Other types open MainSlidingActivity, passing
			// along the login result, only when the application holds one; otherwise they open
			// MainActivity.
			Intent open = null;
			
			// type = 5 跳转到 MainActivity 上去。
			if("5".equals(mess.getType())) {
				
				// 往自己的MainActivity 上跳
				open = new Intent(context,MainActivity.class);
				
				
			}else {
				// 往侧拉的主页 MainSlidingActivity 上跳转
				
				if(MyApplication.getInstance() != null && MyApplication.getInstance().getLoginResult() != null) {
					
					open = new Intent(context,MainSlidingActivity.class);
					
					// 哪跳转，哪传值。。。。。这个地方要注意
					open.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
					
				}else {
					
					// 往自己的MainActivity 上跳
					open = new Intent(context,MainActivity.class);
					
				}
				
			}
			
			
			if(open != null) {
				
				// 连同消息内容一起带过去吧。。。
				Gson gson = new Gson();
				String pushJson = gson.toJson(mess);
				
				open.putExtra("push_obj", pushJson);
				
				// 这个方法始终只有一个Activity实例。
				open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A unique action keeps each intent unequal to earlier ones. With the fixed
				// request code 9587 and FLAG_UPDATE_CURRENT, every notification therefore gets its
				// own PendingIntent instead of overwriting the extras of one still showing.
				open.setAction(String.valueOf(System.currentTimeMillis()));   // 可以区别不一样的PendingIntent
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 9587, open,PendingIntent.FLAG_UPDATE_CURRENT);
				
				// The ticker text also serves as the content title, and the message content
				// becomes the body text.
				notification.setLatestEventInfo(context, notification.tickerText, mess.getContent(),contentIntent);
				
				// 这几个参数也要 or 进去
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_LIGHTS;			
						
				// 点击后自动取消
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				
				// 通知 id 取当前时间，使每条通知各自显示
				mNotificationManager.notify((int)(System.currentTimeMillis()), notification);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
}
