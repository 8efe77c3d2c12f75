/*
 * Base class for Robolectric tests that drive the real app screens. Each test starts from freshly
 * reset StandInServer data, and helpers launch the launcher activity, log in, move between screens
 * and wait on the main looper. Teardown cancels activity timers, destroys the NotificationService
 * and closes the XMPP connection. waitFor is the only place here that starts the service, so
 * anything needing XMPP must wait through it.
 */
package com.minelin.qhb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.minelin.qhb.activity.LoginActivity;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.XMPPManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.SmackConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * Runs the app under Robolectric against the backend stand-in: starts the stand-in with fresh data,
 * starts the services the app asks for as Android would, and tears the XMPP session down after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;
	/**
	 * Set by waitFor the first time the app asks for NotificationService; it stays null if the
	 * test never waited.
	 */
	private ServiceController<NotificationService> service;
	/**
	 * Every activity built by next, walked when later screens open and again at teardown.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startStandIn() throws Exception {
		// The Smack setting is static, so this reply timeout applies to every request in the JVM.
		SmackConfiguration.setPacketReplyTimeout(15000);// the first test of a run also warms the JVM up
		StandInServer.start();
		// reset runs after start so each test sees the same seeded data whatever earlier tests
		// changed.
		StandInServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() throws Exception {
		// the app's process ends with the test, and its countdown timers with it
		for (ActivityController<?> c : opened) {
			// Only fields declared on the activity's own class are searched, not inherited ones;
			// each non-null Timer is cancelled so its tasks stop firing.
			for (Field f : c.get().getClass().getDeclaredFields()) {
				if (f.getType() == Timer.class) {
					f.setAccessible(true);
					Timer timer = (Timer) f.get(c.get());
					if (timer != null) timer.cancel();
				}
			}
		}
		// Taken before the service is destroyed, so the connection can still be closed below.
		XMPPManager xmpp = NotificationService.getmXMPPManager();
		if (service != null) {
			service.destroy();
			// Waits up to 5 s for queued XMPP tasks to finish before the connection is cut.
			service.get().getExecutorService().awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
		}
		if (xmpp != null && xmpp.getmConnection() != null && xmpp.getmConnection().isConnected()) {
			xmpp.getmConnection().disconnect();
		}
	}

	/** Launches the app as the launcher does: the activity that answers MAIN/LAUNCHER for this package. */
	protected Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match and throws IndexOutOfBoundsException if no activity answers
		// MAIN/LAUNCHER.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
	}

	/** The launcher's screen once the guest login is done. */
	protected Activity start() throws Exception {
		Activity main = launch();
		// Launching alone is not enough: later steps need the guest XMPP session to be
		// authenticated.
		waitFor("guest login", AppTestCase::authenticated);
		return main;
	}

	/** From the launcher: 登录 as a seeded merchant (password 123456), to the screen its audit state opens. */
	protected <T extends Activity> T logIn(String username, Class<T> type) throws Exception {
		LoginActivity login = login(start(), username, "123456");
		tapToOpen(login, R.id.btn_login);
		T screen = next(login, type);
		// replies come in the order asked: once a version check asked now is answered, the screen's own replies are in
		long asked = broadcasts("com.qianhong.getversion.back.action");
		NotificationService.getmXMPPManager().getVersion("2");
		waitFor("requests answered", () -> broadcasts("com.qianhong.getversion.back.action") > asked);
		return screen;
	}

	/** How many broadcasts of the action the app has sent (the XMPP threads add to the list while it is read). */
	protected long broadcasts(String action) {
		while (true) {
			try {
				// The empty catch makes the loop read again until one pass finishes without a
				// concurrent change.
				return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
			} catch (ConcurrentModificationException e) {
			}
		}
	}

	/** 登录 on the launcher's screen, and the login form filled in. */
	protected LoginActivity login(Activity main, String username, String password) throws InterruptedException {
		// Clicks only after the XMPP task queue has drained, so the login screen starts with no
		// earlier request in flight.
		waitFor("nothing queued", this::idle);
		main.findViewById(R.id.btn_main_login).performClick();
		return fill(next(main, LoginActivity.class), username, password);
	}

	protected static LoginActivity fill(LoginActivity login, String username, String password) {
		type(login, R.id.et_username, username);
		type(login, R.id.et_password, password);
		return login;
	}

	/** The demo merchant's home screen. */
	protected MainSlidingActivity home() throws Exception {
		return logIn("demo", MainSlidingActivity.class);
	}

	/** The fragment the sliding screen shows. */
	protected static Fragment content(MainSlidingActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Starts the activity that the given activity started last; the ones that finished are destroyed first, as Android would. */
	public <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the last started activity has exactly the expected class; the intent must
		// be explicit because its component is read.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		while (shadowOf(from).getNextStartedActivity() != null);
		// The empty loop above drops any other pending start intents, so a later next or tapToOpen
		// sees only new ones.
		for (ActivityController<?> c : opened) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
		}
		// setup runs the full create-to-resume sequence; the controller is kept so teardown can
		// cancel the activity's timers.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Taps the view and waits for the screen it opens. */
	protected Intent tapToOpen(Activity a, int id) throws InterruptedException {
		while (shadowOf(a).getNextStartedActivity() != null);
		// Pending start intents were dropped just before, so the peek below matches only a screen
		// this tap started.
		a.findViewById(id).performClick();
		waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		// The intent is peeked, not taken, so next can still consume it.
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Taps the view and lets the main looper run what it started. */
	protected static void tap(View v) {
		v.performClick();
		// Only the main looper runs; services the tap asks for are not started until the next
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast, then forgets it, so the next one can be told apart. */
	protected void said(String toast) throws InterruptedException {
		waitFor(toast, () -> toast.equals(toast()));
		// Clears recorded toasts, so the same text shown again must come from a new toast.
		ShadowToast.reset();
	}

	/** Runs the main looper and the started services until the condition holds (15 s at most). */
	public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			Intent started;
			// Every pending service start is taken. Only the first NotificationService request
			// builds the service; later ones and other services are dropped.
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (service == null && NotificationService.class.getName().equals(started.getComponent().getClassName())) {
					service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after each idle pass, so a condition that is already true returns on the
			// first pass.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			// The short sleep lets the XMPP threads deliver replies between passes.
			Thread.sleep(20);
		}
	}

	/** No XMPP task queued or running. */
	protected boolean idle() {
		// Returns false until waitFor has started the service.
		return service != null && service.get().getTaskTracker().count == 0;
	}

	protected static boolean authenticated() {
		XMPPManager xmpp = NotificationService.getmXMPPManager();
		// A null manager means the service has not created it yet.
		return xmpp != null && xmpp.isAuthenticated();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
