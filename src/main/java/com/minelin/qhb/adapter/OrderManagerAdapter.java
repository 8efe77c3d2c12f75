/*
 * Fills order-management rows from RespOrderformBean entries, showing the order number, time,
 * name, address, price, phone and a status label mapped from the status code. Rows are reused
 * through a ViewHolder that is stored as the tag after every bind. Each bind sets the comment
 * button's visibility from the order's flag. It also attaches handlers that open the dialer, or
 * OrderDiscussActivity for the bound order. Refresh and load-more from the list control go to
 * OrderManagerFragment's RefreshData and LoadMoreData.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.RespOrderformBean;

import com.minelin.qhb.R;
import com.minelin.qhb.activity.OrderDiscussActivity;
import com.minelin.qhb.fragment.OrderManagerFragment;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.List;

/**
 * 订单管理列表的adapter
 * 
 */
public class OrderManagerAdapter extends BaseAdapter implements XListView.IXListViewListener {
	private Context context;
	private List<RespOrderformBean> list;
	private LayoutInflater inflater;
	private OrderManagerFragment fragment;

	/**
	 * Returns the live list object held by the adapter, the same one that clean empties.
	 */
	public List<RespOrderformBean> getList() {
		return list;
	}

	public void setList(List<RespOrderformBean> list) {
		this.list = list;
	}

	public OrderManagerAdapter(OrderManagerFragment fragment,
			List<RespOrderformBean> list) {
		this.context = fragment.getSherlockActivity();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	/**
	 * assign and setList both only replace the reference; neither notifies the list view.
	 */
	public void assign(List<RespOrderformBean> list) {
		this.list = list;
	}

	/**
	 * Clears in place, so the list object the caller passed in is emptied too.
	 */
	public void clean() {
		list.clear();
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
		// A fresh row gets its views looked up once into a new holder. The tag is set at the end
		// of getView, after binding.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_manager_item, null);
			holder = new ViewHolder();
			holder.tv_om_order_no_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_no_value);
			holder.tv_om_order_state = (TextView) convertView
					.findViewById(R.id.tv_om_order_state);
			holder.tv_om_order_time_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_time_value);
			holder.tv_om_order_name_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_name_value);
			holder.tv_om_order_address_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_address_value);
			holder.tv_om_order_price_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_price_value);
			holder.tv_om_order_phone_value = (TextView) convertView
					.findViewById(R.id.tv_om_order_phone_value);
			holder.btn_om_order_phone = (Button) convertView
					.findViewById(R.id.btn_om_order_phone);
			holder.btn_om_order_comment = (ImageView) convertView
					.findViewById(R.id.btn_om_order_comment);
			holder.btn_om_order_detailed = (ImageView) convertView
					.findViewById(R.id.btn_om_order_detailed);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RespOrderformBean order = list.get(position);
		// A null entry skips binding, so a recycled row keeps its last order's texts and click
		// handlers.
		if (null != order) {
			holder.tv_om_order_no_value.setText(order.getOrderformId() == null ? "单号为空"
					: order.getOrderformId());
			holder.tv_om_order_address_value
					.setText(order.getAddress() == null ? "地址为空" : order
							.getAddress());
			holder.tv_om_order_name_value.setText(order.getName() == null ? "名称为空"
					: order.getName());
			holder.tv_om_order_phone_value.setText(order.getTel() == null ? "号码为空"
					: order.getTel());
			// A non-null price gets a yen sign in front; for example, "12.5" shows "￥12.5". The
			// placeholder has no sign.
			holder.tv_om_order_price_value.setText(order.getTotalmoney() == null ? "价格为空"
					: "￥" + order.getTotalmoney());
			holder.tv_om_order_time_value.setText(order.getOrdertime() == null ? "下单时间为空"
					: order.getOrdertime());
			// Status codes "0" to "7" each map to one label. Null shows "状态为空" and any other
			// value an empty label. If a new code is added, it needs its own branch here.
			if ("0".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "待接单");
			} else if ("1".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "配送中");
			} else if ("2".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "已关闭");
			} else if ("3".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "用户拒收");
			} else if ("4".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "未确认");
			} else if ("5".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "已确认");
			} else if ("6".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "交易成功");
			} else if ("7".equals(order.getStatus())) {
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "已取消");
			} else {
				// A null status matches none of the equals checks above, so this is the only
				// branch where the null test can be true.
				holder.tv_om_order_state
						.setText(order.getStatus() == null ? "状态为空" : "");
			}
			// flag 非空且不为 "0" 时显示评论按钮
			if(Tools.isEmptyOrNull(order.getFlag()) || "0".equals(order.getFlag())){
				// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
				// same whether or not the order can be commented on.
				holder.btn_om_order_comment.setVisibility(View.INVISIBLE);	
			}else{
				holder.btn_om_order_comment.setVisibility(View.VISIBLE);	
			}
			// The handler captures the order bound in this call and passes its id under "d_id". A
			// click therefore opens the discussion for exactly the row shown.
			holder.btn_om_order_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent discussIntent = new Intent();
					discussIntent.putExtra("d_id", order.getId());
					discussIntent.setClass(context, OrderDiscussActivity.class);
					context.startActivity(discussIntent);
				}
			});
			holder.btn_om_order_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills in the number, and the user starts the call. A null
					// phone gives the text "tel:null".
					Uri uri = Uri.parse("tel:" + order.getTel());
					Intent intent_tel = new Intent(Intent.ACTION_DIAL, uri); 
					context.startActivity(intent_tel);
				}
			});
		}
		// Stored on every bind. For a recycled row, it is the same holder as before.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Views looked up once per inflated row. The comment and detail buttons are ImageViews, while
	 * the phone button is a Button.
	 */
	public final class ViewHolder {
		public TextView tv_om_order_no_value;
		public TextView tv_om_order_state;
		public TextView tv_om_order_time_value;
		public TextView tv_om_order_name_value;
		public TextView tv_om_order_address_value;
		public TextView tv_om_order_price_value;
		public TextView tv_om_order_phone_value;
		public Button btn_om_order_phone;
		public ImageView btn_om_order_detailed;
		public ImageView btn_om_order_comment;
	}

	/**
	 * The click handlers call context.startActivity, not this empty method.
	 */
	protected void startActivity(Intent intent) {

	}

	/**
	 * Both list-control callbacks hand off to the fragment: refresh to RefreshData and load-more
	 * to LoadMoreData.
	 */
	@Override
	public void onRefresh() {
		fragment.RefreshData();
	}

	@Override
	public void onLoadMore() {
		fragment.LoadMoreData();
	}

}
