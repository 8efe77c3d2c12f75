/*
 * Shows a list whose two RadioGroup tabs switch the list fragment between a shop-style and a
 * product-style adapter. Both adapters are built in onActivityCreated over the same generated list
 * of nineteen TestModel items. The one set first follows currentPosition. The check listener,
 * bound in onCreateView, records the chosen tab in currentPosition and swaps in the matching
 * adapter. Rows fill only the name from each item.
 */
package com.minelin.qhb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.minelin.qhb.R;
import com.minelin.qhb.model.TestModel;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteFragment extends SherlockListFragment {
	public static final String tag = MyFavoriteFragment.class.getSimpleName();
	private RadioGroup radioGroup;
	private SampleAdapterShop adapterShop = null;
	private SampleAdapterProduct adapterProduct = null;
	private List<TestModel> listModels = null;
	private TestModel mTestModel = null;
	private View rootView = null;
	/**
	 * currentPosition is 0 for the shop adapter and 1 for the product adapter.
	 */
	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.title_my_favorite);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_favorite, null);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		bindListeners();
		// Resetting here makes a newly created view start on the shop adapter when
		// onActivityCreated picks one.
		currentPosition = 0;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindAdapterData();
	}

	private void bindListeners() {
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves both the adapter and currentPosition unchanged.
				switch (checkedId) {
				case R.id.radio0:
					currentPosition = 0;
					setListAdapter(adapterShop);
					break;
				case R.id.radio1:
					currentPosition = 1;
					setListAdapter(adapterProduct);
					break;
				}
			}
		});

	}

	private void bindAdapterData() {
		listModels = new ArrayList<TestModel>();
		try {
			// Builds nineteen items, i from 1 to 19, each a new object with every text field set
			// from i, for example "Name 1" and "Desc 1" for the first.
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
				// Both adapters are given the same listModels, so they show the same items in
				// different row layouts.
				adapterShop = new SampleAdapterShop(getSherlockActivity(), R.layout.fragment_my_favorite_item_2, listModels);
				adapterProduct = new SampleAdapterProduct(getSherlockActivity(), R.layout.fragment_my_favorite_item_1, listModels);
				// currentPosition picks which adapter is shown first. The RadioGroup listener
				// swaps them later.
				switch (currentPosition) {
				case 0:
					setListAdapter(adapterShop);
					break;
				case 1:
					setListAdapter(adapterProduct);
					break;
				}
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

	public class SampleAdapterShop extends ArrayAdapter<TestModel> {

		private LayoutInflater layoutInflater;

		private int mResourceId;

		public SampleAdapterShop(Context context, int textViewResourceId, List<TestModel> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the shop row layout only when there is no recycled view to reuse. Of the
			// views found, only the name is filled from the item.
			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}
			View rootLayout = convertView.findViewById(R.id.root_layout);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView pingfenView = (TextView) convertView.findViewById(R.id.pingfen);
			TextView goodsCountView = (TextView) convertView.findViewById(R.id.goods_count);
			TextView distanceView = (TextView) convertView.findViewById(R.id.distance);
			TextView qisongView = (TextView) convertView.findViewById(R.id.qisong);
			TextView endTimeView = (TextView) convertView.findViewById(R.id.end_time);
			nameView.setText(getItem(position).getName());

			rootLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

	}

	public class SampleAdapterProduct extends ArrayAdapter<TestModel> {

		private LayoutInflater layoutInflater;

		private int mResourceId;

		public SampleAdapterProduct(Context context, int textViewResourceId, List<TestModel> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same reuse as the shop adapter but with the product row layout. Again only the name
			// is set from the item.
			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}
			View rootLayout = convertView.findViewById(R.id.root_layout);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView salesCountView = (TextView) convertView.findViewById(R.id.sales_count);
			TextView nowPriceView = (TextView) convertView.findViewById(R.id.now_price);
			TextView oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
			TextView tempImageView = (TextView) convertView.findViewById(R.id.temp_image);

			nameView.setText(getItem(position).getName());

			rootLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}

	}
}
