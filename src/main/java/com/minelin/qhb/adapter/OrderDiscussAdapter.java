/*
 * Binds ReviewBean entries to review rows that show the reviewer, the time, the text and a star
 * rating. getView reuses rows through a ViewHolder kept as the view tag. Before display, reviewer
 * names with certain prefixes are replaced by a guest label. The row list is replaced through
 * assign, and a separate selection list is kept beside it, with a getter and a setter.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.ReviewBean;

import com.minelin.qhb.R;
import com.minelin.qhb.activity.OrderDiscussActivity;
import com.minelin.qhb.ui.control.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看评论的adapter
 * 
 */
public class OrderDiscussAdapter extends BaseAdapter implements XListView.IXListViewListener{

	private Context ctx;
	private List<ReviewBean> list;
	private LayoutInflater inflater;
	String nb = "1";
	private Map<Integer , EditText> edtMap;
	private Map<Integer , EditText> edtMap1;
	private OrderDiscussActivity activity;
	private int state;
	private List<ReviewBean> selectList;
	private String number;
	private static class ViewHolder {
		private TextView tv_mj;
		private TextView tv_plsj;
		private TextView tv_plnr;
		private RatingBar rb_shop;
		
	}

	/**
	 * ctx and activity hold the same activity object. The inflater is built from it once and
	 * reused for every row.
	 */
	public OrderDiscussAdapter(OrderDiscussActivity activity, List<ReviewBean> list,int state) {
		this.ctx = activity;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.activity = activity;
		this.state = state;
		selectList = new ArrayList<ReviewBean>();
	}

	/**
	 * Only the reference is swapped. The list view shows the new rows after notifyDataSetChanged,
	 * which this method does not call.
	 */
	public void assign(List<ReviewBean> list) {
		this.list = list;
	}
	
	public List<ReviewBean> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<ReviewBean> selectList) {
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReviewBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示列表
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h_holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// child views are cached in a holder on the tag. Recycled rows skip these lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_discuss_item, null);
			h_holder = new ViewHolder();
			h_holder.tv_mj = (TextView) convertView.findViewById(R.id.tv_mj);
			h_holder.tv_plsj = (TextView) convertView.findViewById(R.id.tv_plsj);
			h_holder.tv_plnr = (TextView) convertView.findViewById(R.id.tv_plnr);
			h_holder.rb_shop = (RatingBar) convertView.findViewById(R.id.rb_shop);
			convertView.setTag(h_holder);
		} else {
			h_holder = (ViewHolder) convertView.getTag();
		}
		ReviewBean bean = list.get(position);
		// A null entry skips all binding, so a recycled row keeps the texts and rating of the row
		// it showed before.
		if(null != bean){
			try {
				h_holder.tv_mj.setText(xiadanrenName(bean ));
				h_holder.tv_plsj.setText(bean.getTime());
				h_holder.tv_plnr.setText(bean.getContent());
				// The score is a string parsed to float and halved for the rating bar, e.g. "7"
				// gives 3.5 stars. A non-numeric score throws NumberFormatException, caught below,
				// where the bar is cleared. Name, time and content are already set by then.
				float rating = Float.valueOf(bean.getScore()) / 2; 
				h_holder.rb_shop.setRating(rating);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				h_holder.rb_shop.setRating(0);
			}
		}
		return convertView;
	}

	/**
	 * 设置下单人名称
	 * @param bean
	 */
	private String  xiadanrenName(ReviewBean bean ) {
		// Names starting with "ANB" or "QHBuyer" become "游客"; for example, "QHBuyer-ios-7" gives
		// "游客". The longer prefixes are already covered by these two. Any other name is returned
		// unchanged. A null name throws NullPointerException, which the NumberFormatException
		// catch in getView does not stop.
		String name = new String();
		if(bean.getName().startsWith("ANB") || bean.getName().startsWith("ANB-Android-")  || bean.getName().startsWith("ANB-android-")){
			name ="游客";
		}else if(bean.getName().startsWith("QHBuyer-ios-") || bean.getName().startsWith("QHBuyer")){
			name ="游客";
		}else {
			name =bean.getName();
		}
		return name;
	}

	/**
	 * Refresh and load-more from the list control do nothing in this adapter.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
