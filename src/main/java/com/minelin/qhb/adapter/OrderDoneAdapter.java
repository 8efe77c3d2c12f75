/*
 * Fills rows of a finished-order list from RespOrderformBean entries and replaces each missing
 * field with a placeholder text. Each bind attaches two click handlers: one calls the order's
 * phone number and the other opens OrderDiscussActivity. The holder is stored as the view tag at
 * the end of getView. The row list changes only through assign.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.RespOrderformBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.OrderDiscussActivity;
import com.minelin.qhb.ui.control.XListView;

import java.util.List;

/**
 * 已完成订单界面
 * 
 */
public class OrderDoneAdapter extends BaseAdapter implements
		XListView.IXListViewListener {
	private Context context;
	private List<RespOrderformBean> list;
	private LayoutInflater inflater;
	private SherlockFragment fragment;

	/**
	 * The context is the fragment's hosting activity. It inflates rows and starts both the call
	 * activity and the discuss activity.
	 */
	public OrderDoneAdapter(SherlockFragment fragment, List<RespOrderformBean> list) {
		this.context = fragment.getSherlockActivity();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	public void assign(List<RespOrderformBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespOrderformBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row gets its holder filled here, but the tag is set only after binding, further
		// down.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_manager_item_done, null);
			holder = new ViewHolder();
			holder.tv_OM_order = (TextView) convertView
					.findViewById(R.id.tv_OM_order);
			holder.tv_OM_price = (TextView) convertView.findViewById(R.id.tv_OM_price);
			holder.tv_OM_adress = (TextView) convertView.findViewById(R.id.tv_OM_adress);
			holder.tv_OM_name = (TextView) convertView.findViewById(R.id.tv_OM_name);
			holder.tv_OM_phonenumber = (TextView) convertView.findViewById(R.id.tv_OM_phonenumber);
			holder.ordertime = (TextView)  convertView.findViewById(R.id.tv_OM_time);
			holder.OM_order_btn_phonenumber = (Button)  convertView.findViewById(R.id.OM_order_btn_phonenumber);
			holder.OM_order_btn_discuss = (Button)  convertView.findViewById(R.id.OM_order_btn_discuss);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
       final RespOrderformBean order = list.get(position);
       // Each field falls back to its own placeholder when null; for example, a null address shows
       // "地址为空".
       holder.tv_OM_order.setText(order.getOrderformId() == null? "单号为空" : order.getOrderformId());//单号
       holder.tv_OM_adress.setText(order.getAddress() == null? "地址为空" : order.getAddress());//地址
       holder.tv_OM_name.setText(order.getName() == null? "名称为空" : order.getName());
       holder.tv_OM_phonenumber.setText(order.getTel() == null? "号码为空" : order.getTel());
       holder.tv_OM_price.setText(order.getTotalmoney() == null? "价格为空" : order.getTotalmoney());
       holder.ordertime.setText(order.getOrdertime() == null? "下单时间为空" : order.getOrdertime());
       // Handlers are set on every bind, so a recycled row's buttons act on the order it now
       // shows. Each handler captures the final order of this call.
       holder.OM_order_btn_phonenumber.setOnClickListener(new View.OnClickListener(){
 		@Override
 		public void onClick(View arg0) {
 			// ACTION_CALL places the call directly instead of opening the dialer, which Android
 			// allows only with the CALL_PHONE permission.
 			Intent callIntent =  new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+order.getTel()));
 			 context.startActivity(callIntent);
 		}   	   
       });
       //评论
       holder.OM_order_btn_discuss.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("1212113213", "465456465465");
			// The intent carries no extras, so the discuss screen gets no order id from this
			// adapter.
			Intent discussIntent = new Intent();
			discussIntent.setClass(context, OrderDiscussActivity.class);
			context.startActivity(discussIntent);
			Log.v("4564654645646", "8798789798797");
		}
	  });
		// For a recycled row, this stores the same holder again.
		convertView.setTag(holder);
		return convertView;
	}
	
	
	public final class ViewHolder {
		public TextView tv_OM_order;
		public TextView tv_OM_price;
		public TextView tv_OM_phonenumber;
		public TextView tv_OM_name;
		public TextView tv_OM_adress;
		public TextView ordertime;
		public Button  OM_order_btn_phonenumber;
		public Button OM_order_btn_discuss;
	}

	/**
	 * The click handlers call context.startActivity, not this empty method.
	 */
	protected void startActivity(Intent intent) {
		
	}

	/**
	 * Refresh and load-more are empty here. Rows change only through assign.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
