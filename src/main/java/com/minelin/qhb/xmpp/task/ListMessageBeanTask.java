/*
 * Sends a ListMessageBean GET IQ whose message is the ChangeFlagBean as GBK percent-encoded JSON,
 * plus the token, then calls runTask on the manager. Unlike most request tasks, the encoding sits
 * inside the try, so a failure skips the send entirely.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ChangeFlagBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class ListMessageBeanTask implements Runnable {

	private static final String TAG = ListMessageBeanTask.class.getSimpleName();
	private XMPPManager mXmppManager;
	private ChangeFlagBean model;
	private String token;

	public ListMessageBeanTask(XMPPManager mXmppManager, ChangeFlagBean changeFlagBean, String token) {
		this.mXmppManager = mXmppManager;
		this.model = changeFlagBean;
		this.token = token;
	}

	@Override
	public void run() {

		try {

			Log.i(TAG, TAG + " run.....start");

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("qianhong.logic.qianhongapp");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("ListMessageBean");
			niq.setToken(token);

			// 转成json
			Gson mGson = new Gson();
			// Encoding happens before sendPacket, so if GBK is unsupported no IQ is sent at all.
			String msg = URLEncoder.encode(mGson.toJson(model), "gbk");

			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();

			Log.i(TAG, TAG + " run.....end");
		} catch (UnsupportedEncodingException e) {
			// runTask is also called here, so the manager continues even when nothing was sent.
			mXmppManager.runTask();
			e.printStackTrace();
		}

	}

}
