/*
 * Drives the merchant app's screens under Robolectric against the data kept by StandInServer. Each
 * test logs in as a seeded account, clicks views and dialog buttons, then waits for the screen or
 * the stored merchant record to change. Most checks look at both sides, the text shown and the
 * JSON the server holds, so a test fails both when a request is not sent and when a screen is not
 * refreshed. The private helpers at the bottom fill in the shop form and answer its dialogs. Each
 * helper reads the latest dialog right after the click that opens it, so the clicks must stay in
 * that order.
 */
package com.minelin.qhb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.AboutActivity;
import com.minelin.qhb.activity.AboutGNActivity;
import com.minelin.qhb.activity.AboutTKActivity;
import com.minelin.qhb.activity.LegalpersonActivity;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.MyApplication;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.OrderHandlers;
import stub.server.ShopHandlers;
import stub.server.StandInServer;

public class ShopJobsTest extends AppTestCase {

	/**
	 * The waiting counter is read at login and must reach exactly one more once an order is placed
	 * and the home tile is tapped, so the home page has to load its counters again. The order's
	 * review has an empty score, and the refresh must get through it.
	 */
	@Test
	public void homeShowsTheShopMenuAndTilesSwitchContentAndComingHomeRefreshes() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		// Kept as a number so the expected text can be built later: "3" read here means "4" is
		// awaited after the order.
		int waiting = Integer.parseInt(text(home, R.id.tv_no_accept_order_num));
		String onShelf = text(home, R.id.tv_sale_good_num);
		assertEquals("营业中", text(home, R.id.tv_showtime));
		assertEquals("示例便利店", text(home, R.id.tv_shop_name));

		((GridView) home.findViewById(R.id.gv_navi)).performItemClick(null, 5, 5);
		waitFor("data centre", () -> content(home) instanceof DateCenterFragment);
		assertEquals("数据中心", home.getTitle().toString());
		// The data centre's on-shelf figure must match the one home showed at login.
		assertEquals(onShelf, text(home, R.id.tv_3));
		home.findViewById(R.id.rl_1).performClick();
		// Tapping the first data-centre row switches the content to order management. The wait
		// also needs that list to hold more than two rows.
		waitFor("orders", () -> content(home) instanceof OrderManagerFragment
				&& ((android.widget.ListView) home.findViewById(R.id.OM_lv1)).getCount() > 2);

		home.findViewById(R.id.layout_shopsetting).performClick();
		waitFor("shop settings", () -> content(home) instanceof ApplyshopNewFragment);
		assertEquals("店铺设置", home.getTitle().toString());

