/*
 * Sends a ReqCompanyName bean to the logic service under id SearchCompanyName. A GET
 * NotificationIQ carrying the token and the bean's Gson JSON, URL-encoded in GBK, goes out on the
 * manager's connection, and then runTask is called.
 */
package com.minelin.qhb.xmpp.task;

import android.util.Log;

import cn.com.dorbebex.qianhong.bean.ReqCompanyName;

import com.google.gson.Gson;
import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class SearchCompanyNameTask implements Runnable{
	
	private static final String TAG = "SearchCompanyNameTask";
	private XMPPManager mXmppManager;
    private ReqCompanyName nb;
    private String token;
	
   public SearchCompanyNameTask(XMPPManager xm,ReqCompanyName nb,String token){
	   this.mXmppManager = xm;
	   this.nb = nb;
	   this.token = token;
   }

	@Override
	public void run() {
		Log.i(TAG, "SearchCompanyNameTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchCompanyName");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			// Every character other than letters, digits and . - * _ is escaped, so the JSON
			// object's braces and quotes appear as %7B, %7D and %22.
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
}
