/*
 * Builds the left sliding menu of the main screen: a shop logo and name at the top, and rows that
 * each replace the main content fragment. onAttach requires the host to implement
 * OnTitleSelectedListener, and onCreateView inflates the menu and caches its rows. onStart fills
 * the shop header from the application-wide login result, and onActivityCreated reads the saved
 * start option before attaching click listeners. A row tap swaps the content through
 * MainSlidingActivity, reports a numeric title id to the listener and shows or hides the host's
 * menu.
 */
package com.minelin.qhb.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.callback.OnTitleSelectedListener;
import com.minelin.qhb.ui.control.CircularImageView;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.utils.Tools;

public class HomeLeftFragment extends Fragment implements View.OnClickListener{
	
	public static final String tag = HomeLeftFragment.class.getSimpleName();
	
	/** 记录用户左边首次进入时，选中的界面 */
	public static final String PREF_MAIN_LEFT_OPTION = "pref_main_left_option";

	/* 主界面 */
	private View layoutViewHome;
	/* 发布商品 */
	private View layoutViewadd;
	/* 申请商家 */
	private View layoutViewshopsetting;
	/* 商品管理 */
	private View layoutView5;
	/* 订单管理 */
	private View layoutView6;
	/* 消息提醒 */
	private View layoutView7;
	/* 系统设置 */
	private View layoutViewsystemsetting;
	/* 默认选中项 */
	private View layoutView1;

	private CircularImageView iv_shop_image;
	private TextView tv_shop_name;

	/* 选择标志接口 */
	private OnTitleSelectedListener mListener = null;

	/* 根节点的view */
	private View mView = null;
	/* 被点亮的view */
	private View currentSelectedView = null;

	/**
	 * Created and dismissed on the UI thread by showProgressDialog and hideProgressDialog; null
	 * means no dialog is showing.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tag, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_left, null);
		bindViews();
		return mView;
	}

	/**
	 * Refreshes the header each time the fragment starts, so a logo or shop name changed elsewhere
	 * appears on return. When the application holds no login result, the header keeps its layout
	 * defaults.
	 */
	@Override
	public void onStart() {
		if (MyApplication.getInstance().getLoginResult() != null) {
			ImageLoader.getInstance().displayImage(MyApplication.getInstance().getLoginResult().getLogo(), iv_shop_image);
			tv_shop_name.setText(MyApplication.getInstance().getLoginResult().getShopname());
		}
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(tag, "onActivityCreated.");
		if (isLoginSuccess()) {

			/* 读取用户首次进入时选中Fragment信息 */
			int position = MSharePrefsUtils.getIntPrefs(
					PREF_MAIN_LEFT_OPTION, getActivity());
			// Positions use the same numbering as the title ids sent from onClick: 2 home, 3 shop
			// application, 4 add goods, 5 goods, 6 orders, 7 messages, 8 help. A value of 1, or
			// any value outside 1 to 8, selects layoutView1.
			switch (position) {
			case 1:
				updateToSelectedStatus(currentSelectedView, layoutView1);
				break;
			case 2:
				updateToSelectedStatus(currentSelectedView, layoutViewHome);
				break;
			case 3:
				updateToSelectedStatus(currentSelectedView, layoutViewshopsetting);
				break;
			case 4:
				updateToSelectedStatus(currentSelectedView, layoutViewadd);
				break;
			case 5:
				updateToSelectedStatus(currentSelectedView, layoutView5);
				break;
			case 6:
				updateToSelectedStatus(currentSelectedView, layoutView6);
				break;
			case 7:
				updateToSelectedStatus(currentSelectedView, layoutView7);
				break;
			case 8:
				updateToSelectedStatus(currentSelectedView, layoutViewsystemsetting);
				break;
			default:
				updateToSelectedStatus(currentSelectedView, layoutView1);
				break;
			}
		} else {
			updateToSelectedStatus(currentSelectedView, layoutView1);
		}

		// Listeners are bound last, after bindViews has filled the row fields in onCreateView;
		// binding earlier would dereference null views.
		bindListeners();
	}

	/* 选中状态的高亮目前不做处理 */
	private void updateToSelectedStatus(View currentView, View targetView) {
	}

	/**
	 * Caches the menu rows and header views from the inflated root. It loads the login result
	 * through Tools.initLoginResult when the application does not yet hold one, before onStart
	 * reads it.
	 */
	private void bindViews() {
		if (null != mView) {
			layoutViewHome = mView.findViewById(R.id.layout_home);
			layoutViewshopsetting = mView.findViewById(R.id.layout_shopsetting);
			layoutViewadd = mView.findViewById(R.id.layout_add);
			layoutView5 = mView.findViewById(R.id.layout_GoodManage);
			layoutView6 = mView.findViewById(R.id.layout_OrderManage);
			layoutView7 = mView.findViewById(R.id.layout_MessageCenter);
			layoutViewsystemsetting = mView.findViewById(R.id.layout_help);
			
			iv_shop_image = (CircularImageView) mView.findViewById(R.id.iv_shop_image);
			tv_shop_name = (TextView) mView.findViewById(R.id.tv_shop_name);

			if(MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}

		}
	}

