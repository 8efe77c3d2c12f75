/*
 * Feeds the home page grid: each NaviBean becomes a homepage_grid_item cell whose text is the name
 * and whose top drawable is the icon resource.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelin.qhb.R;
import com.minelin.qhb.bean.NaviBean;

import java.util.List;

/**
 * 主页导航格子的adapter：图标和名称
 */
public class HomePageGridViewAdapter extends BaseAdapter {

	private List<NaviBean> list;
	private LayoutInflater inflater;

	public HomePageGridViewAdapter(Context ctx, List<NaviBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NaviBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; both the text and the drawable are set again below, so
		// no stale icon remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homepage_grid_item, null);
		}
		NaviBean bean = list.get(position);
		TextView tv_navi = (TextView) convertView.findViewById(R.id.tv_navi);
		tv_navi.setText(bean.getName());
		// The icon int is used as a drawable resource id placed above the text; 0 leaves the cell
		// without an image.
		tv_navi.setCompoundDrawablesWithIntrinsicBounds(0, bean.getIcon(), 0, 0);
		return convertView;
	}
}
