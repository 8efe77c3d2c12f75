/*
 * Read-only list of CommodityResult items inflated from sm_selected_item, each row showing a logo,
 * a name, the price and the stock. assign swaps the backing list reference, and the caller then
 * calls notifyDataSetChanged to redraw.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;

import java.util.List;

public class SMSelectedAdapter extends BaseAdapter {

	private Context ctx;
	private List<CommodityResult> list;
	private LayoutInflater inflater;
	
	/**
	 * The list is kept by reference, so later changes to the caller's list show up after the next
	 * notify.
	 */
	public SMSelectedAdapter(Context ctx,List<CommodityResult> list){
		this.ctx = ctx;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}
	
	public void assign(List<CommodityResult> lst) {
		list = lst;
	}
	
	@Override
	public int getCount() {
		// A null list makes this throw NullPointerException.
		return list.size();
	}

	@Override
	public CommodityResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.sm_selected_item, null);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_p = (TextView) convertView.findViewById(R.id.tv_p);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		// A null entry skips binding, so a recycled row keeps the previous item's values.
		CommodityResult cr = list.get(position);
		if (null != cr) {
			String logo = cr.getLogo();
			Log.d("selected pic ", "" + logo);
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			// The price is turned into text by string concatenation; the stock is passed straight
			// to setText.
			holder.tv_p.setText(""+cr.getPrice());
			holder.tv_num.setText(cr.getStock());
		}
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_shop;
		private TextView name;
		private TextView tv_p;
		private TextView tv_num;
		public LinearLayout ll_goods;
	}
}
