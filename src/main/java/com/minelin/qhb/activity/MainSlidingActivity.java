/*
 * Shows the sliding main screen: on first creation it picks the content fragment from the intent's
 * MainJump extra and stores the matching side-menu option in preferences. Later calls swap
 * fragments in content_frame, open or close the side menu, or pass an image change to the menu
 * fragment.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minelin.qhb.R;
import com.minelin.qhb.callback.OnTitleSelectedListener;
import com.minelin.qhb.fragment.ApplyshopNewFragment;
import com.minelin.qhb.fragment.GoodOrderFragment;
import com.minelin.qhb.fragment.HomeLeftFragment;
import com.minelin.qhb.fragment.HomePageFragment;
import com.minelin.qhb.fragment.OrderManagerFragment;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.MSharePrefsUtils;

/**
 * 主界面：左侧菜单 HomeLeftFragment，右侧内容按 MainJump 打开
 */
public class MainSlidingActivity extends BaseSlidingFragmentActivity implements
		OnTitleSelectedListener {

	public MainSlidingActivity() {
		// Android creates activities through this no-argument constructor; the app name string
		// resource id goes to BaseSlidingFragmentActivity.
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		// This runs only on first creation. After a restart the fragment manager restores the
		// fragment already in content_frame, so replacing it again would discard the restored
		// state.
		if (savedInstanceState == null) {
			Fragment content;
			// A missing extra reads as 0 and falls through to the home page. Each case also stores
			// a menu option number; for example, MainJump 4 opens OrderManagerFragment and stores
			// option 6.
			switch (getIntent().getIntExtra(IntentUtil.MainJump, 0)) {
			case 1:
				content = new ApplyshopNewFragment();
				onTitleSelected("3");
				break;
			case 4:
				content = new OrderManagerFragment();
				onTitleSelected("6");
				break;
			case 6:
				content = new GoodOrderFragment();
				onTitleSelected("5");
				break;
			default:
				content = new HomePageFragment();
				onTitleSelected("2");
				break;
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, content).commit();
		}
	}

	public void switchContent(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content_frame, fragment);
		// With a back-stack entry, Back undoes this replace and shows the previous fragment.
		// Without one, the old fragment is simply dropped.
		if (addToBackStack) {
			t.addToBackStack(null);
		}
		t.commit();
	}

	/**
	 * VISIBLE 保持菜单打开，GONE 收起菜单显示内容
	 */
	public void changeMenuVisable(int visibility) {
		if (visibility == View.VISIBLE) {
			getSlidingMenu().showMenu();
		} else {
			getSlidingMenu().showContent();
		}
	}

	/**
	 * The cast means this works only while mFrag holds a HomeLeftFragment; anything else throws
	 * ClassCastException.
	 */
	public void changeLeftImage() {
		((HomeLeftFragment) mFrag).changeLeftImage();
	}

	/**
	 * title must be a decimal integer string, or Integer.parseInt throws NumberFormatException;
	 * for example, "3" stores 3 under PREF_MAIN_LEFT_OPTION.
	 */
	@Override
	public void onTitleSelected(String title) {
		// 记住选中的菜单项，HomeLeftFragment 打开时读取
		MSharePrefsUtils.storePrefs(HomeLeftFragment.PREF_MAIN_LEFT_OPTION,
				Integer.parseInt(title), this);
	}
}
