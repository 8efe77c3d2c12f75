/*
 * Shows four dashboard counts for the shop, taken from the LoginResult that the starting Intent
 * carries under IntentUtil.LoginResult. onCreate reads that extra before init, which finds the
 * four TextViews and fills them.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.LoginResult;

import com.minelin.qhb.R;
import com.minelin.qhb.utils.IntentUtil;

public class DataCenterActivity extends BaseFlingRightActivity {

	public static final String tag =DataCenterActivity.class.getSimpleName();
	private TextView  tv_today_order_num;//今日千红码成功交易订单数
	private TextView tv_no_accept_order_num;//待接单数
	private TextView tv_sale_good_num; //在售商品
	private TextView tv_recomm_good_num; //已赢口碑推荐
	private LoginResult loginResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_datacenter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("数据中心");
		
		// The extra must be present, because it is used right away in the log line and in init.
		loginResult = (LoginResult) getIntent().getSerializableExtra(
				IntentUtil.LoginResult);
		Log.v(tag, "shopname:"+loginResult.getShopname());
		Log.v(tag, "11111onCreate");
		init();
	}

	private void init(){
		   tv_today_order_num=(TextView)findViewById(R.id.tv_today_order_num) ;
		   // Each count is shown as given, and a null value is shown as "0"; for example, a null
		   // getToCount gives "0".
		   tv_today_order_num.setText(loginResult.getToCount()==null? "0":loginResult.getToCount());
		   tv_no_accept_order_num=(TextView)findViewById(R.id.tv_no_accept_order_num) ;
		   tv_no_accept_order_num.setText(loginResult.getWaitorder()==null? "0":loginResult.getWaitorder());
		   tv_sale_good_num=(TextView)findViewById(R.id.tv_sale_good_num) ;
		   tv_sale_good_num.setText(loginResult.getSellCommodity()==null? "0":loginResult.getSellCommodity());
		   tv_recomm_good_num = (TextView)findViewById(R.id.tv_recomm_good_num) ;
		   tv_recomm_good_num.setText(loginResult.getHaswin()==null? "0":loginResult.getHaswin());
		
	}
}
