/*
 * Requests a company list using the same ReqCompanyName bean type as SearchCompanyNameTask, so
 * only the IQ id, SearchListCompany, tells the two requests apart. run serializes the bean with
 * Gson and URL-encodes it in GBK. It then sends the GET NotificationIQ with the token to the logic
 * service and calls runTask on the manager.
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

public class SearchListCompanyTask implements Runnable{
	
	private static final String TAG = "SearchListCompanyTask";
	private XMPPManager mXmppManager;
    private ReqCompanyName nb;
    private String token;
	
   public SearchListCompanyTask(XMPPManager xm,ReqCompanyName nb,String token){
	   this.mXmppManager = xm;
	   this.nb = nb;
	   this.token = token;
   }

	@Override
	public void run() {
		Log.i(TAG, "SearchListCompanyTask run.....start");
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("logic.service.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("SearchListCompany");
		niq.setToken(token);
		
		//上传的数据
		String msg = "";
		Gson mGson = new Gson();
		
		try {
			msg = URLEncoder.encode(mGson.toJson(nb), "gbk");
		} catch (UnsupportedEncodingException e) {
			// After a printed encoding failure the empty msg is still attached and sent.
			e.printStackTrace();
		}
		
		niq.setMessage(msg);
		mXmppManager.getmConnection().sendPacket(niq);
		
		mXmppManager.runTask();
	}
}
