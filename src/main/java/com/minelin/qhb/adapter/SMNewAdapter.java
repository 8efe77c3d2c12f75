/*
 * Shows CommodityResult items as rows with a logo, a name and a tv_existed label that is visible
 * only when the item's getnId value appears among the product ids of the ProductExistsBean list
 * last passed to setPeList. setPeList rebuilds idList from that list, and getView checks each item
 * against idList. The rows have no inputs or actions.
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
import cn.com.dorbebex.qianhong.bean.ProductExistsBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMNewAdapter extends BaseAdapter {

	private Context ctx;
	private List<CommodityResult> list;
	private LayoutInflater inflater;
	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private String nb = "1";
	private String number;
	private int state;
	/**
	 * Starts as an empty list; setPeList may replace it with any list, including null.
	 */
	private List<ProductExistsBean> peList;
	/**
	 * Product ids copied from peList; empty whenever peList is null or empty.
	 */
	private List<String> idList;
	
	public SMNewAdapter(Context ctx,List<CommodityResult> lst,int state){
		this.ctx = ctx;
		this.list = lst;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.state = state;
		peList = new ArrayList<ProductExistsBean>();
		idList = new ArrayList<String>();
	}
	
	public List<ProductExistsBean> getPeList() {
		return peList;
	}

	/**
	 * The assignment comes before the rebuild so idList reflects the new list; later changes to
	 * that list reach idList only through another setPeList call.
	 */
	public void setPeList(List<ProductExistsBean> peList) {
		this.peList = peList;
		getListID();
	}

	/**
	 * Clearing first drops ids from the previous list. Duplicate ids are copied as they are, which
	 * does not affect contains.
	 */
	private void getListID(){
		idList.clear();
		if(peList != null && peList.size() > 0){
			for(ProductExistsBean p : peList){
				idList.add(p.getProductId());
			}
		}
	}

	public List<CommodityResult> getList() {
		return list;
	}

	public void setList(List<CommodityResult> list) {
		this.list = list;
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
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.tv_existed = (TextView) convertView.findViewById(R.id.tv_existed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommodityResult cr = list.get(position);
		if (null != cr) {
			// The label is hidden first on every bind because a recycled row may still show it
			// from another item.
			holder.tv_existed.setVisibility(View.GONE);
			String logo = cr.getLogo();
			Log.d("selected pic ", "" + logo);
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			
			// List.contains compares with equals; e.g. idList ["17"] and an item whose getnId
			// equals "17" make the label visible.
			if(idList != null && idList.size() > 0){
				if(idList.contains(cr.getnId())){
					holder.tv_existed.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_shop;
		private TextView name;
		private TextView tv_existed;
		public LinearLayout ll_goods;
	}
}
