/*
 * Sends a YzmBean to the logic service as a GET NotificationIQ with id ResYzm. The message is the
 * bean's JSON, URL-encoded in GBK, and runTask on the manager is called after sending. Log lines
 * appear under the SearchVerifyCodeTask tag, not the class name.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.YzmBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class ResYzmTask  implements Runnable{

	private static final String TAG = "SearchVerifyCodeTask";
	private XMPPManager mXmppManager;
	private YzmBean bean;
	private String token;
	
	public ResYzmTask(XMPPManager x,YzmBean bean,String token) {
		mXmppManager = x;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "SearchVerifyCodeTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("ResYzm");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// A null bean serializes to the JSON literal null, and that text is what gets sent.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
