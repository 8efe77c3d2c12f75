/*
 * Looks up goods matching the barcode stored under "resultString" in the "YaoYao" preferences, and
 * lets the user save chosen items with a price and stock. After NotificationService.preProccess
 * reports done, the XMPP manager requests the matches, and the receiver shows them in lv_sm
 * through SMAdapter. addSelected sends a save request, and each save reply takes one item from the
 * saving queue and on success adds it to crList, which lv shows through SMSelectedAdapter. init
 * must run before replies arrive so that list and crList exist.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.com.dorbebex.qianhong.bean.BarBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SMAdapter;
import com.minelin.qhb.adapter.SMSelectedAdapter;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 批量添加
 */
public class SMCommodityActivity extends BaseFlingRightActivity {
	public static final String tag = SMCommodityActivity.class.getSimpleName();
	private ListView lv, lv_sm;
	/**
	 * Holds the items confirmed as saved and serves as addSelected's duplicate guard; ssa is built
	 * on this same list.
	 */
	List<CommodityResult> crList;
	SMAdapter sa;
	SMSelectedAdapter ssa;
	private AddCommodity_saomaAddBroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_saoma);
		startReceiver();
		SharedPreferences userinfo = getSharedPreferences("YaoYao", MODE_PRIVATE);
		// An empty string is used when nothing is stored, and it is still sent as the barcode.
		String scanResult = userinfo.getString("resultString", "");
		Log.v("sms/扫码结果scanResult为：", scanResult);
		init();
		executeAddCommodity_saomaAdd(scanResult);
	}

	public void init() {
		lv = (ListView) findViewById(R.id.saomiao_lv);
		lv_sm = (ListView) findViewById(R.id.lv_sm);
		crList = new ArrayList<CommodityResult>();
		list = new ArrayList<CommodityResult>();
		ssa = new SMSelectedAdapter(this, crList);
		lv.setAdapter(ssa);
	}

	private BarBean barBean;

	private void executeAddCommodity_saomaAdd(final String barcode) {
		// 预处理监听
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
		NotificationService.preProccess(SMCommodityActivity.this, mPreProccessListener);
	}

	/**
	 * The item is queued only after preprocessing reports done and saveProduct has been called, so
	 * a failed preprocessing leaves the queue unchanged. The field c is read at that moment.
	 */
	private void executeSaveProduct(final NumBean nb) {
		// 预处理监听
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().saveProduct(nb);
				saving.add(c);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(SMCommodityActivity.this, mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter("com.qianhong.getbarcode.back.action");
			filter.addAction("com.qianhong.saveproduct.back.action");
			receiver = new AddCommodity_saomaAddBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}
	
	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private List<CommodityResult> list;

	public class AddCommodity_saomaAddBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent..getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.getbarcode.back.action")) {
				if (code.equals("1")) {
					Type type = new TypeToken<List<BarBean>>() {}.getType();
					List<BarBean> l_list = gson.fromJson(intent.getStringExtra("GetBarCodeBean"), type);
					if (l_list != null && l_list.size() > 0) {
						// list is the same object the adapter was built with, so clearing and
						// refilling it replaces the results shown.
						list.clear();
						for (BarBean b : l_list) {
							list.add(Tools.getCommodityResult(b, "0", "0"));
						}
						if (sa != null) {
							sa.assign(list);
							sa.notifyDataSetChanged();
						} else {
							// The adapter is created on the first non-empty result and reused
							// after that.
							sa = new SMAdapter(SMCommodityActivity.this, list, 0);
							lv_sm.setAdapter(sa);
						}
					} else {
						Tools.Show(SMCommodityActivity.this, "未找到与条码匹配的商品");
					}
				} else {
					Tools.Show(SMCommodityActivity.this, "未能查找商品，请重新扫描");
				}
			} else if (intent.getAction().equals("com.qianhong.saveproduct.back.action")) {
				// Replies come in the order the saves were sent.
				CommodityResult saved = saving.poll();
				// The queue entry was taken before ResultCode is checked, so every reply removes
				// one entry whatever its outcome; poll gives null if the queue is empty.
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra("SaveProductBean"), StatusBean.class);
					if (sb != null) {
						// Only status 1 lists the item; status 2 reports it was already added and
						// other statuses ask for a retry. A null bean or a ResultCode other than 1
						// shows nothing.
						if (sb.getStatus().equals("1")) {
							// saved is the item this reply's request was sent for.
							crList.add(saved);
							ssa.assign(crList);
							ssa.notifyDataSetChanged();
						} else if (sb.getStatus().equals("2")) {
							Tools.Show(SMCommodityActivity.this, "此商品已被添加过，不能重复添加");
						} else {
							Tools.Show(SMCommodityActivity.this, "未能添加，请再试一次");
						}
					}
				}
			}
		}
	}

	/**
	 * Holds the item most recently passed to addSelected; the listener in executeSaveProduct reads
	 * it when queuing.
	 */
	CommodityResult c;
	// Items sent to SaveProduct whose replies are still to come, oldest first.
	LinkedList<CommodityResult> saving = new LinkedList<CommodityResult>();

	/**
	 * An item already in the selected list is never re-sent. The typed price and stock go into
	 * the item, which is sent and then listed.
	 */
	public void addSelected(CommodityResult b, String price, String num) {
		// Price and stock are written into the passed object itself, before login is checked.
		// Double.valueOf throws NumberFormatException for "" or "abc"; "12.5" becomes 12.5.
		c = b;
		// Duplicates are judged by CommodityResult.equals through ArrayList.contains.
		if (!crList.contains(c)) {
			c.setPrice(Double.valueOf(price));
			c.setStock(num);
			// Tries once to restore the login result; if it is still null, no request is sent and
			// no message is shown.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				NumBean nb = new NumBean();
				nb.setCommodityId(c.getnId());
				nb.setNum(num);
				nb.setPrice(c.getPrice());
				nb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				executeSaveProduct(nb);
			}
		}
	}
}
