/*
 * Binds RespListCompany entries to rows with an image from getShopUrl, a product name and two
 * editable fields, and forwards XListView refresh and load-more to the owning
 * SXCommondityActivity. Typed text is not written into the entries; when a field loses focus it is
 * kept per position in strMap1 (danjia) and strMap (kucun) and replayed on every bind, so it
 * survives row recycling. The add button reads the EditText pair registered for its position in
 * edtMap/edtMap1 and passes the entry, stock text and price text to addSelected.
 */
package com.minelin.qhb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.RespListCompany;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.GoodDetailActivity;
import com.minelin.qhb.activity.SXCommondityActivity;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SXAdapter extends BaseAdapter implements
		XListView.IXListViewListener {

	private Context ctx;
	private List<RespListCompany> list;
	private LayoutInflater inflater;
	private SXCommondityActivity gf;
	/**
	 * Position to the kucun EditText last bound for it; a recycled view can appear under several
	 * positions, and only its latest entry is current.
	 */
	private Map<Integer, EditText> edtMap;
	/**
	 * Position to the danjia EditText last bound for it, with the same recycling rule as edtMap.
	 */
	private Map<Integer, EditText> edtMap1;
	/**
	 * danjia text saved per position on focus loss. Only non-empty text is stored, so clearing a
	 * field keeps the old value; e.g. "5" saved, then cleared, shows "5" again on the next bind.
	 */
	private Map<Integer, String> strMap1 ;
	/**
	 * kucun text saved per position, with the same non-empty rule as strMap1. Entries are keyed by
	 * position, so after setList they stay on whichever entry now sits at that position.
	 */
	private Map<Integer, String> strMap ;
	private String nb = "1";
	private String number;
	private int state;

	/**
	 * gf is both the Context and the activity that receives refresh, load-more and addSelected
	 * calls.
	 */
	public SXAdapter(SXCommondityActivity gf, List<RespListCompany> lst,int state) {
		ctx = gf;
		list = lst;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state = state;
		strMap1 = new HashMap<Integer, String>();
		strMap = new HashMap<Integer, String>();
	}

	public List<RespListCompany> getList() {
		return list;
	}

	/**
	 * Replaces only the reference; the saved text maps are kept, and the caller must notify.
	 */
	public void setList(List<RespListCompany> list) {
		this.list = list;
	}

	public void assign(List<RespListCompany> lst) {
		list = lst;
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sx_item, null);
			holder = new ViewHolder();
			
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.danjia = (EditText) convertView.findViewById(R.id.et2_price);
			holder.kucun = (EditText) convertView.findViewById(R.id.et_ku);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			holder.danjia.setTag("");
			holder.kucun.setTag("");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RespListCompany cr = list.get(position);
		if (null != cr) {
			String imageUrl = cr.getShopUrl();
			Log.d("selected pic ", "" + imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, holder.iv_shop);
			holder.name.setText(cr.getProductName());
			
			// Saved text is replayed, otherwise cleared, so a recycled row never shows another
			// position's input.
			if(!Tools.isEmptyOrNull(strMap1.get(position))){
				holder.danjia.setText(strMap1.get(position));
			}else{
				holder.danjia.setText("");
			}
			if(!Tools.isEmptyOrNull(strMap.get(position))){
				holder.kucun.setText(strMap.get(position));
			}else{
				holder.kucun.setText("");
			}
			
			// Registration happens after the text is restored, so add reads what this row
			// currently shows.
			edtMap.put(position, holder.kucun);
			edtMap1.put(position, holder.danjia);
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RespListCompany c = list.get(position);
					if(c != null){
						add(c,position);
					}
				}
			});
			// Focus loss saves the raw text without parsing; focus gain moves the cursor to the
			// end.
			holder.danjia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFoucs) {
					try {
						if(!hasFoucs){
							String price  = (((EditText)v).getText().toString());
							if(!Tools.isEmptyOrNull(price)){
								strMap1.put(position, price);
							}
						}else{
							int length = ((EditText)v).getText().toString().length();
							((EditText) v).setSelection(length);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
			holder.kucun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFoucs) {
					try {
						if(!hasFoucs){
							String kc = ((EditText) v).getText().toString();
							if(!Tools.isEmptyOrNull(kc)){
								strMap.put(position, kc);
							}
						}else{
							int length = ((EditText)v).getText().toString().length();
							((EditText) v).setSelection(length);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
			holder.ll_goods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_shop;
		private TextView name;
		private EditText danjia;
		private EditText kucun;
		private Button btn_add;
		public LinearLayout ll_goods;
	}
	
	/**
	 * Opens GoodDetailActivity with the item's nid, LibraryId and the given state.
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of it forward instead of stacking
	 * a new one.
	 */
	private void jump2Detail(CommodityResult cr, int state) {
		Intent mIntent = new Intent(ctx, GoodDetailActivity.class);
		mIntent.putExtra("nid", cr.getnId());
		mIntent.putExtra("LibraryId", cr.getLibraryId());
		mIntent.putExtra("state", state);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(mIntent);
	}

	@Override
	public void onRefresh() {
		// XListView pull-to-refresh is forwarded to the activity, which owns the data loading.
		gf.RefreshData();
	}

	@Override
	public void onLoadMore() {
		gf.LoadMoreData();
	}
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message contract: what 999, arg1 the position, arg2 a signed delta. Non-integer text
			// counts as 0, and the sum is floored at 0; e.g. "2" with arg2 -3 shows "0".
			if (msg.what == 999) {
				int position = msg.arg1;
				int add = msg.arg2;
				EditText edt = edtMap.get(position);
				if (edt != null) {
					int count = 0;
					try {
						count = Integer.valueOf(
								edt.getText().toString()).intValue();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					count += add;
					if (count < 0) {
						count = 0;
					}
					edt.setText(count+"");
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 添加已选中商品
	 * @param c
	 */
	private void add(RespListCompany c,int position){
		// There is no empty check here, so empty text is passed on as is. Arguments go as stock,
		// then price. A position with no registered view throws inside the try, and the catch only
		// prints it.
		try {
			EditText stockView = edtMap.get(position);
			EditText priceView = edtMap1.get(position);
			
			gf.addSelected(c,stockView.getText().toString(),priceView.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
