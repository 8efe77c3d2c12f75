/*
 * Lets the user type a barcode, asks the notification service to look it up, and lists the
 * matching commodities; tapping a row opens the edit screen. The lookup is asynchronous. The
 * button click starts a pre-process step whose success callback sends the barcode request, and the
 * answer arrives later as a broadcast handled by the inner receiver. The receiver is registered in
 * onCreate before the views are wired and unregistered in onDestroy. It refills the shared list
 * field and creates the adapter on the first non-empty result.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dorbebex.qianhong.bean.BarBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SMNewAdapter;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

public class ShumaActivity extends BaseFlingRightActivity {

	/* 条码查询结果广播接收者 */
	private AddCommodity_saomaAddBroadcastReceiver receiver = null;
	private ListView lv_shuma;
	private Button chazhao;
	private EditText shuma;
	List<CommodityResult> crList;
	CommodityResult commodityResult;
	/**
	 * Stays null until the first lookup returns rows; from then on the same adapter is reused for
	 * later lookups.
	 */
	SMNewAdapter adapter;
	private BarBean barBean;
	/**
	 * Rows shown by the adapter. The receiver clears and refills this same list object on each
	 * successful lookup, so it is the one handed to the adapter.
	 */
	private List<CommodityResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_shuma);
		// The receiver is registered before init wires the search button, so it is in place before
		// any lookup can be sent.
		startReceiver();
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no broadcast reaches the receiver after the
		// activity is torn down.
		stopReceiver();
		super.onDestroy();
	}

	// 初始化
	private void init() {
		lv_shuma = (ListView) findViewById(R.id.lv_shuma);
		chazhao = (Button) findViewById(R.id.chazhao);
		shuma = (EditText) findViewById(R.id.edt_shuma);
		crList = new ArrayList<CommodityResult>();
		list = new ArrayList<CommodityResult>();
		chazhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String barcode = shuma.getText().toString();
				executeAddCommodity_saomaAdd(barcode);

			}
		});
		lv_shuma.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's data, which is the list field filled by the
				// receiver.
				CommodityResult cr = adapter.getItem(position);
				if (cr != null) {
					jump2Edit(cr);
				}
			}
		});

	}

	// 跳转到编辑页面
	private void jump2Edit(CommodityResult cr) {
		Intent intent = new Intent(this, SSNewCommondityActivity.class);
		Gson gson = new Gson();
		// The whole commodity goes to the edit screen as a JSON string in the "data" extra, with
		// its id also passed on its own as "nid".
		String data = gson.toJson(cr);
		intent.putExtra("data", data);
		intent.putExtra("nid", cr.getnId());
		// REORDER_TO_FRONT brings an existing instance of the edit activity forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	// 开始获取商品信息
	private void executeAddCommodity_saomaAdd(final String barcode) {
		// The barcode request is sent only from preProccessDone, after
		// NotificationService.preProccess reports success; the failure callback does nothing here.
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getBarCode(barcode);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	// 啟動接收器
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check stops a second registration if this method is called again.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// Listens for two actions, but onReceive acts only on the getbarcode reply, so
			// saveproduct broadcasts arrive and are ignored.
			IntentFilter filter = new IntentFilter("com.qianhong.getbarcode.back.action");
			filter.addAction("com.qianhong.saveproduct.back.action");
			receiver = new AddCommodity_saomaAddBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	// 關閉接收器
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// 接收條碼返回廣播接收器
	public class AddCommodity_saomaAddBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果是条码返回
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent..getAction():" + intent.getAction());
			// A ResultCode of "1" means the lookup succeeded; any other code shows the "could not
			// find the commodity, please re-enter" toast.
			if (intent.getAction().equals("com.qianhong.getbarcode.back.action")) {
				if (code.equals("1")) {
					// The "GetBarCodeBean" extra is a JSON array. The TypeToken keeps the
					// List<BarBean> element type, so Gson builds BarBean objects rather than maps.
					List<BarBean> l_list = gson.fromJson(
							intent.getStringExtra("GetBarCodeBean"),
							new TypeToken<List<BarBean>>() {
							}.getType());
					// A null or empty result leaves the current list untouched and only shows the
					// "no commodity matches this barcode" toast.
					if (l_list != null && l_list.size() > 0) {
						list.clear();
						for (BarBean b : l_list) {
							// Each BarBean is converted to the CommodityResult type the adapter
							// shows.
							list.add(Tools.getCommodityResult(b, "0", "0"));
						}
						if (adapter != null) {
							adapter.assign(list);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new SMNewAdapter(ShumaActivity.this,
									list, 0);
							lv_shuma.setAdapter(adapter);
						}

					} else {
						Tools.Show(ShumaActivity.this, "未找到与条码匹配的商品");
					}
				} else {

					Tools.Show(ShumaActivity.this, "未能查找商品，请重新输入");
				}
			}
		}
	}

}
