/*
 * Lets the user choose commodities either from a category (request 911) or from a search screen
 * (request 119), list the candidates, and save chosen ones to the shop over XMPP. A category pick
 * runs searchgood, which builds a paged request that NotificationService sends once preprocessing
 * is done. The reply comes back as a broadcast to SXBroadcastReceiver, which builds, extends or
 * replaces the SXAdapter according to operate and current_page. addSelected sets cr and sends a
 * save; each save reply takes the oldest queued commodity from saving and, on success, adds it to
 * crList, crMap and the selected list.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.ReqCompanyName;
import cn.com.dorbebex.qianhong.bean.RespListCompany;
import cn.com.dorbebex.qianhong.bean.RespListCompanyPage;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SXAdapter;
import com.minelin.qhb.adapter.SXSelectedAdapter;
import com.minelin.qhb.bean.AddCommodity_ShouDongXuanZe_Bean;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SXCommondityActivity extends BaseFlingRightActivity {

	/**
	 * Log tag for the receiver's lines.
	 */
	public static final String tag = SXCommondityActivity.class.getSimpleName();

	private LayoutInflater inflater;
	private ImageView iv;
	private TextView tv;
	RadioButton RadioButton0;
	RadioButton RadioButton1;
	private Button btn_tianjia;
	private Integer unusedInteger;
	XListView lv_select;
	private ListView lv_selected;
	SXAdapter sa;
	SXSelectedAdapter ssa;
	private List<AddCommodity_ShouDongXuanZe_Bean> list1;
	private List<AddCommodity_ShouDongXuanZe_Bean> list2;
	private Context context;
	private ListView lv1;
	private ListView lv2;
	RelativeLayout rl_select;
	RelativeLayout rl_selected;
	TextView tv_select;
	TextView tv_selected;
	/**
	 * Commodities whose save reply had status "1", in reply order; this list backs
	 * SXSelectedAdapter.
	 */
	List<CommodityResult> crList;
	/**
	 * Set by addSelected and read only when preProccessDone runs, so it holds whatever addSelected
	 * set last by that moment.
	 */
	CommodityResult cr;
	// Items sent to SaveProduct whose replies are still to come, oldest first.
	LinkedList<CommodityResult> saving = new LinkedList<CommodityResult>();
	/**
	 * Saved commodities keyed by getnId; addSelected looks up the product id here before sending a
	 * save.
	 */
	Map<String, CommodityResult> crMap;

	/**
	 * "" builds a new adapter from the next search reply, "Load" appends to it and "Refresh"
	 * replaces its list.
	 */
	String operate = "";
	String new_c_id;
	String new_c_name;
	/**
	 * One-based page number sent with each category search; pageSize rows per page.
	 */
	int current_page = 1;
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_commodity_1shoudongxuanze);
		context = this;

		init();
		startReceiver();
		crList = new ArrayList<CommodityResult>();
		crMap = new HashMap<String, CommodityResult>();

	}

	private void init() {
		RadioButton0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton1 = (RadioButton) findViewById(R.id.radio1);
		lv_select = (XListView) findViewById(R.id.lv_select);
		lv_selected = (ListView) findViewById(R.id.lv_selected);
		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_selected = (RelativeLayout) findViewById(R.id.rl_selected);
		// 初始化隐藏
		rl_select.setVisibility(View.GONE);
		rl_selected.setVisibility(View.GONE);

		// The checked states are set by hand so the two buttons act as a pair; this one opens the
		// category picker.
		RadioButton0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RadioButton0.setChecked(true);
				RadioButton1.setChecked(false);
				Intent intent = new Intent(context, GoodKindActivity.class);
				startActivityForResult(intent, 911);

			}
		});

		// Opens the search screen, whose result comes back under request code 119.
		RadioButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RadioButton0.setChecked(false);
				RadioButton1.setChecked(true);
				Intent intent = new Intent(context, SearchGoodsActivity.class);
				startActivityForResult(intent, 119);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 911:
			if (resultCode == RESULT_OK) {
				// A new category starts again from page 1 with operate "", so its reply builds a
				// fresh adapter and shows rl_select.
				new_c_id = data.getStringExtra("classid");
				new_c_name = data.getStringExtra("classname");
				current_page = 1;
				operate = "";
				searchgood();

			}
			break;
		case 119:
			if (resultCode == RESULT_OK) {
				Gson gson = new Gson();
				// A TypeToken is needed because Gson cannot see the element type of a plain List
				// at runtime.
				Type listRet = new TypeToken<List<RespListCompany>>() {
				}.getType();
				String str = data.getStringExtra("datalist");
				// An empty or null datalist leaves the current list as it is.
				if (!Tools.isEmptyOrNull(str)) {
					List<RespListCompany> rlList = gson.fromJson(str, listRet);
					if (sa != null) {
						sa.assign(rlList);
						sa.notifyDataSetChanged();
						// A search result is one fixed list, so pull-to-load and pull-to-refresh
						// are turned off; only a later category reply with operate "" turns them
						// on again.
						lv_select.setPullLoadEnable(false);
						lv_select.setPullRefreshEnable(false);
					} else {
						rl_select.setVisibility(View.VISIBLE);
						sa = new SXAdapter(this, rlList, 0);
						lv_select.setAdapter(sa);
						lv_select.setXListViewListener(sa);
						lv_select.setPullLoadEnable(false);
						lv_select.setPullRefreshEnable(false);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 根据类型 商品名称查询EListCompany
	private void searchgood() {
		ReqCompanyName rc = new ReqCompanyName();
		rc.setPageNo(current_page);
		rc.setPageSize(pageSize);
		rc.setTypeId(new_c_id);
		// With an empty product name, only the type id narrows the search.
		rc.setProductName("");
		executeSearchListCompany(rc);
	}

	/**
	 * Rows of the latest search reply.
	 */
	List<RespListCompany> rList;

	private void executeSearchListCompany(final ReqCompanyName bean) {

		// The search is sent only when preProccessDone is called; preProccessFailed takes no
		// action.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchListCompany(bean);

			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

	private void executeSaveProduct(final NumBean bean) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().saveProduct(bean);
				// Queued after the send so the receiver can match save replies to commodities in
				// first-in, first-out order.
				saving.add(cr);

			}

			@Override
			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);

	}

	// 网络搜索结果回传的广播----------------------------------------------------------------------------------------
	private SXBroadcastReceiver receiver = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver once the activity is torn down.
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// Guard against registering a second receiver if startReceiver is called again.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			// One receiver handles both search replies and save replies; onReceive tells them
			// apart by action.
			IntentFilter filter = new IntentFilter("com.qianhong.searchlistcompany.back.action");
			filter.addAction("com.qianhong.saveproduct.back.action");
			receiver = new SXBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class SXBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.searchlistcompany.back.action")) {
				// Only ResultCode "1" is parsed; any other code is handled as a failed search
				// below.
				if (code.equals("1")) {
					RespListCompanyPage r = gson.fromJson(intent.getStringExtra("searchListCompanyBean"), RespListCompanyPage.class);
					if (r != null) {
						rList = r.getList_resplistCompany();
						if (rList != null && rList.size() > 0) {
							// operate is empty for a category just picked, which builds a new
							// adapter; else it keeps the last value set by LoadMoreData or RefreshData.
							if (operate.equals("Load")) {
								if (sa != null) {
									// Load appends the next page to the adapter's own list.
									for (RespListCompany rc : rList) {
										sa.getList().add(rc);
									}
									sa.notifyDataSetChanged();
									lv_select.stopLoadMore();
								}
							} else if (operate.equals("Refresh")) {
								if (sa != null) {
									// Refresh puts page 1 in place of the current rows.
									sa.assign(rList);
									sa.notifyDataSetChanged();
									lv_select.stopRefresh();
								} else {
									sa = new SXAdapter(SXCommondityActivity.this, rList, 0);
									lv_select.setAdapter(sa);
									lv_select.setXListViewListener(sa);
									lv_select.setPullLoadEnable(true);
									lv_select.setPullRefreshEnable(true);
									lv_select.stopRefresh();
								}
							} else {
								rl_select.setVisibility(View.VISIBLE);
								sa = new SXAdapter(SXCommondityActivity.this, rList, 0);
								lv_select.setAdapter(sa);
								lv_select.setXListViewListener(sa);
								lv_select.setPullLoadEnable(true);
								lv_select.setPullRefreshEnable(true);
							}

						} else {
							// An empty page undoes the increment from LoadMoreData: page 2 becomes
							// 3 for the request, then an empty reply sets it back to 2, so the
							// next load asks for page 3 again.
							if (operate.equals("Load")) {
								current_page--;
								lv_select.stopLoadMore();
							} else if (operate.equals("Refresh")) {
								lv_select.stopRefresh();
							}
						}
					}

				} else if (operate.equals("Load")) {
					// A failed search is rolled back in the same way as an empty page.
					current_page--;
					lv_select.stopLoadMore();
				} else if (operate.equals("Refresh")) {
					lv_select.stopRefresh();
				}
			} else if (intent.getAction().equals("com.qianhong.saveproduct.back.action")) {
				// Replies come in the order the saves were sent.
				CommodityResult saved = saving.poll();
				// The queue entry is taken before the code is checked, so a failed reply still
				// removes its commodity and later replies stay matched.
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra("SaveProductBean"), StatusBean.class);
					if (sb != null) {
						// Status "1" means saved, "2" means the shop already has the item; any
						// other status is shown as a retry message.
						if (sb.getStatus().equals("1")) {
							// The reply carries no item; saved is the commodity its request was
							// sent for.
							crList.add(saved);
							crMap.put(saved.getnId(), saved);
							// The first success builds the selected adapter; later ones hand it
							// the grown list.
							if (ssa != null) {
								ssa.assign(crList);
								ssa.notifyDataSetChanged();
							} else {
								ssa = new SXSelectedAdapter(SXCommondityActivity.this, crList);
								lv_selected.setAdapter(ssa);
							}
							if (crList != null) {
								rl_selected.setVisibility(View.VISIBLE);
							}
							Tools.Show(SXCommondityActivity.this, "添加成功");
						} else if (sb.getStatus().equals("2")) {
							Tools.Show(SXCommondityActivity.this, "此商品已被添加过，不能重复添加");
						} else {
							Tools.Show(SXCommondityActivity.this, "未能添加，再试一下吧！");
						}
					}

				}
			}
		}
	}

	// 填写完后点击添加按钮
	public void addSelected(RespListCompany c, String num, String price) {
		try {

			// If no login result is loaded even after Tools.initLoginResult, nothing is sent and
			// no message is shown.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				NumBean nb = new NumBean();
				nb.setCommodityId(c.getProductId());
				nb.setNum(num);
				// Double.valueOf throws NumberFormatException for a blank or non-numeric price,
				// such as "", which the catch turns into a prompt; "12.5" passes.
				nb.setPrice(Double.valueOf(price));
				nb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				// cr is replaced here even when the duplicate check below stops the save.
				cr = Tools.getCommodityResult(c, nb);
				// 判断商品是否已存在
				if (crMap.get(c.getProductId()) == null) {
					// The commodity reaches crList only after the server answers with status "1".
					executeSaveProduct(nb);
				} else {
					Tools.Show(SXCommondityActivity.this, "您已添加过此商品");
				}

			}

		} catch (NumberFormatException e) {
			Log.e("手动选择-确认添加", e.toString());
			e.printStackTrace();
			// Only a bad price number is caught; other exceptions pass up to the caller.
			Tools.Show(SXCommondityActivity.this, "请输入价格");
		}

	}

	/**
	 * Public so the next page can be requested from outside the activity; the reply handler uses
	 * operate "Load" to append it.
	 */
	public void LoadMoreData() {
		operate = "Load";
		// Advanced before the request; an empty or failed result rolls it back.
		current_page = current_page + 1;
		searchgood();

	}

	/**
	 * Starts again from page 1; the reply replaces the list, or builds an adapter if none exists
	 * yet.
	 */
	public void RefreshData() {
		operate = "Refresh";
		current_page = 1;
		searchgood();

	}
}