		// Added on the server directly, not through the app, so only the home refresh can bring it
		// to the screen.
		OrderHandlers.placeOrder("demo", "{\"name\":\"李四\",\"list\":[{\"name\":\"雪峰苏打水 410ml\",\"price\":\"3.00\",\"num\":\"1\"}],"
				+ "\"reviews\":[{\"name\":\"李四\",\"content\":\"还行\",\"score\":\"\"}]}");// a review without a score
		home.findViewById(R.id.layout_home).performClick();
		waitFor("home refreshed", () -> content(home) instanceof HomePageFragment
				&& String.valueOf(waiting + 1).equals(text(home, R.id.tv_no_accept_order_num)));
		assertEquals("首页", home.getTitle().toString());
	}

	/**
	 * Tapping the busy switch twice must write "1" and then "0" to the stored shop. In between,
	 * the home refresh must carry "1" back in the login result the app keeps.
	 */
	@Test
	public void busyToggleSavesTheShopsBusyStateAndHomeShowsItAgain() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		home.findViewById(R.id.isbusy_iv).performClick();// 开 → 关：忙碌
		waitFor("busy", () -> "1".equals(demo().get("isBusy").getAsString()));
		home.findViewById(R.id.layout_home).performClick();
		waitFor("home refreshed", () -> content(home) instanceof HomePageFragment && idle()
				&& "1".equals(MyApplication.getInstance().getLoginResult().getIsBusy()));
		home.findViewById(R.id.isbusy_iv).performClick();// 关 → 开：不忙碌
		waitFor("not busy", () -> "0".equals(demo().get("isBusy").getAsString()));
	}

	/**
	 * The status dialog's rest button stores busistatus "0" and shows "休息中". Its confirm button
	 * stores "2" and shows the opening hours, which are "08:00-22:00" for the demo shop.
	 */
	@Test
	public void shopStatusDialogChangesTheStatusAndConfirmMeansTheOpeningHours() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		Fragment first = content(home);
		home.findViewById(R.id.layout_home).performClick();// 主页 again: the first home page waits in the back stack
		// Waits for a new fragment instance rather than the first home page, so the status clicks
		// reach the page now shown.
		waitFor("home again", () -> content(home) != first && idle());
		home.findViewById(R.id.tv_changestatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_rest).performClick();
		waitFor("resting", () -> "休息中".equals(text(home, R.id.tv_showtime)));
		assertEquals("0", demo().get("busistatus").getAsString());

		home.findViewById(R.id.tv_changestatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		waitFor("opening hours", () -> "08:00-22:00".equals(text(home, R.id.tv_showtime)));
		assertEquals("2", demo().get("busistatus").getAsString());
	}

	/**
	 * An account without an applied shop opens straight on the application form. The first submit,
	 * with the name empty, is refused with a toast. The second, with the form filled, stores the
	 * shop with audit flag "4".
	 */
	@Test
	public void newShopAppliesAfterTheEmptyNameIsRefused() throws Exception {
		MainSlidingActivity home = logIn("newshop", MainSlidingActivity.class);
		waitFor("application form", () -> content(home) instanceof ApplyshopNewFragment);
		submit(home);
		assertEquals("请输入店铺名称", toast());

		form(home, "新开小店");
		submit(home);
		waitFor("applied", () -> "您输入的信息已提交，将由管理人员进行审核".equals(toast()));
		JsonObject m = StandInServer.store().merchant("newshop"), shop = m.getAsJsonObject("shop");
		assertEquals("4", m.get("companyAuditFlag").getAsString());
		assertEquals("新开小店", shop.get("name").getAsString());
		// Traced from form(): item 2 of the delivery-time list is stored as "30" minutes and item
		// 1 of the range list as "0.50". The two time pickers are stored as "08:30" and "21:00".
		assertEquals("0.50", shop.get("disrange").getAsString());
		assertEquals("30", shop.get("distime").getAsString());
		assertEquals("08:30", shop.get("bussihour").getAsString());
		assertEquals("21:00", shop.get("bussihour1").getAsString());
	}

	/**
	 * The settings page is filled from the stored shop, and an empty phone is refused. Then a new
	 * logo is picked, cropped and uploaded, and the edited name is saved for review and shown on
	 * home together with the logo.
	 */
	@Test
	public void shopInfoEditWithANewLogoAfterTheEmptyPhoneIsRefused() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		home.findViewById(R.id.layout_shopsetting).performClick();
		waitFor("shop info", () -> "示例便利店".equals(text(home, R.id.et_dpname)));
		assertEquals("3000", text(home, R.id.et_deliverymethod));
		assertEquals("20", text(home, R.id.et_sendingfee));
		type(home, R.id.et_tell, "");
		submit(home);
		assertEquals("请输入正确的联系电话", toast());

		home.findViewById(R.id.iv_tupian).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		// Item 0 of the picture dialog asks for an image with ACTION_PICK. The test answers with a
		// content URI as if an image had been chosen.
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked image goes on to the crop action. Its result is answered with a 150 by 150
		// bitmap in the "data" extra.
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// The dialog shown once the crop result arrives is held here because any later dialog
		// would replace the latest one. The test waits for it to close before saving.
		Dialog upload = ShadowDialog.getLatestDialog();
		waitFor("logo uploaded", () -> !upload.isShowing());

		type(home, R.id.et_tell, "13800000001");
		type(home, R.id.et_dpname, "示例便利店二店");
		submit(home);
		waitFor("saved", () -> "提交成功，正在审核中".equals(toast()));
		assertEquals("4", demo().get("companyAuditFlag").getAsString());

		home.findViewById(R.id.layout_home).performClick();
		waitFor("home with the new name and logo", () -> content(home) instanceof HomePageFragment
				&& "示例便利店二店".equals(text(home, R.id.tv_shopname))
				&& ((ImageView) home.findViewById(R.id.iv_shoppic)).getDrawable() != null);
		String logo = MyApplication.getInstance().getLoginResult().getLogo();
		// The logo kept in the login result must be a .jpg under the image host's extImage path.
		assertTrue(logo, logo.startsWith("http://test.shop.example/extImage/") && logo.endsWith(".jpg"));
		assertEquals("示例便利店二店", text(home, R.id.tv_shop_name));
	}

	/**
	 * While offline the shop lookup is skipped, so the settings form opens without the stored
	 * shop. The network comes back before submitting, and a fully filled form must still be sent
	 * for review.
	 */
	@Test
	public void shopInfoEditGoesToReviewWhenTheShopCouldNotBeLoaded() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored once the form is open.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);// offline: the shop lookup is not sent
		home.findViewById(R.id.layout_shopsetting).performClick();
		waitFor("shop settings", () -> content(home) instanceof ApplyshopNewFragment);
		shadowOf(cm).setActiveNetworkInfo(net);
		form(home, "示例便利店");
		submit(home);
		waitFor("sent for review", () -> "提交成功，正在审核中".equals(toast()));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		MainSlidingActivity home = settings();
		feedback(home, "希望能支持货到付款");
		waitFor("feedback sent", () -> "您的意见已提交".equals(toast()));
		JsonObject fb = ShopHandlers.feedback().get(0);
		assertEquals("希望能支持货到付款", fb.get("content").getAsString());
		// The feedback is stored under the demo account's shop id.
		assertEquals("2001", fb.get("shopId").getAsString());
	}

	@Test
	public void versionCheckSaysUpToDateThenDownloadsTheNewVersionAndStartsTheInstaller() throws Exception {
		MainSlidingActivity home = settings();
		home.findViewById(R.id.ll_checkversion).performClick();
		waitFor("up to date", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "当前已是最新版本!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// Changes the version name the app reads from the package manager, so the next check sees
		// an older install.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		ShopHandlers.publishVersion("1.10", "0");// newer by number, older as text
		// As numbers, 1.10 is newer than 1.9 because 10 > 9; as text it sorts first because '1'
		// comes before '9'. The update must still be offered here.
		home.findViewById(R.id.ll_checkversion).performClick();
		waitFor("update offered", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.10"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("installer", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is as long as StandInServer.APK, so the whole download was written before
		// the installer was started.
		assertEquals(StandInServer.APK.length, new File(install.getData().getPath()).length());
	}

	/**
	 * Each page must load its fixed URL. The terms page is reached from the legal-person screen
	 * that the "legal" account opens after login.
	 */
	@Test
	public void aboutFeaturesAndTermsPagesLoadTheirUrls() throws Exception {
		MainSlidingActivity home = settings();
		home.findViewById(R.id.ll_about).performClick();
		assertEquals("http://test.shop-portal.example/about/about_sellers.html", url(next(home, AboutActivity.class)));
		home.findViewById(R.id.ll_function).performClick();
		assertEquals("http://test.shop-portal.example/about/feature_sellers.html", url(next(home, AboutGNActivity.class)));

		LegalpersonActivity legal = logIn("legal", LegalpersonActivity.class);
		legal.findViewById(R.id.textView1).performClick();
		assertEquals("http://test.shop-portal.example/license.html", url(next(legal, AboutTKActivity.class)));
	}

	/**
	 * Logs in as demo and opens the system settings through the menu's help entry.
	 */
	private MainSlidingActivity settings() throws Exception {
		MainSlidingActivity home = logIn("demo", MainSlidingActivity.class);
		home.findViewById(R.id.layout_help).performClick();
		waitFor("settings", () -> content(home) instanceof SystemSettingFragment);
		return home;
	}

	private void feedback(MainSlidingActivity home, String content) {
		home.findViewById(R.id.ll_submit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_text)).setText(content);
		d.findViewById(R.id.button_confirm).performClick();
	}

	/**
	 * Both the refused and the accepted submit go through a confirm alert that must appear before
	 * the form is checked. With no alert shown, getLatestAlertDialog gives null and the next call
	 * throws.
	 */
	private void submit(MainSlidingActivity home) throws InterruptedException {
		home.findViewById(R.id.bt_shenqing).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("confirmed", () -> true);
	}

	/** The shop form filled in with the name: 30 minutes, 500 m, fees 15 and 3, open 08:30-21:00. */
	private void form(MainSlidingActivity home, String name) throws InterruptedException {
		type(home, R.id.et_dpname, name);
		type(home, R.id.et_tell, "13800000003");
		pick(home, R.id.tv_deliverytime, 2);
		pick(home, R.id.et_deliverymethod, 1);
		type(home, R.id.et_sendingfee, "15");
		type(home, R.id.et_postage, "3");
		time(home, R.id.tv_tianjia1, 8, 30);
		time(home, R.id.tv_tianjia2, 21, 0);
		type(home, R.id.et_shopaddress, "文三路社区");
		type(home, R.id.et_shopnotices, "开业大吉");
		type(home, R.id.et_aboutstore, "水果蔬菜");
	}

	/**
	 * Opens the view's list dialog and clicks the entry at the given index, counting from 0.
	 */
	private static void pick(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Sets the time picker that the view opens and confirms it, so the form takes the chosen time.
	 */
	private void time(Activity a, int id, int hour, int minute) throws InterruptedException {
		a.findViewById(id).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("time set", () -> true);
	}

	/**
	 * Returns the stored demo merchant object itself. Handlers change this object in place, so
	 * reading it after a wait shows what the app sent.
	 */
	private static JsonObject demo() {
		return StandInServer.store().merchant("demo");
	}

	private static String url(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}
}
