/*
 * Lets the user search products by name in a paged pull-to-refresh list and hands the adapter's
 * selection back to the caller when the screen finishes. Searches go through NotificationService's
 * preprocessing step, and their results return as broadcasts to the inner receiver. The shared
 * field operate tells the receiver whether a reply builds a new adapter, reassigns it, or appends
 * to it, while current_page tracks the page being requested.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dorbebex.qianhong.bean.ReqCompanyName;
import cn.com.dorbebex.qianhong.bean.RespListCompany;
import cn.com.dorbebex.qianhong.bean.RespListCompanyPage;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SearchAdapter;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.List;

/**
 * 商品搜索界面
 */
public class SearchGoodsActivity extends BaseFlingRightActivity {
	private EditText edt_search;
	private ImageView iv_search;
	private XListView lv_kinds;
	SearchAdapter sa;
	int current_page = 1;
	int page_size = 20;
	String operate = "";
	// 广播接收
	private SearchBroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品搜索");
		setContentView(R.layout.goods_search);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		initControl();
	}

	private void initControl() {
		lv_kinds = (XListView) findViewById(R.id.lv_kinds);
		edt_search = (EditText) findViewById(R.id.edt_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current_page = 1;
				operate = "";
				search(edt_search.getText().toString());
			}
		});
		// The receiver is registered before the first, empty-name search is sent.
		startReceiver();
		search("");
	}

	/**
	 * Setting the result inside finish() means every close path that goes through finish returns
	 * the selection.
	 */
	@Override
	public void finish() {
		returnGoods();

		super.finish();
	}

	/**
	 * Sends current_page and page_size with the given name. The search button passes the text
	 * untrimmed, while refresh and load-more trim it.
	 */
	private void search(String productName) {
		ReqCompanyName r = new ReqCompanyName();
		r.setPageNo(current_page);
		r.setPageSize(page_size);
		r.setProductName(productName);
		executeSearchListCompany(r);
	}

	private void executeSearchListCompany(final ReqCompanyName bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchListCompany(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.searchlistcompany.back.action");
			receiver = new SearchBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class SearchBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.qianhong.searchlistcompany.back.action")) {
				// 返回查询结果列表
				if (code.equals("1")) {
					RespListCompanyPage r = gson.fromJson(
							intent.getStringExtra("searchListCompanyBean"),
							RespListCompanyPage.class);
					if (r != null) {
						List<RespListCompany> rList = r
								.getList_resplistCompany();
						// Of the successful replies, only a null list undoes a load-more step. A
						// non-null empty list is appended as nothing, and the page number keeps its
						// increment.
						if (rList != null) {
							if (operate.equals("Load")) {
					// With no adapter yet, the loaded rows are dropped and stopLoadMore is not
					// called.
					if (sa == null) {
                    } else {
								
								for (RespListCompany rc : rList) {
									sa.getList().add(rc);
								}
								sa.notifyDataSetChanged();
								lv_kinds.stopLoadMore();
							}
				} else if(operate.equals("Refresh")){
                    if(sa == null){
                        sa = new SearchAdapter(SearchGoodsActivity.this, rList, 0);
                        lv_kinds.setAdapter(sa);
                        lv_kinds.setXListViewListener(sa);
                        lv_kinds.setPullLoadEnable(true);
                        lv_kinds.setPullRefreshEnable(true);
                    } else{
						sa.assign(rList);
							sa.notifyDataSetChanged();
							lv_kinds.stopRefresh();
                    }
				} else {
                    // A new search replaces the adapter. That also replaces the object whose
                    // getSelectList returnGoods reads.
                    sa = new SearchAdapter(SearchGoodsActivity.this,
                            rList, 0);
                    lv_kinds.setAdapter(sa);
                    lv_kinds.setXListViewListener(sa);
                    lv_kinds.setPullLoadEnable(true);
                    lv_kinds.setPullRefreshEnable(true);
                }
						} else {
							if (operate.equals("Load")) {
									current_page--;
								lv_kinds.stopLoadMore();
                            } else if (operate.equals("Refresh")) {
								lv_kinds.stopRefresh();
                            }
						}
					}
				} else if (operate.equals("Load")) {
					current_page--;
					lv_kinds.stopLoadMore();
				} else if (operate.equals("Refresh")) {
					lv_kinds.stopRefresh();
				}
			}
		}
	}

	/**
	 * Always reports RESULT_OK. "datalist" holds the adapter's selection as JSON and is left out
	 * when no adapter has been created.
	 */
	private void returnGoods() {
		Intent mIntent = new Intent();
		if (sa != null) {
			Gson gson = new Gson();
			String str = gson.toJson(sa.getSelectList());
			mIntent.putExtra("datalist", str);
		}
		setResult(RESULT_OK, mIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}


	/**
	 * Asks for page 1 again with operate "Refresh". The reply reassigns the adapter's rows, or
	 * creates the adapter if none exists yet.
	 */
	public void RefreshData() {
		current_page = 1;
		operate = "Refresh";

		search(edt_search.getText().toString().trim());
	}

	public void LoadMoreData() {
		// Incremented before the request. A failed reply or a null list decrements it again.
		current_page++;
		operate = "Load";
		search(edt_search.getText().toString().trim());
	}
}
