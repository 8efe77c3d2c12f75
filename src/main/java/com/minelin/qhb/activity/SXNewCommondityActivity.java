/*
 * Lets the user find products to add, either by name or by a category picked in GoodKindActivity,
 * and opens SSNewCommondityActivity for a tapped row. Each request goes through
 * NotificationService's preprocessing step before reaching the XMPP manager, and each reply comes
 * back as a broadcast to the inner receiver. A search-list reply fills, replaces or extends the
 * adapter, then the product ids it holds are sent in a "ProductExists" request whose reply is
 * handed to the adapter. The fields my_type, operate and current_page are set when a request is
 * sent and read when its reply arrives, so they decide how that reply is handled.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.ProductExistsBean;
import cn.com.dorbebex.qianhong.bean.ProductExistsInBean;
import cn.com.dorbebex.qianhong.bean.ReqCompanyName;
import cn.com.dorbebex.qianhong.bean.RespListCompany;
import cn.com.dorbebex.qianhong.bean.RespListCompanyPage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.SXNewAdapter;
import com.minelin.qhb.bean.AddCommodity_ShouDongXuanZe_Bean;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加商品界面1
 */
public class SXNewCommondityActivity extends BaseFlingRightActivity {
    public static final String tag = SXNewCommondityActivity.class.getSimpleName();
    private LayoutInflater inflater;

    private Context context;
    private EditText edt_search;
    private ImageView iv_search;
    RadioButton RadioButton0;
    private Integer a;
    private Button btn_tianjia;
    private ImageView iv;
    private List<AddCommodity_ShouDongXuanZe_Bean> list1;
    private List<AddCommodity_ShouDongXuanZe_Bean> list2;
    private ListView lv1;
    private ListView lv2;
    private TextView tv;

    XListView lv_select;
    SXNewAdapter sa;
    /**
     * Page number sent with every search. New searches and refreshes reset it to 1, LoadMoreData
     * advances it, and an empty or failed load-more reply steps it back.
     */
    int current_page = 1;
    int page_size = 20;
    /**
     * "" asks for a new list, "Refresh" for a pull-to-refresh, "Load" for a load-more. The
     * receiver and mytype0/mytype1 read it to choose between building a new adapter, reassigning
     * the current one, or appending to it.
     */
    String operate = "";
    /**
     * Request object used only by onResume. search builds a fresh request each time, so this one
     * never carries the paging of later loads.
     */
    ReqCompanyName rc = new ReqCompanyName();
    /**
     * Rows from the latest search reply. The receiver takes its product ids from here after
     * mytype0/mytype1 have stored it.
     */
    List<RespListCompany> rList;
    List<CommodityResult> crList;
    Map<String, CommodityResult> crMap;

    // 广播接收
    private SXNewBroadcastReceiver receiver = null;

    // 商品是否存在
    ProductExistsInBean peib;
    /**
     * Ids sent in the existence check. A load-more reply appends to this list, and any other reply
     * rebuilds it.
     */
    List<String> productId;
    List<ProductExistsBean> plist;
    /**
     * 0 for a name search, 1 for a category search. search sets it when the request is sent, and
     * the receiver uses it to pick mytype0 or mytype1 for the reply.
     */
    int my_type;
    Gson gson = new Gson();

