/*
 * Shows a shop's goods as one of four tab lists: two status lists, a review list and a low-stock
 * warning list. Each list can be paged from the server or filtered locally from the results of a
 * name search. Requests go out through NotificationService only after its preProccess step
 * succeeds. Replies come back as broadcasts handled by ICommodityBroadcastReceiver, which hides
 * the loading view, parses the JSON extra with Gson and fills or updates the matching adapter. The
 * fields current_page, current_state, operate, type, dz and l_pos are shared between each request
 * and its reply, so they must be set before the request is sent.
 */
package com.minelin.qhb.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.CommodityBean;
import cn.com.dorbebex.qianhong.bean.CommodityListBean;
import cn.com.dorbebex.qianhong.bean.CommodityPageBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.DelStock;
import cn.com.dorbebex.qianhong.bean.ExamineBean;
import cn.com.dorbebex.qianhong.bean.ICommodityBean;
import cn.com.dorbebex.qianhong.bean.InventoryCommodity;
import cn.com.dorbebex.qianhong.bean.NoStockPage;
import cn.com.dorbebex.qianhong.bean.Nostock;
import cn.com.dorbebex.qianhong.bean.AddNoStockBean;
import cn.com.dorbebex.qianhong.bean.Reqnostock;
import cn.com.dorbebex.qianhong.bean.RespExamineBean;
import cn.com.dorbebex.qianhong.bean.RespExaminePageBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.adapter.GoodCheckAdapter;
import com.minelin.qhb.adapter.GoodWarningAdapter;
import com.minelin.qhb.adapter.GoodsOrderAdapter;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商品管理列表
 * 
 */
public class GoodOrderFragment extends SherlockFragment {
	

	public static final String tag = SystemSettingFragment.class
			.getSimpleName();
	private EditText edt_search;
	private Button btn_search;
	private Button btn_clear;
	private RadioButton radio0, radio1, radio2, radio3;
	private XListView lv_listview;
	private GoodsOrderAdapter adapter1;
	private GoodCheckAdapter adapter3;
	private GoodWarningAdapter adapter4;
	/**
	 * Holds the latest page of status-tab rows parsed by the receiver; it is replaced on every
	 * index reply.
	 */
	private List<CommodityResult> list;
	private View loading_view;// 进度条视图
	/**
	 * One-based page number sent with paged requests. Tab clicks, clear and refresh reset it to 1,
	 * and LoadMoreData increments it.
	 */
	private int current_page = 1;
	private int page_size = 20;
	/**
	 * Selected tab, 0 to 3. It is also passed to GoodsOrderAdapter and reused by clear and by the
	 * search reply to redraw the same tab.
	 */
	private int current_state = 0;// 当前的状态
	/**
	 * Records which product action is pending so the inventory reply can pick its toast or row
	 * removal: 1 save, 2 take off shelf, 3 put on shelf, 4 delete.
	 */
	private int dz = 0;
	/**
	 * Tells the receiver how to apply a page: "Load" appends, "Refresh" replaces the adapter's
	 * data, and an empty string builds a new adapter.
	 */
	private String operate = "";
	/**
	 * 0 means normal server paging; 1 means search mode, where the bind methods filter sList
	 * locally instead of sending requests.
	 */
	private int type = 0;
	private ICommodityBroadcastReceiver receiver = null;
	/**
	 * Row index of the product under a pending action; the inventory and delete replies remove
	 * this row from adapter1.
	 */
	int l_pos;
	/**
	 * Results of the last name search, kept so each tab can filter them without another request.
	 */
	List<CommodityResult> sList;
	/**
	 * Message 0x77 is posted by the search reply. It re-runs switchBtn for the current tab, which
	 * now takes the type 1 branch and draws the filtered search results.
	 */
	@SuppressLint("HandlerLeak") private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x77:
				switchBtn(current_state);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment onCreate", "fragment onCreate");
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("商品管理");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment CreateView", "fragment CreateView");
		// Inflating with a null parent means any layout parameters set on the layout's root are
		// not applied.
		return inflater.inflate(R.layout.goods_order_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity in init, so this must run here, after the
		// fragment's view is attached, rather than in onCreateView.
		init();
		// The opening tab comes from the launching intent and defaults to 0 when the extra is
		// absent.
		int state = getSherlockActivity().getIntent().getIntExtra(
				IntentUtil.GoodJump, 0);
		// The receiver is registered before the first request is sent, so the reply to that first
		// request can be caught.
		startReceiver();
		switchBtn(state);
	}

