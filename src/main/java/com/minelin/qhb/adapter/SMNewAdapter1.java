/*
 * Renders CommodityResult items from the sm_new_item layout, showing each non-null item's logo,
 * name and a fixed label text in the tv_existed view. Nothing is editable, and the rows have no
 * listeners.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMNewAdapter1 extends BaseAdapter {

	private Context ctx;
	private List<CommodityResult> list;
	private LayoutInflater inflater;
	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private String nb = "1";
	private String number;
	private int state;
	
	/**
	 * The list is kept by reference; state and the maps are stored but never read in this class.
	 */
	public SMNewAdapter1(Context ctx,List<CommodityResult> lst,int state){
		this.ctx = ctx;
		this.list = lst;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.state = state;
	}
	
	public List<CommodityResult> getList() {
		return list;
	}

	/**
	 * Both setList and assign only swap the reference; the caller must call notifyDataSetChanged.
	 */
	public void setList(List<CommodityResult> list) {
		this.list = list;
	}

	public void assign(List<CommodityResult> lst) {
		list = lst;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommodityResult getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_new_item, null);
			holder = new ViewHolder();
			
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.exist = (TextView) convertView.findViewById(R.id.tv_existed);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, leaving a recycled row's old content on screen.
		CommodityResult cr = list.get(position);
		if (null != cr) {
			String logo = cr.getLogo();
			Log.d("selected pic ", "" + logo);
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			// Only the text is set; the visibility of this view is never changed here, so it stays
			// as the layout defines it.
			holder.exist.setText("已添加");
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_shop;
		private TextView name;
		private TextView exist;
		public LinearLayout ll_goods;
	}
}
