/*
 * Shows the first page of orders with status "0" for the logged-in shop, and opens a detail screen
 * when a row is tapped. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy; it listens for the order-form reply action. onActivityCreated builds a request and
 * sends it through NotificationService once that service's pre-processing step reports done. A
 * reply carrying ResultCode "1" has its JSON parsed into a page, and a new adapter replaces
 * whatever the list showed before.
 */
package com.minelin.qhb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.dorbebex.qianhong.bean.ReqOrderformBean;
import cn.com.dorbebex.qianhong.bean.RespOrderFormPage;
import cn.com.dorbebex.qianhong.bean.RespOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.activity.OrderDetialsActivity;
import com.minelin.qhb.adapter.OrderDoneAdapter;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

public class OrderDoneFragment extends SherlockFragment{
	private XListView lv_listview;
	private List<RespOrderformBean> list;
	private OrderDoneAdapter doneadapter;
	/**
	 * Null until startReceiver creates it; the null check there keeps repeated calls from
	 * registering a second receiver.
	 */
	private OrderDoneFragmentBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, before any request goes out in onActivityCreated, means a listener
		// already exists when the reply broadcast arrives.
		startReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_manager_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init must run before the request is sent, because the receiver writes the reply into
		// lv_listview, which init assigns.
		init();
		bindAdapterData();
		
		// One attempt is made to restore the login result; if it is still null, no request is sent
		// and the list stays empty.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ReqOrderformBean bean=new ReqOrderformBean();
			// Asks for page 1 with five rows, filtered to status "0".
			bean.setStatus("0");
			bean.setPageNum(1);
			bean.setPageSize(5);
			bean.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
			executeGetOrderform(bean);
		}
	
	}

	private void bindAdapterData() {

	}

	private void bindData(int status) {

	}

	private void init() {
		list=new ArrayList<RespOrderformBean>();
		lv_listview = (XListView) getSherlockActivity().findViewById(R.id.OM_lv1);
		
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is shifted down by one before indexing the adapter, so row
				// position 1 maps to item 0.
				RespOrderformBean rb=doneadapter.getItem(position-1);
				Intent intent=new Intent();
				intent.setClass(getSherlockActivity(), OrderDetialsActivity.class);	
				intent.putExtra("orderid", rb.getId());
				// Always 0 here, matching the status this fragment requests.
				intent.putExtra("currentstatus", 0);
				intent.putExtra("status", rb.getStatus());
				// Brings an already running detail activity to the front instead of stacking a new
				// copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}});
	}
	
	
	private void executeGetOrderform(final ReqOrderformBean bean ) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {

				// Runs only on success; on failure nothing is requested and no reply broadcast
				// will come.
				NotificationService.getmXMPPManager()
						.getOrderform(bean);
			}
		};

		// 登陆请求的类型
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		stopReceiver();
	}
	
	private void startReceiver() {

		if (receiver == null) {
			IntentFilter lf = new IntentFilter("com.qianhong.getorderform.back.action");
			receiver = new OrderDoneFragmentBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, lf);
		}
	}

	private void stopReceiver() {
		if (receiver != null ) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public class OrderDoneFragmentBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			String code = intent.getStringExtra("ResultCode");
			if (intent.getAction().equals("com.qianhong.getorderform.back.action")) {
				// Only ResultCode "1" is handled; any other code, or a page with a null list,
				// leaves the current adapter in place.
				if (code.equals("1")) {
					RespOrderFormPage cpbean = gson.fromJson(
							intent.getStringExtra("getOrderformBean"),
							RespOrderFormPage.class);
					list=cpbean.getRespOrderformBean();

					if (list != null) {
						// Each successful reply builds a fresh adapter, so rows replace earlier
						// ones rather than being appended.
						doneadapter=new OrderDoneAdapter(OrderDoneFragment.this,list);
						lv_listview.setAdapter(doneadapter);
					}

				}
			}
		}

	}
	
}
