/*
 * Sends a CommodityBean as a GET IQ with id "GetCommodityList", the token and a GBK URL-encoded
 * JSON body, then calls the manager's runTask. run builds a fresh IQ and Gson each time, so one
 * instance can be run again.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.CommodityBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * @函数功能:获取商品列表
 *
 */
public class GetCommodityListTask implements Runnable {
	private static final String TAG = "GetCommodityListTask";
	private CommodityBean commodityBean;
	private XMPPManager mXmppManager;
	private String token;
	
	public GetCommodityListTask(XMPPManager xmppManager, CommodityBean commodityBean, String token){
		this.mXmppManager = xmppManager;
		this.commodityBean = commodityBean;
		this.token = token;
	}
	
	@Override
	public void run() {
		Log.i( TAG, "GetCommodityListTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("qianhong.logic.qianhongapp");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetCommodityList");
		niq.setToken(token);
		String msg = "" ;
		Gson mGson = new Gson();
		try {
			// For example {"n":2} is sent as %7B%22n%22%3A2%7D.
			msg = URLEncoder.encode(mGson.toJson(commodityBean) , "gbk") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		// Called on this task's thread right after sendPacket.
		mXmppManager.runTask();
	}
}
