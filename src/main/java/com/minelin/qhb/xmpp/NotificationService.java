/*
 * Runs the XMPP push connection as an Android service. onCreate builds a single-thread executor,
 * task helpers and a fresh XMPPManager, starts the connection, and registers a push-message
 * receiver and the network-change listeners. onDestroy reverses this and marks the service as shut
 * down. The instance, manager and shutdown flag are static, so preProccess can check the network,
 * the service, the connection and the login from any Context. It then restarts or reconnects what
 * is missing, or finishes the request type and tells the caller.
 */
package com.minelin.qhb.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.utils.NetworkReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NotificationService extends Service
{

	// 单例
	private static NotificationService myInstance;
	private static final String TAG = "NotificationService";
	/**
	 * The fully qualified class name, used as the action of the Intent built by getIntent.
	 */
	public static final String SERVICE_NAME = NotificationService.class
			.getName();

	// 全局线程池
	private ExecutorService executorService;

	// 提交任务的类
	private TaskSubmitter taskSubmitter;

	// 任务追踪器
	private TaskTracker taskTracker;

	// 广播接收器，接收消息，在此被调用
	private BroadcastReceiver notificationReceiver;

	// 广播接收器，网络改变时，在此被调用
	private BroadcastReceiver connectivityReceiver;

	// 电话状态改变的监听
	private PhoneStateListener phoneStateListener;

	private TelephonyManager telephonyManager;

	// XMPP管理器
	private static XMPPManager mXMPPManager;

	/**
	 * 是否主动关闭该service
	 */
	private static boolean mIsShutDown = false;

	/**
	 * The last listener passed to preProccess; the done check reads this field rather than the
	 * argument.
	 */
	public static PreProccessListener mPreProccessListener;

	public static XMPPManager getmXMPPManager()
	{
		return mXMPPManager;
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		myInstance = this;
		mIsShutDown = false;
		notificationReceiver = new NotificationReceiver();
		connectivityReceiver = new ConnectivityReceiver(NotificationService.this);
		phoneStateListener = new PhoneStateChangeListener(
				NotificationService.this);
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter(NotificationService.this);
		taskTracker = new TaskTracker(NotificationService.this);
		mXMPPManager = new XMPPManager(NotificationService.this);
		mXMPPManager.connect();
		registerNotificationReceiver();
		registerConnectivityReceiver();
	}

	@Override
	public void onCreate()
	{
		Log.i(TAG, "onCreate()...");
		// Must be fetched before init, because registerConnectivityReceiver calls listen on it.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		init();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		myInstance = this;
		Log.i(TAG, "onStart()...");
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy()...");
		stop();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.i(TAG, "onBind()...");
		// Binding is not supported; the service is only started, as preProccess does with
		// startService.
		return null;
	}

	private void registerNotificationReceiver()
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.minelin.qhb.xmpp.PushMessage.back.action");
			// Registration goes through Tools; any exception is printed and swallowed, so service
			// creation still finishes.
			Tools.registerReceiver(this, notificationReceiver, filter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterNotificationReceiver()
	{
		try
		{
			if (notificationReceiver != null)
				unregisterReceiver(notificationReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void registerConnectivityReceiver()
	{
		Log.i(TAG, "registerConnectivityReceiver()...");
		try
		{
			// Data-connection state changes reach the phone listener alongside the
			// CONNECTIVITY_ACTION broadcast registered below.
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, filter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterConnectivityReceiver()
	{
		Log.i(TAG, "unregisterConnectivityReceiver()...");
		try
		{
			// LISTEN_NONE stops all callbacks to the phone listener before the broadcast receiver
			// is removed.
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public ExecutorService getExecutorService()
	{
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter()
	{
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker()
	{
		return taskTracker;
	}

	/**
	 * Queues the connect on the executor so it runs off the calling thread; once the executor is
	 * shut down, submit returns null and nothing runs.
	 */
	public void connect()
	{
		taskSubmitter.submit(new Runnable() {
			public void run()
			{
				NotificationService.getmXMPPManager().connect();
			}
		});
	}

	/**
	 * The receivers are removed first and the connection is closed before the executor stops
	 * taking tasks. Setting the flags last makes later preProccess calls start the service again.
	 */
	private void stop()
	{
		Log.i(TAG, "stop()...");
		unregisterNotificationReceiver();
		unregisterConnectivityReceiver();
		mXMPPManager.disConnect(false);
		executorService.shutdown();
		mIsShutDown = true;
		myInstance = null;
	}

	/**
	 * 主动关闭service
	 */
	public void stopMySelf()
	{
		// stopSelf leads to onDestroy, which runs stop.
		stopSelf();
	}

	public static Intent getIntent()
	{
		return new Intent(SERVICE_NAME);
	}

	/**
	 * 提交任务的类
	 */
	public class TaskSubmitter
	{

		final NotificationService notificationService;

		public TaskSubmitter(NotificationService notificationService)
		{
			this.notificationService = notificationService;
		}

		/**
		 * Returns null, and runs nothing, when the executor is shut down or terminated or the task
		 * is null; otherwise returns the executor's Future.
		 */
		public Future submit(Runnable task)
		{
			Future result = null;
			if (!notificationService.getExecutorService().isTerminated()
					&& !notificationService.getExecutorService().isShutdown()
					&& task != null)
			{
				result = notificationService.getExecutorService().submit(task);
			}
			return result;
		}
	}

	/**
	 * 任务追踪器
	 */
	public class TaskTracker
	{
		final NotificationService notificationService;
		/**
		 * Changed only inside increase and decrease, under a lock on the service's current
		 * tracker.
		 */
		public int count;

		public TaskTracker(NotificationService notificationService)
		{
			this.notificationService = notificationService;
			this.count = 0;
		}

		public void increase()
		{
			synchronized (notificationService.getTaskTracker())
			{
				notificationService.getTaskTracker().count++;
				Log.v(TAG, "Incremented task count to " + count);
			}
		}

		public void decrease()
		{
			synchronized (notificationService.getTaskTracker())
			{
				notificationService.getTaskTracker().count--;
				Log.v(TAG, "Decremented task count to " + count);
			}
		}

	}

	/**
	 * 预加载监听器，检查网络和XMPP连接，比如开启聊天界面时，进行预连接
	 * 
	 * @param mContext
	 * @param mPreProccessListener
	 */
	public static void preProccess(Context mContext,
			PreProccessListener mPreProccessListener)
	{
		// The checks run in a fixed order, and the first that fails acts and returns. Network
		// fails with FAILED_NETWORK; a stopped service is restarted with no callback; a missing
		// manager, a lost connection or a missing login each end in FAILED_XMPP_LOGIN. Only when
		// all checks pass is the request type handled.
		Log.v(TAG, "preProccess...");
		// With a null listener nothing is checked or started.
		if (mPreProccessListener != null)
		{
			try
			{
				NotificationService.mPreProccessListener = mPreProccessListener;
				/**
				 * 检查网络
				 */
				if (!NetworkReceiver.checkNetwork(mContext))
				{
					// Without a network, the no-network broadcast goes out and the listener gets
					// FAILED_NETWORK.
					Intent intent = new Intent("com.qianhong.NoNetWork.back.action");
					mContext.sendBroadcast(intent);
					Log.i(TAG, "没有网络 ");
					mPreProccessListener
							.preProccessFailed(PreProccessListener.FAILED_NETWORK);
				}
				/**
				 * 检查service
				 */
				else if (mIsShutDown || myInstance == null)
				{
					// onCreate will run init and connect; the listener gets no callback on this
					// path.
					Intent intent = new Intent(mContext,
							NotificationService.class);
					mContext.startService(intent);
					Log.i(TAG, "mIsShutDown || myInstance == null");
				}
				/**
				 * 检查XMPPManager
				 */
				else if (mXMPPManager == null)
				{
					Log.i(TAG,
							"mXMPPManager is null, ready to init mXMPPManager.");
					// myInstance is non-null here, because the branch above handles null.
					myInstance.init();
					mPreProccessListener
							.preProccessFailed(PreProccessListener.FAILED_XMPP_LOGIN);
				}
				/**
				 * 存在xmppManager，但是还没有连接上，可能断开连接, 自动连接XMPP
				 */
				else if (mXMPPManager != null
						&& (mXMPPManager.getmConnection() == null
						|| !mXMPPManager.getmConnection().isConnected()))
				{
					Log.i(TAG, "connect is null, ready to init connect.");
					mXMPPManager.connect();
					mPreProccessListener
							.preProccessFailed(PreProccessListener.FAILED_XMPP_LOGIN);
				}
				else if (mXMPPManager != null
						&& !(mXMPPManager == null
								|| mXMPPManager.getmConnection() == null || mXMPPManager
								.getmConnection().isAuthenticated()))
				{
					Log.i(TAG, "xmpp Login is not successfully.");
					mXMPPManager.connect();
					mPreProccessListener
							.preProccessFailed(PreProccessListener.FAILED_XMPP_LOGIN);
				}
				/**
				 * 按请求类型分别处理
				 */
				else
				{
					// Here the connection is connected and authenticated.
					switch (mPreProccessListener.requestType)
					{
					/**
					 * 正常流程
					 */
					case PreProccessListener.NORMAL_TYPE:
						Log.v(TAG, "PreProccessListener.NORMAL_TYPE");
						break;

					/**
					 * 登录后重新连接
					 */
					case PreProccessListener.RE_LOGIN_AFTER_LOGIN_TYPE:
						Log.v(TAG, "PreProccessListener.RE_LOGIN_AFTER_LOGIN_TYPE");
						// Disconnects first so that connect logs in again on a fresh connection.
						mXMPPManager.disconnect();
						mXMPPManager.connect();
						break;

					/**
					 * 注销
					 */
					case PreProccessListener.LOGOUT_TYPE:
						Log.v(TAG, "PreProccessListener.LOGOUT_TYPE");
						// Logout returns without calling preProccessDone.
						return;

					/**
					 * 注册
					 */
					case PreProccessListener.REGIST_TYPE:
						Log.v(TAG, "PreProccessListener.REGIST_TYPE");
						if (!mXMPPManager.getmConnection().isAuthenticated())
						{
							mXMPPManager.connect();
							return;
						}
						break;
					/**
					 * 注册后失效，重新连接一次
					 */
					case PreProccessListener.RE_LOGIN_AFTER_REGIST_TYPE:

						Log.v(TAG, "PreProccessListener.RE_LOGIN_AFTER_REGIST_TYPE");
						// 把用户名、密码清空后重新连接
						mXMPPManager.disconnect();
						// Blank user name and password are committed before reconnecting, so the
						// next connect starts without the stored credentials.
						SharedPreferences.Editor mEditor = getmXMPPManager()
								.getmLoginSharedPreferences().edit();
						mEditor.putString("userName", "");
						mEditor.putString("passWord", "");
						mEditor.commit();
						mXMPPManager.connect();

						break;
					default:
						Log.v(TAG, "PreProccessListener.default");
						// An anonymous session is logged out, and the whole check runs again from
						// the top with the same listener.
						if (mXMPPManager != null
								&& mXMPPManager.getmConnection() != null
								&& mXMPPManager.getmConnection()
										.isAnonymous())
						{
							// 匿名登录，必须重新登录
							mXMPPManager.logout();
							preProccess(mContext, mPreProccessListener);
							return;
						}
						break;
					}

					Log.v(TAG, "preProccess... ready to preProccessDone.");
					// 先更改标志位，防止preProccessDone被重复执行
					if (NotificationService.mPreProccessListener != null
							&& !NotificationService.mPreProccessListener.isAlreadyDone)
					{
						NotificationService.mPreProccessListener.isAlreadyDone = true;
						NotificationService.mPreProccessListener
								.preProccessDone();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				// A failure is reported only if preProccessDone has not already run for this
				// listener.
				if (!mPreProccessListener.isAlreadyDone)
					mPreProccessListener
							.preProccessFailed(PreProccessListener.FAILED_XMPP_LOGIN);
			}
		}
	}
}