    /**
     * Category id returned by the picker under "classid". Category searches send it as the type
     * id.
     */
    String new_c_id;
    String new_c_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_commodity_1newshoudongxuanze);
        context = this;
        // The receiver is registered before init sends the first search, so it is in place when
        // that reply is broadcast.
        startReceiver();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "------------------------------------------华丽丽的恢复分割线-------------------------------------------");
        // Re-queries page 1 of the current name or category search, as a new list, every time the
        // screen returns. On first launch this follows the name search from initData.
        current_page = 1;
        operate = "";
        rc.setPageNo(1);
        rc.setPageSize(20);
        rc.setTypeId(my_type == 1 ? new_c_id : null);
        rc.setProductName(my_type == 1 ? "" : edt_search.getText().toString().trim());
        executeSearchListCompany(rc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReceiver();
        Log.d(tag, "------------------------------------------华丽丽的销毁分割线-------------------------------------------");
    }

    private void init() {
        initControl();
        initData();
        initEvent();
    }

    private void initControl() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        RadioButton0 = (RadioButton) findViewById(R.id.radio0);
        lv_select = (XListView) findViewById(R.id.lv_select);

    }

    private void initData() {
        // Name search with empty text on page current_page, which is 1 at this point.
        search("", 0);
    }

    /**
     * Builds a new request from current_page and page_size. Type 0 sends the name, and type 1
     * sends the chosen category with an empty name. Any other type only sets my_type and sends
     * nothing.
     */
    private void search(String productName, int type) {
        my_type = type;
        if (type == 0) {
            ReqCompanyName r = new ReqCompanyName();
            r.setPageNo(current_page);
            r.setPageSize(page_size);
            r.setProductName(productName);

            executeSearchListCompany(r);
        } else if (type == 1) {
            ReqCompanyName rc = new ReqCompanyName();
            rc.setPageNo(current_page);
            rc.setPageSize(page_size);
            rc.setTypeId(new_c_id);
            rc.setProductName("");

            executeSearchListCompany(rc);
        }
    }

    /**
     * Sends the JSON string as a "ProductExists" request once preprocessing completes.
     * preProccessFailed has no body, so when preprocessing fails nothing is sent and no broadcast
     * comes back.
     */
    private void executeProductExists(final String str) {
        PreProccessListener mPreProccessListener = new PreProccessListener() {
            @Override
            public void preProccessFailed(int failType) {
            }

            @Override
            public void preProccessDone() {
                NotificationService.getmXMPPManager()
                        .requestServerData(str, "ProductExists");
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(this, mPreProccessListener);
    }

    /**
     * Same preprocessing pattern as executeProductExists, but it sends a search-list request. Its
     * reply arrives under the search-list action.
     */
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

    private void initEvent() {

        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new name search starts again at page 1 with operate "", so the reply builds a
                // new adapter.
                current_page = 1;
                operate = "";
                search(edt_search.getText().toString(), 0);
            }
        });

        RadioButton0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // operate is cleared here, so the category search sent from onActivityResult is
                // treated as a new list.
                operate = "";
                Intent intent = new Intent(context, GoodKindActivity.class);
                startActivityForResult(intent, 911);
            }
        });

        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the list's first row is the pull-to-refresh header
                RespListCompany rc = sa.getItem(position-1);
                if(rc != null){
                    // Converts the list row into the CommodityResult that jump2Edit serialises.
                    CommodityResult cr = Tools.getCommodityResult(rc);
                    jump2Edit(cr);
                }
            }
        });

    }

    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            // Listens for two actions: the search-list reply and the product-exists reply. The
            // null check keeps it from being registered twice.
            IntentFilter filter = new IntentFilter(
                    "com.qianhong.searchlistcompany.back.action");
            filter.addAction("PRODUCTEXISTS_BEAN_BACK_ACTION");
            receiver = new SXNewBroadcastReceiver();
            Tools.registerReceiver(this, receiver, filter);
        }
    }

    private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class SXNewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            // Only ResultCode "1" counts as success. For a search reply, any other code undoes a
            // load-more step or ends a refresh.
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
                        // my_type comes from the most recent search call, not from the reply
                        // itself.
                        if (my_type == 0) {
                            mytype0(r);
                        } else if (my_type == 1) {
                            mytype1(r);
                        }

                    }

                    // The shop id for the existence check comes from the login result. The code
                    // tries once to initialise it, and if it is still missing no existence check
                    // is sent.
                    if (MyApplication.getInstance().getLoginResult() == null) {
                        Tools.initLoginResult();
                    }
                    if (MyApplication.getInstance().getLoginResult() == null) {
                        return;
                    }
                    peib = new ProductExistsInBean();
                    peib.setCompanyId(MyApplication.getInstance()
                            .getLoginResult().getShopId());
                    // For a load-more the new ids are added to the ids already sent. For example,
                    // page 1 with 20 rows followed by page 2 with 20 rows gives a request with 40
                    // ids. Any other operate rebuilds the list from this reply alone.
                    if (operate.equals("Load")) {
                        if (productId != null) {
                            if (rList != null) {
                                for (RespListCompany res : rList) {
                                    productId.add(res.getProductId());
                                }
                            }
                        } else {
                            productId = new ArrayList<String>();
                            if (rList != null) {
                                for (RespListCompany res : rList) {
                                    productId.add(res.getProductId());
                                }
                            }
                        }
                    } else {
                        productId = new ArrayList<String>();
                        if (rList != null) {
                            for (RespListCompany res : rList) {
                                productId.add(res.getProductId());
                            }
                        }
                    }

                    peib.setProductId(productId);
                    String str = gson.toJson(peib);
                    executeProductExists(str);
                } else if (operate.equals("Load")) {
                    current_page--;
                    lv_select.stopLoadMore();
                } else if (operate.equals("Refresh")) {
                    lv_select.stopRefresh();
                }
            }

            if (intent.getAction().equals(
                    "PRODUCTEXISTS_BEAN_BACK_ACTION")) {
                if (code.equals("1")) {
                    String str = intent
                            .getStringExtra("PRODUCTEXISTS_BEAN_RESPONSE_MODEL");
                    // Parsed as a list of ProductExistsBean. The adapter is updated only when the
                    // list is non-empty and an adapter already exists.
                    plist = gson.fromJson(str,
                            new TypeToken<List<ProductExistsBean>>() {
                            }.getType());

                    if (plist != null && plist.size() > 0) {
                        if(sa != null){
                            sa.setProList(plist);
                            sa.notifyDataSetChanged();
                        }


                    }
                }
            }
        }
    }

    /**
     * Handles category-search replies; the adapter is built in mode 1. Rows are appended on
     * "Load", reassigned or created on "Refresh", and otherwise a new adapter replaces the list.
     * An empty or null result on a new search still installs an empty adapter and shows a toast
     * that the category has no products.
     */
    private void mytype1(RespListCompanyPage r) {
        rList = r.getList_resplistCompany();
        if (rList != null && rList.size() > 0) {
            if (operate.equals("Load")) {
                if (sa != null) {
                    for (RespListCompany rc : rList) {
                        sa.getList().add(rc);
                    }
                    sa.notifyDataSetChanged();
                    lv_select.stopLoadMore();
                }
            } else if (operate.equals("Refresh")) {
                    if (sa != null) {
                        sa.assign(rList);
                        sa.notifyDataSetChanged();
                        lv_select.stopRefresh();
                    } else {
                        sa = new SXNewAdapter(SXNewCommondityActivity.this, rList, 1);
                        lv_select.setAdapter(sa);
                        lv_select.setXListViewListener(sa);
                        lv_select.setPullLoadEnable(true);
                        lv_select.setPullRefreshEnable(true);
                        lv_select.stopRefresh();
                    }
                } else {
                sa = new SXNewAdapter(SXNewCommondityActivity.this, rList, 1);
                    lv_select.setAdapter(sa);
                    lv_select.setXListViewListener(sa);
                    lv_select.setPullLoadEnable(true);
                    lv_select.setPullRefreshEnable(true);
                }
        } else {
            if (operate.equals("Load")) {
                // Example: a load of page 3 comes back empty, so current_page returns to 2 and the
                // next load asks for page 3 again.
                current_page--;
                lv_select.stopLoadMore();
            } else if (operate.equals("Refresh")) {
                lv_select.stopRefresh();
            } else {
                sa = new SXNewAdapter(SXNewCommondityActivity.this, rList, 1);
                lv_select.setAdapter(sa);
                lv_select.setXListViewListener(sa);
                lv_select.setPullLoadEnable(true);
                lv_select.setPullRefreshEnable(true);
                Toast.makeText(SXNewCommondityActivity.this, "该分类下暂无商品",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same handling as mytype1, but the adapter is built in mode 0. An empty new name search
     * leaves the previous adapter and rows on screen, with no toast.
     */
    private void mytype0(RespListCompanyPage r) {
        rList = r.getList_resplistCompany();
        if (rList != null && rList.size() > 0) {
            if (operate.equals("Load")) {
                // With no adapter yet, the loaded rows are dropped and stopLoadMore is not called.
                if (sa != null) {
                    for (RespListCompany rc : rList) {
                        sa.getList().add(rc);
                    }
                    sa.notifyDataSetChanged();
                    lv_select.stopLoadMore();
                }
            } else if (operate.equals("Refresh")) {
                    if (sa != null) {
                        sa.assign(rList);
                        sa.notifyDataSetChanged();
                        lv_select.stopRefresh();
                    } else {
                        sa = new SXNewAdapter(SXNewCommondityActivity.this, rList, 0);
                        lv_select.setAdapter(sa);
                        lv_select.setXListViewListener(sa);
                        lv_select.setPullLoadEnable(true);
                        lv_select.setPullRefreshEnable(true);
                        lv_select.stopRefresh();
                    }
            } else {
                sa = new SXNewAdapter(SXNewCommondityActivity.this, rList, 0);
                lv_select.setAdapter(sa);
                lv_select.setXListViewListener(sa);
                lv_select.setPullLoadEnable(true);
                lv_select.setPullRefreshEnable(true);
            }
        } else {
            if (operate.equals("Load")) {
                current_page--;
                lv_select.stopLoadMore();
            } else if (operate.equals("Refresh")) {
                lv_select.stopRefresh();
            }
        }
    }

    /**
     * Passes the record as JSON under "data" and its nId under "nid".
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the edit screen forward
     * instead of stacking a new one.
     */
    private void jump2Edit(CommodityResult cr) {
        Intent intent = new Intent(this, SSNewCommondityActivity.class);
        Gson gson = new Gson();
        String data = gson.toJson(cr);
        intent.putExtra("data", data);
        intent.putExtra("nid", cr.getnId());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 911:
                if (resultCode == RESULT_OK) {
                    // Extras are read only on RESULT_OK. The chosen category is stored, then a
                    // category search restarts at page 1.
                    new_c_id = data.getStringExtra("classid");
                    new_c_name = data.getStringExtra("classname");

                    current_page = 1;
                    search("", 1);


                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Restarts the current search at page 1 as a refresh. It also resends the previous
     * existence-check request straight away; the search reply, when it comes, sends another check
     * with the fresh ids.
     */
    public void RefreshData(int type) {
        current_page = 1;
        operate = "Refresh";
        search(edt_search.getText().toString().trim(), type);


        String st = gson.toJson(peib);
        executeProductExists(st);
    }

    public void LoadMoreData(int type) {
        // Incremented before the request. An empty reply decrements it again in mytype0/mytype1,
        // a failed one in onReceive.
        current_page++;
        operate = "Load";
        search(edt_search.getText().toString().trim(), type);

        // Resends the previous existence-check request now. The reply to the new page later sends
        // one with the extended id list.
        String st = gson.toJson(peib);
        executeProductExists(st);
    }
}
