/*
 * Manages the demo shop's goods through the tabs of 商品管理: on the shelf, off the shelf, under
 * review and low stock. It also covers search mode, the product detail screen and the
 * recommendation screen. Each tab sets its own adapter on one XListView, and shown() waits until
 * the list holds both the expected adapter class and the expected count. Rows are found by name,
 * and their price and stock are edited through dialogs before the product is put on the shelf.
 * Changes are checked by reloading a tab or the detail screen and reading the values back.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minelin.qhb.R;
import com.minelin.qhb.adapter.GoodCheckAdapter;
import com.minelin.qhb.adapter.GoodWarningAdapter;
import com.minelin.qhb.adapter.GoodsOrderAdapter;
import com.minelin.qhb.adapter.MyShopGoodListAdapter;
import com.minelin.qhb.ui.control.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The demo shop's goods (商品管理 in the left menu, 推荐商品 on the home page). */
public class GoodsJobsTest extends ProductsTestCase {

	/** 商品管理 of the home screen, on the tab it opens with (on the shelf, its first page). */
	private XListView goods(MainSlidingActivity home) throws InterruptedException {
		tap(home.findViewById(R.id.layout_GoodManage));
		// The shelf tab opens with its first page of 20 goods.
		return shown(home, GoodsOrderAdapter.class, 20);
	}

	/** The list once it shows n items of the given adapter. */
	private XListView shown(MainSlidingActivity home, Class<?> adapter, int n) throws InterruptedException {
		XListView lv = (XListView) home.findViewById(R.id.listView1);
		// Also waits for at least one child view to be laid out, so that row lookups find real row
		// views and not an empty list.
		waitFor(n + " rows", () -> adapter.isInstance(items(lv)) && lv.getCount() == n + 2 && lv.getChildCount() > 0);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The price or stock dialog of a row, given a new value. */
	private static void edit(View field, int input, String value) {
		// Tapping the field opens its dialog, which is then the latest dialog shown.
		tap(field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(input)).setText(value);
		tap(dialog.findViewById(R.id.button_confirm));
	}

	@Test
	public void goodsOnAndOffTheShelfByPageWithPriceStockAndDelete() throws Exception {
		MainSlidingActivity home = home();
		XListView lv = goods(home);
		tap(footer(lv));
		shown(home, GoodsOrderAdapter.class, 22);

		View water = row(lv, R.id.name, "清泉饮用天然水 550ml");
		// A zero price is taken into the row and only refused when the product is put on the
		// shelf, whereas a dot is refused by the dialog straight away.
		edit(water.findViewById(R.id.et2_price), R.id.edit_text, "0");
		tap(water.findViewById(R.id.bt1_up));
		assertEquals("商品价格不能为零", toast());
		edit(water.findViewById(R.id.et2_price), R.id.edit_text, ".");
		assertEquals("请输入价格", toast());
		edit(water.findViewById(R.id.et2_price), R.id.edit_text, "2.5");
		edit(water.findViewById(R.id.et_ku), R.id.goods_count, "0");
		tap(water.findViewById(R.id.bt1_up));
		assertEquals("商品库存不能为零", toast());
		tap(water.findViewById(R.id.et_ku));
		AlertDialog stock = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) stock.findViewById(R.id.goods_count)).setText("59");
		// 59 typed in plus one tap on the plus button saves 60, which is the stock read back after
		// reloading.
		tap(stock.findViewById(R.id.image_plus));
		tap(stock.findViewById(R.id.button_confirm));
		tap(water.findViewById(R.id.bt1_up));
		said("保存成功！");
		// Taking the 1.5L bottle off the shelf leaves 21 goods on the shelf.
		tap(row(lv, R.id.name, "清泉饮用天然水 1.5L").findViewById(R.id.bt2_down));
		shown(home, GoodsOrderAdapter.class, 21);