	private void bindListeners() {
		layoutViewHome.setOnClickListener(this);
		layoutViewshopsetting.setOnClickListener(this);
		layoutViewadd.setOnClickListener(this);
		layoutView5.setOnClickListener(this);
		layoutView6.setOnClickListener(this);
		layoutView7.setOnClickListener(this);
		layoutViewsystemsetting.setOnClickListener(this);
	}
	
	private boolean isLoginSuccess() {
		return true;
	}

	/**
	 * Fails fast with a ClassCastException that names the host when it does not implement
	 * OnTitleSelectedListener, because onClick reports every selection through it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnTitleSelectedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ OnTitleSelectedListener.class.getSimpleName());
		}
	}

	/**
	 * Replaces the main content through MainSlidingActivity; returns silently when detached or
	 * when the host is another activity type.
	 */
	private void switchFragment(Fragment fragment, boolean addToBackStack) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getActivity();
			mActivity.switchContent(fragment, addToBackStack);
		}
	}

	/**
	 * Uses the same guard as switchFragment and forwards a View visibility constant to the host's
	 * menu.
	 */
	private void changeMenuVisable(int visibility) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getActivity();
			mActivity.changeMenuVisable(visibility);
		}
	}

	/**
	 * Posts to the UI thread so it can be called from a worker thread. Any exception, such as a
	 * null activity after detaching, is caught and printed rather than thrown.
	 */
	private void showProgressDialog() {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog = ProgressDialog.show(getActivity(), "",
							"正在更新通知状态...", true, true);
					progressDialog.setCanceledOnTouchOutside(false);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismissing and clearing the field both run on the UI thread, after the null check made on
	 * the caller's thread.
	 */
	private void hideProgressDialog() {
		try {
			if (null != progressDialog) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						progressDialog = null;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 更换左侧图像和店铺名称
	 * 
	 */
	public void changeLeftImage() {
		// Public so the host can refresh the header after the shop's logo or name changes. It uses
		// the same logic as onStart and is skipped when there is no login result.
		if (MyApplication.getInstance().getLoginResult() != null) {
			ImageLoader.getInstance().displayImage(MyApplication.getInstance().getLoginResult().getLogo(), iv_shop_image);
			tv_shop_name.setText(MyApplication.getInstance().getLoginResult().getShopname());
		}
	}

	@Override
	public void onClick(View v) {
		// Each case follows one order: swap the content, report the title id ("2" to "8", matching
		// the start-option numbers), update the selection, then set menu visibility. Only the home
		// row adds its fragment to the back stack and shows the host menu; every other row
		// replaces without the back stack and hides it.
		switch (v.getId()) {
		case R.id.layout_home: // 主页
			switchFragment(new HomePageFragment(), true);
			mListener.onTitleSelected("2");
			updateToSelectedStatus(currentSelectedView, layoutViewHome);
			changeMenuVisable(View.VISIBLE);
			break;
		case R.id.layout_shopsetting: // 申请商家
			switchFragment(new ApplyshopNewFragment(), false);
			mListener.onTitleSelected("3");
			updateToSelectedStatus(currentSelectedView, layoutViewshopsetting);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_add: // 发布商品
			switchFragment(new AddCommodityFragment(), false);
			mListener.onTitleSelected("4");
			updateToSelectedStatus(currentSelectedView, layoutViewadd);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_GoodManage: // 商品管理
			switchFragment(new GoodOrderFragment(), false);
			mListener.onTitleSelected("5");
			updateToSelectedStatus(currentSelectedView, layoutView5);
			changeMenuVisable(View.GONE);
			break;
		case R.id.layout_OrderManage: // 订单管理
			switchFragment(new OrderManagerFragment(), false);
			mListener.onTitleSelected("6");
			updateToSelectedStatus(currentSelectedView, layoutView6);
			changeMenuVisable(View.GONE);
			break;

		case R.id.layout_MessageCenter: // 消息中心
			switchFragment(new MessageCenterFragment(), false);
			mListener.onTitleSelected("7");
			updateToSelectedStatus(currentSelectedView, layoutView7);
			changeMenuVisable(View.GONE);
			break;
			
		case R.id.layout_help: // 帮助
			// The help row opens SystemSettingFragment, not HelpFragment, and reports title id 8.
			switchFragment(new SystemSettingFragment(), false);
			mListener.onTitleSelected("8");
			updateToSelectedStatus(currentSelectedView, layoutViewsystemsetting);
			changeMenuVisable(View.GONE);
			break;

		default:
			break;
		}
	}

}
