/*
 * Requests product categories. run sends a GET IQ with id GetProductCategory, the caller's token
 * and the ShopBean as JSON percent-encoded in GBK, then calls runTask on the manager. Log lines
 * use the tag GetCategoryTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ShopBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 商品分类
 */
public class GetProductCategoryTask implements Runnable {

	private XMPPManager mXmppManager;

	private static final String TAG = "GetCategoryTask";

	private ShopBean bean;

	private String token;

	public GetProductCategoryTask(XMPPManager xmppManager, ShopBean bean, String token) {
		this.mXmppManager = xmppManager;
		this.bean = bean;
		this.token = token;
	}

	@Override
	public void run() {
		Log.i(TAG, "GetCategoryTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		// The id is a constant, so repeated category requests all carry the same packet id.
		niq.setId("GetProductCategory");
		niq.setToken(token);
		String msg = "";
		// 转成json
		Gson mGson = new Gson();
		// 转成gbk格式
		try {
			// Gson writes a null ShopBean as the text null, and that text is sent unchanged.
			msg = URLEncoder.encode(mGson.toJson(bean), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();
	}

}
