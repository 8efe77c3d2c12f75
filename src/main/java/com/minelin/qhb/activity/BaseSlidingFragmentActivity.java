/*
 * Sets up a base activity with a sliding menu. On creation it puts a HomeLeftFragment in the menu
 * frame, or reuses the one the fragment manager restored, then styles the SlidingMenu and
 * registers a receiver for two app broadcasts. The action-bar home button opens and closes the
 * menu. exitApp needs two calls within three seconds: isExitApp records the first call and a Timer
 * clears it. The receiver is registered once in onCreate and removed in onDestroy; on the
 * "jump.first" action it shows a notice and leaves for MainActivity through jump.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.minelin.qhb.R;
import com.minelin.qhb.fragment.HomeLeftFragment;
import com.minelin.qhb.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	/**
	 * String resource id given by the subclass constructor and applied as the title in onCreate.
	 */
	private int mTitleRes;
	protected Fragment mFrag;

	/**
	 * Set by the first exitApp call and cleared by a timer after 3000 ms; a call while it is still
	 * true ends the app.
	 */
	protected boolean isExitApp = false;

	public BaseSlidingFragmentActivity(int titleRes) {
		mTitleRes = titleRes;
	}
	
	private Base_Receiver receiver=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the menu fragment is created here. After a restore the fragment manager
		// has already re-added it, so only the reference is looked up, which avoids a second copy
		// in menu_frame.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new HomeLeftFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.menu_pictur);
		
		startReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon set in onCreate opens or closes the sliding menu instead of navigating up.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added, so the activity adds no menu entries of its own.
		return true;
	}

	/**
	 * short toast
	 * 
	 * @param showMsg
	 */
	protected void toastShort(String showMsg) {
		Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * long toast
	 * 
	 * @param showMsg
	 */
	protected void toastLong(String showMsg) {
		Toast.makeText(this, showMsg, Toast.LENGTH_LONG).show();
	}

	// 退出app
	protected void exitApp() {
		// Second press: finishes every non-null activity in MyApplication.setActivities, then
		// kills the process.
		if (isExitApp) {
			try {

				for (Activity activity : MyApplication.setActivities) {
					if (activity != null) {
						activity.finish();
					}
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// First press: the toast asks the user to press again to exit the app.
			toastShort("再按一次退出应用");

			isExitApp = true;
			Timer timer = new Timer();
			// a second press within 3 seconds exits the app
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's thread, not the UI thread; after this the next call
					// starts over with the toast.
					isExitApp = false;
				}
			}, 3000);
		}
	}
	
	
	private void startReceiver() {
		// The null check keeps the same receiver from being registered twice.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.minelin.qhb.jump.first");
			filter.addAction("com.minelin.qhb.jump.show");
			receiver=new Base_Receiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	public class Base_Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The first action reports that the account logged in on another device, shows that
			// notice and leaves through jump; the second action only shows a network-error notice.
			if(intent.getAction().equals("com.minelin.qhb.jump.first")){
				
				Tools.Show(BaseSlidingFragmentActivity.this, "您的千红商家账号已在另外一台设备上登录。如非本人操作，则密码可能已泄漏。建议前往千红商家客户端进行修改密码。");
				jump();
			}else if(intent.getAction().equals("com.minelin.qhb.jump.show")){
				Tools.Show(BaseSlidingFragmentActivity.this, "网络异常,请检查您的网络连接");
			}
			
		}
		
		
		
	}
	
	@Override
	public void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}
	
	private void stopReceiver() {
		// Only a receiver that was created is unregistered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public void jump() {
		Intent intent = new Intent();
		intent.setClass(BaseSlidingFragmentActivity.this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one,
		// and finish() then closes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	
	
}
