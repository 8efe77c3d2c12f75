/*
 * Adds products to the demo shop in four ways from the add menu: scanning a barcode (bt1), picking
 * from the product library (bt2), creating a new product with a photo (bt3) and typing a barcode
 * (bt4). Each test gets a logged-in home screen from home(), opens the add screen and fills the
 * product form. It then checks the refusal toasts in order and the success message. Lists show as
 * many items as they hold plus two extra positions, which are the header and footer that
 * header(lv) and footer(lv) tap. Products the shop creates itself wait for review until
 * GoodsHandlers.review approves them, and only then do they appear in the shop's goods.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.GoodCheckAdapter;
import com.minelin.qhb.adapter.GoodsOrderAdapter;
import com.minelin.qhb.ui.control.XListView;

import cn.com.dorbebex.qianhong.bean.RespExamineBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import stub.server.GoodsHandlers;

/** Adding products to the demo shop (发布商品 in the left menu). */
public class AddProductJobsTest extends ProductsTestCase {

	/** The camera's picture of an EAN-13 barcode, handed to the scanning screen. */
	private SMNewCommodityActivity scan(SaoMiaoActivity camera, String ean13) {
		// The writer may make the matrix wider than 380 if the code needs more room, so the pixel
		// loop reads the matrix's own width and height.
		BitMatrix bars = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 380, 120);
		int[] pixels = new int[bars.getWidth() * bars.getHeight()];
		for (int i = 0; i < pixels.length; i++) {
			// Rows are laid out one after another: index i is column i % width and row i / width.
			// With a width of 380, i = 381 is column 1 of row 1.
			pixels[i] = bars.get(i % bars.getWidth(), i / bars.getWidth()) ? Color.BLACK : Color.WHITE;
		}
		Bitmap picture = Bitmap.createBitmap(pixels, bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
		// The scanning screen asked for a camera picture, and its result is answered here with the
		// bitmap in the data extra, as a capture returns.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return next(camera, SMNewCommodityActivity.class);
	}

	/** The library product's row carries the shop's "已添加". */
	private static boolean marked(ListView lv, String name) {
		View row = find(lv, R.id.name, name);
		// A missing row counts as not marked, so callers that poll keep waiting until the row
		// loads.
		return row != null && row.findViewById(R.id.tv_exists).isShown();
	}

	@Test
	public void scanningABarcodeAddsItsProductOnceAndTellsAnUnknownOne() throws Exception {
		MainSlidingActivity home = home();
		MyApplication.getInstance().setLoginResult(null);// as after a restart of the app's process
		tap(home.findViewById(R.id.layout_add));
		tap(home.findViewById(R.id.bt1));
		SMNewCommodityActivity found = scan(next(home, SaoMiaoActivity.class), "6937788001070");
		ListView lv = (ListView) found.findViewById(R.id.lv_sm);
		// Waits for one reply to the exists check, so the row's mark is final before it is read.
		replied("PRODUCTEXISTS_BEAN_BACK_ACTION", 1);
		View row = row(lv, R.id.name, "净白洗洁精 1.29kg");
		assertFalse(row.findViewById(R.id.tv_existed).isShown());
		click(lv, row);
		AddSSCommondityActivity form = next(found, AddSSCommondityActivity.class);
		waitFor("the product's details", () -> !text(form, R.id.et_tiaoma).isEmpty());
		assertEquals("6937788001070", text(form, R.id.et_tiaoma));
		assertEquals("上海净白日化有限公司", text(form, R.id.et_chupinshang));
		assertFalse(form.findViewById(R.id.et_name).isEnabled());
		// A lone dot is read as a zero price and refused as zero, not as an empty field.
		type(form, R.id.et_price, ".");
		type(form, R.id.et_et_kucun, "12");
		tap(form.findViewById(R.id.btn_baocun));
		assertEquals("商品价格不能为零", toast());
		type(form, R.id.et_price, "15.8");
		tap(form.findViewById(R.id.shangjia_RadioButton_1));
		tap(form.findViewById(R.id.btn_baocun));
		said("添加成功");

		// back to scanning: the same barcode again is the shop's already
		found = scan(next(form, SaoMiaoActivity.class), "6937788001070");
		ListView again = (ListView) found.findViewById(R.id.lv_sm);
		// Waits for exactly one result row and for that row to show it is already in the shop.
		waitFor("the shop's mark", () -> again.getChildCount() == 1 && again.getChildAt(0).findViewById(R.id.tv_existed).isShown());
		click(again, again.getChildAt(0));
		AddSSCommondityActivity twice = next(found, AddSSCommondityActivity.class);
		waitFor("the product's details", () -> !text(twice, R.id.et_tiaoma).isEmpty());
		type(twice, R.id.et_price, "15.8");
		type(twice, R.id.et_et_kucun, "12");
		tap(twice.findViewById(R.id.btn_baocun));
		said("此商品已被添加过，不能重复添加");

		// a barcode of no product
		tap(home.findViewById(R.id.bt1));
		SaoMiaoActivity camera = next(home, SaoMiaoActivity.class);
		// An unknown barcode closes both the result screen and the camera screen.
		SMNewCommodityActivity none = scan(camera, "6909999000012");
		said("未找到与条码匹配的商品");
		assertTrue(none.isFinishing());
		assertTrue(camera.isFinishing());// back under it is the home screen, not an empty one
	}

