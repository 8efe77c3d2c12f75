/*
 * Starts the app cold and checks its XMPP session. The launcher must open MainActivity, and
 * NotificationService's manager must log in with a guest account over a secure connection and
 * broadcast the login-success action. Once the post-login requests settle, the test drops the
 * connection and sends a connectivity-change broadcast, which must make the manager log in again.
 */
package com.minelin.qhb.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class StartTest extends AppTestCase {

	@Test
	public void startLogsInAsGuestOverTlsAndReconnectsWhenTheNetworkComesBack() throws Exception {
		assertEquals(MainActivity.class, launch().getClass());
		waitFor("guest login", AppTestCase::authenticated);
		XMPPManager xmpp = NotificationService.getmXMPPManager();
		assertTrue(xmpp.getmConnection().isSecureConnection());
		assertTrue(xmpp.isGuestAccount(xmpp.getUsername()));
		assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS".equals(i.getAction())));

		waitFor("the requests after login", this::idle);
		xmpp.getmConnection().disconnect();
		assertFalse(xmpp.isConnected());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("reconnect", AppTestCase::authenticated);
	}
}
