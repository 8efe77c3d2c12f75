/*
 * Shows a scrolling market list. onActivityCreated calls bindAdapterData, which builds 19
 * TestModel entries in memory and sets them on the list through SampleAdapter. The adapter's
 * getView inflates one row per item and fills in only the item's name. The title comes from
 * R.string.title_my_packge.
 */
package com.minelin.qhb.fragment;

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

public class MarketListFragment extends SherlockListFragment{

	public static final String tag = MarketListFragment.class.getSimpleName();
	
	private SampleAdapter adapter = null;
	private List<TestModel> listModels = null;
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
		return inflater.inflate(R.layout.fragment_market_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bindAdapterData();
	}
	
	/**
	 * Builds a fresh list on every call. The loop runs i from 1 to 19, giving entries "Name 1"
	 * through "Name 19"; each entry is a new TestModel even though the mTestModel field is reused.
	 */
	private void bindAdapterData() {
		listModels = new ArrayList<TestModel>();
		
		try {
			for (int i = 1; i < 20; i++) {
				mTestModel = new TestModel();
				mTestModel.setDesc1("Desc " + i);
				mTestModel.setDesc2("Desc " + i);
				mTestModel.setDesc3("Desc " + i);
				mTestModel.setName("Name " + i);
				mTestModel.setUrl("Url " + i);
				mTestModel.setResId("ResId " + i);
				
				listModels.add(mTestModel);
			}
			
			if (listModels != null) {
				adapter = new SampleAdapter(getSherlockActivity(), 
						R.layout.fragment_market_item, listModels);
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}
	
	/**
	 * Keeps the row layout id passed to the constructor and inflates that layout itself instead of
	 * relying on ArrayAdapter's default TextView binding.
	 */
	public class SampleAdapter extends ArrayAdapter<TestModel> {

		private LayoutInflater layoutInflater = null;
		private int mResourceId = 0;
		
		public SampleAdapter(Context context, int textViewResourceId,
				List<TestModel> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row keeps whatever an earlier item set, so anything written below must be
			// written on every call. Only the name is set here, so the other views keep their
			// layout text.
			if(convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}
			
			View rootLayout = convertView.findViewById(R.id.root_layout);
			TextView nameView = (TextView)convertView.findViewById(R.id.name);
			TextView pingfenView = (TextView)convertView.findViewById(R.id.pingfen);
			TextView goodsCountView = (TextView)convertView.findViewById(R.id.goods_count);
			TextView distanceView = (TextView)convertView.findViewById(R.id.distance);
			TextView qisongView = (TextView)convertView.findViewById(R.id.qisong);
			TextView endTimeView = (TextView)convertView.findViewById(R.id.end_time);
			
			nameView.setText(getItem(position).getName());
			
			rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			return convertView;
		}
		
	}
}
