/*
 * Keeps one XMPP connection for the app and runs every connect, login, logout and server request
 * as a task through a single serial queue. Public request methods wrap their argument and a fresh
 * token in a task and hand it to addTask. addTask either submits the task at once to the service's
 * task submitter or parks it in mTaskList, and every task must end by calling runTask, which
 * starts the next one. The inner ConnectRegisterLoginTask connects, registers an account when the
 * preferences hold none, then logs in and broadcasts success. Credentials live both in the
 * username and password fields and in a private preferences file, and guest accounts are
 * recognised by their "ABB" prefix and length.
 */
package com.minelin.qhb.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorbebex.qianhong.bean.AddCommodityBean;
import cn.com.dorbebex.qianhong.bean.AddStorageBean;
import cn.com.dorbebex.qianhong.bean.ApplyBean;
import cn.com.dorbebex.qianhong.bean.ChangeFlagBean;
import cn.com.dorbebex.qianhong.bean.ChangePasswordBean;
import cn.com.dorbebex.qianhong.bean.CommodityBean;
import cn.com.dorbebex.qianhong.bean.CompanyClassBean;
import cn.com.dorbebex.qianhong.bean.DelStock;
import cn.com.dorbebex.qianhong.bean.ExamineBean;
import cn.com.dorbebex.qianhong.bean.Feedback;
import cn.com.dorbebex.qianhong.bean.ICommodityBean;
import cn.com.dorbebex.qianhong.bean.InventoryCommodity;
import cn.com.dorbebex.qianhong.bean.LegalpersonBean;
import cn.com.dorbebex.qianhong.bean.LoginBean;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.OrderStatusBean;
import cn.com.dorbebex.qianhong.bean.RecommendedStateBean;
import cn.com.dorbebex.qianhong.bean.RegisterBean;
import cn.com.dorbebex.qianhong.bean.ReqBusinessBean;
import cn.com.dorbebex.qianhong.bean.ReqCompanyName;
import cn.com.dorbebex.qianhong.bean.AddNoStockBean;
import cn.com.dorbebex.qianhong.bean.ReqMessBean;
import cn.com.dorbebex.qianhong.bean.ReqOrderBean;
import cn.com.dorbebex.qianhong.bean.ReqOrderformBean;
import cn.com.dorbebex.qianhong.bean.Reqnostock;
import cn.com.dorbebex.qianhong.bean.ShopBean;
import cn.com.dorbebex.qianhong.bean.ShopStatus;
import cn.com.dorbebex.qianhong.bean.UpdateCommodityBean;
import cn.com.dorbebex.qianhong.bean.UpdateLegalpersonBean;
import cn.com.dorbebex.qianhong.bean.UpdateShopBean;
import cn.com.dorbebex.qianhong.bean.Verifycode;
import cn.com.dorbebex.qianhong.bean.XBean;
import cn.com.dorbebex.qianhong.bean.YzmBean;

import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.model.Constants;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.xmpp.task.AddCommodityTask;
import com.minelin.qhb.xmpp.task.AddFeedBackTask;
import com.minelin.qhb.xmpp.task.AddNoStockTask;
import com.minelin.qhb.xmpp.task.AddStorageTask;
import com.minelin.qhb.xmpp.task.AddVerifyCodeTask;
import com.minelin.qhb.xmpp.task.ApplyShopTask;
import com.minelin.qhb.xmpp.task.ChangePasswordTask;
import com.minelin.qhb.xmpp.task.DeleteStockTask;
import com.minelin.qhb.xmpp.task.DisConnectTask;
import com.minelin.qhb.xmpp.task.GetBarCodeTask;
import com.minelin.qhb.xmpp.task.GetBusinessesTask;
import com.minelin.qhb.xmpp.task.GetCategoryTask;
import com.minelin.qhb.xmpp.task.GetCommodityListTask;
import com.minelin.qhb.xmpp.task.GetListExamineTask;
import com.minelin.qhb.xmpp.task.GetListOrderTask;
import com.minelin.qhb.xmpp.task.GetMessageTask;
import com.minelin.qhb.xmpp.task.GetOrderFormTask;
import com.minelin.qhb.xmpp.task.GetPasswordTask;
import com.minelin.qhb.xmpp.task.GetProductCategoryTask;
import com.minelin.qhb.xmpp.task.GetReviewTask;
import com.minelin.qhb.xmpp.task.GetVersionTask;
import com.minelin.qhb.xmpp.task.GuestLoginTask;
import com.minelin.qhb.xmpp.task.IndexCommodityTask;
import com.minelin.qhb.xmpp.task.InventoryCommodityTask;
import com.minelin.qhb.xmpp.task.LegalPersonTask;
import com.minelin.qhb.xmpp.task.ListMessageBeanTask;
import com.minelin.qhb.xmpp.task.LoginTask;
import com.minelin.qhb.xmpp.task.NoStockTask;
import com.minelin.qhb.xmpp.task.RecommendedStateTask;
import com.minelin.qhb.xmpp.task.RegisteredTask;
import com.minelin.qhb.xmpp.task.ResYzmTask;
import com.minelin.qhb.xmpp.task.SaveProductTask;
import com.minelin.qhb.xmpp.task.SearchCommodityNoTask;
import com.minelin.qhb.xmpp.task.SearchCommodityTask;
import com.minelin.qhb.xmpp.task.SearchCompanyClassTask;
import com.minelin.qhb.xmpp.task.SearchCompanyNameTask;
import com.minelin.qhb.xmpp.task.SearchCompanyTask;
import com.minelin.qhb.xmpp.task.SearchLegalPersonTask;
import com.minelin.qhb.xmpp.task.SearchListCompanyTask;
import com.minelin.qhb.xmpp.task.SearchOrderListTask;
import com.minelin.qhb.xmpp.task.UpdateApplyshopTask;
import com.minelin.qhb.xmpp.task.UpdateCommodityTask;
import com.minelin.qhb.xmpp.task.UpdateCommodityXTask;
import com.minelin.qhb.xmpp.task.UpdateLegalPersonTask;
import com.minelin.qhb.xmpp.task.UpdateOrderStatusTask;
import com.minelin.qhb.xmpp.task.UpdateShopStatusTask;
import com.minelin.qhb.xmpp.utils.NotificationIQ;
import com.minelin.qhb.xmpp.utils.NotificationIQProvider;
import com.minelin.qhb.xmpp.utils.TagUtil;
import com.minelin.th.xmpp.task.RequestServerDataTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;

