/*
 * Fills rows of a finished-order list from RespOrderformBean entries and binds a row only when it
 * is newly inflated. Missing fields show placeholder texts, and the comment button's visibility
 * follows the order's flag. The phone button opens the dialer, and the comment button opens
 * OrderDiscussActivity with the order id. Refresh and load-more from the list control are passed
 * on to OrderManagerFragment.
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

import com.minelin.qhb.R;
import com.minelin.qhb.activity.OrderDiscussActivity;
import com.minelin.qhb.fragment.OrderManagerFragment;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.List;

/**
 * 已完成订单界面
 * 
 */
public class OrderDoneAdapter2 extends BaseAdapter implements
		XListView.IXListViewListener {
	private Context context;
	private List<RespOrderformBean> list;
	private LayoutInflater inflater;
	private OrderManagerFragment fragment;

	/**
	 * Returns the adapter's own list object, so changes made to it show up in the rows.
	 */
	public List<RespOrderformBean> getList() {
		return list;
	}

	public void setList(List<RespOrderformBean> list) {
		this.list = list;
	}

	public OrderDoneAdapter2(OrderManagerFragment fragment,
			List<RespOrderformBean> list) {
		this.context = fragment.getSherlockActivity();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	/**
	 * Like setList, assign only replaces the reference and does not notify the list view.
	 */
	public void assign(List<RespOrderformBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * The list is cleared in place. The list object handed to the constructor, setList or assign is
	 * emptied as well.
	 */
	public void clean() {
		list.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Nothing in this adapter calls setTag, so a view is reused only if it already carries a
		// tag. Such a view is returned as it is, without binding the current position. Every other
		// call inflates and binds a new row.
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_manager_item_done, null);
			holder = new ViewHolder();
			holder.tv_OM_order = (TextView) convertView
					.findViewById(R.id.tv_OM_order);
			holder.tv_OM_price = (TextView) convertView
					.findViewById(R.id.tv_OM_price);
			holder.tv_OM_adress = (TextView) convertView
					.findViewById(R.id.tv_OM_adress);
			holder.tv_OM_name = (TextView) convertView
					.findViewById(R.id.tv_OM_name);
			holder.tv_OM_phonenumber = (TextView) convertView
					.findViewById(R.id.tv_OM_phonenumber);
			holder.ordertime = (TextView) convertView
					.findViewById(R.id.tv_OM_time);
			holder.OM_order_btn_phonenumber = (Button) convertView
					.findViewById(R.id.OM_order_btn_phonenumber);
			holder.OM_order_btn_discuss = (Button) convertView
					.findViewById(R.id.OM_order_btn_discuss);

			// The order is read and bound only inside this branch. A null entry leaves the new row
			// with the layout's own texts.
			final RespOrderformBean order = list.get(position);
			if (null != order) {
				holder.tv_OM_order.setText(order.getOrderformId() == null ? "单号为空"
						: order.getOrderformId());// 单号
				holder.tv_OM_adress
						.setText(order.getAddress() == null ? "地址为空" : order
								.getAddress());// 地址
				holder.tv_OM_name
						.setText(order.getName() == null ? "名称为空" : order
								.getName());
				holder.tv_OM_phonenumber
						.setText(order.getTel() == null ? "号码为空" : order
								.getTel());
				holder.tv_OM_price.setText(order.getTotalmoney() == null ? "价格为空"
						: order.getTotalmoney());
				holder.ordertime.setText(order.getOrdertime() == null ? "下单时间为空"
						: order.getOrdertime());
				// flag 非空且不为 "0" 时显示评论按钮
				if(Tools.isEmptyOrNull(order.getFlag()) || "0".equals(order.getFlag())){
					// INVISIBLE keeps the button's space in the row, so the layout does not shift
					// between orders with and without the button.
					holder.OM_order_btn_discuss.setVisibility(View.INVISIBLE);	
				}else{
					holder.OM_order_btn_discuss.setVisibility(View.VISIBLE);	
				}
				holder.OM_order_btn_phonenumber
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_DIAL opens the dialer with the number filled in; the user
								// still places the call.
								Uri uri = Uri.parse("tel:" + order.getTel());
								Intent intent_tel = new Intent(
										Intent.ACTION_DIAL, uri);
								context.startActivity(intent_tel);
							}
						});
				// 评论
				holder.OM_order_btn_discuss
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.v("1212113213", "465456465465");
								// The order is looked up by position at click time, not taken from
								// the bind. If the list changed through assign, setList or clean
								// since then, this can be another order or out of range.
								RespOrderformBean r = list.get(position);
								Intent discussIntent = new Intent();
								// The order id travels to the discuss screen under the "d_id" key.
								discussIntent.putExtra("d_id", r.getId());
								discussIntent.setClass(context,
										OrderDiscussActivity.class);
								context.startActivity(discussIntent);
								Log.v("4564654645646", "8798789798797");
							}
						});
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_OM_order;
		public TextView tv_OM_price;
		public TextView tv_OM_phonenumber;
		public TextView tv_OM_name;
		public TextView tv_OM_adress;
		public TextView ordertime;
		public Button OM_order_btn_phonenumber;
		public Button OM_order_btn_discuss;
	}

	protected void startActivity(Intent intent) {

	}

	@Override
	public void onRefresh() {
		// Both list-control callbacks hand off to the fragment: refresh goes to RefreshData and
		// load-more below goes to LoadMoreData.
		fragment.RefreshData();
	}

	@Override
	public void onLoadMore() {
		fragment.LoadMoreData();
	}

}
