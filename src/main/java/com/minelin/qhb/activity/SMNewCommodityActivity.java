/*
 * Shows the products that match a scanned barcode and marks which of them already exist for the
 * logged-in shop. onCreate reads the scan from shared preferences, registers a broadcast receiver
 * and sends a barcode query through NotificationService.preProccess. The query's callback sends
 * the request over XMPP, and the reply comes back as a broadcast to the inner receiver. The
 * receiver fills the list, then sends a second "ProductExists" request whose reply is passed to
 * the adapter. Tapping a row opens the edit screen with that item and closes this one.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dorbebex.qianhong.bean.BarBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.ProductExistsBean;
import cn.com.dorbebex.qianhong.bean.ProductExistsInBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SMNewAdapter;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

public  class SMNewCommodityActivity extends BaseFlingRightActivity{
	public final static String tag=SMNewCommodityActivity.class.getSimpleName();
	
	private ListView lv ;
	private ListView lv_sm ;
	private List<CommodityResult> list ;
	SMNewAdapter sa;
	ProductExistsBean pe;
	ProductExistsInBean pi;
	
	private  List<ProductExistsBean> pe_list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_new_saoma);
		// The receiver is registered before any request is sent, so a fast broadcast reply is not
		// missed.
		startReceiver();
		SharedPreferences sp = getSharedPreferences("YaoYao", Context.MODE_PRIVATE);
		// If no scan was stored, the empty default is still sent as the barcode.
		String scanResult = sp.getString("resultString", "");
		Log.v("sms/扫码结果scanResult为：", scanResult);
		// init must run before the query, because the receiver writes into list and lv_sm.
		init();
		executeAddCommodity_saomaAdd(scanResult); // 可能多个商品查询
	}
	
	
	public void init(){
		lv = (ListView)findViewById(R.id.saomiao_lv);
		lv_sm = (ListView)findViewById(R.id.lv_sm);
		list = new ArrayList<CommodityResult>();
		
		lv_sm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
				
				// sa is created only when the first barcode reply arrives, so lv_sm has no rows to
				// tap before then.
				CommodityResult cr = sa.getItem(position);
				if(cr !=null){
					jump2Edit(cr);
					// Finishing after starting the edit screen keeps this list out of the back
					// stack.
					finish();
				}
			}
		});
	}
	
	

	
	@Override
	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}


	private void jump2Edit(CommodityResult cr){
		Intent intent = new Intent(SMNewCommodityActivity.this, AddSSCommondityActivity.class);
		Gson gson = new Gson();
		// The whole item travels as JSON under "data", and its nId is also passed separately as
		// "nid".
		String data = gson.toJson(cr);
		intent.putExtra("data", data);
		intent.putExtra("nid", cr.getnId());
		// REORDER_TO_FRONT brings an existing edit screen forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	private void executeAddCommodity_saomaAdd(final String barcode) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				
				// 请求条形码对应的商品信息
				NotificationService.getmXMPPManager().getBarCode(barcode);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService
				.preProccess(SMNewCommodityActivity.this, mPreProccessListener);
	}
	
	private void executeProductExists(final String json) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				// The JSON holds the shop's company id and the product ids collected from the
				// barcode reply.
				NotificationService.getmXMPPManager().requestServerData(json,
						"ProductExists"); // 判定商品是否存在
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService
				.preProccess(SMNewCommodityActivity.this, mPreProccessListener);
	}
	
	// 保存商品列表
	private void executeSaveProduct(NumBean nb) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager()
						.saveProduct(nb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};

		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(SMNewCommodityActivity.this,
				mPreProccessListener);

	}


	// ***********************广播**********************//
	private SMNewCommodityActivityBroadcastReceiver receiver = null;


	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps repeated calls from registering the same receiver twice.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.getbarcode.back.action");
			filter.addAction("com.qianhong.saveproduct.back.action");
			filter.addAction("PRODUCTEXISTS_BEAN_BACK_ACTION");  
			receiver = new SMNewCommodityActivityBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		// The receiver is unregistered only if startReceiver created it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class SMNewCommodityActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent..getAction():" + intent.getAction());
			// A ResultCode of "1" means success. Any other code, or a successful reply with no
			// products, shows a message and closes the screen.
			if (intent.getAction().equals("com.qianhong.getbarcode.back.action")) {
				if (code.equals("1")) {
					List<BarBean> l_list = gson.fromJson(
							intent.getStringExtra("GetBarCodeBean"),
							new TypeToken<List<BarBean>>() {
							}.getType());
					if(l_list!=null && l_list.size()>0){
						// Clearing first means a repeated reply replaces the rows instead of
						// appending to them.
						list.clear();
						for (BarBean b : l_list) {
							list.add(Tools.getCommodityResult(b, "0", "0"));
						}
						
						// The adapter is built on the first reply and reused on later replies, so
						// the ListView keeps the same adapter.
						if(sa!=null){
							sa.assign(list);
							sa.notifyDataSetChanged();
						}else{
							sa = new SMNewAdapter(SMNewCommodityActivity.this, list, 0);
							lv_sm.setAdapter(sa);
						}
						
						// The login result is loaded on demand. If it is still missing, the list
						// stays shown but no existence check is made.
						if (MyApplication.getInstance().getLoginResult() == null) {
							Tools.initLoginResult();
						}
						if (MyApplication.getInstance().getLoginResult() == null) {
							return;
						}
						ProductExistsInBean peb = new ProductExistsInBean();
						peb.setCompanyId(MyApplication.getInstance().getLoginResult().getShopId());
						List<String> productId = new ArrayList<String>();
						// Product ids are collected in the same order as the rows shown.
						for (BarBean b : l_list) {
							productId.add(b.getCommodityId());
						}
						
						peb.setProductId(productId);
						executeProductExists(gson.toJson(peb));
						
					}else{
						Tools.Show(SMNewCommodityActivity.this, "未找到与条码匹配的商品");
						finish();
					}
				} else {
					Tools.Show(SMNewCommodityActivity.this, "未能查找商品，请重新扫描");
					finish();
				}
			}
			
			
			// This is the existence reply. A failed or empty reply is ignored, and the result
			// reaches the adapter only if the adapter already exists.
			if (intent.getAction().equals("PRODUCTEXISTS_BEAN_BACK_ACTION")) {
				if (code.equals("1")) {
					pe_list = gson.fromJson(
							intent.getStringExtra("PRODUCTEXISTS_BEAN_RESPONSE_MODEL"),
							new TypeToken<List<ProductExistsBean>>() {
							}.getType());
					
					
					if(pe_list!=null && pe_list.size()>0){
						
						if(sa!=null){
							sa.setPeList(pe_list);
							sa.notifyDataSetChanged();
						}
						
					}
					
				}
			}
			
		}

	}
}