public class XMPPManager {

	private final static String TAG = "XMPPManager";

	/**
	 * 游客账号重新登录xmpp服务器的次数，用于重试机制
	 */
	private Integer reConnect = 0;

	/**
	 * The service supplies the submitter and the tracker. The tracker is raised once for each task
	 * accepted by addTask and lowered once as that task finishes in runTask, or at once when a
	 * task is dropped or not submitted.
	 */
	private NotificationService mNotificationService;
	private NotificationService.TaskSubmitter mTaskSubmitter;
	private NotificationService.TaskTracker mTaskTracker;

	/**
	 * Credentials for the next registration only. getNewUsername and getNewPassword prefer them
	 * over generated guest values, and registerXmppAccount clears both right after sending the
	 * registration packet so they are not reused for a later account.
	 */
	private String tempRegistUsername, tempRegistPassword;

	public String getTempRegistUsername() {
		return tempRegistUsername;
	}

	public void setTempRegistUsername(String tempRegistUsername) {
		this.tempRegistUsername = tempRegistUsername;
	}

	public String getTempRegistPassword() {
		return tempRegistPassword;
	}

	public void setTempRegistPassword(String tempRegistPassword) {
		this.tempRegistPassword = tempRegistPassword;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Credentials used by loginOpenfireServer. They are set from the preferences file, from a
	 * successful registration, or from a guest name after a conflict reply.
	 */
	private String username;
	private String password;

	public NotificationService getmNotificationService() {
		return mNotificationService;
	}

	public void setmNotificationService(
			NotificationService mNotificationService) {
		this.mNotificationService = mNotificationService;
	}

	public XMPPConnection getmConnection() {
		return mConnection;
	}

	public void setmConnection(XMPPConnection mConnection) {
		this.mConnection = mConnection;
	}

	public ConnectionListener getmConnectionListener() {
		return mConnectionListener;
	}

	public void setmConnectionListener(ConnectionListener mConnectionListener) {
		this.mConnectionListener = mConnectionListener;
	}

	public NotificationPacketListener getmNotificationPacketListener() {
		return mNotificationPacketListener;
	}

	public void setmNotificationPacketListener(
			NotificationPacketListener mNotificationPacketListener) {
		this.mNotificationPacketListener = mNotificationPacketListener;
	}

	public NotificationMessageListener getmNotificationMessageListener() {
		return mNotificationMessageListener;
	}

	public void setmNotificationMessageListener(
			NotificationMessageListener mNotificationMessageListener) {
		this.mNotificationMessageListener = mNotificationMessageListener;
	}

	public SharedPreferences getmLoginSharedPreferences() {
		return sharedPrefs;
	}

	public void setmLoginSharedPreferences(
			SharedPreferences mLoginSharedPreferences) {
		this.sharedPrefs = mLoginSharedPreferences;
	}

	/**
	 * Starts the reconnection thread only when it is not already alive, holding its monitor so two
	 * failing tasks cannot both start it at the same moment.
	 */
	public void startReconnectionThread() {
		synchronized (reconnection) {
			if (!reconnection.isAlive()) {
				reconnection.setName("Xmpp Reconnection Thread");
				reconnection.start();
			}
		}
	}

	/**
	 * Created in the constructor as a ReconnectionThread bound to this manager.
	 */
	public Thread reconnection;

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Clears the stored credentials first so the queued ConnectRegisterLoginTask sees
	 * isRegistered() as false and registers a fresh account; runTask then ends the task that
	 * called this method and moves the queue on.
	 */
	public void reregisterAccount() {
		removeAccount();
		addTask(new ConnectRegisterLoginTask());
		runTask();
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds this
	 * manager.
	 */
	private Handler handler;

	/**
	 * Not the queue that addTask and runTask use; it is only handed out by getTaskList and
	 * replaced with a new empty list in the general-exception branch of loginOpenfireServer.
	 */
	private List<Runnable> taskList;

	/**
	 * True while a submitted task is still in flight; read and written only under the mTaskList
	 * lock, and cleared by runTask.
	 */
	private boolean running = false;

	private Future<?> futureTask;

	private NotificationMessageListener mNotificationMessageListener;

	private XMPPConnection mConnection;

	private ConnectionListener mConnectionListener;

	/**
	 * The pending-task queue, kept in arrival order; its monitor also guards running and
	 * mFutureTask.
	 */
	private List<Runnable> mTaskList;

	private Future<?> mFutureTask;

	private NotificationPacketListener mNotificationPacketListener;

	private SharedPreferences sharedPrefs;

	private static final String LOGIN_SHARED = "LOGIN_SHARED";


	/**
	 * Exceptions during setup are printed and swallowed, so a failure part way leaves the later
	 * fields null.
	 */
	public XMPPManager(NotificationService service) {
		try {
			mNotificationService = service;
			mTaskSubmitter = service.getTaskSubmitter();
			mTaskTracker = service.getTaskTracker();
			mConnectionListener = new PersistentConnectionListener(this);
			mNotificationPacketListener = new NotificationPacketListener(this);
			mNotificationMessageListener = new NotificationMessageListener(this);
			mTaskList = new ArrayList<Runnable>();
			sharedPrefs = mNotificationService
					.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);

			handler = new Handler();
			taskList = new ArrayList<Runnable>();
			reconnection = new ReconnectionThread(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 向任务队列提交一条任务， 添加注册/登录任务，添加的顺序为 注册->登陆
	 * 
	 * @param runnable
	 */
	private void addTask(Runnable runnable) {
		// Every call counts one task up front; each path below either keeps that count until the
		// task's own runTask call or takes it back.
		mTaskTracker.increase();
		synchronized (mTaskList) {
			// Idle case: nothing is queued and nothing is running, so the task is submitted
			// straight away instead of being queued.
			if (mTaskList.isEmpty() && !running) {
				running = true;
				mFutureTask = mTaskSubmitter.submit(runnable);
				// When submit returns null, the count added above for this task is taken back
				// here.
				if (mFutureTask == null) {
					mTaskTracker.decrease();
				}
				Log.i(TAG,
						"over addTask(runnable): "
								+ runnable.getClass().getSimpleName());
			} else {
				// A queued ConnectRegisterLoginTask already covers connecting and logging in, so a
				// second connect task or a LoginTask is dropped while one waits; any other task
				// type is always appended. Example: with the queue holding
				// [ConnectRegisterLoginTask], addTask(LoginTask) is dropped and the tracker goes
				// back down, while addTask(GetVersionTask) is appended behind it.
				boolean hasExist = false;
				for (Runnable run : mTaskList) {
					if (ConnectRegisterLoginTask.class.getSimpleName().equals(
							run.getClass().getSimpleName())
							&& (runnable instanceof ConnectRegisterLoginTask
									|| runnable instanceof LoginTask)) {
						hasExist = true;
						break;
					}
				}
				if (!hasExist) {
					mTaskList.add(runnable);
					Log.i(TAG, "over addTask(runnable): "
							+ runnable.getClass().getSimpleName());
				} else {
					// 登录任务已经存在
					mTaskTracker.decrease();
				}

			}
		}

	}

	/**
	 * （执行）线程池上执行下一个任务
	 */
	public void runTask() {
		// A task must call this once when it finishes, including on failure, or running stays true
		// and every later task waits in mTaskList. Tracker trace: addTask(A) while idle counts 1
		// and submits A; addTask(B) counts 2 and queues B; A's runTask submits B and drops to 1;
		// B's runTask finds the queue empty, clears running and drops to 0.
		Log.i(TAG, "runTask()......start");
		synchronized (mTaskList) {
			running = false;
			mFutureTask = null;
			if (!mTaskList.isEmpty()) {
				Runnable runnable = mTaskList.get(0);
				mTaskList.remove(0);
				running = true;
				mFutureTask = mTaskSubmitter.submit(runnable);
				if (mFutureTask == null) {
					mTaskTracker.decrease();
				}
			}
		}
		// Lowers the count for the task that just finished; a task submitted above keeps its own
		// count until its own runTask call.
		mTaskTracker.decrease();
		Log.i(TAG, "runTask()......done");
	}

	public boolean isConnected() {
		return mConnection != null && mConnection.isConnected();
	}

	/**
	 * Authentication is only checked on a live connection, so a dropped link reports false even if
	 * it had logged in before.
	 */
	public boolean isAuthenticated() {
		return mConnection != null && mConnection.isConnected()
				&& mConnection.isAuthenticated();
	}

	/**
	 * 判断配置文件中是否存在用户名和密码
	 * 
	 * @return
	 */
	private boolean isRegistered() {
		// True only when both stored values are non-empty; a stored name with an empty password
		// counts as unregistered and leads to a new registration.
		return (!TextUtils.isEmpty(sharedPrefs.getString(
				"userName", "")) && !TextUtils.isEmpty(sharedPrefs
				.getString("passWord", "")));
	}

	/**
	 * 清除用户名和密码
	 */
	private void removeAccount() {
		// commit writes synchronously, so the removal is stored before the reregistration task
		// reads the preferences.
		Editor editor = sharedPrefs.edit();
		editor.remove("userName");
		editor.remove("passWord");
		editor.commit();
	}

	public void disconnect() {
		Log.e(TAG, "disconnect()--------1-----");
		terminatePersistentConnection();
	}

	/**
	 * 终止长连接
	 */
	public void terminatePersistentConnection() {
		Log.i(TAG, "terminatePersistentConnection()...");
		// Listener removal and disconnect run as a queued task, so they happen after any earlier
		// tasks and never overlap a connect or login that is in progress.
		final XMPPManager xmppManager = this;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (xmppManager.isConnected()) {
						Log.d(TAG, "terminatePersistentConnection()... run()");
						xmppManager.getmConnection().removePacketListener(
								xmppManager.getmNotificationPacketListener());
						xmppManager.getmConnection().removePacketListener(
								xmppManager.getmNotificationMessageListener());
						xmppManager.getmConnection().disconnect();
						Log.d(TAG, "terminatePersistentConnection()... disconnect()");
						// Clearing the reference makes isConnected() false, so the next
						// ConnectRegisterLoginTask builds a new connection.
						setmConnection(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "terminatePersistentConnection()... error()");
				} finally {
					// 无论成功与否都执行下一个任务
					xmppManager.runTask();
				}

			}
		};
		addTask(runnable);
	}

	/**
	 * Runs the whole sign-in chain on the task executor: connect if needed, register when no
	 * credentials are stored, then log in. When a registration packet is sent, the queue slot is
	 * released later by the reply listener, through runTask or loginOpenfireServer.
	 */
	private class ConnectRegisterLoginTask implements Runnable {
		final XMPPManager xmppManager;

		private ConnectRegisterLoginTask() {
			this.xmppManager = XMPPManager.this;
		}

		@Override
		public void run() {
			Log.i(TAG, "ConnectTask.run()...");
			// An existing connection is reused, and only the register and login steps run.
			if (!xmppManager.isConnected()) {
				// Connection 连接
				ConnectionConfiguration connConfig = new ConnectionConfiguration(
						"test.im-server.example", TagUtil.SERVER_PORT);
				// TLS is required, SASL authentication is turned off and compression is disabled.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);
				// The new connection is stored before connect() so that isConnected() and the
				// listener setup below see it.
				XMPPConnection connection = new XMPPConnection(connConfig);
				xmppManager.setmConnection(connection);
				Log.e(TAG, "connection==" + connection);
				try {
					connection.connect();
					Log.i(TAG, "XMPP connected successfully");

					// 设置解析节点
					ProviderManager.getInstance().addIQProvider(
							"notification", "androidpn:iq:notification",
							new NotificationIQProvider());

					// 设置监听节点
					PacketFilter mIqPacketFilter = new PacketTypeFilter(
							NotificationIQ.class);
					PacketFilter mMessagePacketFilter = new PacketTypeFilter(
							Message.class);
					// These registrations go through the manager held by NotificationService, so
					// they reach this task's connection only when that is the same manager
					// instance.
					NotificationService.getmXMPPManager().getmConnection()
							.addPacketListener(
									NotificationService.getmXMPPManager()
											.getmNotificationPacketListener(),
									mIqPacketFilter);
					NotificationService.getmXMPPManager().getmConnection()
							.addPacketListener(
									NotificationService.getmXMPPManager()
											.getmNotificationMessageListener(),
									mMessagePacketFilter);

					// 记录发送的数据包
					NotificationService.getmXMPPManager().getmConnection()
							.addPacketSendingListener(new PacketListener() {
								public void processPacket(Packet arg0) {

								}
							}, new PacketFilter() {
								// The filter is used only for logging. It prints each outgoing
								// packet, decoding a NotificationIQ message as GBK URL-encoded
								// text, then returns false so the empty processPacket above is
								// never called.
								@Override
								public boolean accept(Packet arg0) {
									Log.e(TAG, "send  ==" + arg0.toXML());

									if (arg0 instanceof NotificationIQ) {
										NotificationIQ mNotificationIQ = (NotificationIQ) arg0;
										if (mNotificationIQ.getMessage() != null){
											try {
												Log.e(TAG, "send msg =="
														+ URLDecoder.decode(mNotificationIQ
														.getMessage(),
														"gbk"));
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}

									}
									return false;
								}
							});
					// Registration follows straight after connecting inside the same task, so the
					// queue slot stays held until the registration reply or the login has
					// finished.
					registerXmppAccount();
				} catch (XMPPException e) {
					// On connect failure the reconnection thread is started and runTask frees the
					// queue for the next task.
					Log.w(TAG, "XMPP connection failed...");
					xmppManager.startReconnectionThread();
					xmppManager.runTask();
				}
			} else {
				Log.i(TAG, "XMPP connected already");
				registerXmppAccount();
			}

		}

		/**
		 * Picks the name to register: the temporary registration name if set; otherwise the cached
		 * guest name if it passes isGuestAccount; otherwise a new "ABB" name built from the
		 * current time in milliseconds. Example: a cached "ABB123" is 6 characters long, fails the
		 * length check and is replaced by "ABB" followed by a 13-digit millisecond value.
		 */
		private String getNewUsername() {
			String newUsername;
			// 获取账号
			if (TextUtils.isEmpty(getTempRegistUsername())) {
				newUsername = MSharePrefsUtils.getStringPrefs(
						"prefs_xmpp_guest_username", mNotificationService
								.getApplicationContext());
				if (TextUtils.isEmpty(newUsername)) {
					// 账号为空的时候重新生成
					newUsername = "ABB"
							+ System.currentTimeMillis();
				} else if (!isGuestAccount(newUsername)){
					// 账号不规则的时候重新生成
					newUsername = "ABB"
							+ System.currentTimeMillis();
				}
			} else {
				newUsername = getTempRegistUsername();
			}
			return newUsername;
		}

		/**
		 * Guest names always get the fixed default password. Other names use the temporary
		 * registration password, falling back to the same default when it is empty.
		 */
		private String getNewPassword(String tusername) {
			String tpassword;
			// 获取密码
			if (isGuestAccount(tusername)) {
				// 采用默认密码
				tpassword = "123456";
			} else {
				// 使用非游客账号密码
				if (TextUtils.isEmpty(getTempRegistPassword())) {
					tpassword = "123456";
				} else {
					tpassword = getTempRegistPassword();
				}
			}
			return tpassword;
		}

		// 注册
		public void registerXmppAccount() {
			// Locks on the manager so two tasks cannot register at once; the reply itself is
			// handled later by the packet listener, outside this lock.
			synchronized (XMPPManager.this) {
				if (!xmppManager.isRegistered() && xmppManager.isConnected()) {
					final String newUsername = getNewUsername();
					final String newPassword = getNewPassword(newUsername);

					Log.i(TAG, "ready to register...useranme= " + newUsername);

					Registration registration = new Registration();
					// The filter matches only an IQ carrying this registration's packet ID, so the
					// listener sees only the server's answer to this request.
					PacketFilter packetFilter = new AndFilter(new PacketIDFilter(
							registration.getPacketID()), new PacketTypeFilter(
							IQ.class));
					PacketListener packetListener = new PacketListener() {
						public void processPacket(Packet packet) {
							Log.w("RegisterTask.PacketListener",
									"processPacket().....");
							Log.w("RegisterTask.PacketListener", "packet="
									+ packet.toXML());
							if (packet instanceof IQ) {
								IQ response = (IQ) packet;
								if (response.getType() == IQ.Type.ERROR) {
									// An error whose text contains "409", the XMPP conflict code,
									// means the name is already taken. For a guest name the code
									// then tries to log in with that name and the default password
									// instead of registering again. Any other error just frees the
									// queue.
									if (!response.getError().toString()
											.contains("409")) {
										Log.w(TAG,
												"Unknown error while registering XMPP account! "
														+ response.getError()
														.getCondition());
										xmppManager.runTask();
									} else {
										Log.w(TAG,
												"error while registering XMPP account! "
														+ response
														.getError()
														.toString());
										if (isGuestAccount(newUsername)) {
											xmppManager
													.setUsername(newUsername);
											xmppManager
													.setPassword("123456");
											// 重点在这里,最多重新登录 GUEST_RECONNECT_COUNT 次
											if (reConnect < Constants.GUEST_RECONNECT_COUNT) {
												// reConnect counts these conflict logins across
												// registrations; once it equals
												// Constants.GUEST_RECONNECT_COUNT it is reset to 0
												// and the queue is released instead of logging in
												// again.
												loginOpenfireServer();
												reConnect++;
											} else if (reConnect == Constants.GUEST_RECONNECT_COUNT) {
												reConnect = 0;
												xmppManager.runTask();
											}
										} else {
											xmppManager.runTask();
										}
									}
								} else if (response.getType() == IQ.Type.RESULT) {
									// Success: the new credentials become the login credentials. A
									// guest name is cached in the app preferences only if none is
									// cached yet, and both values are written to the login
									// preferences so isRegistered() is true next time.
									xmppManager.setUsername(newUsername);
									xmppManager.setPassword(newPassword);
									Log.w(TAG, "username=" + newUsername);
									if (isGuestAccount(newUsername)) {
										String cacheName = MSharePrefsUtils
												.getStringPrefs(
														"prefs_xmpp_guest_username",
														mNotificationService
																.getApplicationContext());
										if (TextUtils.isEmpty(cacheName)) {
											// 把游客账号保存到本地文件，方便订单的提交和消息接收
											MSharePrefsUtils
													.storePrefs(
															"prefs_xmpp_guest_username",
															newUsername,
															mNotificationService
																	.getApplicationContext());
										}
									}
									Editor editor = sharedPrefs.edit();
									editor.putString("userName",
											newUsername);
									editor.putString("passWord",
											newPassword);
									editor.commit();
									Log.i(TAG, "Account registered successfully");
									loginOpenfireServer();
								} else {
									Log.w(TAG,
											"Unknown error while registering XMPP account ?????");
								}
							}
						}
					};
					// The listener is attached before the packet is sent, so a fast reply cannot
					// arrive before anything is listening for it.
					mConnection.addPacketListener(packetListener,
							packetFilter);
					registration.setType(IQ.Type.SET);
					Map<String, String> attributes = new HashMap<String, String>();
					attributes.put("username", newUsername);
					attributes.put("password", newPassword);
					registration.setAttributes(attributes);
					mConnection.sendPacket(registration);
					// 防止username 和 password的串用
					setTempRegistUsername(null);
					setTempRegistPassword(null);
				} else {
					// Already registered: the stored credentials are loaded into the fields and
					// login follows; when not connected, only a log line is written.
					if (xmppManager.isConnected()) {
						Log.i(TAG, "Account registered already");
						Log.i(TAG, "Account registered already...useranme= "
								+ sharedPrefs.getString("userName",
										""));
						xmppManager.setUsername(sharedPrefs.getString(
								"userName",
								sharedPrefs.getString("userName",
										"")));
						xmppManager.setPassword(sharedPrefs.getString(
								"passWord",
								sharedPrefs.getString("passWord",
										"")));
						loginOpenfireServer();
					} else {
						Log.i(TAG,
								"when register :: xmppManager.isConnected() = "
										+ xmppManager.isConnected());
					}

				}
			}

		}

		private void notifiytServerForRequestLatestMsg(String username) {
		}

		// 登录
		public void loginOpenfireServer() {
			Log.i(TAG, "LoginTask.run()...");

			// Login runs only on a live, not yet authenticated connection with a known username;
			// otherwise the method either repeats the success broadcast or just frees the queue.
			if (xmppManager.isConnected() && !xmppManager.isAuthenticated()
					&& !TextUtils.isEmpty(xmppManager.getUsername())) {
				Log.d(TAG, "ready to Login in username="
						+ username);
				try {
					xmppManager.getmConnection().login(xmppManager.getUsername(),
							xmppManager.getPassword());
					Log.d(TAG, "Loggedn in successfully");
					// 连接监听
					if (xmppManager.getmConnectionListener() != null) {
						xmppManager.getmConnection().addConnectionListener(
								xmppManager.getmConnectionListener());
					}
					// packet filter
					PacketFilter packetFilter = new PacketTypeFilter(
							NotificationIQ.class);
					// packet listener
					PacketListener packetListener = xmppManager
							.getmNotificationPacketListener();
					mConnection.addPacketListener(packetListener,
							packetFilter);
					// The queue is freed before the success broadcast, so the next task may
					// already be running when receivers hear about the login.
					xmppManager.runTask();

					// 发送广播
					sendXmppLoginSuccessBoradcast();

					notifiytServerForRequestLatestMsg(username);

				}
				// 登录异常
				catch (XMPPException e) {
					String INVALID_CREDENTIALS_ERROR_CODE = "401";
					Log.i(TAG, "LoginTask.run()... xmpp error");
					Log.i(TAG, "Failed to login to xmpp server. Caused by: "
							+ e.getMessage());
					e.printStackTrace();
					String errorMessage = e.getMessage();
					// A message containing "401" is taken as rejected credentials:
					// reregisterAccount wipes the stored ones and queues a fresh
					// ConnectRegisterLoginTask. Any other XMPP error starts the reconnection
					// thread and releases the queue.
					if (errorMessage != null
							&& errorMessage
							.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
						xmppManager.reregisterAccount();
					} else {
						xmppManager.startReconnectionThread();
						xmppManager.runTask();
					}
				} catch (Exception e) {
					Log.e(TAG, "LoginTask.run()... other error"
							+ e.getMessage());
					Log.e(TAG, "Failed to login to xmpp server. Caused by: ", e);
					// Any other failure drops the connection reference so the next connect task
					// builds a new one; it also replaces taskList, which the queue itself does not
					// read.
					synchronized (taskList) {
						taskList = new ArrayList();
						mConnection = null;
					}
					xmppManager.startReconnectionThread();
					xmppManager.runTask();
				}
			} else {
				// Already authenticated on a live connection with a username: the success
				// broadcast is sent again before the queue moves on.
				if (xmppManager.isConnected() && !TextUtils.isEmpty(xmppManager.getUsername())) {
					Log.i(TAG, "Logged in already");
					// 之前已登录过，直接发送广播
					sendXmppLoginSuccessBoradcast();
				}
				xmppManager.runTask();
			}

		}
	}

	/**
	 * 登录成功发送广播
	 */
	private void sendXmppLoginSuccessBoradcast() {
		// Sent only while the service reference is set; receivers listen for this action string.
		Intent it = new Intent("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS");
		if (mNotificationService != null) {
			mNotificationService.sendBroadcast(it);
		}
	}
	/**
	 * 登录成功跳转
	 */
	public void sendJumpFirstBoradcast() {
		Intent it = new Intent("com.minelin.qhb.jump.first");
		if (mNotificationService != null) {
			mNotificationService.sendBroadcast(it);
		}
	}
	/**
	 * Same pattern as the broadcast above with a different action; nothing is sent when the
	 * service reference is null.
	 */
	public void sendJumpShowBoradcast() {
		Intent it = new Intent("com.minelin.qhb.jump.show");
		if (mNotificationService != null) {
			mNotificationService.sendBroadcast(it);
		}
	}

	/**
	 * 验证是否为合法的游客账号
	 * @return 账号合法true，不合法false
	 */
	public boolean isGuestAccount(String username) {
		// A guest name is "ABB" plus a millisecond timestamp, checked by total length against
		// "ABB" plus the current time. Example: with a 13-digit time the length must be 16, so
		// "ABB" followed by 13 characters passes and "ABB12" fails; the rest is not checked to be
		// digits.
		return !TextUtils.isEmpty(username)
				&& username.startsWith("ABB")
				&& username.length() == ("ABB" + System
				.currentTimeMillis()).length();
	}

	/**
	 * Disconnecting is queued as a DisConnectTask, so it runs after any tasks already waiting.
	 */
	public void disConnect(boolean isReturn) {
		Log.e(TAG, "disconnect()--------2-----");
		addTask(new DisConnectTask(this, isReturn));
	}

	/**
	 * Like reregisterAccount but keeps the stored credentials; if a ConnectRegisterLoginTask is
	 * already waiting, addTask drops this one.
	 */
	public void connect() {
		addTask(new ConnectRegisterLoginTask());
		Log.i(TAG, "connect()...");
	}

	/**
	 * 用户登录(异常的)
	 */
	public void checkLogin() {
		// "-1" marks a missing key, and an empty stored value is not treated as missing. A missing
		// name or password sends the no-account broadcast; an authenticated connection sends the
		// already-logged-in broadcast instead.
		final String loginName = sharedPrefs.getString("userName", "-1");
		final String password = sharedPrefs.getString("passWord", "-1");
		if (loginName.equals("-1") || password.equals("-1")) {
			Intent intent = new Intent("com.qianhong.noAccount.back.action");//账户信息相关跳转动作
			mNotificationService.sendBroadcast(intent);
			return;
		}
		if (isAuthenticated()) {//判断，是否已经登录
			Intent intent = new Intent("com.qianhong.LoginAlready.back.action");//账户信息相关跳转动作
			mNotificationService.sendBroadcast(intent);
			return;
		}
		//登录过程
		LoginBean mLoginBean = new LoginBean();
		mLoginBean.setUsername(loginName);
		mLoginBean.setPassword(password);
		mLoginBean.setClient_type("0");
		mLoginBean.setToken("");
		// Only non-guest names are sent to login; a stored guest name leaves this method without
		// queuing anything or broadcasting.
		if(!isGuestAccount(loginName)){
			login(mLoginBean);
		}
	}

	public void logout() {
		logout(false);
	}

	/**
	 * 退出登录，isReturn 为 true 时清空保存的登录信息
	 */
	public void logout(boolean isReturn) {
		// clear() wipes every key in the login preferences file, not just the credentials, before
		// the disconnect task is queued.
		if (isReturn) {
			Editor mEditor = getmLoginSharedPreferences().edit();
			mEditor.clear();
			mEditor.commit();
		}
		disConnect(isReturn);
	}

	public void login(LoginBean mLoginBean) {
		// 用户登录
		addTask(new LoginTask(this,mLoginBean,getToken()));
	}

	/**
	 * @Title: logouCurrentAccount @Description: 注销当前账号。 默认的情况登出之后是以游客身份
	 *         进行下一次登录。 @param : 无 @return : 无 @throws
	 */
	public void logouCurrentAccount(boolean isUserGuestAccountLogin) {
		try {
			// 清空APP中同user相关的信息
			MyApplication.getInstance().setLoginResult(null);
			// Order matters: disconnect() queues the teardown before connect() queues a new
			// ConnectRegisterLoginTask, and the queue runs them in that order. When guest login is
			// requested and a valid cached guest name exists, the stored credentials are first
			// rewritten to it, so registerXmppAccount finds them and logs in as that guest.
			// Nothing is done when there is no connection object.
			if (mConnection != null) {
				try {
					disconnect();
					/**
					 * 运行时可能因为用户网速的因素不能在主线程等待结果，这个只是登出当前账
					 * 号并不是注销，如果用户还是要重新登录，则以游客 身份重新登录
					 */
					if (isUserGuestAccountLogin) {
						String cacheName = MSharePrefsUtils.getStringPrefs(
								"prefs_xmpp_guest_username", mNotificationService
										.getApplicationContext());
						// 以缓存的游客身份再次登录
						if (!TextUtils.isEmpty(cacheName) && isGuestAccount(cacheName)) {
							setUsername(cacheName);
							setPassword("123456");
							Editor editor = getmLoginSharedPreferences()
									.edit();
							editor.putString("userName",
									cacheName);
							editor.putString("passWord",
									"123456");
							editor.putBoolean("AUTO_LOGIN", false);
							editor.commit();
						}
					}
					NotificationService.getmXMPPManager().connect();
				} catch (Exception e) {
					// 如果用户退出按钮多次点击存在异常捕获
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A random UUID with its four hyphens removed, leaving 32 hex characters from the 36-character
	 * form; each request method below gets its own value.
	 */
	public static String getToken() {
		String s = UUID.randomUUID().toString();
		s=s.replaceAll("-", "");
		return s;
	}

	/**
	 * Every request method follows this pattern: wrap the argument and a new token in a task and
	 * queue it. The task runs only after earlier tasks have called runTask.
	 */
	public void getCommodityList(CommodityBean cmBean) {
		// 获取商品列表
		addTask(new GetCommodityListTask(this,cmBean ,getToken()));
	}

	/**
	 * 首页热门
	 */
	public void indexCommodity(ICommodityBean ibean) {
		addTask(new IndexCommodityTask(this,ibean ,getToken()));
	}

	public void searchCompany(String id) {
		addTask(new SearchCompanyTask(this,id ,getToken()));
	}

	public void searchCommodity(String commodityId) {
		addTask(new SearchCommodityTask(this,commodityId ,getToken()));
	}

	public void searchOrderList(String keyword) {
		addTask(new SearchOrderListTask(this,keyword ,getToken()));
	}

	public void saveProduct(NumBean numBean) {
		// 商品关注
		addTask(new SaveProductTask(this,numBean ,getToken()));
	}

	public void getBarCode(String barCode) {
		addTask(new GetBarCodeTask(this,barCode ,getToken()));
	}

	public void inventoryCommodity(InventoryCommodity iccom) {
		// 盘点商品
		addTask(new InventoryCommodityTask(this,iccom ,getToken()));
	}

	public void updateApplyshop(UpdateShopBean ub) {
		addTask(new UpdateApplyshopTask(this,ub ,getToken()));
	}

	/**
	 * Queues the same ApplyShopTask as applyshop.
	 */
	public void searchCompany1(ApplyBean ub) {
		addTask(new ApplyShopTask(this,ub ,getToken()));
	}

	public void updateShopStatus(ShopStatus ub) {
		addTask(new UpdateShopStatusTask(this,ub ,getToken()));
	}

	public void addStorage(AddStorageBean ub) {
		addTask(new AddStorageTask(this,ub ,getToken()));
	}

	public void getBusinesses(ReqBusinessBean bean) {
		addTask(new GetBusinessesTask(this,bean ,getToken()));
	}

	public void getOrderform(ReqOrderformBean bean) {
		addTask(new GetOrderFormTask(this,bean ,getToken()));
	}

	/**
	 * 进销存列表
	 */
	public void getListOrder(ReqOrderBean bean) {
		addTask(new GetListOrderTask(this,bean ,getToken()));
	}

	/**
	 * 确定收货
	 */
	public void updateOrderStatus(OrderStatusBean bean) {
		addTask(new UpdateOrderStatusTask(this,bean ,getToken()));
	}

	public void getReview(String orderId) {
		addTask(new GetReviewTask(this,orderId ,getToken()));
	}

	public void addCommodity(AddCommodityBean bean) {
		addTask(new AddCommodityTask(this,bean ,getToken()));
	}

	public void registered(RegisterBean bean) {
		addTask(new RegisteredTask(this,bean ,getToken()));
	}

	public void getPassword(ChangePasswordBean bean) {
		addTask(new GetPasswordTask(this,bean ,getToken()));
	}

	public void applyshop(ApplyBean bean) {
		addTask(new ApplyShopTask(this,bean ,getToken()));
	}

	public void legalperson(LegalpersonBean bean) {
		addTask(new LegalPersonTask(this,bean ,getToken()));
	}

	public void changePassword(ChangePasswordBean bean) {
		addTask(new ChangePasswordTask(this,bean ,getToken()));
	}

	public void deleteStock(DelStock bean) {
		addTask(new DeleteStockTask(this,bean ,getToken()));
	}

	public void getMessage(ReqMessBean bean) {
		addTask(new GetMessageTask(this,bean ,getToken()));
	}

	public void updateLegalPerson(UpdateLegalpersonBean bean) {
		addTask(new UpdateLegalPersonTask(this,bean ,getToken()));
	}

	public void searchLegalPerson(String user_id) {
		addTask(new SearchLegalPersonTask(this,user_id ,getToken()));
	}

	/**
	 * 【下架】商品从货柜
	 *
	 * @param @param ub
	 * @return void
	 */
	public void updateCommodity(UpdateCommodityBean ub) {
		addTask(new UpdateCommodityTask(this,ub ,getToken()));
	}

	public void addVerifyCode(Verifycode bean) {
		addTask(new AddVerifyCodeTask(this,bean ,getToken()));
	}

	public void ResYzm(YzmBean bean) {
		addTask(new ResYzmTask(this,bean ,getToken()));
	}

	public void searchCommodityNo(String barCode) {
		addTask(new SearchCommodityNoTask(this,barCode ,getToken()));
	}

	public void searchCompanyClass(CompanyClassBean bean) {
		addTask(new SearchCompanyClassTask(this,bean ,getToken()));
	}

	public void searchCompanyName(ReqCompanyName bean) {
		addTask(new SearchCompanyNameTask(this,bean,getToken()));
	}

	public void searchListCompany(ReqCompanyName bean) {
		addTask(new SearchListCompanyTask(this,bean,getToken()));
	}

	public void updateCommodityX(XBean xBean) {
		addTask(new UpdateCommodityXTask(this,xBean,getToken()));
	}

	public void addFeedback(Feedback bean) {
		addTask(new AddFeedBackTask(this,bean,getToken()));
	}

	public void nostock(Reqnostock bean) {
		addTask(new NoStockTask(this,bean,getToken()));
	}

	public void addnostock(AddNoStockBean bean) {
		addTask(new AddNoStockTask(this,bean,getToken()));
	}

	public void getListexamine(ExamineBean bean) {
		addTask(new GetListExamineTask(this,bean,getToken()));
	}

	public void getCategory(ShopBean bean) {
		// 获取一级分类商品
		addTask(new GetCategoryTask(this,bean, getToken()));
	}
	public void getProductCategory(ShopBean bean) {
		// 获取二级分类商品
		addTask(new GetProductCategoryTask(this,bean, getToken()));
	}

	public void recommendedState(RecommendedStateBean bean) {
		addTask(new RecommendedStateTask(this, bean, getToken()));
	}
	public void getVersion(String ss) {
		addTask(new GetVersionTask(this, ss, getToken()));
	}


	/**
	 * Unlike the other request methods, the token comes from the caller instead of getToken().
	 */
	public void ListMessageBean(ChangeFlagBean changeFlagBean,String token) {
		addTask(new ListMessageBeanTask(this, changeFlagBean, token));
	}

	/**
	 * 游客登录
	 */
	public void guestLogin() {
		// Queued like any other task; it is not deduplicated against a waiting
		// ConnectRegisterLoginTask, since it is neither that type nor a LoginTask.
		addTask(new GuestLoginTask(this));
	}

	/**
	 * 向后台请求最新数据
	 * @param json
	 * @param interfaceName
	 */
	public void requestServerData(String json,String interfaceName) {
			// Sends the raw JSON and interface name with a fresh token; like the others, it waits
			// its turn in the queue.
			addTask(new RequestServerDataTask(this, json, interfaceName, getToken()));

	}
}
