/*
 * Lists a shop's goods for RecommendGoodActivity and tracks the recommended ones in recommendList.
 * When showCheck is false, rows with status "1" show "已推荐" and are added to recommendList as they
 * are bound. When showCheck is true, a visible checkbox shows and edits membership in
 * recommendList. XListView refresh and load-more calls go to the activity.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.RecommendGoodActivity;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的店铺商品
 * 
 */
public class MyShopGoodListAdapter extends BaseAdapter implements
		XListView.IXListViewListener {

	private String tag = MyShopGoodListAdapter.class.getSimpleName();
	private Context ctx;
	private List<CommodityResult> list;
	/**
	 * Public mode flag that rows read on their next getView: checkboxes are visible when it is
	 * true and hidden when it is false.
	 */
	public boolean showCheck = false;
	private RecommendGoodActivity ra;
	/**
	 * Nothing here ever clears this list. contains and remove compare items with
	 * CommodityResult.equals.
	 */
	public List<CommodityResult> recommendList;

	public List<CommodityResult> getList() {
		return list;
	}

	public void setList(List<CommodityResult> list) {
		this.list = list;
	}

	public MyShopGoodListAdapter(RecommendGoodActivity ctx,
			List<CommodityResult> list) {
		this.ctx = ctx;
		this.list = list;
		recommendList = new ArrayList<CommodityResult>();
		ra = ctx;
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.fragment_homepage_item, null);
			holder = new ViewHolder();

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select); 
			holder.tv_tuijian = (TextView) convertView.findViewById(R.id.tv_tuijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommodityResult cr = list.get(position);
		if (cr != null) {
			String imgURL = cr.getLogo();
			ImageLoader.getInstance().displayImage(imgURL, holder.iv_pic);
			

			holder.tv_name.setText(cr.getName());
			holder.tv_price.setText("￥" + String.valueOf(cr.getPrice()));
			holder.tv_stock.setText("库存:" + (cr.getStock() == null ? "0" : cr.getStock()) + "件");
			
			// Reset first because rows are recycled. A row with empty status, or any row in check
			// mode while recommendList is empty, keeps these cleared values.
			holder.cb_select.setChecked(false);
			holder.tv_tuijian.setText("");
			if (!Tools.isEmptyOrNull(cr.getStatus())) {
				if (showCheck) {
					if (recommendList != null && recommendList.size() > 0) {
						if (recommendList.contains(cr)) {
							holder.cb_select.setChecked(true);
						} else {
							holder.cb_select.setChecked(false);
						}
					}
				} else {
					// Items with status "1" are added to recommendList while display mode is
					// active, so once showCheck is turned on they show up checked.
					if (cr.getStatus().equals("1")) {
						holder.cb_select.setChecked(true);
						holder.tv_tuijian.setText("已推荐");
						if(!recommendList.contains(cr)){
							recommendList.add(cr);	
						}												
					} 
				}
			}
			if (showCheck) {
				holder.cb_select.setVisibility(View.VISIBLE);
			}
			else {
				holder.cb_select.setVisibility(View.GONE);
			}
			
			// Reads the checkbox state after the click has toggled it and mirrors it into
			// recommendList. The contains checks keep duplicates out.
			holder.cb_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 CommodityResult c =list.get(position);
					 CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						if (!recommendList.contains(c)) {
							recommendList.add(c);
						}
					} else {
						if (recommendList.contains(c)) {
							recommendList.remove(c);
						}
					}
				}
			});
		}
		return convertView;
	}
	
	public final class ViewHolder {
		
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_stock;
		CheckBox cb_select;
		public TextView tv_tuijian;
	}

	@Override
	public void onRefresh() {
		// The activity reloads or appends the goods list.
		ra.RefreshData();
	}

	@Override
	public void onLoadMore() {
		ra.LoadMoreData();
	}

}
