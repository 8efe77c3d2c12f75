/*
 * Lists products with a check box each and keeps the checked ones in selectList, which the
 * activity reads through getSelectList. Each bind sets the box from selectList, and a click on the
 * box adds or removes the row's item, so the check state survives row recycling. Pull-to-refresh
 * and load-more go to the owning activity. A Handler adds a delta to a number held in an EditText
 * looked up by position.
 */
package com.minelin.qhb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.RespListCompany;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.SearchGoodsActivity;
import com.minelin.qhb.ui.control.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 手动选择上架商品 adapter
 *
 */
public class SearchAdapter extends BaseAdapter implements XListView.IXListViewListener{

	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private LayoutInflater inflater;
	private Context ctx;
	private SearchGoodsActivity gf;
	private int state;
	private List<RespListCompany> list;
	private String number;
	private String nb = "1";
	
	/**
	 * Membership is tested with contains and remove, so it relies on RespListCompany equals; with
	 * Object's default equals only the same instance counts as selected.
	 */
	private List<RespListCompany> selectList;

	public SearchAdapter(SearchGoodsActivity gf, List<RespListCompany> list,int state) {

		this.ctx = gf;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state=state;
		
		selectList = new ArrayList<RespListCompany>();
	}

	public List<RespListCompany> getList() {
		return list;
	}

	public void setList(List<RespListCompany> list) {
		this.list = list;
	}

	public void assign(List<RespListCompany> list) {
		this.list = list;
	}
	
	public List<RespListCompany> getSelectList() {
		return selectList;
	}

	/**
	 * Replacing the list changes which rows show as checked only after the next bind.
	 */
	public void setSelectList(List<RespListCompany> selectList) {
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespListCompany getItem(int position) {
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
			convertView = inflater.inflate(R.layout.search_item, null);
			holder = new ViewHolder();
			
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cb_search=(CheckBox)convertView.findViewById(R.id.cb_select);
			holder .ll_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_goods);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RespListCompany cr = list.get(position);
		
		if (cr != null) {
			String imageUrl=cr.getShopUrl();
			Log.d("selected pic ",""+imageUrl);

			
			ImageLoader.getInstance().displayImage(imageUrl,
					holder.iv_shop);
			holder.name.setText(cr.getProductName());
			
			// Cleared before the membership check because a recycled box may still be checked for
			// its previous row.
			holder.cb_search.setChecked(false);
			
			if(selectList.contains(cr)){
				holder.cb_search.setChecked(true);
			}
			
		
			holder.ll_goods.setOnClickListener(new View.OnClickListener()  {
				
				@Override
				public void onClick(View v) {
					
				}
				
			});
			// Set again on every bind so the listener uses this row's position, not the one the
			// recycled view had.
			holder.cb_search.setOnClickListener(new View.OnClickListener()  {
				
				@Override
				public void onClick(View v) {
					
					// The item is read at click time, so if setList swapped the list since the
					// bind, the item now at this position is used.
					RespListCompany c = list.get(position);
					
					// By the time onClick runs the box has already toggled, so isChecked gives the
					// new state.
					boolean select = ((CheckBox)v).isChecked();
					
					if(select){
						// The contains check keeps duplicates out: an item checked twice is still
						// stored once.
						if(!selectList.contains(c)){
							selectList.add(c);
						}
					}else{
						if(selectList.contains(c)){
							selectList.remove(c);
						}
					}
					
				}
				
			});

		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private CheckBox cb_search;
		public ImageView iv_shop;
		public LinearLayout ll_goods;

	}

	/**
	 * Message what 999 carries the row position in arg1 and the amount to add in arg2.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				int pos = msg.arg1;// 位置
				int dz = msg.arg2;// 要加到数量上的值
				EditText edt = edtMap.get(pos);
				if (edt != null) {
					int count = 0;
					// Text that is not a whole number counts as 0, so empty text with arg2 of 2
					// becomes 2.
					try {
						count = Integer.valueOf(edt.getText().toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					count += dz;
					// Clamped so the number never goes below zero: text "3" with arg2 of -5 gives
					// -2, written as "0".
					if (count < 0)
						count = 0;
					edt.setText(count + "");
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		
		// Unlike SXNewAdapter, no state is passed; the activity decides what to reload.
		gf.RefreshData();
		
	}

	@Override
	public void onLoadMore() {
		
		gf.LoadMoreData();
		
	}

	
}
