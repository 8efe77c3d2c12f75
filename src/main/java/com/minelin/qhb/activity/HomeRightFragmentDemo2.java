/*
 * A list fragment that builds four sample TestModel rows in memory and shows them through its
 * inner SampleAdapter. onCreate turns on the options menu and sets the host activity's title.
 * onCreateView inflates the container layout. onActivityCreated runs after the view exists and the
 * activity is attached, and only then builds the data and installs the adapter. SampleAdapter
 * copies each row's name and three descriptions into an item view.
 */
package com.minelin.qhb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.minelin.qhb.R;
import com.minelin.qhb.model.TestModel;

import java.util.ArrayList;
import java.util.List;

public class HomeRightFragmentDemo2 extends SherlockListFragment {

	public final static String tag = HomeRightFragmentDemo2.class
			.getSimpleName();

	private SampleAdapter adapter = null;
	/**
	 * Filled once per onActivityCreated; the adapter wraps this same list, so changing it changes
	 * what the list shows.
	 */
	private List<TestModel> listModels = null;
	/**
	 * Scratch holder for the loop; after bindAdapterData it points at the last row added.
	 */
	private TestModel mTestModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.title_my_packge);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment fills its list through setListAdapter, so this layout must contain a
		// ListView with id android.R.id.list.
		View view = inflater.inflate(R.layout.demo_info, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindAdapterData();
	}

	private void bindAdapterData() {
		listModels = new ArrayList<TestModel>();
		try {
			// k runs from 1 to 4, giving four rows: "Name 1" with "Desc 1" in every description,
			// up to "Name 4".
			for (int k = 1; k < 5; k++) {
				mTestModel = new TestModel();
				mTestModel.setDesc1("Desc " + k);
				mTestModel.setDesc2("Desc " + k);
				mTestModel.setDesc3("Desc " + k);
				mTestModel.setName("Name " + k);
				mTestModel.setUrl("Url " + k);
				mTestModel.setResId("ResId " + k);
				listModels.add(mTestModel);
			}
			if (listModels != null) {
				// The item layout id is stored by the adapter and inflated in getView for every
				// new row.
				adapter = new SampleAdapter(getSherlockActivity(),
						R.layout.demo_info_item, listModels);
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}

	public class SampleAdapter extends ArrayAdapter<TestModel> {

		private int mResourceId;
		private LayoutInflater layoutInflater;

		public SampleAdapter(Context context, int textViewResourceId,
				List<TestModel> objects) {

			// getView is fully overridden, so ArrayAdapter's own single-TextView binding of this
			// resource never runs.
			super(context, textViewResourceId, objects);

			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View listItemView = null;

			// Reuses the scrolled-off row the ListView hands back and inflates only when there is
			// none.
			if (convertView == null) {
				listItemView = layoutInflater.inflate(mResourceId, null);
			} else {
				listItemView = convertView;
			}

			View rView = listItemView.findViewById(R.id.root_layout);
			TextView typeTextView = (TextView) listItemView
					.findViewById(R.id.row_type);
			TextView title = (TextView) listItemView
					.findViewById(R.id.row_title);
			
			TextView trunNumber = (TextView) listItemView
					.findViewById(R.id.tv_work);
			
			TextView serviceNumber = (TextView) listItemView
					.findViewById(R.id.tv_rest);

			// position is zero-based, so position 0 shows "Name 1" and "Desc 1".
			typeTextView.setText(getItem(position).getName());
			title.setText(getItem(position).getDesc1());
			trunNumber.setText(getItem(position).getDesc2());
			serviceNumber.setText(getItem(position).getDesc3());
			
			// A new listener is set on every bind, replacing the one left from the recycled view's
			// earlier row.
			rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			return listItemView;
		}
	}
}
