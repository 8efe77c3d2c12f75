/*
 * Starts screens that no flow of the app opens, and checks what each does on its own. BaiduDemo's
 * geocoding is checked through toasts, then by swapping its private GeoCoder field for one that
 * records the query. DataCenterActivity gets its counters from a LoginResult parsed by Gson.
 * Several fragments are swapped into the sliding home to check that their lists fill and that
 * AddCommodityFragment's buttons start the expected screens. ApplyshopFragment is checked for
 * saving an edited shop name and for the size of the photo it hands to cropping.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.EditText;

import cn.com.dorbebex.qianhong.bean.LoginResult;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.fragment.ApplyshopFragment;
import com.minelin.qhb.fragment.HelpFragment;
import com.minelin.qhb.fragment.MarketListFragment;
import com.minelin.qhb.fragment.MyFavoriteFragment;
import com.minelin.qhb.fragment.OrderDoneFragment;
import com.minelin.qhb.utils.IntentUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StandInServer;

/** Screens nothing in the app starts, started directly. */
public class UnstartedScreensTest extends AppTestCase {

	/**
	 * A search is typed, tapped, and then awaited until some toast appears, so callers read
	 * toast() afterwards.
	 */
	private void search(BaiduDemo demo, String address) throws Exception {
		((EditText) demo.findViewById(R.id.et_content)).setText(address);
		demo.findViewById(R.id.btn_search).performClick();
		waitFor("geocoder answer", () -> toast() != null);
	}

	@Test
	public void baiduDemoGeocodesACityAddressAndRefusesOthers() throws Exception {
		BaiduDemo demo = Robolectric.buildActivity(BaiduDemo.class).setup().get();
		search(demo, "杭州市西湖区文三路1号");
		// The toast itself is the assertion message, so a failure shows what the geocoder did
		// answer.
		assertTrue(toast(), toast().startsWith("纬度：30.27"));
		search(demo, "西湖区文三路1号");
		// An address without a city part (市) gets the format prompt instead of a search.
		assertEquals("请按照以下格式输入:\nXXX市XXX县", toast());
		search(demo, "无名市某路");
		assertEquals("抱歉，未能找到结果", toast());

		// the geocoder is asked for the city and the whole address after 市
		GeoCodeOption[] asked = new GeoCodeOption[1];
		// mSearch is private, so reflection swaps in a GeoCoder subclass that only records the
		// option it is asked with.
		Field coder = BaiduDemo.class.getDeclaredField("mSearch");
		coder.setAccessible(true);
		coder.set(demo, new GeoCoder() {
			@Override
			public void geocode(GeoCodeOption option) {
				asked[0] = option;
			}
		});
		((EditText) demo.findViewById(R.id.et_content)).setText("杭州市西湖区文三路1号");
		// With the recording coder, no toast comes back, so the click is made directly rather than
		// through search().
		demo.findViewById(R.id.btn_search).performClick();
		Field address = GeoCodeOption.class.getDeclaredField("address");
		address.setAccessible(true);
		// GeoCodeOption keeps its address privately, so reflection reads it; the city prefix 杭州市
		// is gone from it.
		assertEquals("西湖区文三路1号", address.get(asked[0]));
	}

	@Test
	public void dataCenterShowsTheShopCounters() {
		// Gson parses leniently here, accepting unquoted names and single quotes; the fields
		// missing from the JSON stay at their defaults.
		LoginResult lr = new Gson().fromJson("{shopname:'示例便利店',toCount:'3'}", LoginResult.class);
		DataCenterActivity dc = Robolectric.buildActivity(DataCenterActivity.class,
				new Intent().putExtra(IntentUtil.LoginResult, lr)).setup().get();
		assertEquals("3", text(dc, R.id.tv_today_order_num));
		// No count for unaccepted orders is given in the JSON, and the screen shows "0".
		assertEquals("0", text(dc, R.id.tv_no_accept_order_num));
		assertEquals("数据中心", dc.getSupportActionBar().getTitle());
		// There is no assertion here, so the test only needs AccountMessageActivity to build and
		// set up without throwing.
		Robolectric.buildActivity(AccountMessageActivity.class).setup();
	}

