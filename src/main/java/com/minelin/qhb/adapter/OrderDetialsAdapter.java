/*
 * Adapts the commodities of one order to order_detials_item rows with name, price and count. The
 * list is kept by reference, so the adapter shows whatever the list holds when rows are built.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.RespCommodity;

import com.minelin.qhb.R;

import java.util.List;

/**
 * 订单详情里的商品列表：名称、单价、数量
 */
public class OrderDetialsAdapter extends BaseAdapter {

	private List<RespCommodity> list;
	private LayoutInflater inflater;

	public OrderDetialsAdapter(Context ctx, List<RespCommodity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespCommodity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; all three texts are set again, so no old values remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_detials_item, null);
		}
		// Price and count are shown exactly as the bean returns them, prefixed with ￥ and x; for
		// example, price 12.5 and count 2 show ￥12.5 and x2, with no rounding.
		RespCommodity bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_commodity_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_commodity_price)).setText("￥" + bean.getPrice());
		((TextView) convertView.findViewById(R.id.tv_commodity_num)).setText("x" + bean.getNum());
		return convertView;
	}
}
