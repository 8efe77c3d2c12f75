/*
 * Fragment that shows the add_commodity layout and turns its four buttons into launchers for four
 * different activities. onCreate sets the host's title and enables the options menu, and
 * onCreateView inflates the layout. onActivityCreated then finds the buttons through the host
 * activity and attaches the click listeners. Every listener starts its activity with the same
 * reorder flag and the same left-to-right slide animation.
 */
package com.minelin.qhb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.SSCommondityActivity;
import com.minelin.qhb.activity.SXNewCommondityActivity;
import com.minelin.qhb.activity.SaoMiaoActivity;
import com.minelin.qhb.activity.ShumaActivity;

/**
 * 添加新品
 */
public class AddCommodityFragment extends SherlockFragment{
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, the host would not call this fragment's options-menu callbacks.
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("添加新品");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent is null, so the layout root is returned unattached and the fragment manager
		// adds it to the container.
		return inflater.inflate(R.layout.add_commodity, null);
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// The lookup goes through the activity, not the fragment's view. This works because the
		// inflated layout is already in the activity's hierarchy by now, so ids bt1 to bt4 must
		// exist in it.
		Button btn1_saoMa = (Button) getSherlockActivity().findViewById(
				R.id.bt1);
		Button btn2_shouXuanZe = (Button) getSherlockActivity()
				.findViewById(R.id.bt2);
		Button btn3_shouShuRu = (Button) getSherlockActivity()
				.findViewById(R.id.bt3);
		Button btn4_shuma = (Button) getSherlockActivity().findViewById(
				R.id.bt4);
		btn1_saoMa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(),
						SaoMiaoActivity.class);
				// If the target activity is already in the task, it is moved to the front instead
				// of a new instance being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// This must follow startActivity so the slide replaces the default transition for
				// that launch.
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});

		btn2_shouXuanZe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(),
						SXNewCommondityActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});

		// bt4 is wired before bt3; the order has no effect because each listener is independent.
		btn4_shuma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(),
						ShumaActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});

		btn3_shouShuRu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSherlockActivity(),
						SSCommondityActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
		// The superclass call comes after the listeners are attached.
		super.onActivityCreated(savedInstanceState);
	}

}
