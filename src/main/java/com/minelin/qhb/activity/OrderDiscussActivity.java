/*
 * Shows the reviews for one order, whose id comes from the launching intent's d_id extra. onCreate
 * registers the receiver, then asks the XMPP manager for the reviews once NotificationService's
 * preprocessing succeeds. The answer comes back as a broadcast; the receiver parses its JSON into
 * a ReviewBean list and puts it in the ListView through OrderDiscussAdapter.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.ReviewBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.OrderDiscussAdapter;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.List;

public class OrderDiscussActivity extends BaseFlingRightActivity {

	/**
	 * Stays null until startReceiver runs, so the receiver is only registered once; onDestroy
	 * unregisters it when set.
	 */
	private OrderDiscussBroadcastReceiver receiver = null;

	private ListView lv;
	private TextView tv_plnr,tv_Pf,tv_plsj,tv_mj;
	OrderDiscussAdapter oa;
	ReviewBean rBean;
	String d_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_message_assess);	
		startReceiver();
		lv=(ListView)findViewById(R.id.lv);
		
		// A missing extra leaves d_id null, and that null is passed on to getReview unchanged.
		d_id=getIntent().getStringExtra("d_id");
		
		executeGetReview(d_id);
	}

	/**
	 * The request is only sent inside preProccessDone; if preprocessing fails, nothing is
	 * requested and the list stays empty.
	 */
	private void executeGetReview(final String orderId) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {

				NotificationService.getmXMPPManager().getReview(orderId);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	public class OrderDiscussBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// Only the review-list action is registered for this receiver, but the action is still
			// checked before the payload is read.
			if (intent.getAction().equals("com.qianhong.getreview.back.action"))// 获取评论列表
			{
				// A ResultCode of 1 is the only case that reads the JSON; any other code leaves
				// the list unchanged.
				if (code.equals("1")) {
					List<ReviewBean> cList = gson.fromJson(
							intent.getStringExtra("getReviewBean"),
							new TypeToken<List<ReviewBean>>() {
							}.getType());
					// Gson gives null when the extra is missing, so the adapter is only replaced
					// when a list was actually parsed.
					if (cList != null) {
						oa = new OrderDiscussAdapter(OrderDiscussActivity.this,cList,0);
						lv.setAdapter(oa);
					}
				}
			}
		}
	}
	
	/**
	 * Called before the request in onCreate so the reply broadcast cannot arrive before a receiver
	 * is listening.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter intentFilter = new IntentFilter(
					"com.qianhong.getreview.back.action");// 获取评论列表
			receiver = new OrderDiscussBroadcastReceiver();
			Tools.registerReceiver(this, receiver, intentFilter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
}
