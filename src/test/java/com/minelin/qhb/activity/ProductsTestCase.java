/*
 * Gives the product tests shared helpers on top of AppTestCase. The list helpers find a row by the
 * text in one of its views, scrolling the list so the row gets a child view. They also reach
 * through HeaderViewListAdapter to XListView's item adapter and its refresh and load-more rows.
 * The flow helpers tap through whole sub-flows: opening a product detail, confirming a dialog,
 * picking and cropping a photo, and choosing a category with a subcategory. Activity results are
 * delivered with receiveResult on the caller, because Robolectric does not pass them on by itself.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the product jobs' tests share: the demo shop's home, list rows, the photo and category pickers. */
public abstract class ProductsTestCase extends AppTestCase {

	/** The row whose textId view shows text, scrolled to as the user would. */
	protected static View row(ListView lv, int textId, String text) {
		// The test fails with the missing text in its message rather than returning null.
		View row = find(lv, textId, text);
		if (row == null) fail("no row " + text);
		return row;
	}

	/** The same, null when there is none. */
	protected static View find(ListView lv, int textId, String text) {
		// Header and footer positions are skipped, so only item rows are compared; a list with no
		// items returns null.
		for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
			// An off-screen position has no child view, so the list is scrolled there and the main
			// looper is idled to lay it out.
			if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {
				lv.setSelection(p);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Children are indexed from the first visible position; with the first visible
			// position at 4, position 6 is child 2.
			View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
			View t = row == null ? null : row.findViewById(textId);
			// contentEquals compares the shown CharSequence by its characters, so spans or
			// builders still match the plain string.
			if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
				return row;
			}
		}
		return null;
	}

	/** Waits until the app got the n-th reply broadcast of the action, and has handled it. */
	protected void replied(String action, int n) throws InterruptedException {
		// The count check alone could pass before the receiver has run, so the main looper is
		// idled afterwards.
		waitFor(action, () -> broadcasts(action) >= n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The adapter of the list's items (inside the one that adds XListView's rows). */
	protected static Object items(ListView lv) {
		// The list's adapter is cast to HeaderViewListAdapter, so this works only on lists that
		// have header or footer views.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** XListView's refresh row (tap to refresh) and its load-more row. */
	protected static View header(ListView lv) {
		// For a header position, HeaderViewListAdapter returns the list's own header view rather
		// than a copy, so taps on it reach the list.
		return ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
	}

	/**
	 * The load-more row sits at the adapter's last position, after all items.
	 */
	protected static View footer(ListView lv) {
		return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** Taps the row as a whole (the list's item click). */
	protected static void click(ListView lv, View row) {
		// The position and id are taken from the list itself, so the app's item-click listener
		// gets the same arguments as for a real touch.
		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The detail screen that the row's view (by id) opens, once the product has loaded. */
	protected GoodDetailActivity detail(Activity from, ListView lv, String name, int id) throws InterruptedException {
		tap(row(lv, R.id.name, name).findViewById(id));
		GoodDetailActivity detail = next(from, GoodDetailActivity.class);
		// The detail has loaded once the name field is non-empty; before that, text() reads "".
		waitFor("the details", () -> !text(detail, R.id.et_name).isEmpty());
		return detail;
	}

	/** The positive button of the dialog on screen. */
	protected static void confirm() {
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** A picture from the gallery, cropped and uploaded, as iv_pic of the product forms asks for it. */
	protected void pickPhoto(Activity form) throws InterruptedException {
		tap(form.findViewById(R.id.iv_pic));
		// Item 0 of the chooser dialog leads to the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		// A plain 150x150 bitmap filled with one colour stands for the cropped photo.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 120, 40));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		said("上传成功");
	}

	/** In the GoodKindActivity the caller started for a result: a category, its subcategory, the result back. */
	protected void pickKind(Activity caller, String category, String sub) throws InterruptedException {
		GoodKindActivity kind = next(caller, GoodKindActivity.class);
		ListView lv = (ListView) kind.findViewById(R.id.lv_kinds);
		waitFor("the categories", () -> lv.getChildCount() > 0);
		// The categories' adapter is kept, so the switch to subcategories shows as a new adapter
		// object.
		ListAdapter categories = lv.getAdapter();
		click(lv, row(lv, R.id.tv_kind_name, category));
		// The same ListView shows the subcategories, so the wait is on the adapter changing, not
		// on the view.
		waitFor("the subcategories", () -> lv.getAdapter() != categories && lv.getChildCount() > 0);
		click(lv, row(lv, R.id.tv_kind_name, sub));
		shadowOf(caller).receiveResult(kind.getIntent(), shadowOf(kind).getResultCode(), shadowOf(kind).getResultIntent());
	}
}
