/*
 * Tests the shop's order jobs from the sliding home. They cover paging by state tab, search by
 * order number, accepting and refusing from the detail screen, and an order the buyer cancelled
 * meanwhile. They also cover reviews, the message centre's pull-to-refresh tabs, and push
 * notifications that open a screen. The helpers read every item row of OM_lv1 through its adapter,
 * skipping XListView's header and footer. Most tests start from orders(), the all tab's first page
 * of five, and wait on row counts to learn that a server reply has been shown.
 */
package com.minelin.qhb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MainActivity;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.OrderDetialsActivity;
import com.minelin.qhb.activity.OrderDiscussActivity;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.xmpp.NotificationReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.OrderHandlers;

public class OrderJobsTest extends AppTestCase {

	/** 订单管理 in the left menu: the all tab's first page. */
	private MainSlidingActivity orders() throws Exception {
		// Every test that starts here relies on the all tab's first page holding five orders.
		MainSlidingActivity home = home();
		home.findViewById(R.id.layout_OrderManage).performClick();
		waitFor("all orders", () -> orderNos(home).size() == 5);
		return home;
	}

	/**
	 * Builds every item's row through getView with no view to reuse, so off-screen rows are read
	 * too.
	 */
	private static List<String> rows(ListView lv, int id) {
		List<String> r = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// A null adapter gives an empty list; rows typed as header or footer by
		// HeaderViewListAdapter are left out.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItemViewType(i) != ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				r.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		return r;
	}

	private static List<String> orderNos(Activity a) {
		return rows((ListView) a.findViewById(R.id.OM_lv1), R.id.tv_om_order_no_value);
	}

	/** The XListView's refresh row (top) or load-more row (bottom). */
	private static TextView xrow(Activity a, boolean top) {
		ListView lv = (ListView) a.findViewById(R.id.OM_lv1);
		// Position 0 is the refresh row and the last position is the load-more row; child 0 of
		// each is the TextView read and tapped.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(top ? 0 : lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	private void tab(Activity a, int radio, int rows) throws InterruptedException {
		a.findViewById(radio).performClick();
		// The wait ends when the new tab's row count is reached, so two tabs with the same count
		// cannot be told apart this way.
		waitFor("tab", () -> orderNos(a).size() == rows);
	}

	/** Taps the order's row and opens its detail. */
	private OrderDetialsActivity open(MainSlidingActivity home, String orderNo) throws InterruptedException {
		ListView lv = (ListView) home.findViewById(R.id.OM_lv1);
		// One is added to skip the refresh row at position 0; 201503150003, fifth in the pending
		// tab, is at position 5. An unknown number gives position 0, the header.
		int pos = orderNos(home).indexOf(orderNo) + 1;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		OrderDetialsActivity detail = next(home, OrderDetialsActivity.class);
		waitFor("order detail", () -> orderNo.equals(text(detail, R.id.tv_ddh)));
		return detail;
	}

	private MainSlidingActivity back(Activity from, String toast) throws InterruptedException {
		// The toast comes first, then the screen that the detail starts next, which is the home
		// again.
		waitFor(toast, () -> toast.equals(toast()));
		return next(from, MainSlidingActivity.class);
	}

	@Test
	public void ordersByStatePageByPageUntilAnEmptyPageAndAfterARefresh() throws Exception {
		MainSlidingActivity home = orders();
		tab(home, R.id.radio1, 5);
		// The first page of the pending tab is newest first.
		assertEquals(Arrays.asList("201503150007", "201503150006", "201503150005", "201503150004", "201503150003"), orderNos(home));
		xrow(home, false).performClick();
		// Page 2 adds the last two pending orders, 7 in all.
		waitFor("page 2", () -> orderNos(home).size() == 7);
		assertEquals("201503150001", orderNos(home).get(6));
		xrow(home, false).performClick();
		// An empty third page adds nothing, and the footer goes back to "加载更多".
		waitFor("empty page 3", () -> "加载更多".equals(xrow(home, false).getText().toString()));
		assertEquals(7, orderNos(home).size());
		xrow(home, true).performClick();
		waitFor("refreshed page 1", () -> "点击刷新".equals(xrow(home, true).getText().toString()));
		// A refresh drops page 2 and shows the first page of five again.
		assertEquals(5, orderNos(home).size());
		xrow(home, false).performClick();
		waitFor("page 2 again", () -> orderNos(home).size() == 7);
		// Every row on both pages is in the pending state, 待接单.
		assertEquals(Collections.singleton("待接单"), new HashSet<String>(rows((ListView) home.findViewById(R.id.OM_lv1), R.id.tv_om_order_state)));
	}

