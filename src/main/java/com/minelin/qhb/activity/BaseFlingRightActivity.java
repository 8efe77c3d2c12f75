/*
 * Base activity that closes its screen with the translate_left/translate_right animation when the
 * user presses back, taps the action bar home button, or flings rightward. The constructor adds
 * each instance to MyApplication.setActivities when that set exists. onCreate sets up the action
 * bar and the GestureDetector, which onTouchEvent then feeds. Subclasses must call super.onCreate
 * to get both.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.minelin.qhb.R;

public class BaseFlingRightActivity extends SherlockActivity implements
		GestureDetector.OnGestureListener {
	public static final String tag = BaseFlingRightActivity.class
			.getSimpleName();

	protected GestureDetector detector = null;

	/**
	 * Consumes every key-up and sets MyApplication.BACK_TAG to -1.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		MyApplication.BACK_TAG = -1;

		return true;
	}

	public BaseFlingRightActivity() {

		if (MyApplication.setActivities != null)
			MyApplication.setActivities.add(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setIcon(R.drawable.menu_pictur);
		detector = new GestureDetector(getApplicationContext(), this);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		// Home finishes with the slide animation, and action_settings is consumed without doing
		// anything. Other items go to the superclass.
		switch (item.getItemId()) {
		default:
			res = super.onOptionsItemSelected(item);
			break;

		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.translate_left,
					R.anim.translate_right);
			break;
		case R.id.action_settings:

			break;
		}

		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		// 判断按返回键的情况
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.translate_left,
					R.anim.translate_right);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * The horizontal distance is e1.x minus e2.x. For example, a fling from 300 to 150 gives 150,
	 * which is above 100, so it counts as leftward and is consumed with no action. A fling from
	 * 100 to 250 gives -150, so the screen finishes. Anything within 100 either way returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
				// Fling left
				return true;
			} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
				// Fling right
				finish();
		        overridePendingTransition(R.anim.translate_left,R.anim.translate_right);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Minimum horizontal travel, in the pixel units of MotionEvent.getX, for a fling to count.
	 */
	private static final int FLING_MIN_DISTANCE = 100;

	protected void toastShort(String showMsg) {
		Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
	}

	protected void toastLong(String showMsg) {
		Toast.makeText(this, showMsg, Toast.LENGTH_LONG).show();
	}

}
