/*
 * Uploads an XBean under id UpdateCommodityX. run builds a GET NotificationIQ for the logic
 * service with the connection's user and the token, and sets the bean's Gson JSON, URL-encoded in
 * GBK, as the message. It sends the packet on the manager's connection and then calls runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.XBean;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class UpdateCommodityXTask implements Runnable{
	
	private static final String TAG = "UpdateCommodityXTask";
	private XMPPManager mXmppManager;
    private XBean nb;
    private String token;
	
   /**
    * Nothing is sent at construction; the packet is built only when run executes, using the
    * connection state at that moment.
    */
   public UpdateCommodityXTask(XMPPManager xm,XBean nb,String token){
	   this.mXmppManager = xm;
	   this.nb = nb;
	   this.token = token;
   }

	@Override
	public void run() {
		Log.i(TAG, "UpdateCommodityXTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("UpdateCommodityX");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
