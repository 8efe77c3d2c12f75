/*
 * Shows four dashboard counts taken from the login result in the host activity's intent, and turns
 * each count's tile into a shortcut. onCreate reads the LoginResult extra, onCreateView inflates
 * the layout, and onActivityCreated calls init, which fills the counts and wires the tiles. The
 * first two tiles open order management, the third opens goods orders and the fourth starts a
 * separate activity.
 */
package com.minelin.qhb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.LoginResult;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.RecommendGoodActivity;
import com.minelin.qhb.utils.IntentUtil;

public class DateCenterFragment extends SherlockFragment {
	
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;

	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	
	/**
	 * Read once in onCreate from the activity's intent extra; init dereferences it, so the intent
	 * must carry this extra before the fragment is created.
	 */
	private LoginResult loginResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("数据中心");
		loginResult = (LoginResult)getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_datacenter, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Looks views up through the activity rather than a saved root view, which works only once the
	 * fragment's layout is attached to the activity, hence the call from onActivityCreated. A null
	 * count is shown as "0".
	 */
	private void init() {
		rl1 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_1);
		rl2 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_2);
		rl3 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_3);
		rl4 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_4);
		
		tv1 = (TextView) getSherlockActivity().findViewById(R.id.tv_1);
		tv1.setText(loginResult.getToCount() == null ? "0" : loginResult.getToCount() );
		rl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchFragment(new OrderManagerFragment(), false);
			}
		});
		tv2 = (TextView) getSherlockActivity().findViewById(R.id.tv_2);
		tv2.setText(loginResult.getWaitorder() == null ? "0" : loginResult.getWaitorder());
		rl2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchFragment(new OrderManagerFragment(), false);
			}
		});
		tv3 = (TextView) getSherlockActivity().findViewById(R.id.tv_3);
		tv3.setText(loginResult.getSellCommodity() == null ? "0" : loginResult.getSellCommodity());
		rl3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchFragment(new GoodOrderFragment(), false);
			}
		});
		tv4 = (TextView) getSherlockActivity().findViewById(R.id.tv_4);
		tv4.setText(loginResult.getHaswin() == null ? "0" : loginResult.getHaswin());
		rl4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// REORDER_TO_FRONT brings an existing RecommendGoodActivity instance to the top of
				// the task instead of stacking a new one. The slide animation must be set right
				// after startActivity to replace the default transition.
				Intent intent = new Intent(getSherlockActivity(), RecommendGoodActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
	}
	
	/**
	 * Hands content replacement to MainSlidingActivity. It does nothing when the fragment has no
	 * activity or is hosted by any other activity type, so a tile tap then has no effect. Every
	 * caller here passes false, so the dashboard is not kept on the back stack.
	 */
	private void switchFragment(Fragment fragment, boolean addToBackStack) {
		if (getSherlockActivity() == null) {
			return;
		}
		if (getSherlockActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getSherlockActivity();
			mActivity.switchContent(fragment, addToBackStack);
		}
	}
}
