/*
 * A list fragment that shows hard-coded sample rows. Once the host activity exists, it builds
 * TestModel items and binds them through SampleAdapter, which fills four text views of each row
 * from one model.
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

public class HomeRightFragmentDemo1 extends SherlockListFragment {
	public static final String tag = HomeRightFragmentDemo1.class.getSimpleName();

	private SampleAdapter adapter = null;
	private List<TestModel> listModels = null;
	private TestModel mTestModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment adds options-menu items and sets the host activity's title
		// to the app name.
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.app_name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.demo_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Binding waits until now because the adapter needs getSherlockActivity() as its context.
		bindAdapterData();
	}


	private void bindAdapterData() {
		listModels = new ArrayList<TestModel>();
		try {
				// The loop runs once, for i = 1, so the list holds one item with name "Name 1" and
				// every description "Desc 1".
				for (int i = 1; i < 2; i++) {
					mTestModel = new  TestModel();
					mTestModel.setDesc1("Desc " + i);
					mTestModel.setDesc2("Desc " + i);
					mTestModel.setDesc3("Desc " + i);
					mTestModel.setName("Name " + i);
					mTestModel.setUrl("Url " + i);
					mTestModel.setResId("ResId " + i);
					listModels.add(mTestModel);
				}
			if (listModels != null) {
				adapter = new SampleAdapter(
						getSherlockActivity(),
						R.layout.demo_info_item,
						listModels);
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
		private LayoutInflater layoutInflater;
		private int mResourceId;

		public SampleAdapter(Context context, int textViewResourceId,
				List<TestModel> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused, and only a missing one is inflated. All four text views
			// are then set from the current model, so no values from an earlier row remain.
			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);
			TextView typeTextView = (TextView) convertView
					.findViewById(R.id.row_type);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			TextView trunNumber = (TextView) convertView
					.findViewById(R.id.tv_work);
			TextView serviceNumber = (TextView) convertView
					.findViewById(R.id.tv_rest);

			// Name goes to row_type, Desc1 to row_title, Desc2 to tv_work and Desc3 to tv_rest;
			// Url and ResId are not shown.
			typeTextView.setText(getItem(position).getName());
			title.setText(getItem(position).getDesc1());
			trunNumber.setText(getItem(position).getDesc2());
			serviceNumber.setText(getItem(position).getDesc3());

			rView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}
	}

}