	@Test
	public void typingABarcodeAddsItsProductWithAPriceAndStockOnlyOnce() throws Exception {
		MainSlidingActivity home = home();
		tap(home.findViewById(R.id.layout_add));
		tap(home.findViewById(R.id.bt4));
		ShumaActivity shuma = next(home, ShumaActivity.class);
		type(shuma, R.id.edt_shuma, "6909999000012");
		tap(shuma.findViewById(R.id.chazhao));
		said("未找到与条码匹配的商品");
		type(shuma, R.id.edt_shuma, "6937788001148");
		tap(shuma.findViewById(R.id.chazhao));
		ListView lv = (ListView) shuma.findViewById(R.id.lv_shuma);
		waitFor("the product of the barcode", () -> lv.getChildCount() == 1);
		click(lv, row(lv, R.id.name, "净白洗衣液 2kg"));
		SSNewCommondityActivity form = next(shuma, SSNewCommondityActivity.class);
		waitFor("the product's details", () -> !text(form, R.id.et_tiaoma).isEmpty());
		assertEquals("36.9", text(form, R.id.et_price));
		// Each entry is a price, a stock and the toast expected; the fields are retyped and saved
		// in order, so every case is checked on the same form.
		String[][] refused = { { "", "5", "输入商品价格" }, { "0", "5", "商品价格不能为零" }, { ".", "5", "商品价格不能为零" },
				{ "39.9", "", "输入商品库存" }, { "39.9", "0", "商品库存不能为零" } };
		for (String[] r : refused) {
			type(form, R.id.et_price, r[0]);
			type(form, R.id.et_et_kucun, r[1]);
			tap(form.findViewById(R.id.btn_baocun));
			assertEquals(r[2], toast());
		}
		// no stock yet is fine for goods kept in the store
		tap(form.findViewById(R.id.ruku_RadioButton_0));
		// The in-store choice lets the empty stock left from the last table entry through.
		tap(form.findViewById(R.id.btn_baocun));
		said("添加成功");
		assertTrue(form.isFinishing());

		// The barcode's result is still listed under the closed form, and trying it again must be
		// refused as already added.
		click(lv, lv.getChildAt(0));
		SSNewCommondityActivity again = next(shuma, SSNewCommondityActivity.class);
		waitFor("the product's details", () -> !text(again, R.id.et_tiaoma).isEmpty());
		type(again, R.id.et_et_kucun, "10");
		tap(again.findViewById(R.id.btn_baocun));
		said("此商品已被添加过，不能重复添加");
		assertFalse(again.findViewById(R.id.loading_view).isShown());// the form is usable again
	}

	@Test
	public void picksFromTheLibraryByPageAndCategoryAndMarksWhatTheShopHas() throws Exception {
		MainSlidingActivity home = home();
		MyApplication.getInstance().setLoginResult(null);// as after a restart of the app's process
		tap(home.findViewById(R.id.layout_add));
		tap(home.findViewById(R.id.bt2));
		SXNewCommondityActivity library = next(home, SXNewCommondityActivity.class);
		XListView lv = (XListView) library.findViewById(R.id.lv_select);
		waitFor("the library and the shop's marks", () -> marked(lv, "清泉饮用天然水 550ml"));
		// The first page holds 20 library items plus the header and footer.
		assertEquals(20 + 2, lv.getAdapter().getCount());
		tap(footer(lv));
		// A footer tap loads 10 more items, giving 30; waiting until idle makes sure no request is
		// still pending.
		waitFor("the next page", () -> lv.getAdapter().getCount() == 30 + 2 && idle());
		// Resuming the screen reloads it from the first page, so the count drops back to 20.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(library);// back from another screen
		waitFor("the first page again", () -> lv.getAdapter().getCount() == 20 + 2 && idle());

		tap(library.findViewById(R.id.radio0));
		pickKind(library, "日用百货(6)", "纸品");
		// Choosing the 纸品 category shows its 3 products, one of which is already marked as the
		// shop's.
		waitFor("the category's products", () -> lv.getAdapter().getCount() == 3 + 2 && marked(lv, "柔心抽纸 3层100抽*6包"));
		View wipes = row(lv, R.id.name, "柔心湿巾 80片");
		assertFalse(wipes.findViewById(R.id.tv_exists).isShown());
		click(lv, wipes);
		SSNewCommondityActivity form = next(library, SSNewCommondityActivity.class);
		waitFor("the product's details", () -> !text(form, R.id.et_tiaoma).isEmpty());
		assertEquals("6922266001215", text(form, R.id.et_tiaoma));
		type(form, R.id.et_price, "13.9");
		type(form, R.id.et_et_kucun, "30");
		tap(form.findViewById(R.id.shangjia_RadioButton_1));
		tap(form.findViewById(R.id.btn_baocun));
		said("添加成功");

		// Tapping the header refreshes the list, so the newly added wipes now show the shop's
		// mark.
		tap(header(lv));
		waitFor("the shop's mark", () -> marked(lv, "柔心湿巾 80片"));
	}