	/**
	 * 选择不同的属性
	 * 
	 * @param state
	 */
	private void switchBtn(int state) {
		// Maps a tab index to its radio button and data source. Tab 0 asks for status 1, tab 1 for
		// status 0, tab 2 loads the review list and tab 3 loads the warning list; any other value
		// changes nothing but current_state.
		current_state = state;
		switch (state) {
		case 0:
			radio0.setChecked(true);
			bindData(1);
			break;
		case 1:
			radio1.setChecked(true);
			bindData(0);
			break;
		case 2:
			radio2.setChecked(true);
			bindCheckData();
			break;
		case 3:
			radio3.setChecked(true);
			bindWarningData();
			break;
		default:
			break;
		}
	}

	

	/**
	 * 请求数据
	 * 
	 * @param num
	 */
	private void bindData(final int num) {
		// In normal mode, sends a paged request for the given status. In search mode, shows the
		// sList rows whose type is "1" and whose state equals num, with paging turned off.
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null)
				Tools.initLoginResult();
			if (MyApplication.getInstance().getLoginResult() != null) {
				final ICommodityBean bean = new ICommodityBean();
				bean.setBusId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				bean.setPageNum(current_page);
				bean.setPageSize(page_size);
				// Status travels as a string, so bindData(1) sends "1".
				bean.setStatus(num + "");
				executeICommodity(bean);
			}
			break;
		case 1:
			// An empty or missing search result leaves the current adapter on screen unchanged.
			if(sList!=null&&sList.size()>0){
				List<CommodityResult> scList=new ArrayList<CommodityResult>();
				for(CommodityResult cr:sList){
					if(cr!=null&&cr.getType().equals("1")&&cr.getState().equals(num+""))
						scList.add(cr);
				}
				adapter1 = new GoodsOrderAdapter(GoodOrderFragment.this,
						scList, current_state);
				lv_listview.setAdapter(adapter1);
				lv_listview.setXListViewListener(adapter1);
				// Pull to load and pull to refresh are turned off because a filtered search list
				// has no server pages behind it.
				lv_listview.setPullLoadEnable(false);
				lv_listview.setPullRefreshEnable(false);
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 执行信息
	 * 
	 * @param bean
	 */
	private void executeICommodity(final ICommodityBean bean) {
		
		// The loading view is hidden again only by the matching broadcast in
		// ICommodityBroadcastReceiver. The request is sent from preProccessDone, and a failed
		// preProccess sends nothing.
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().indexCommodity(bean);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 数据初始化
	 */
	private void init() {
		// The radio buttons reset paging and operate before binding, so a tab switch always
		// rebuilds its adapter from page 1.
		list = new ArrayList<CommodityResult>();
		edt_search = (EditText) getSherlockActivity().findViewById(
				R.id.edt_search);
		btn_search = (Button) getSherlockActivity()
				.findViewById(R.id.btn_search);
		btn_clear = (Button) getSherlockActivity().findViewById(R.id.btn_clear);
		// Clear starts hidden and becomes visible only when search mode is entered.
		btn_clear.setVisibility(View.GONE);
		radio0 = (RadioButton) getSherlockActivity().findViewById(R.id.radio0);
		radio1 = (RadioButton) getSherlockActivity().findViewById(R.id.radio1);
		radio2 = (RadioButton) getSherlockActivity().findViewById(R.id.radio2);
		radio3 = (RadioButton) getSherlockActivity().findViewById(R.id.radio3);
		lv_listview = (XListView) getSherlockActivity().findViewById(
				R.id.listView1);
		loading_view = getSherlockActivity().findViewById(R.id.loading_view);

		radio0.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				current_page = 1;
				current_state = 0;
				operate = "";
				bindData(1);
			}
		});

