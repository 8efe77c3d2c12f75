/*
 * Binds a list of CommodityResult items to rows that show a logo loaded through ImageLoader, a
 * name and two editable fields: danjia's text is written back as the item's price, and kucun's as
 * its stock. getView records which EditText pair was last bound to each position in edtMap and
 * edtMap1. The add button reads that pair through add and hands the item, its price text and its
 * stock text to the owning SMCommodityActivity via addSelected. Typed values reach the shared
 * CommodityResult objects only when a field loses focus. viewHandler shifts a stock field by a
 * delta.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.SMCommodityActivity;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMAdapter extends BaseAdapter implements
		XListView.IXListViewListener {

	private Context ctx;
	private List<CommodityResult> list;
	private LayoutInflater inflater;
	private SMCommodityActivity gf;
	/**
	 * Maps a list position to the kucun EditText most recently bound for it. Rows are recycled, so
	 * one EditText can sit under several positions; only the entry written last for a view matches
	 * the item it shows.
	 */
	private Map<Integer, EditText> edtMap;
	/**
	 * Same mapping as edtMap, but for the danjia EditText of each position.
	 */
	private Map<Integer, EditText> edtMap1;
	private String nb = "1";
	private String number;
	private int state;

	/**
	 * gf is both the Context used for inflating and the activity that receives addSelected; the
	 * list is kept by reference, so the focus listeners change the caller's items.
	 */
	public SMAdapter(SMCommodityActivity gf, List<CommodityResult> lst,int state) {
		ctx = gf;
		list = lst;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state = state;
	}

	public List<CommodityResult> getList() {
		return list;
	}

	/**
	 * Replaces only the reference; the caller must call notifyDataSetChanged for rows to change.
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
		// The id is the position, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_item, null);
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

		// A null entry skips all binding, so a recycled row keeps its previous text and listeners.
		CommodityResult cr = list.get(position);
		if (null != cr) {
			String logo = cr.getLogo();
			Log.d("selected pic ", "" + logo);
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			// Each bind sets both fields, even to empty, so a recycled row never shows another
			// item's text.
			if(!Tools.isEmptyOrNull(cr.getPrice() + "")){
				holder.danjia.setText(cr.getPrice() + "");
			}else{
				holder.danjia.setText("");
			}
			if(!Tools.isEmptyOrNull(cr.getStock())){
				holder.kucun.setText(cr.getStock());
			}else{
				holder.kucun.setText("");
			}
			
			// Registration happens after the text is set, so add sees this item's values as long
			// as the view is not rebound meanwhile.
			edtMap.put(position, holder.kucun);
			edtMap1.put(position, holder.danjia);
			// The item is looked up again at click time by the captured position rather than
			// reusing cr.
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommodityResult c = list.get(position);
					if(c != null){
						add(c,position);
					}
				}
			});
			// On focus loss the text is parsed with Double.valueOf and stored as the price; e.g.
			// "12.5" sets 12.5. Empty text, or text that fails to parse (caught
			// NumberFormatException), leaves the price as it was. On focus gain the cursor moves
			// to the end of the text.
			holder.danjia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFoucs) {
					try {
						if(!hasFoucs){
							CommodityResult cr = list.get(position);
							String price  = (((EditText)v).getText().toString());
							if(!Tools.isEmptyOrNull(price)){
								cr.setPrice(Double.valueOf(price));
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
			// Stock text is stored as is, without parsing; empty text keeps the previous stock.
			holder.kucun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFoucs) {
					try {
						if(!hasFoucs){
							CommodityResult cr = list.get(position);
							String kc = ((EditText) v).getText().toString();
							if(!Tools.isEmptyOrNull(kc)){
								cr.setStock(kc);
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
			// Setting a listener makes ll_goods clickable, so taps on it are absorbed with no
			// action.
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
	 * Pull-to-refresh and load-more events are received but do nothing in this adapter.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message contract: what 999, arg1 the position, arg2 a signed delta. Text that is not
			// an integer counts as 0, and the result is floored at 0; e.g. "3" with arg2 -5 gives
			// -2, shown as "0".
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
	private void add(CommodityResult c,int position){
		// Stock is checked before price, so with both empty only the stock prompt appears. A
		// position with no registered view makes getText throw; the catch swallows it and the
		// click does nothing. Arguments go to addSelected as price, then stock.
		try {
			EditText stockView = edtMap.get(position);
			EditText priceView = edtMap1.get(position);
			if (Tools.isEmptyOrNull(stockView.getText().toString())) {
				Tools.Show(ctx, "请输入库存");
				return;
			}
			if (Tools.isEmptyOrNull(priceView.getText().toString())) {
				Tools.Show(ctx, "请输入价格");
				return;
			}
			
			gf.addSelected(c,priceView.getText().toString(),stockView.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
