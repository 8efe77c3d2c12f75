/*
 * Lists a shop's goods so that some can be picked and saved as recommended goods. The first page
 * is fetched from the shop id of the login result, and a keyword search fetches another list; both
 * answers come back as broadcasts handled by one receiver. That receiver keeps only goods whose
 * state and type are both 1, then rebuilds or extends the adapter. The edit button flips the
 * adapter into check mode and, on a second tap, sends the checked ids. When a save succeeds, the
 * same list is reloaded.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityBean;
import cn.com.dorbebex.qianhong.bean.CommodityListBean;
import cn.com.dorbebex.qianhong.bean.CommodityPageBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.ICommodityBean;
import cn.com.dorbebex.qianhong.bean.RecommendedStateBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.MyShopGoodListAdapter;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodActivity extends BaseFlingRightActivity {
	public static final String tag = RecommendGoodActivity.class.getSimpleName();

	private RecommendGoodBroadcastReceiver receiver = null;
	private TextView           tv_edit;
	private EditText           et_search;
	private XListView          listView;
	private MyShopGoodListAdapter sa = null;
	private ImageView iv_search;
	private List<CommodityResult> list = null;
	private List<CommodityResult> recommlist = null;//已推荐的商品集合
	/**
	 * True while the adapter shows checkboxes, so the next tap on the edit button saves instead of
	 * entering check mode.
	 */
	private boolean isSave = false;//是否保存
	/**
	 * Becomes 1 once a search result has been shown, and from then on LoadMoreData and RefreshData
	 * do nothing.
	 */
	private int page_state = 0;//0初始化 1已获取列表 
	/**
	 * Empty at first, which sends the first index reply to the default branch; Load and Refresh
	 * pick the paging branches.
	 */
	private String               operate      = "";//操作状态
	/**
	 * Set to 1 by a search and never set back to 0 here, so after a search every successful save
	 * reruns the search.
	 */
	private int datatype = 0;//0默认 1 搜索
	private int                  current_page = 1;//当前页数
	private int pageSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_good);	
		startReceiver();
		init();
		initData();
	}

	private void init() {
		tv_edit     = (TextView) findViewById(R.id.tv_edit);
		et_search		= (EditText) findViewById(R.id.et_search);
		listView = (XListView) findViewById(R.id.lv_listview);
		list = new ArrayList<CommodityResult>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		iv_search = (ImageView)findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchData();
			}
		});
		tv_edit.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check mode is only entered once an adapter exists, so a tap before the first
				// list arrives does nothing.
				if(!isSave){
					if(sa != null){
						sa.showCheck = true;
						sa.notifyDataSetChanged();
						tv_edit.setText("点我保存");
						isSave = true;
					}
				}else{
					save();
				}
			}
		});
	}
	
	
	private void save(){
		List<CommodityResult> rList = sa.recommendList;
		if(rList != null && rList.size() > 0){
			// Joins the ids with a trailing comma, so ids 5 and 9 are sent as "5,9,".
			String str = "";
			for (CommodityResult commodityResult : rList) {
				str += commodityResult.getnId()+",";
			}
			Log.d("str ::", str);
			// The login result is filled in again if it is missing; if it is still missing,
			// nothing is sent.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				RecommendedStateBean rb = new RecommendedStateBean();
				rb.setCommodityId(str);
				rb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				executeRecommendedState(rb);
			}
		}else{
			Tools.Show(this, "请选择推荐商品");
		}
	}
	
	//搜素
	private void SearchData(){
		// An empty or blank keyword only shows a prompt and sends no request.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			String keyword = et_search.getText().toString().trim();
			if(Tools.isEmptyOrNull(keyword)){
				Tools.Show(RecommendGoodActivity.this, "请输入商品名称后再次搜索！");
			}else{
				// Marks the list as search data and leaves check mode before the result replaces
				// the adapter.
				datatype = 1;
				changeCBState();
				CommodityBean cb = new CommodityBean();
				cb.setCommodityId(MyApplication.getInstance().getLoginResult().getShopId());
				cb.setName(keyword);
				executeGetCommodityList(cb);
			}
		}
	}
	
	/**
	 * Each execute method follows the same pattern: the XMPP call only runs once preprocessing
	 * succeeds, and failures are ignored.
	 */
	private void executeGetCommodityList(final CommodityBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getCommodityList(bean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	
	private void executeRecommendedState(final RecommendedStateBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().recommendedState(bean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	private void initData(){
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ICommodityBean ib = new ICommodityBean();
			ib.setBusId(MyApplication.getInstance().getLoginResult().getShopId());
			// current_page is read at the moment of the call, so LoadMoreData and RefreshData set
			// it before calling here.
			ib.setPageNum(current_page);
			ib.setPageSize(pageSize);
			ib.setStatus("1");
			executeIndexCommodity(ib);
		}
	}
	
	private void executeIndexCommodity(final ICommodityBean ibean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().indexCommodity(ibean);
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
		// The receiver stays registered until after the superclass teardown.
		super.onDestroy();	
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// One receiver handles all three replies, and the action decides which branch handles
			// the payload.
			IntentFilter intentFilter = new IntentFilter("com.qianhong.getcommoditylist.back.action");//1：获取全部商品列表
			intentFilter.addAction("com.qianhong.indexcommodity.back.action");//2：获取指定状态商品列表
			intentFilter.addAction("com.qianhong.recommendedstate.back.action");//3:修改商品状态
			receiver = new RecommendGoodBroadcastReceiver();
			Tools.registerReceiver(this, receiver, intentFilter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
	
	public class RecommendGoodBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.getcommoditylist.back.action"))//获取全部商品列表
			{
				// Only ResultCode 1 is handled; other codes leave the screen as it is.
				if (code.equals("1")) {
					CommodityListBean cb = gson.fromJson(intent.getStringExtra("GetCommodityListBean"),CommodityListBean.class);
					if(cb != null){
						List<CommodityResult> crList = cb.getList_CommodityResults();
						List<CommodityResult> nList=new ArrayList<CommodityResult>();
						if(crList != null){
							// Keeps an item only when both state and type are 1; an empty or null
							// state drops the item before type is read.
							for (CommodityResult cr : crList) {
								if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1")
										&& cr.getType().equals("1")){
										nList.add(cr);
								}
							}
							// From here on paging and refresh are locked, and pull gestures are
							// turned off, so the search list is shown as a single page.
							page_state = 1;
							sa = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
							listView.setAdapter(sa);
							listView.setXListViewListener(sa);
							listView.setPullLoadEnable(false);
							listView.setPullRefreshEnable(false);
						}
					}
				}
			}else if(intent.getAction().equals("com.qianhong.indexcommodity.back.action")){
				if(code.equals("1")){
					CommodityPageBean cb = gson.fromJson(intent.getStringExtra("indexCommodityBean"), CommodityPageBean.class);
					if(cb != null){
						List<CommodityResult> crList = cb.getList_commodity();
						if(crList != null){
							// Load appends filtered items to the adapter's existing list rather
							// than replacing the adapter.
							if(operate.equals("Load")) //分页
							{
								if(crList.size() > 0)
								{
									if(sa.getList() != null){
										for (CommodityResult c : crList) {
											if(!Tools.isEmptyOrNull(c.getState()) && c.getState().equals("1")
													&& c.getType().equals("1")){
													sa.getList().add(c);
											}
										}
										sa.notifyDataSetChanged();
										listView.stopLoadMore();
									}
								}
								else
								{
									// An empty page steps the counter back, so asking for page 3
									// and getting nothing leaves current_page at 2, and the next
									// pull asks for page 3 again.
									current_page = current_page-1;
									listView.stopLoadMore();
								}
							}
							else if(operate.equals("Refresh"))//刷新
							{
								List<CommodityResult> nList=new ArrayList<CommodityResult>();
								if(crList != null){
									for (CommodityResult cr : crList) {
										if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1")
												&& cr.getType().equals("1")){
												nList.add(cr);
										}
									}
									// A refresh builds a new adapter with nothing checked, so the
									// button and isSave go back to their non-check state.
									tv_edit.setText("点我推荐");
									isSave = false;
									sa = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
									listView.setAdapter(sa);
									listView.setXListViewListener(sa);
									listView.stopRefresh();
								}
							}
							else //默认获取
							{
								// The first page arrives with operate still empty; this is the
								// only branch that turns pull-to-load and pull-to-refresh on.
								List<CommodityResult> nList = new ArrayList<CommodityResult>();
								if(crList != null){
									for (CommodityResult cr : crList) {
										if(!Tools.isEmptyOrNull(cr.getState()) && cr.getState().equals("1")
												&& cr.getType().equals("1")){
												nList.add(cr);
										}
									}
									sa = new MyShopGoodListAdapter(RecommendGoodActivity.this,nList);
									listView.setAdapter(sa);
									listView.setXListViewListener(sa);
									listView.setPullLoadEnable(true);
									listView.setPullRefreshEnable(true);
								}
							}
						}
					}
				}
			}else if(intent.getAction().equals("com.qianhong.recommendedstate.back.action")){
				if(code.equals("1")){
					StatusBean sb = gson.fromJson(intent.getStringExtra("recommendedStateBean"),StatusBean.class);
					if(sb != null){
						// ResultCode 1 only means the reply arrived; the StatusBean status must
						// also be 1 before the save counts as done.
						if(sb.getStatus().equals("1")){
							Tools.Show(RecommendGoodActivity.this, "保存成功");
							// Check mode and the selection are cleared before the reload, so the
							// new adapter starts with nothing checked.
							changeCBState();
							if(sa != null && sa.recommendList != null){
								sa.recommendList.clear();
							}
							if(datatype == 0){
								RefreshData();
							}else if(datatype == 1){
								SearchData();
							}
						}else{
							Tools.Show(RecommendGoodActivity.this, "未能保存成功");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Leaves check mode: it hides the checkboxes when an adapter exists and always resets the
	 * button text and isSave.
	 */
	private void changeCBState()
	{
		if(sa != null){
			sa.showCheck = false;
			sa.notifyDataSetChanged();
		}
		tv_edit.setText("点我推荐");
		isSave = false;
	}
	
	//分页
	public void LoadMoreData()
	{
		// Guarded by page_state, so paging only works on the index list and not after a search.
		if(page_state == 0)
		{
			current_page = current_page+1;
			operate = "Load";
			initData();
		}
	}
	
	//刷新
	public void RefreshData()
	{
		// Goes back to page 1 and marks the reply as a refresh, so the receiver swaps in a fresh
		// adapter and stops the refresh animation.
		if(page_state == 0){
			current_page = 1;
			operate = "Refresh";
			initData();
		}
	}
}
