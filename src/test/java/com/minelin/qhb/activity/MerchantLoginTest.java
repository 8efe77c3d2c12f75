package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.fragment.HomePageFragment;

import org.junit.Test;

public class MerchantLoginTest extends AppTestCase {

	/** From the launcher: 登录, the demo merchant's name and password, and the home page of the shop. */
	public static MainSlidingActivity logIn(AppTestCase test, Activity main) throws Exception {
		main.findViewById(R.id.btn_main_login).performClick();
		LoginActivity login = test.next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		test.waitFor("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return test.next(login, MainSlidingActivity.class);
	}

	@Test
	public void demoMerchantLogsInAndSeesItsShopOnTheHomePage() throws Exception {
		Activity main = launch();
		waitFor("guest login", AppTestCase::authenticated);
		MainSlidingActivity home = logIn(this, main);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomePageFragment);
		assertEquals("示例便利店", text(home, R.id.tv_shopname));
		assertEquals("demo", com.minelin.qhb.xmpp.NotificationService.getmXMPPManager().getUsername());
	}
}
