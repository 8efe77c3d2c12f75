package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.fragment.HomePageFragment;
import com.minelin.qhb.xmpp.NotificationService;

import org.junit.Test;

public class MerchantLoginTest extends AppTestCase {

	/** From the launcher: 登录, the demo merchant's name and password, and the home page of the shop. */
	@Test
	public void demoMerchantLogsInAndSeesItsShopOnTheHomePage() throws Exception {
		MainSlidingActivity home = home();
		assertTrue(content(home) instanceof HomePageFragment);
		assertEquals("示例便利店", text(home, R.id.tv_shopname));
		assertEquals("demo", NotificationService.getmXMPPManager().getUsername());
	}
}
