/*
 * Drives two product-adding screens directly, against the demo shop set up by ProductsTestCase.
 * The first test writes a scanned barcode into shared preferences, builds SMCommodityActivity, and
 * adds the product found for it. It also checks that a product already in the shop is refused and
 * that an unknown barcode is reported. The second test picks categories and then searches from
 * SXCommondityActivity, ticks two results, and carries them back by hand as an activity result. It
 * then adds one of them and checks the shop's goods-management list for the typed price and stock.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minelin.qhb.R;
import com.minelin.qhb.adapter.GoodsOrderAdapter;
import com.minelin.qhb.ui.control.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The old batch add after a scan and the old pick by search, which nothing starts; started directly. */
public class OldAddScreensTest extends ProductsTestCase {

	/** The batch add screen as a scan leaves it: the barcode in the prefs. */
	private SMCommodityActivity scanned(String barcode) {
		// commit() writes synchronously, so the barcode is already in the preferences when the
		// next line creates the screen.
		app.getSharedPreferences("YaoYao", 0).edit().putString("resultString", barcode).commit();
		return Robolectric.buildActivity(SMCommodityActivity.class).setup().get();
	}

	/** A row's price and stock typed, then 添加. */
	private static void add(View row, String price, String stock) {
		((EditText) row.findViewById(R.id.et2_price)).setText(price);
		((EditText) row.findViewById(R.id.et_ku)).setText(stock);
		// The price and stock must be typed before the tap, because the row's own fields are what
		// the add reads.
		tap(row.findViewById(R.id.btn_add));
	}

	/**
	 * The row's view with that id, cast to TextView; a view of any other type throws
	 * ClassCastException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void batchAddAfterAScanAddsANewProductOnlyAndTellsAnUnknownBarcode() throws Exception {
		home();
		SMCommodityActivity sm = scanned("6937788001070");
		ListView found = (ListView) sm.findViewById(R.id.lv_sm);
		// Exactly one row is expected, because the barcode matches a single product.
		waitFor("the product of the barcode", () -> found.getChildCount() == 1);
		add(row(found, R.id.name, "净白洗洁精 1.29kg"), "15.8", "12");
		ListView selected = (ListView) sm.findViewById(R.id.saomiao_lv);
		// The added product moves to a second list, saoMiao_lv, showing the typed price (tv_p) and
		// stock (tv_num).
		waitFor("the added product", () -> selected.getChildCount() == 1);
		View added = row(selected, R.id.name, "净白洗洁精 1.29kg");
		assertEquals("15.8", text(added, R.id.tv_p));
		assertEquals("12", text(added, R.id.tv_num));

		// This barcode's product is already in the shop, so the add must be refused with a toast
		// rather than a new row.
		ListView water = (ListView) scanned("6901234001075").findViewById(R.id.lv_sm);
		waitFor("the product of the barcode", () -> water.getChildCount() == 1);
		add(row(water, R.id.name, "清泉饮用天然水 550ml"), "2", "10");
		said("此商品已被添加过，不能重复添加");

		// An unknown barcode is reported as soon as the screen builds, with no add step.
		scanned("6909999000012");
		said("未找到与条码匹配的商品");
	}

	@Test
	public void pickBySearchTicksProductsAndAddsThemToTheShop() throws Exception {
		MainSlidingActivity home = home();
		SXCommondityActivity sx = Robolectric.buildActivity(SXCommondityActivity.class).setup().get();
		XListView picked = (XListView) sx.findViewById(R.id.lv_select);
		tap(sx.findViewById(R.id.radio0));
		pickKind(sx, "日用百货(6)", "纸品");
		// The count is 3 + 2: three products plus XListView's refresh and load-more rows.
		waitFor("the category's products", () -> picked.getCount() == 3 + 2 && idle());
		tap(footer(picked));// no second page
		// The footer shows "加载更多" again once the empty second page has come back.
		waitFor("no second page", () -> "加载更多".contentEquals(((TextView) footer(picked)).getText()));
		tap(sx.findViewById(R.id.radio0));
		pickKind(sx, "日用百货(6)", "洗护清洁");
		// The wait is on a named product of the second category, because the count alone is also 3
		// + 2 and would already hold.
		waitFor("the other category's products", () -> find(picked, R.id.name, "净白牙膏 120g") != null && idle());
		assertEquals(3 + 2, picked.getCount());
		tap(sx.findViewById(R.id.radio1));
		SearchGoodsActivity search = next(sx, SearchGoodsActivity.class);
		XListView found = (XListView) search.findViewById(R.id.lv_kinds);
		// The search screen's first library page holds 20 products, plus the two XListView rows.
		waitFor("the library's first page", () -> found.getCount() == 20 + 2);
		type(search, R.id.edt_search, "净白");
		tap(search.findViewById(R.id.iv_search));
		waitFor("the products so named", () -> found.getCount() == 3 + 2 && found.getChildCount() > 0);
		tap(row(found, R.id.name, "净白洗衣液 2kg").findViewById(R.id.cb_select));
		tap(row(found, R.id.name, "净白牙膏 120g").findViewById(R.id.cb_select));
		// Pressing back is what sets the screen's result with the ticked products.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric does not route results between activities, so the result is fed into sx's
		// onActivityResult by hand.
		shadowOf(sx).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		// Only the two ticked products are listed now, plus the two XListView rows.
		waitFor("the ticked products", () -> picked.getCount() == 2 + 2 && picked.getChildCount() > 0);
		add(row(picked, R.id.name, "净白洗衣液 2kg"), "39.9", "6");
		said("添加成功");
		View added = row((ListView) sx.findViewById(R.id.lv_selected), R.id.name, "净白洗衣液 2kg");
		assertEquals("39.9", text(added, R.id.tv_p));
		// Adding the same product a second time is refused with a toast, not a new row.
		add(row(picked, R.id.name, "净白洗衣液 2kg"), "39.9", "6");
		assertEquals("您已添加过此商品", toast());

		// the shop's store (商品管理) holds it at that price and stock
		tap(home.findViewById(R.id.layout_GoodManage));
		// radio1 on the goods-management screen lists the shop's goods through a
		// GoodsOrderAdapter.
		tap(home.findViewById(R.id.radio1));
		XListView store = (XListView) home.findViewById(R.id.listView1);
		// The adapter type is checked too, so that a row from an earlier list under the same id is
		// not matched.
		waitFor("the goods in the store", () -> items(store) instanceof GoodsOrderAdapter
				&& find(store, R.id.name, "净白洗衣液 2kg") != null);
		View good = row(store, R.id.name, "净白洗衣液 2kg");
		assertEquals("39.9", text(good, R.id.et2_price));
		assertEquals("6", text(good, R.id.et_ku));
	}
}
