/*
 * Logs the shared connection in with the LoginBean's username and password unless it is already
 * authenticated. It then sends a Loginin GET IQ carrying the bean as GBK percent-encoded JSON and
 * the token. On success it calls runTask and fires the NotificationService pre-process listener
 * once. On a login failure it calls runTask and broadcasts a login-result intent with a ResultCode
 * extra.
 */
package com.minelin.qhb.xmpp.task;

import android.content.Intent;
import android.util.Log;

import cn.com.dorbebex.qianhong.bean.LoginBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

public class LoginTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "LoginTask";

	private LoginBean mLoginBean;

	private String token;

	public LoginTask(XMPPManager mXmppManager, LoginBean mLoginBean, String token) {
		this.mXmppManager = mXmppManager;
		this.mLoginBean = mLoginBean;
		this.token = token;
	}

	@Override
	public void run() {

		try {
			Log.i(TAG, "LoginTask run.....start");

			// An already authenticated connection skips login, so the Loginin IQ is sent under
			// whichever user is logged in, not necessarily the bean's.
			if (!mXmppManager.getmConnection().isAuthenticated()) {
				mXmppManager.getmConnection().login(mLoginBean.getUsername(), mLoginBean.getPassword());
			}
			Log.i(TAG, "openfire login success......");

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("qianhong.logic.qianhongapp");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("Loginin");
			niq.setToken(token);

			// 登录信息转成json
			Gson mGson = new Gson();
			// 转成gbk格式
			String msg = URLEncoder.encode(mGson.toJson(mLoginBean), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);

			mXmppManager.runTask();

			if (NotificationService.mPreProccessListener != null && !NotificationService.mPreProccessListener.isAlreadyDone) {
				// The flag is set before the callback, so a later successful login, guest or
				// named, does not fire it again.
				NotificationService.mPreProccessListener.isAlreadyDone = true;
				NotificationService.mPreProccessListener.preProccessDone();
			}

			Log.i(TAG, "LoginTask run.....end");

		} catch (XMPPException e) {
			mXmppManager.runTask();
			Intent in = new Intent("com.qianhong.login.back.action");
			// A rejection the server reports as not_authorized yields ResultCode 2. An exception
			// with no stanza error, or any other condition, yields 0.
			if (e.getXMPPError() != null
					&& e.getXMPPError().getCondition().equals(XMPPError.Condition.not_authorized.toString())) {
				in.putExtra("ResultCode", "2");
			} else {
				in.putExtra("ResultCode", "0");
			}
			mXmppManager.getmNotificationService().sendBroadcast(in);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			mXmppManager.runTask();
			e.printStackTrace();
		}

	}
}
