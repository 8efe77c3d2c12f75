/*
 * Shows a read-only list of commodities, one row per item with logo, name, price and stock,
 * reusing rows through a ViewHolder kept in the view tag. assign swaps the backing list; nothing
 * here refreshes the view, so the caller must call notifyDataSetChanged.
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

/**
 * @function 手动选择 adapter
 *
 */
public class SXSelectedAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private List<CommodityResult> list;

	public SXSelectedAdapter(Context ctx, List<CommodityResult> list) {
		this.ctx = ctx;
		// Kept by reference; getCount and getItem read it directly, so a null list makes them
		// throw.
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	public void assign(List<CommodityResult> list) {
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout_ attributes on the item layout's root are
			// not applied to the row.
			convertView = inflater.inflate(R.layout.sx_selected_item, null);
			holder = new ViewHolder();
			
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_p=(TextView)convertView.findViewById(R.id.tv_p);
			holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityResult cr = list.get(position);
		if (cr != null) {
			// String concatenation in the log turns a null URL into the text "null" rather than
			// failing.
			String logo=cr.getLogoUrl();
			Log.d("selected pic ",""+logo);

			ImageLoader.getInstance().displayImage(logo,
					holder.iv_shop);
			holder.name.setText(cr.getName());
			// Appending "" converts the price to text, so setText receives a string.
			holder.tv_p.setText(cr.getPrice()+"");
			holder.tv_num.setText(cr.getStock());
		}
		return convertView;
	}
	
	 
	
	

	private static class ViewHolder {
		private TextView name;
		private TextView tv_p;
		private TextView tv_num;
		private ImageView iv_shop;
		public LinearLayout ll_goods;
	}
}