		radio1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				current_page = 1;
				current_state = 1;
				operate = "";
				bindData(0);
			}
		});

		radio2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				current_page = 1;
				current_state = 2;
				operate = "";
				bindCheckData();
			}
		});

		radio3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				current_page = 1;
				current_state = 3;
				operate = "";
				bindWarningData();
			}
		});

		btn_search.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				searchgoods();
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				clear();
			}
		});
	}

	/**
	 * Leaves search mode: type 0 makes the current tab page from the server again, starting at
	 * page 1 with a new adapter.
	 */
	private void clear() {
		type = 0;
		edt_search.setText("");
		btn_clear.setVisibility(View.GONE);
		current_page = 1;
		operate = "";
		switchBtn(current_state);
	}

	/**
	 * 搜索
	 */
	private void searchgoods() {
		// A blank name after trimming only shows a prompt, and the mode stays unchanged.
		String name = edt_search.getText().toString().trim();
		if (Tools.isEmptyOrNull(name))
			Tools.Show(getSherlockActivity(), "请输入商品名称");
		else {
				if (MyApplication.getInstance().getLoginResult() == null)
					Tools.initLoginResult();
				if (MyApplication.getInstance().getLoginResult() != null) {
					CommodityBean cb=new CommodityBean();
					cb.setCommodityId(MyApplication.getInstance().getLoginResult().getShopId());
					cb.setName(name);
					executeGetCommodityList(cb);
					Tools.Show(getSherlockActivity(), "已进入搜索模式，如需切换至普通模式请点击清除键");
					// Search mode is set as soon as the request is sent. The tab is redrawn only
					// when the getcommoditylist reply arrives with at least one row.
					type = 1;
					btn_clear.setVisibility(View.VISIBLE);
				}
			}
		}

	/**
	 * 搜索请求
	 */
	private void executeGetCommodityList(final CommodityBean rs) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getCommodityList(rs);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 审核
	 */
	private void bindCheckData() {
		// In normal mode, requests a page of the review list for the shop. In search mode,
		// converts matching sList rows to RespExamineBean for GoodCheckAdapter.
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null)
				Tools.initLoginResult();
			if (MyApplication.getInstance().getLoginResult() != null) {
				ExamineBean eb=new ExamineBean();
				eb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				eb.setPageSize(page_size);
				eb.setPageNum(current_page);
				executeCheckData(eb);
			}
			break;
		case 1:
			if(sList!=null&&sList.size()>0){
				List<RespExamineBean> scList=new ArrayList<RespExamineBean>();
				for(CommodityResult cr:sList){
					// A row is kept if its type is "0" or its state is "2". For example, type "1"
					// with state "2" is still kept.
					if(cr!=null&&(cr.getType().equals("0")||cr.getState().equals("2"))){
						scList.add(Tools.getRespExamineBean(cr));
					}
				}
				adapter3 = new GoodCheckAdapter(GoodOrderFragment.this,
						scList);
				lv_listview.setAdapter(adapter3);
				lv_listview.setXListViewListener(adapter3);
				lv_listview.setPullLoadEnable(false);
				lv_listview.setPullRefreshEnable(false);
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 警报
	 */
	private void bindWarningData() {
		// In normal mode, requests a page of low-stock items. In search mode, builds the warning
		// list from sList rows.
		switch (type) {
		case 0:
			if (MyApplication.getInstance().getLoginResult() == null)
				Tools.initLoginResult();
			if (MyApplication.getInstance().getLoginResult() != null) {
				Reqnostock rs = new Reqnostock();
				rs.setShopId(MyApplication.getInstance()
						.getLoginResult().getShopId());
				rs.setPageSize(page_size);
				rs.setPageNum(current_page);
				executeWarningData(rs);
			}
			break;
		case 1:
			if(sList!=null&&sList.size()>0){
				List<Nostock> scList=new ArrayList<Nostock>();
				for(CommodityResult cr:sList){
					// Rows with an empty or null stock are skipped before parsing. A stock string
					// that is not an integer would throw NumberFormatException here.
					if(cr!=null&&!Tools.isEmptyOrNull(cr.getStock())){
						int count=Integer.valueOf(cr.getStock());
						// Only type "1" rows with stock below 5 count as low. For example, stock
						// "4" is listed and stock "5" is not.
						if(cr.getType().equals("1")&&count<5)
							scList.add(Tools.getNostock(cr));
					}
				}
				adapter4 = new GoodWarningAdapter(GoodOrderFragment.this, scList);
				lv_listview.setAdapter(adapter4);
				lv_listview.setXListViewListener(adapter4);
				lv_listview.setPullLoadEnable(false);
				lv_listview.setPullRefreshEnable(false);
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 请求警报数据
	 */
	private void executeWarningData(final Reqnostock rs) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().nostock(rs);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 请求审核数据
	 */
	private void executeCheckData(final ExamineBean eb) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getListexamine(eb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	// 开启广播
	private void startReceiver() {
		// Registration happens only once while receiver is null, so repeated calls do not register
		// the same actions twice.
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.indexcommodity.back.action");
			filter.addAction("com.qianhong.getlistexamine.back.action");
			filter.addAction("com.qianhong.nostock.back.action");
			filter.addAction("com.qianhong.inventorycommodity.back.action");
			filter.addAction("com.qianhong.deletestock.back.action");
			filter.addAction("com.qianhong.addnostock.back.action");
			filter.addAction("com.qianhong.getcommoditylist.back.action");
			receiver = new ICommodityBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, filter);
		}
	}

	// 暂停广播
	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * 保存商品
	 */
	public void saveGoodOrder(CommodityResult cr, int pos, final int state) {
		// Both states send status "1"; only dz differs. State 0 (dz 1) ends in a "saved" toast,
		// and state 1 (dz 3) removes the row from the list on success. Any other state does
		// nothing.
		if (state == 0) {
			dz = 1;
			l_pos = pos;
			changeGoodOrder(cr, pos, "1");
		} else if (state == 1) {
			dz = 3;
			l_pos = pos;
			changeGoodOrder(cr, pos, "1");
		}
	}

	/**
	 * 上架或者下架
	 */
	private void changeGoodOrder(CommodityResult cr, int pos,String status) {
		// Copies id, price, category and stock from the row and adds the shop id and the requested
		// status, then sends the inventory request. Nothing is sent if no login result can be
		// obtained.
		if (MyApplication.getInstance().getLoginResult() == null)
			Tools.initLoginResult();
		if (MyApplication.getInstance().getLoginResult() != null) {
			InventoryCommodity ic = new InventoryCommodity();
			ic.setCommodityId(cr.getnId());
			ic.setPrice(cr.getPrice());
			ic.setProduct_category(cr.getProductCategory());
			ic.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			ic.setStatus(status);
			ic.setStock(cr.getStock());
			executeInventoryCommodity(ic);
		}
	}

	/**
	 * 下架或删除商品
	 */
	public void removeGoodOrder(CommodityResult cr, int pos,final int state) {
		// State 0 takes the product off the shelf with status "0" (dz 2). State 1 asks for
		// confirmation and deletes the product (dz 4). dz and l_pos are set before any request, so
		// the reply can find the row.
		if (state == 0) {
			dz = 2;
			l_pos = pos;
			changeGoodOrder(cr, pos, "0");
		} else if (state == 1) {
			dz = 4;
			l_pos = pos;
			delGoodOrder(cr, pos);
		}
	}

	/**
	 * 删除商品
	 */
	private void delGoodOrder(final CommodityResult cr, int pos) {
		// The delete request is sent only from the confirm button. Cancel just closes the dialog,
		// but dz and l_pos stay set.
		new AlertDialog.Builder(getSherlockActivity())
		.setTitle("您确定要删除该商品吗？")

		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (MyApplication.getInstance().getLoginResult() == null)
							Tools.initLoginResult();
						if (MyApplication.getInstance().getLoginResult() != null) {
							DelStock ds=new DelStock();
							ds.setCommodityId(cr.getnId());
							ds.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
							executeDeleteStock(ds);
						}
					}

				})

		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}

	/**
	 * 删除请求
	 */
	private void executeDeleteStock(final DelStock eb) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().deleteStock(eb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 库存请求
	 */
	private void executeInventoryCommodity(final InventoryCommodity eb) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().inventoryCommodity(eb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 添加库存请求
	 */
	private void executeAddNoStock(final AddNoStockBean eb) {
		if (loading_view != null)
			loading_view.setVisibility(View.VISIBLE);
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addnostock(eb);
			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Called for pull to refresh on the given tab. It restarts at page 1 and marks the reply to
	 * replace the adapter's data rather than build a new adapter.
	 */
	public void RefreshData(int state) {
		current_page = 1;
		operate = "Refresh";
		switch (state) {
		case 0:
			bindData(1);
			break;
		case 1:
			bindData(0);
			break;
		case 2:
			bindCheckData();
			break;
		case 3:
			bindWarningData();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for the next page, and the reply is appended to the existing adapter. For example, with
	 * page_size 20, a second call on a fresh list requests page 3, which holds rows 41 to 60.
	 */
	public void LoadMoreData(int state) {
		current_page++;
		operate = "Load";
		switch (state) {
		case 0:
			bindData(1);
			break;
		case 1:
			bindData(0);
			break;
		case 2:
			bindCheckData();
			break;
		case 3:
			bindWarningData();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends only the commodity id, quantity and price of the low-stock item; the reply shows a
	 * toast and leaves the list as it is.
	 */
	public void Save(Nostock n) {
		AddNoStockBean rb = new AddNoStockBean();
		rb.setCommodityId(n.getCommodityId());
		rb.setNum(n.getNum());
		rb.setPrice(n.getPrice());
		executeAddNoStock(rb);
	}

	/**
	 * Sends each reply action to its handler. Every branch hides the loading view and acts only
	 * when ResultCode is "1".
	 */
	public class ICommodityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.qianhong.indexcommodity.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					CommodityPageBean rmpBean = gson.fromJson(
							intent.getStringExtra("indexCommodityBean"),
							CommodityPageBean.class);
					list = rmpBean.getList_commodity();
					if (list != null) {
						// A "Load" reply with no adapter yet is dropped, and stopLoadMore is not
						// called in that case.
						if (operate.equals("Load")) {
							if (adapter1 != null) {
								for (CommodityResult cr : list) {
									adapter1.getList().add(cr);
								}
								adapter1.notifyDataSetChanged();
								lv_listview.stopLoadMore();
							}
						} else if (operate.equals("Refresh")) {
							if (adapter1 != null) {
								adapter1.assign(list);
								adapter1.notifyDataSetChanged();
							} else {
								adapter1 = new GoodsOrderAdapter(
										GoodOrderFragment.this, list,
										current_state);
								lv_listview.setAdapter(adapter1);
								lv_listview.setXListViewListener(adapter1);
								lv_listview.setPullLoadEnable(true);
								lv_listview.setPullRefreshEnable(true);
							}
							lv_listview.stopRefresh();
						} else {
							adapter1 = new GoodsOrderAdapter(
									GoodOrderFragment.this, list, current_state);
							lv_listview.setAdapter(adapter1);
							lv_listview.setXListViewListener(adapter1);
							lv_listview.setPullLoadEnable(true);
							lv_listview.setPullRefreshEnable(true);
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.getlistexamine.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					RespExaminePageBean rp = gson.fromJson(
							intent.getStringExtra("getListexamineBean"),
							RespExaminePageBean.class);
					if (rp != null) {
						List<RespExamineBean> rbList = rp
								.getList_respExamineBean();
						if (rbList != null) {
							if (operate.equals("Load")) {
								if (adapter3 != null) {
									for (RespExamineBean cr : rbList) {
										adapter3.getList().add(cr);
									}
									adapter3.notifyDataSetChanged();
									lv_listview.stopLoadMore();
								}
							} else if (operate.equals("Refresh")) {
								if (adapter3 != null) {
									adapter3.assign(rbList);
									adapter3.notifyDataSetChanged();
								} else {
									adapter3 = new GoodCheckAdapter(
											GoodOrderFragment.this, rbList);
									lv_listview.setAdapter(adapter3);
									lv_listview.setXListViewListener(adapter3);
									lv_listview.setPullLoadEnable(true);
									lv_listview.setPullRefreshEnable(true);
								}
								lv_listview.stopRefresh();
							} else {
								adapter3 = new GoodCheckAdapter(
										GoodOrderFragment.this, rbList);
								lv_listview.setAdapter(adapter3);
								lv_listview.setXListViewListener(adapter3);
								lv_listview.setPullLoadEnable(true);
								lv_listview.setPullRefreshEnable(true);
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.nostock.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					NoStockPage np = gson.fromJson(
							intent.getStringExtra("nostockBean"),
							NoStockPage.class);
					if (np != null) {
						List<Nostock> nList = np.getList_nostock();
						if (nList != null) {
							if (operate.equals("Load")) {
								if (adapter4 != null) {
									for (Nostock cr : nList) {
										adapter4.getList().add(cr);
									}
									adapter4.notifyDataSetChanged();
									lv_listview.stopLoadMore();
								}
							} else if (operate.equals("Refresh")) {
								if (adapter4 != null) {
									adapter4.assign(nList);
									adapter4.notifyDataSetChanged();
								} else {
									adapter4 = new GoodWarningAdapter(
											GoodOrderFragment.this, nList);
									lv_listview.setAdapter(adapter4);
									lv_listview.setXListViewListener(adapter4);
									lv_listview.setPullLoadEnable(true);
									lv_listview.setPullRefreshEnable(true);
								}
								lv_listview.stopRefresh();
							} else {
								adapter4 = new GoodWarningAdapter(
										GoodOrderFragment.this, nList);
								lv_listview.setAdapter(adapter4);
								lv_listview.setXListViewListener(adapter4);
								lv_listview.setPullLoadEnable(true);
								lv_listview.setPullRefreshEnable(true);
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.inventorycommodity.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("inventoryCommodityBean"),
							StatusBean.class);
					// A status of "1" means success. The outcome depends on dz, which must still
					// hold the value set by the action that sent the request.
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							switch (dz) {
							case 1:
								Toast.makeText(getSherlockActivity(), "保存成功！",
										Toast.LENGTH_SHORT).show();
								break;
							case 3:
								// Shelf changes remove the row at l_pos from adapter1. This
								// assumes the list still shows the same rows as when the action
								// started.
								adapter1.getList().remove(
										adapter1.getItem(l_pos));
								adapter1.notifyDataSetChanged();
								break;
							case 2:
								adapter1.getList().remove(
										adapter1.getItem(l_pos));
								adapter1.notifyDataSetChanged();
								break;
							default:

								break;
							}
						} else {
							// On failure, the dz 1, 3 and 2 cases each show their own retry toast.
							// A failed delete reply arrives on another action and is handled
							// there.
							switch (dz) {
							case 1:
								Toast.makeText(getSherlockActivity(),
										"未能保存，再试一次吧", Toast.LENGTH_SHORT)
										.show();
								break;
							case 3:
								Toast.makeText(getSherlockActivity(),
										"未能上架，再试一次吧", Toast.LENGTH_SHORT)
										.show();
								break;
							case 2:
								Toast.makeText(getSherlockActivity(),
										"未能下架，再试一次吧", Toast.LENGTH_SHORT)
										.show();
								break;
							default:
								break;
							}
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.deletestock.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("deleteStockBean"),
							StatusBean.class);
					if (sb != null) {
						// A status other than "1" is shown as a delete refused because the product
						// has already been ordered.
						if (sb.getStatus().equals("1")) {
							adapter1.getList().remove(adapter1.getItem(l_pos));
							adapter1.notifyDataSetChanged();
						} else {
							Toast.makeText(getSherlockActivity(),
									"删除失败，您的商品已经被下单", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.addnostock.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("addnostockBean"),
							StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							Toast.makeText(getSherlockActivity(), "您的库存已更改",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getSherlockActivity(), "未能补充库存，再试一次吧",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.qianhong.getcommoditylist.back.action")) {
				if (loading_view != null)
					loading_view.setVisibility(View.GONE);
				if (code.equals("1")) {
					CommodityListBean cb = gson.fromJson(
							intent.getStringExtra("GetCommodityListBean"),
							CommodityListBean.class);
					if (cb != null) {
						// sList is kept even when it is empty, but the tab is redrawn only when at
						// least one row came back.
						sList=cb.getList_CommodityResults();
						if(sList!=null&&sList.size()>0)
						viewHandler.sendEmptyMessage(0x77);
					}
				}
			} 
		}
	}

}
