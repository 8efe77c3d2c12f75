/*
 * Shows a shop's product categories in two levels and returns the chosen sub-category to the
 * calling screen. On start it registers a receiver and requests the top-level list for the
 * logged-in shop. Tapping a top-level entry requests that entry's sub-categories and shows a back
 * icon. Tapping a sub-category puts its classid and classname in the result with RESULT_OK and
 * finishes. The back icon rebuilds the list from the cached top-level data without a new request.
 * Both requests go through NotificationService preprocessing, and their replies arrive as
 * broadcasts handled by the inner receiver.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.ProductCategoryBean;
import cn.com.dorbebex.qianhong.bean.ShopBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.GoodKindAdapter;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 商品分类
 */
public class GoodKindActivity extends BaseFlingRightActivity{

    private ListView lv_kinds;

    private ImageView iv_back;
    private TextView tv_title;


    /**
     * pList caches the top-level reply so the back icon can show it again; pNextList holds the
     * latest sub-category reply.
     */
    private List<ProductCategoryBean> pList;
    private List<ProductCategoryBean> pNextList;
    /**
     * Rebuilt on every reply and on back, and the item listeners read from whichever adapter was
     * set last.
     */
    private GoodKindAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("商品分类");
        setContentView(R.layout.goods_kind);


        init();
    }

    /**
     * initControl must run first, since initEvent attaches a listener to iv_back and the replies
     * fill lv_kinds.
     */
    private void init(){
        initControl();
        initData();
        initEvent();

    }

    private void initControl(){
        lv_kinds=(ListView)findViewById(R.id.lv_kinds);

        iv_back = (ImageView) findViewById(R.id.iv_back);


        tv_title = (TextView) findViewById(R.id.tv_title);


        iv_back.setVisibility(View.GONE);// 默认隐藏

    }
    private void initData() {

        startReceiver();

        searchDetail();

    }

    private void initEvent(){

        // Goes back to the top level using pList from the first reply. The item listener is
        // attached again because the sub-category view replaced it with one that returns a result.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_back.setVisibility(View.GONE);
                tv_title.setText("全部分类");

                adapter = new GoodKindAdapter(GoodKindActivity.this, pList, 2);
                lv_kinds.setAdapter(adapter);
                lv_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProductCategoryBean pb = adapter.getItem(position);
                        searchNext(pb);
                    }
                });
            }
        });


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReceiver();

    }

    /**
     * If no login result is held, Tools.initLoginResult is tried once; if the result is still
     * null, no request is made and the list stays empty. An empty type asks for the top level.
     */
    private void searchDetail() {//查询详情
        if (MyApplication.getInstance().getLoginResult() == null) {
            Tools.initLoginResult();
        }
        if (MyApplication.getInstance().getLoginResult() != null) {

            ShopBean sb = new ShopBean();
            sb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
            sb.setType("");
            executeKind(sb);


        }
    }

    /**
     * The title drops everything from the first "(" on, so "Fruit(12)" becomes "Fruit". The
     * entry's classId becomes the type for the sub-category request.
     */
    private void searchNext(ProductCategoryBean pb) {
        if (MyApplication.getInstance().getLoginResult() == null) {
            Tools.initLoginResult();
        }
        if (MyApplication.getInstance().getLoginResult() != null) {

            String str = pb.getTypeName();
            if (str.contains("(")){
                int index = str.indexOf("(");
                 str = str.substring(0,index);
            }
            tv_title.setText(str);

            iv_back.setVisibility(View.VISIBLE);

            ShopBean sb = new ShopBean();
            sb.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
            sb.setType(pb.getClassId());
            executeNextKind(sb);


        }
    }


    /**
     * Sends getCategory only after NotificationService preprocessing (requestType 0) reports done;
     * on failure nothing is requested or shown.
     */
    private void executeKind(final ShopBean sb){

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {

                NotificationService.getmXMPPManager().getCategory(sb);
            }

            @Override
            public void preProccessFailed(int failType) {

            }
        };
        mPreProccessListener.requestType = 0;

        NotificationService.preProccess(this, mPreProccessListener);
    }



    /**
     * Works like executeKind, but calls getProductCategory for the chosen class.
     */
    private void executeNextKind(final ShopBean sb){

        PreProccessListener mPreProccessListener = new PreProccessListener() {

            @Override
            public void preProccessDone() {

                NotificationService.getmXMPPManager().getProductCategory(sb);
            }

            @Override
            public void preProccessFailed(int failType) {

            }
        };
        mPreProccessListener.requestType = 0;

        NotificationService.preProccess(this, mPreProccessListener);
    }




    private KindBroadcastReceiver receiver = null;

    /**
     * One receiver serves both actions, and the null check prevents a second registration.
     */
    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver null");
            IntentFilter filter = new IntentFilter(
                    "com.qianhong.getcategory.back.action");
            filter.addAction("com.qianhong.getproductcategory.back.action");
            receiver = new KindBroadcastReceiver();

            Tools.registerReceiver(this, receiver, filter);
        }
    }

    private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    /**
     * classname is the full type name, including any "(" suffix that searchNext strips from the
     * title.
     */
    private void returnKind(ProductCategoryBean pb){
        Intent mIntent = new Intent();
        mIntent.putExtra("classid", pb.getClassId());
        mIntent.putExtra("classname", pb.getTypeName());
        setResult(RESULT_OK,mIntent);
        finish();
    }

    public class KindBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag, "code:" + code);
            Log.v(tag, "intent.getAction():" + intent.getAction());
            // Both replies carry their JSON list in the getCategoryBean extra and are parsed only
            // when ResultCode is "1". A null list leaves the current view unchanged.
            if (intent.getAction().equals("com.qianhong.getcategory.back.action")) {
                if (code.equals("1")) {
                    Type listRet = new TypeToken<List<ProductCategoryBean>>() {
                    }.getType();
                    pList = gson.fromJson(intent.getStringExtra("getCategoryBean"),
                            listRet);
                    if (pList!=null) {
                        adapter = new GoodKindAdapter(GoodKindActivity.this, pList, 2);
                        lv_kinds.setAdapter(adapter);
                        lv_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ProductCategoryBean pb = adapter.getItem(position);
                                searchNext(pb);
                            }
                        });


                    }

                }
            } else if (intent.getAction().equals("com.qianhong.getproductcategory.back.action")) {
                if (code.equals("1")) {
                    Type listRet = new TypeToken<List<ProductCategoryBean>>() {
                    }.getType();
                    pNextList = gson.fromJson(intent.getStringExtra("getCategoryBean"),
                            listRet);
                    if (pNextList!=null) {
                        adapter = new GoodKindAdapter(GoodKindActivity.this, pNextList, 2);
                        lv_kinds.setAdapter(adapter);
                        lv_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ProductCategoryBean pb = adapter.getItem(position);
                                returnKind(pb);
                            }
                        });

                    }

                }
            }
        }
    }
}
