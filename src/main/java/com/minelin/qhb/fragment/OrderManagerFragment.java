/*
 * Order management screen. It lists the shop's orders five per page, filtered by a status tab
 * (all, 0, 1 or 6), and can also search orders by keyword. Tab clicks and the status passed in the
 * launching intent go through bindData, which resets paging and sends a request via
 * NotificationService. One receiver, registered in onCreate, handles both the order-form reply and
 * the search reply. Field dz marks a reply as a first load, load-more or refresh, and showlistdata
 * uses it to decide whether to append or replace; LoadMoreData and RefreshData set it before
 * querying. Field type switches to search mode, where the tabs are hidden and rows come from
 * obList.
 */
package com.minelin.qhb.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.OrderBean;
import cn.com.dorbebex.qianhong.bean.ReqOrderformBean;
import cn.com.dorbebex.qianhong.bean.RespOrderFormPage;
import cn.com.dorbebex.qianhong.bean.RespOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.activity.OrderDetialsActivity;
import com.minelin.qhb.adapter.OrderManagerAdapter;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderManagerFragment extends SherlockFragment {
	public static final String tag = OrderManagerFragment.class
			.getSimpleName();
	private EditText edt_search;
	private Button btn_search, btn_clear,btn_om_order_detailed;
	private XListView lv_listview;
	private List<RespOrderformBean> list;
	List<OrderBean> obList;
	private RadioGroup radioGroup;
	private RadioButton radio0, radio1, radio2, radio3;
	/**
	 * -1 means all statuses and is sent as an empty status string; the value is also passed to the
	 * detail screen.
	 */
	public int currentstatus = -1;
	/**
	 * The last page shown. Load-more asks for currentpage + 1, and this value advances only when
	 * that reply holds rows.
	 */
	private int currentpage = 1;
	/**
	 * 0 for a first load, 1 for load-more, 2 for pull-refresh. bindData and clear reset it to 0.
	 */
	private int dz = 0;
	private int type = 0;// 0,正常模式，1搜索模式
	private OrderManagerAdapter adapter;
	private OrderManagerFragmentBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		getSherlockActivity().setTitle("订单管理");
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

		init();

		// -1 when the launching intent carries no jump status, which selects the all-orders tab.
		int jumpStatus = getSherlockActivity().getIntent().getIntExtra(
				IntentUtil.OrderJump, -1);
		currentstatus = jumpStatus;
		switchJump(jumpStatus);
		initData(jumpStatus);

	}

	private void initData(int status) {

	}
	
	private void QueryData(String status,int pagenum,int pagesize){
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ReqOrderformBean bean=new ReqOrderformBean();
			bean.setStatus(status);
			bean.setPageNum(pagenum);
			bean.setPageSize(pagesize);
			bean.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
			executeGetOrderform(bean);
		}
		
	}

	private void switchJump(int status) {
		switch (status) {
		// Both -1 and 2 select the all-orders tab. Any other unlisted value, such as 3, checks no
		// tab and sends no request.
		case -1:
		case 2:
			radio0.setChecked(true);
			bindData(-1);
			break;
		case 0:
			radio1.setChecked(true);
			bindData(0);
			break;
		case 1:
			radio2.setChecked(true);
			bindData(1);
			break;
		case 6:
			radio3.setChecked(true);
			bindData(6);
			break;
		default:
			break;
		}
	}

	private void bindData(int status) {
		// Empties the rows on screen at once, so stale orders are not shown while the new reply is
		// pending.
		if (adapter!=null) {
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		
		if(type==0){
			currentpage = 1;
			dz = 0;
			if(status==-1){
				QueryData("", 1, 5);
			}else{
				QueryData(String.valueOf(status), 1, 5);
			}
			currentstatus = status;
		}else if(type==1){
		currentstatus = status;
		changeSearch();
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		list = new ArrayList<RespOrderformBean>();
		edt_search = (EditText) getSherlockActivity().findViewById(
				R.id.edt_search);
		btn_search = (Button) getSherlockActivity().findViewById(
				R.id.btn_search);
		btn_clear = (Button) getSherlockActivity().findViewById(R.id.btn_clear);
		btn_clear.setVisibility(View.GONE);
		radioGroup = (RadioGroup) getSherlockActivity().findViewById(
				R.id.radioGroup);
		radio0 = (RadioButton) getSherlockActivity().findViewById(R.id.radio0);
		radio1 = (RadioButton) getSherlockActivity().findViewById(R.id.radio1);
		radio2 = (RadioButton) getSherlockActivity().findViewById(R.id.radio2);
		radio3 = (RadioButton) getSherlockActivity().findViewById(R.id.radio3);

		lv_listview = (XListView) getSherlockActivity().findViewById(R.id.OM_lv1);

		radio0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindData(-1);
			}
		});

		radio1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindData(0);
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindData(1);
			}
		});

		radio3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindData(6);
			}
		});

		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before indexing the adapter; a null item
				// opens nothing.
				RespOrderformBean rb= adapter.getItem(position-1);
				if(rb!=null){
				Intent intent=new Intent();
				intent.setClass(getSherlockActivity(), OrderDetialsActivity.class);
				intent.putExtra("orderid", rb.getId());		
				intent.putExtra("currentstatus", currentstatus);
				intent.putExtra("status", rb.getStatus());
				startActivity(intent);
				}
			}
		});



		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchorder();

			}
		});

		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clear();

			}
		});
	}


	private void searchorder() {


		// Trimmed, so a keyword of only spaces counts as empty and only triggers the prompt.
		String keyword = edt_search.getText().toString().trim();

		if (Tools.isEmptyOrNull(keyword)) {
			Tools.Show(getSherlockActivity(), "请输入商品名称");
		} else {
			executeSearchOrderList(keyword);
			// type is still the old value here, so the toast appears only on the second and later
			// searches.
			if(type==1){
				Tools.Show(getSherlockActivity(), "已进入搜索模式，如需切换至普通模式请点击清除键");
			}
			type=1;
			btn_clear.setVisibility(View.VISIBLE);
			// Tabs are hidden while searching; clear brings them back.
			radioGroup.setVisibility(View.GONE);
			
			
		}
	
	}

	private void clear() {
		
		
		// Returns to normal mode and reloads all orders from page 1.
		type=0;
		edt_search.setText("");
		btn_clear.setVisibility(View.GONE);
		radioGroup.setVisibility(View.VISIBLE);
		currentpage = 1;
		dz = 0;
		bindData(-1);
	}

	// 订单搜索
	private void executeSearchOrderList(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {

				// The keyword typed by the user is what is passed as id.
				NotificationService.getmXMPPManager()
						.searchOrderList(id);
				
			}
		};
		// 登陆请求的类型
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	
	
	
	
	// 取得订单列表

	private void executeGetOrderform(final ReqOrderformBean bean ) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {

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
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// One receiver covers both reply actions, and onReceive tells them apart by action.
			IntentFilter lf = new IntentFilter("com.qianhong.getorderform.back.action");
			lf.addAction("com.qianhong.searchorderlist.back.action");
			receiver = new OrderManagerFragmentBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, lf);
		}
	}

	private void stopReceiver() {
		if (receiver != null ) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public class OrderManagerFragmentBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:"+code);
			Log.v(tag, "intent.getAction():"+intent.getAction());
			if(intent.getAction().equals("com.qianhong.getorderform.back.action")){
				
			
			if (code.equals("1")) {
				RespOrderFormPage cpbean = gson.fromJson(
						intent.getStringExtra("getOrderformBean"),
						RespOrderFormPage.class);          
				// The reply's page replaces list, and showlistdata then reads it according to dz.
				list=cpbean.getRespOrderformBean();
				
				if (list != null) {	
					showlistdata();
					
					}
					
			} 
			} else if (intent.getAction().equals("com.qianhong.searchorderlist.back.action")) {
				if (code.equals("1")) {

					
					 
					 // A TypeToken keeps the generic element type, so Gson can build OrderBean
					 // objects instead of untyped maps.
					 Type listRet=new TypeToken<List<OrderBean>>() {}.getType();
					 obList = gson.fromJson(intent.getStringExtra("searchOrderListBean"), listRet);

					// A null or empty result shows a toast and leaves the current rows unchanged.
					if (obList != null&&obList.size()>0) {
						changeSearch();
					}else{
						Toast.makeText(getActivity(), "没有搜索到！", Toast.LENGTH_SHORT).show();
					}

				}
		} 
		}

	}

	private void changeSearch() {
		List<RespOrderformBean> rbList=new ArrayList<RespOrderformBean>();
		// Each search hit is converted into the row type the adapter uses. Paging is turned off
		// because search results arrive as a single list.
		for(OrderBean ob:obList){
		RespOrderformBean r=Tools.getRespOrderformBean(ob);
		rbList.add(r);
		}
		adapter = new OrderManagerAdapter(OrderManagerFragment.this,rbList);
		lv_listview.setAdapter(adapter);
		lv_listview.setXListViewListener(adapter);
		lv_listview.setPullLoadEnable(false);
		lv_listview.setPullRefreshEnable(false);
		
	}

	/**
	 * 
	 * 显示列表数据和加载更多数据
	 */
	private void showlistdata() {
		// For load-more, a non-empty page advances currentpage and is appended to the existing
		// adapter's list. If no adapter exists yet, one is created instead.
		if (dz == 1) {
			if (list.size() > 0) {
				currentpage++;
				if (adapter != null) {				
					try {
						for(RespOrderformBean rb:list){							
							adapter.getList().add(rb);								
						}
						adapter.notifyDataSetChanged();
						lv_listview.setPullLoadEnable(true);
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					
					adapter = new OrderManagerAdapter(
							OrderManagerFragment.this, list);
					lv_listview.setAdapter(adapter);
					lv_listview.setXListViewListener(adapter);
					lv_listview.setPullLoadEnable(true);

				}
				// 定位加载后的位置
				int pos = ((currentpage - 1) * 5) - 1;
				if (pos > -1) {
					lv_listview.setSelection(pos);
				}
			}
			// Called even when the page came back empty, so the footer stops its loading state
			// either way.
			lv_listview.stopLoadMore();
		} else if(dz==2){
			
			// A refresh replaces the adapter with page 1. stopRefresh ends the header animation,
			// and an empty page turns load-more off.
			adapter = new OrderManagerAdapter(
					OrderManagerFragment.this, list);
			lv_listview.setAdapter(adapter);
			lv_listview.setXListViewListener(adapter);
			lv_listview.setPullLoadEnable(true);
			lv_listview.stopRefresh();
			if (list.size() == 0) {
				lv_listview.setPullLoadEnable(false);
			}
		}else{
			// A first load from bindData enables both pull directions, but load-more is turned off
			// when there are no rows.
			adapter = new OrderManagerAdapter(
					OrderManagerFragment.this, list);
			lv_listview.setAdapter(adapter);
			lv_listview.setXListViewListener(adapter);
			lv_listview.setPullLoadEnable(true);
			lv_listview.setPullRefreshEnable(true);
			if (list.size() == 0) {
				lv_listview.setPullLoadEnable(false);
			}
		}
	}

	/**
	 * Requests currentpage + 1 without changing currentpage, so an empty reply, or no reply,
	 * leaves the same page to be asked for next time.
	 */
	public void LoadMoreData() {
		dz = 1;
		if (currentstatus == -1) {

			QueryData("", currentpage + 1, 5);
		} else {
			QueryData(String.valueOf(currentstatus), currentpage + 1,
					5);
		}
	}

	/**
	 * Starts again from page 1 with the current status filter. dz = 2 makes showlistdata replace
	 * the rows instead of appending.
	 */
	public void RefreshData() {
		dz = 2;
		currentpage = 1;
		if (currentstatus == -1) {

			QueryData("", 1, 5);
		} else {
			QueryData(String.valueOf(currentstatus), 1,
					5);
		}
	}
}
