// Stand-in for SlidingMenu's SlidingFragmentActivity (made to extend ActionBarSherlock's
// SherlockFragmentActivity): the window holds a SlidingMenu, the content view goes above, the behind view below.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setContent(v);
	}

	/**
	 * There is no check here, while the library's activity throws when onCreate sets no behind
	 * view.
	 */
	public void setBehindContentView(int id) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(id, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