	@Test
	public void searchByOrderNumberAndANumberThatMatchesNothing() throws Exception {
		MainSlidingActivity home = orders();
		((EditText) home.findViewById(R.id.edt_search)).setText("201503150003");
		home.findViewById(R.id.btn_search).performClick();
		waitFor("search", () -> orderNos(home).size() == 1);
		assertEquals("201503150003", orderNos(home).get(0));
		assertEquals("￥18.90", rows((ListView) home.findViewById(R.id.OM_lv1), R.id.tv_om_order_price_value).get(0));
		// The state tabs are hidden while search results are shown.
		assertEquals(View.GONE, home.findViewById(R.id.radioGroup).getVisibility());
		((EditText) home.findViewById(R.id.edt_search)).setText("209912310000");
		home.findViewById(R.id.btn_search).performClick();
		waitFor("no match", () -> "没有搜索到！".equals(toast()));
		home.findViewById(R.id.btn_clear).performClick();
		// Clearing the search brings back the all tab's first page and the tabs.
		waitFor("all orders", () -> orderNos(home).size() == 5);
		assertEquals(View.VISIBLE, home.findViewById(R.id.radioGroup).getVisibility());
	}

	@Test
	public void orderDetailThenAcceptAndRefuse() throws Exception {
		MainSlidingActivity home = orders();
		tab(home, R.id.radio1, 5);
		OrderDetialsActivity detail = open(home, "201503150003");
		assertEquals("游客A0000000003", text(detail, R.id.tv_xiadanren));
		assertEquals("总金额：￥18.90", text(detail, R.id.tv_zongjiner));
		assertEquals("共3件商品", text(detail, R.id.pieces_count));
		assertEquals(Arrays.asList("牧场纯牛奶 250ml*12", "麦香蛋黄派 336g", "柔心抽纸 3层100抽*6包"), rows((ListView) detail.findViewById(R.id.ll1), R.id.tv_commodity_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		detail.findViewById(R.id.btn_accept_order).performClick();
		// The accept asks for confirmation, and the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainSlidingActivity delivering = back(detail, "订单已被接受");
		// After an accept, the home opens on the delivering tab (radio2), where the accepted order
		// comes first among three.
		waitFor("配送中", () -> orderNos(delivering).size() == 3);
		assertTrue(((RadioButton) delivering.findViewById(R.id.radio2)).isChecked());
		assertEquals("201503150003", orderNos(delivering).get(0));

		tab(delivering, R.id.radio1, 5);
		OrderDetialsActivity other = open(delivering, "201503150002");
		other.findViewById(R.id.btn_refused_order).performClick();
		// Choosing the first refusal reason in the dialog sends the refusal, with no other button.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cause1).performClick();
		MainSlidingActivity all = back(other, "订单已被拒绝");
		waitFor("all orders after refusal", () -> orderNos(all).size() == 5);
		assertTrue(((RadioButton) all.findViewById(R.id.radio0)).isChecked());
		xrow(all, false).performClick();
		// After a refusal, the home shows the all tab; its second page brings 10 orders, so the
		// refused one can be found.
		waitFor("page 2", () -> orderNos(all).size() == 10);
		assertEquals("已关闭", rows((ListView) all.findViewById(R.id.OM_lv1), R.id.tv_om_order_state)
				.get(orderNos(all).indexOf("201503150002")));
	}

	@Test
	public void acceptingAnOrderTheBuyerHasCancelled() throws Exception {
		MainSlidingActivity home = orders();
		tab(home, R.id.radio1, 5);
		OrderDetialsActivity detail = open(home, "201503150007");
		// The order is cancelled on the server after its detail has loaded, so the accept meets a
		// stale screen.
		OrderHandlers.cancelOrder("201503150007");
		detail.findViewById(R.id.btn_accept_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainSlidingActivity pending = back(detail, "用户已取消该订单，无法执行该操作。");
		// On this error the detail screen closes itself.
		assertTrue(detail.isFinishing());
		waitFor("待接单", () -> orderNos(pending).size() == 5);
		// The cancelled order leaves the pending tab, so 201503150006 is now first.
		assertEquals("201503150006", orderNos(pending).get(0));
	}

	@Test
	public void theWaitingOrdersListOpensTheTappedOrder() throws Exception {
		MainSlidingActivity home = home();
		home.switchContent(new OrderDoneFragment(), false);
		waitFor("waiting orders", () -> home.findViewById(R.id.OM_lv1) != null
				&& ((ListView) home.findViewById(R.id.OM_lv1)).getCount() > 3);
		ListView lv = (ListView) home.findViewById(R.id.OM_lv1);
		View second = lv.getAdapter().getView(2, null, lv);
		String orderNo = ((TextView) second.findViewById(R.id.tv_OM_order)).getText().toString();
		lv.performItemClick(second, 2, 2);
		OrderDetialsActivity detail = next(home, OrderDetialsActivity.class);
		waitFor("order detail", () -> orderNo.equals(text(detail, R.id.tv_ddh)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void reviewsOfACompletedOrder() throws Exception {
		MainSlidingActivity home = orders();
		// The completed tab (radio3) has two orders; position 1 is the first of them after the
		// refresh row.
		tab(home, R.id.radio3, 2);
		ListView lv = (ListView) home.findViewById(R.id.OM_lv1);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_om_order_comment).getVisibility());
		row.findViewById(R.id.btn_om_order_comment).performClick();
		OrderDiscussActivity reviews = next(home, OrderDiscussActivity.class);
		ListView rl = (ListView) reviews.findViewById(R.id.lv);
		waitFor("reviews", () -> rows(rl, R.id.tv_mj).size() == 2);
		assertEquals(Arrays.asList("zhouba", "游客"), rows(rl, R.id.tv_mj));
		assertEquals(Arrays.asList("送货很快，服务好", "饮料是冰的，不错"), rows(rl, R.id.tv_plnr));
		assertEquals(3.5f, ((RatingBar) rl.getAdapter().getView(1, null, rl).findViewById(R.id.rb_shop)).getRating(), 0f);
	}

	/** Scrolls to the first or last row, then drags from the list's middle down (from the start) or up (from the end). */
	private void pull(PullToRefreshListView v, boolean fromEnd) throws InterruptedException {
		ListView lv = v.getRefreshableView();
		// The list is scrolled to one end first, so that the drag pulls for a refresh or for more
		// rather than scrolling.
		lv.setSelection(fromEnd ? lv.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The drag covers half the view's height: at a height of 800, it moves 400 pixels in five
		// moves of 80, ending at 120 ms.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = (fromEnd ? -1 : 1) * v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void messageCentreTabsPullToRefreshAndPagingToTheEnd() throws Exception {
		MainSlidingActivity home = home();
		home.findViewById(R.id.layout_MessageCenter).performClick();
		waitFor("message centre", () -> home.findViewById(R.id.lv_listview) != null);
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.lv_listview);
		ListView lv = ptr.getRefreshableView();
		// The system tab's first page holds 20 messages.
		waitFor("system messages", () -> rows(lv, R.id.tv_title).size() == 20);
		assertEquals("系统维护通知", rows(lv, R.id.tv_title).get(0));
		pull(ptr, true);
		waitFor("page 2", () -> rows(lv, R.id.tv_title).size() == 22);
		assertEquals("开通说明", rows(lv, R.id.tv_title).get(21));
		pull(ptr, true);
		// With no more pages, a pull from the end only shows a toast, and the list keeps its 22
		// rows.
		waitFor("end", () -> "已加载到底部".equals(toast()));
		assertEquals(22, rows(lv, R.id.tv_title).size());
		pull(ptr, false);
		waitFor("page 1 again", () -> rows(lv, R.id.tv_title).size() == 20);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, a pull from the start must stop refreshing and leave the loading
		// view hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(ptr, false);
		waitFor("offline pull ends", () -> !ptr.isRefreshing() && !home.findViewById(R.id.loading_view).isShown());
		// The network is restored so that the tab switches below can load.
		shadowOf(cm).setActiveNetworkInfo(net);
		home.findViewById(R.id.rb_order).performClick();
		waitFor("order messages", () -> rows(lv, R.id.tv_title).size() == 3);
		assertEquals("您有新的订单：201503150007", rows(lv, R.id.tv_content).get(0));
		home.findViewById(R.id.rb_product).performClick();
		waitFor("product messages", () -> rows(lv, R.id.tv_title).size() == 2);
		assertEquals(Arrays.asList("商品审核通过", "商品审核未通过"), rows(lv, R.id.tv_title));
		home.findViewById(R.id.rb_order).performClick();// its reply comes after the next tab is chosen
		home.findViewById(R.id.rb_sys).performClick();
		// The final check proves that the late order reply did not replace the system messages.
		waitFor("system messages alone", () -> rows(lv, R.id.tv_title).size() == 20);
		assertEquals("系统维护通知", rows(lv, R.id.tv_title).get(0));
	}

	/** The status-bar notification with that ticker. */
	private Notification notification(String ticker) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] n = new Notification[1];
		// All notifications are scanned on each check, and the last one with that ticker is kept.
		waitFor(ticker, () -> {
			for (Notification each : shadowOf(nm).getAllNotifications())
				if (ticker.equals(String.valueOf(each.tickerText))) n[0] = each;
			return n[0] != null;
		});
		return n[0];
	}

	@Test
	public void aPushBecomesANotificationThatOpensItsScreen() throws Exception {
		NotificationReceiver.mNotificationManager = null; // the receiver keeps the first one it saw, maybe an earlier test's
		MainSlidingActivity home = home();
		String no = OrderHandlers.placeOrder("demo", "{\"username\":\"lisi\",\"tel\":\"13900000001\",\"name\":\"李四\","
				+ "\"contact\":\"13900000001\",\"address\":\"文三路1号3幢201\",\"comment\":\"\","
				+ "\"list\":[{\"name\":\"雪峰苏打水 410ml\",\"price\":\"3.00\",\"num\":\"1\"}]}");
		Notification order = notification("订单通知");
		Intent open = shadowOf(order.contentIntent).getSavedIntent();
		assertEquals(MainSlidingActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.hasExtra(IntentUtil.LoginResult));
		// The flags must be exactly these two, with no others set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
		// The push's payload travels in the push_obj extra and contains the new order's number.
		assertTrue(open.getStringExtra("push_obj").contains(no));
		order.contentIntent.send();
		MainSlidingActivity opened = next(home, MainSlidingActivity.class);
		opened.findViewById(R.id.layout_OrderManage).performClick();
		waitFor("the new order", () -> orderNos(opened).size() == 5);
		// The newly placed order is listed first on the all tab.
		assertEquals(no, orderNos(opened).get(0));

		// This push (type "5") must be delivered, and its notification opens MainActivity instead
		// of the sliding home.
		assertTrue(OrderHandlers.push("demo", "5", "店铺资料已审核通过"));
		Notification shop = notification("店铺通知");
		assertEquals(MainActivity.class.getName(), shadowOf(shop.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