	@Test
	public void demoScreensShowInTheSlidingHost() throws Exception {
		MainSlidingActivity home = home();
		Fragment[] demos = { new MarketListFragment(), new MyFavoriteFragment(),
				new HomeRightFragmentDemo1(), new HomeRightFragmentDemo2(), new HomeRightFragmentDemo3() };
		// Each fragment must be a ListFragment with at least one item, or the cast or the count
		// check fails.
		for (Fragment demo : demos) {
			home.switchContent(demo, false);
			waitFor(demo.getClass().getSimpleName(), () -> demo.isResumed());
			assertTrue(((ListFragment) demo).getListAdapter().getCount() > 0);
		}
		home.switchContent(new OrderDoneFragment(), false);
		// A count above 2 means at least one order besides XListView's refresh and load-more rows.
		waitFor("waiting orders", () -> home.findViewById(R.id.OM_lv1) != null
				&& ((android.widget.ListView) home.findViewById(R.id.OM_lv1)).getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.ListView) home.findViewById(R.id.OM_lv1)).getAdapter().getCount() > 2);
		home.switchContent(new HelpFragment(), false);
		waitFor("help", () -> "帮助".equals(String.valueOf(home.getTitle())));

		home.switchContent(new AddCommodityFragment(), false);
		waitFor("add commodity", () -> home.findViewById(R.id.bt1) != null);
		int[] buttons = { R.id.bt1, R.id.bt2, R.id.bt3 };
		Class<?>[] targets = { SaoMiaoActivity.class, SXNewCommondityActivity.class, SSCommondityActivity.class };
		// Each button's started intent is taken in click order, so bt1, bt2 and bt3 must match
		// targets in the same order.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void applyshopFragmentLoadsTheShopSavesItsEditsAndCropsAGalleryPhoto() throws Exception {
		// The flag is set on the demo merchant's record before the fragment loads it.
		StandInServer.store().merchant("demo").addProperty("changeFlag", "1");
		MainSlidingActivity home = home();
		home.switchContent(new ApplyshopFragment(), false);
		waitFor("shop loaded", () -> home.findViewById(R.id.et_dpname) != null
				&& "示例便利店".equals(text(home, R.id.et_dpname)));
		((EditText) home.findViewById(R.id.et_dpname)).setText("");
		home.findViewById(R.id.bt_shenqing).performClick();
		assertEquals("请输入店铺名称", toast());
		((EditText) home.findViewById(R.id.et_dpname)).setText("新名字便利店");
		home.findViewById(R.id.bt_shenqing).performClick();
		waitFor("saved", () -> "保存成功".equals(toast()));
		// The saved name is read back from the server's record of the merchant, not from the
		// screen.
		assertEquals("新名字便利店", StandInServer.store().merchant("demo").getAsJsonObject("shop").get("name").getAsString());

		ByteArrayOutputStream png = new ByteArrayOutputStream();// a 1600x1200 photo in the gallery
		// Even at one byte a pixel, 1600x1200 is 1,920,000 bytes, so the size check below passes
		// only if the app scales the picture down.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_BYTE_GRAY), "png", png);
		Uri photo = Uri.parse("content://media/external/images/media/8");
		// The content resolver returns the PNG for this URI when the app opens the chosen photo.
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		home.findViewById(R.id.iv_tupian).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 手机相册中选择
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The intent started after the gallery result is the crop request, carrying the bitmap in
		// its "data" extra.
		Bitmap toCrop = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra("data");
		assertTrue(toCrop.getByteCount() + " bytes", toCrop.getByteCount() < 500 * 1024);// a binder transaction holds 1 MB at most
	}
}
