/*
 * Adapts a list of ProductCategoryBean to goods_kind_item rows, each showing the category's type
 * name. The list is kept by reference, not copied, so later changes to it show after the list view
 * refreshes.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.ProductCategoryBean;

import com.minelin.qhb.R;

import java.util.List;

/**
 * 商品分类列表的adapter
 */
public class GoodKindAdapter extends BaseAdapter {

	private List<ProductCategoryBean> list;
	private LayoutInflater inflater;

	public GoodKindAdapter(Context ctx, List<ProductCategoryBean> list, int state) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// Reads the held list on every call; a null list throws NullPointerException here.
		return list.size();
	}

	@Override
	public ProductCategoryBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the list view is reused, and only its text is set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_kind_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_kind_name)).setText(list
				.get(position).getTypeName());
		return convertView;
	}
}
