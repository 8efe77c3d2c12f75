/*
 * Feeds a list view with product rows (image and name) and marks each row whose product id matches
 * one of a separately supplied set of existing products. setProList rebuilds idList from the given
 * beans, and getView checks each row's getProductId against it, so the marks change only after
 * setProList and a redraw. Pull-to-refresh and load-more events from the XListView are passed to
 * the owning activity together with the state value fixed at construction.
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

import cn.com.dorbebex.qianhong.bean.ProductExistsBean;
import cn.com.dorbebex.qianhong.bean.RespListCompany;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.SXNewCommondityActivity;
import com.minelin.qhb.ui.control.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 新增商品
 *
 */
public class SXNewAdapter extends BaseAdapter implements XListView.IXListViewListener{

	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private LayoutInflater inflater;
	private Context ctx;
	private SXNewCommondityActivity gf;
	/**
	 * Passed unchanged to the activity's RefreshData and LoadMoreData, so the activity can tell
	 * which list asked for data.
	 */
	private int state;
	private List<RespListCompany> list;
	private String number;
	private String nb = "1";
	private List<ProductExistsBean> proList;//已经存在的商品
	/**
	 * Product ids copied out of proList; getView looks ids up here instead of walking the beans.
	 */
	private List<String> idList;//已经存在的商品
	
	private Map<Integer,String>strMap1;
	private Map<Integer,String>strMap;

	public SXNewAdapter(SXNewCommondityActivity gf, List<RespListCompany> list,int state) {
		this.ctx = gf;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state=state;
		strMap1=new HashMap<Integer, String>();
		strMap=new HashMap<Integer, String>();
		
		proList = new ArrayList<ProductExistsBean>();
		idList = new ArrayList<String>();
	}
	public List<ProductExistsBean> getProList() {
		return proList;
	}
	/**
	 * The list is kept by reference and idList is rebuilt at once; later edits made through
	 * getProList are not seen by getView until setProList is called again.
	 */
	public void setProList(List<ProductExistsBean> proList) {
		this.proList = proList;
		GetList();
	}
	
	private void GetList(){
		// Cleared first so a null or empty proList leaves no marks from an earlier call.
		idList.clear();
		
		if(proList!=null&&proList.size()>0){
			for (ProductExistsBean productExistsBean : proList) {
				idList.add(productExistsBean.getProductId());
			}		
		}
		
	}
	
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setList(List<RespListCompany> list) {
		this.list = list;
	}

	public void assign(List<RespListCompany> list) {
		this.list = list;
	}

	public List<RespListCompany> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if a null list was given.
		return list.size();
	}

	@Override
	public RespListCompany getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sx_new_item, null);
			holder = new ViewHolder();

			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_exists = (TextView) convertView.findViewById(R.id.tv_exists);
			holder.ll_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_goods);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RespListCompany cr = list.get(position);
		// Reset on every bind because a recycled row may still show the mark of the product it
		// held before.
		holder.tv_exists.setVisibility(View.GONE);
		if (cr != null) {
			String imageUrl=cr.getShopUrl();
			Log.d("selected pic ",""+imageUrl);

			
			ImageLoader.getInstance().displayImage(imageUrl,
					holder.iv_shop);
			holder.name.setText(cr.getProductName());
			
			
			if(idList!=null&&idList.size()>0){
				// contains uses String equals, so a product id "12" matches only an entry that is
				// exactly "12".
				if(idList.contains(cr.getProductId())){
					holder.tv_exists.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView tv_exists;
		public ImageView iv_shop;
		public LinearLayout ll_goods;

	}

	

	@Override
	public void onRefresh() {
		
		// Forwards with the state given to the constructor.
		gf.RefreshData(state);
		
	}

	@Override
	public void onLoadMore() {
		
		gf.LoadMoreData(state);
		
	}

	
}