		// off the shelf: back on it, or deleted unless buyers have ordered it
		home.findViewById(R.id.radio1).performClick();
		// The loading view shows as soon as the tab changes and is gone once its 3 rows have
		// loaded.
		assertTrue(home.findViewById(R.id.loading_view).isShown());
		shown(home, GoodsOrderAdapter.class, 3);
		assertFalse(home.findViewById(R.id.loading_view).isShown());
		View big = row(lv, R.id.name, "清泉饮用天然水 1.5L");
		assertEquals("上架", text(big, R.id.tv_save));
		// Putting the bottle back on the shelf leaves 2 goods off it.
		tap(big.findViewById(R.id.bt1_up));
		shown(home, GoodsOrderAdapter.class, 2);
		tap(row(lv, R.id.name, "柔心抽纸 3层100抽*6包").findViewById(R.id.bt2_down));
		confirm();
		// A product that buyers have ordered cannot be deleted, so the count stays at 2 until the
		// next deletion brings it to 1.
		said("删除失败，您的商品已经被下单");
		tap(row(lv, R.id.name, "柔心卷纸 4层10卷").findViewById(R.id.bt2_down));
		confirm();
		shown(home, GoodsOrderAdapter.class, 1);

		tap(home.findViewById(R.id.radio0));
		waitFor("the shelf again", () -> lv.getCount() == 20 + 2 && idle());
		water = row(lv, R.id.name, "清泉饮用天然水 550ml");
		assertEquals("2.5", text(water, R.id.et2_price));
		// The dialog edits were saved: a price of 2.5 and a stock of 60.
		assertEquals("60", text(water, R.id.et_ku));
		// The bottle put back on the shelf is listed on the shelf's first page again.
		row(lv, R.id.name, "清泉饮用天然水 1.5L");
	}

	@Test
	public void goodsUnderReviewLowStockRestockAndSearch() throws Exception {
		MainSlidingActivity home = home();
		XListView lv = goods(home);
		tap(home.findViewById(R.id.radio2));
		// The review tab shows one product under review and one that failed review.
		shown(home, GoodCheckAdapter.class, 2);
		assertEquals("审核中", text(row(lv, R.id.name, "手工桂花糕 250g"), R.id.tv_check));
		assertEquals("未能通过审核", text(row(lv, R.id.name, "自酿米酒 1L"), R.id.tv_check));

		tap(home.findViewById(R.id.radio3));
		shown(home, GoodWarningAdapter.class, 1);
		View juice = row(lv, R.id.tv_name, "果园苹果汁 1L");
		EditText count = (EditText) juice.findViewById(R.id.edt_count);
		assertEquals("3", count.getText().toString());
		tap(juice.findViewById(R.id.bt_save));
		// Saving an unchanged count is refused; the checks for zero and for an empty field follow.
		said("您没有修改库存数量，无需提交");
		count.setText("0");
		tap(juice.findViewById(R.id.bt_save));
		said("商品库存不能为零");
		count.setText("");
		tap(juice.findViewById(R.id.bt_save));
		said("请输入库存数量");
		count.setText("23");
		tap(juice.findViewById(R.id.iv_plus));
		// The plus button adds 1 to the typed value: 23 becomes 24.
		assertEquals("24", count.getText().toString());
		((GoodWarningAdapter) items(lv)).notifyDataSetChanged();// the row bound again, as after scrolling
		waitFor("the row again", () -> !lv.isLayoutRequested());
		juice = row(lv, R.id.tv_name, "果园苹果汁 1L");
		assertEquals("24", text(juice, R.id.edt_count));
		tap(juice.findViewById(R.id.bt_save));
		said("您的库存已更改");
		tap(header(lv));
		// After restocking, refreshing the list leaves no low-stock goods, only the header and
		// footer.
		waitFor("stock enough", () -> lv.getCount() == 0 + 2 && idle());

		// search mode: each tab shows its part of what the name found
		tap(home.findViewById(R.id.btn_search));
		said("请输入商品名称");
		((EditText) home.findViewById(R.id.edt_search)).setText("柔心");
		tap(home.findViewById(R.id.btn_search));
		said("已进入搜索模式，如需切换至普通模式请点击清除键");
		// In search mode, the off-shelf tab shows only the goods that match 柔心.
		tap(home.findViewById(R.id.radio1));
		shown(home, GoodsOrderAdapter.class, 2);
		tap(row(lv, R.id.name, "柔心卷纸 4层10卷").findViewById(R.id.bt2_down));
		confirm();
		// Waits for any change first, then asserts that exactly one match is left.
		waitFor("the deletion", () -> lv.getCount() != 2 + 2);
		assertEquals(1 + 2, lv.getCount());
		row(lv, R.id.name, "柔心抽纸 3层100抽*6包");
		// Keeps the search adapter, so the wait after clearing can tell when the full list has
		// replaced it.
		Object found = items(lv);
		tap(home.findViewById(R.id.btn_clear));
		waitFor("the store again", () -> items(lv) != found && lv.getCount() == 1 + 2);
	}

	@Test
	public void productDetailEditsPriceStockPhotoAndAppliesAgainAfterAFailedReview() throws Exception {
		MainSlidingActivity home = home();
		XListView lv = goods(home);
		GoodDetailActivity detail = detail(home, lv, "雪峰苏打水 410ml", R.id.ll_goods);
		assertEquals("6920800001073", text(detail, R.id.et_tiaoma));
		assertFalse(detail.findViewById(R.id.et_name).isEnabled());
		type(detail, R.id.et_price, "0");
		tap(detail.findViewById(R.id.btn_baocun));
		assertEquals("商品价格不能为零", toast());
		type(detail, R.id.et_price, ".");
		tap(detail.findViewById(R.id.btn_baocun));
		// On the detail screen a dot price gets a different message from the one on the forms.
		assertEquals("请确认您的信息", toast());
		type(detail, R.id.et_price, "4.8");
		type(detail, R.id.et_kucun, "28");
		tap(detail.findViewById(R.id.btn_baocun));
		confirm();
		home = back(detail);
		// Saving returns to 商品管理 on the shelf tab, which shows the new price and stock.
		lv = shown(home, GoodsOrderAdapter.class, 20);
		View soda = row(lv, R.id.name, "雪峰苏打水 410ml");
		assertEquals("4.8", text(soda, R.id.et2_price));
		assertEquals("28", text(soda, R.id.et_ku));

		// the shop's own product: a new category alone is saved, a new photo goes to review again
		tap(footer(lv));
		shown(home, GoodsOrderAdapter.class, 22);
		GoodDetailActivity mine = detail(home, lv, "自制酸梅汤 500ml", R.id.ll_goods);
		tap(mine.findViewById(R.id.et_kinds));
		pickKind(mine, "休闲食品(7)", "饼干糕点");
		tap(mine.findViewById(R.id.btn_baocun));
		confirm();
		home = back(mine);
		lv = shown(home, GoodsOrderAdapter.class, 20);
		tap(footer(lv));
		shown(home, GoodsOrderAdapter.class, 22);
		GoodDetailActivity own = detail(home, lv, "自制酸梅汤 500ml", R.id.ll_goods);
		assertEquals("饼干糕点", text(own, R.id.et_kinds));
		// Only the shop's own product lets its name be edited.
		assertTrue(own.findViewById(R.id.et_name).isEnabled());
		pickPhoto(own);
		home = saveNamed(own);
		// A new photo sends the product back to review, so the review tab grows from 2 to 3.
		lv = shown(home, GoodCheckAdapter.class, 3);
		assertEquals("审核中", text(row(lv, R.id.name, "自制酸梅汤 500ml"), R.id.tv_check));

		// Rows in the review tab are opened through ll_item rather than ll_goods.
		GoodDetailActivity failed = detail(home, lv, "自酿米酒 1L", R.id.ll_item);
		assertEquals("提交申请", text(failed, R.id.btn_baocun));
		type(failed, R.id.et_jieshao, "糯米酿造，低度");
		home = saveNamed(failed);
		// Resubmitting the failed product keeps the review count at 3, because that product was
		// already in the tab.
		lv = shown(home, GoodCheckAdapter.class, 3);
		assertEquals("审核中", text(row(lv, R.id.name, "自酿米酒 1L"), R.id.tv_check));
	}

	/** Saving without a name is refused with the name's message; with it, the detail saves and goes back. */
	private MainSlidingActivity saveNamed(GoodDetailActivity detail) throws InterruptedException {
		// The name is saved so it can be restored after the empty-name refusal.
		String name = text(detail, R.id.et_name);
		type(detail, R.id.et_name, "");
		tap(detail.findViewById(R.id.btn_baocun));
		confirm();
		assertEquals("输入商品名称", toast());
		type(detail, R.id.et_name, name);
		tap(detail.findViewById(R.id.btn_baocun));
		confirm();
		return back(detail);
	}

	/** 商品管理 again, which the detail screen opens on its way back. */
	private MainSlidingActivity back(GoodDetailActivity detail) throws InterruptedException {
		// The detail screen finishes before the home screen it opens can be found.
		waitFor("the way back", detail::isFinishing);
		return next(detail, MainSlidingActivity.class);
	}

	@Test
	public void recommendsGoodsOnTheShelf() throws Exception {
		MainSlidingActivity home = home();
		tap(home.findViewById(R.id.rl_recomm_good_num));
		RecommendGoodActivity recommend = next(home, RecommendGoodActivity.class);
		XListView lv = (XListView) recommend.findViewById(R.id.lv_listview);
		waitFor("the goods on the shelf", () -> items(lv) instanceof MyShopGoodListAdapter && lv.getCount() == 20 + 2);
		// The 550ml bottle starts out recommended and the 1.5L bottle does not.
		assertEquals("已推荐", text(row(lv, R.id.tv_name, "清泉饮用天然水 550ml"), R.id.tv_tuijian));
		assertEquals("", text(row(lv, R.id.tv_name, "清泉饮用天然水 1.5L"), R.id.tv_tuijian));
		tap(footer(lv));
		waitFor("the second page", () -> lv.getCount() == 22 + 2);
		// Counts page replies before the extra footer tap, so the test can wait for exactly one
		// more reply.
		long pages = broadcasts("com.qianhong.indexcommodity.back.action");
		tap(footer(lv));// no third page
		replied("com.qianhong.indexcommodity.back.action", (int) pages + 1);
		// With no third page the footer keeps its load-more label.
		assertEquals("加载更多", ((TextView) footer(lv)).getText().toString());

		tap(recommend.findViewById(R.id.tv_edit));
		// Edit mode changes the label to its save prompt, and the next tap saves the choice.
		assertEquals("点我保存", text(recommend, R.id.tv_edit));
		tap(row(lv, R.id.tv_name, "清泉饮用天然水 1.5L").findViewById(R.id.cb_select));
		Object before = items(lv);
		tap(recommend.findViewById(R.id.tv_edit));
		said("保存成功");
		// Saving reloads the first page through a new adapter, which shows up as a change in
		// adapter identity.
		waitFor("the first page again", () -> items(lv) != before && lv.getCount() == 20 + 2);
		assertEquals("已推荐", text(row(lv, R.id.tv_name, "清泉饮用天然水 1.5L"), R.id.tv_tuijian));
		assertEquals("已推荐", text(row(lv, R.id.tv_name, "清泉饮用天然水 550ml"), R.id.tv_tuijian));

		tap(recommend.findViewById(R.id.tv_edit));
		tap(row(lv, R.id.tv_name, "清泉饮用天然水 550ml").findViewById(R.id.cb_select));
		tap(row(lv, R.id.tv_name, "清泉饮用天然水 1.5L").findViewById(R.id.cb_select));
		tap(recommend.findViewById(R.id.tv_edit));
		// Unticking both goods leaves nothing selected, and the save is refused.
		assertEquals("请选择推荐商品", toast());

		tap(recommend.findViewById(R.id.iv_search));
		// An empty search box is refused before any request is made.
		assertEquals("请输入商品名称后再次搜索！", toast());
		((EditText) recommend.findViewById(R.id.et_search)).setText("清泉");
		tap(recommend.findViewById(R.id.iv_search));
		// Searching for 清泉 finds the two bottles.
		waitFor("the goods found", () -> lv.getCount() == 2 + 2);
	}
}