	@Test
	public void aNewProductWithAPhotoWaitsForReview() throws Exception {
		MainSlidingActivity home = home();
		tap(home.findViewById(R.id.layout_add));
		tap(home.findViewById(R.id.bt3));
		SSCommondityActivity left = next(home, SSCommondityActivity.class);
		pickPhoto(left);
		left.finish();// a photo uploaded on a form left unsaved is not the next form's
		tap(home.findViewById(R.id.bt3));
		SSCommondityActivity form = next(home, SSCommondityActivity.class);
		tap(form.findViewById(R.id.btn_baocun));
		// With no photo the form is refused first, before anything else is checked.
		assertEquals("请上传商品图片", toast());
		pickPhoto(form);
		type(form, R.id.et_name, "椰蓉面包 200g");
		type(form, R.id.et_price, "8.5");
		type(form, R.id.et_et_kucun, "0");
		tap(form.findViewById(R.id.btn_baocun));
		assertEquals("商品库存不能为零", toast());
		type(form, R.id.et_et_kucun, "15");
		type(form, R.id.et_price, ".");
		tap(form.findViewById(R.id.btn_baocun));
		assertEquals("商品价格不能为零", toast());
		type(form, R.id.et_price, "8.5");
		type(form, R.id.et_guige, "200g");
		tap(form.findViewById(R.id.btn_baocun));
		// The category is checked after price, stock and spec, so it is the last refusal before
		// the category picker.
		assertEquals("请选择商品分类", toast());
		tap(form.findViewById(R.id.et_kinds));
		pickKind(form, "休闲食品(7)", "饼干糕点");
		assertEquals("饼干糕点", text(form, R.id.et_kinds));
		type(form, R.id.et_tiaoma, "6977888000016");
		type(form, R.id.et_pinpai, "好麦");
		type(form, R.id.et_chupinshang, "好麦烘焙坊");
		tap(form.findViewById(R.id.guochan_RadioButton_0));
		tap(form.findViewById(R.id.ruku_RadioButton_0));
		tap(form.findViewById(R.id.btn_baocun));
		said("商品添加成功，管理人员会尽快进行审核！");
		// A successful save clears the form for the next product.
		assertEquals("", text(form, R.id.et_name));
		// the next product starts with no category and no origin
		pickPhoto(form);
		type(form, R.id.et_name, "全麦吐司 400g");
		type(form, R.id.et_price, "12");
		type(form, R.id.et_et_kucun, "10");
		type(form, R.id.et_guige, "400g");
		tap(form.findViewById(R.id.btn_baocun));
		// The category from the first product does not carry over, so the second save is refused
		// until one is picked again.
		assertEquals("请选择商品分类", toast());
		tap(form.findViewById(R.id.et_kinds));
		pickKind(form, "休闲食品(7)", "饼干糕点");
		type(form, R.id.et_tiaoma, "6977888000023");
		tap(form.findViewById(R.id.btn_baocun));
		said("商品添加成功，管理人员会尽快进行审核！");

		// 商品管理: under review until the platform approves it, then in the shop's store
		tap(home.findViewById(R.id.layout_GoodManage));
		XListView lv = (XListView) home.findViewById(R.id.listView1);
		tap(home.findViewById(R.id.radio2));
		// The under-review tab shows 4 goods: the two just added and two that were already there.
		waitFor("the goods under review", () -> items(lv) instanceof GoodCheckAdapter && lv.getCount() == 4 + 2);
		View row = row(lv, R.id.name, "椰蓉面包 200g");
		assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_check)).getText().toString());
		// The row's position, taken from the list including its header, leads to its bean, and the
		// bean's nId is what the review call approves.
		GoodsHandlers.review(((RespExamineBean) lv.getItemAtPosition(lv.getPositionForView(row))).getnId(), true);
		View next = row(lv, R.id.name, "全麦吐司 400g");
		GoodsHandlers.review(((RespExamineBean) lv.getItemAtPosition(lv.getPositionForView(next))).getnId(), true);
		tap(home.findViewById(R.id.radio1));
		// After approval both products move to the store tab, which also holds 4 goods.
		waitFor("the goods in the store", () -> items(lv) instanceof GoodsOrderAdapter && lv.getCount() == 4 + 2);
		assertEquals("8.5", ((TextView) row(lv, R.id.name, "椰蓉面包 200g").findViewById(R.id.et2_price)).getText().toString());
		GoodDetailActivity detail = detail(home, lv, "全麦吐司 400g", R.id.ll_goods);
		// The origin was never picked for the second product, so its first origin option stays
		// unchecked.
		assertFalse(((RadioButton) detail.findViewById(R.id.guochan_RadioButton_0)).isChecked());
	}
}
