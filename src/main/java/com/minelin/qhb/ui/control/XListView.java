/*
 * Builds both extra rows in the constructor and starts them hidden and idle. A tap becomes a
 * listener call, and that row then stays locked until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.minelin.qhb.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a refresh row on top (always one header row, callers use position-1) and a
 * "加载更多" row at the bottom shown after setPullLoadEnable(true). A tap on either row calls the listener.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	/**
	 * Set from a tap until the matching stop call; while set, further taps on that row are
	 * ignored.
	 */
	private boolean mRefreshing, mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rows are added here, before any adapter can be set, which older Android versions require
		// for header and footer views.
		mHeader = addRow(true);
		mFooter = addRow(false);
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
		stopRefresh();
		stopLoadMore();
	}

	private TextView addRow(final boolean header) {
		LinearLayout box = new LinearLayout(getContext());
		TextView tv = new TextView(getContext());
		// 12dp in pixels; for example, 24 px at density 2.
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		tv.setGravity(Gravity.CENTER);
		box.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a listener or while the same row's request is still
				// running, so a double tap calls onRefresh only once.
				if (mListener == null || (header ? mRefreshing : mLoading))
					return;
				if (header) {
					mRefreshing = true;
					mHeader.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					mLoading = true;
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		// Both rows are added as not selectable, with null data.
		if (header)
			addHeaderView(box, null, false);
		else
			addFooterView(box, null, false);
		return tv;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		// Only the TextView is hidden; its box stays in the list, so there is still exactly one
		// header and the position-1 offset still applies.
		mHeader.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setText("点击刷新");
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}
}
