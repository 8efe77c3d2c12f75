/*
 * Runs the account flows end to end through the app's screens: logging in, auto login,
 * registering, password reset and change, logging out, being logged out by a second session, and
 * the legal-person form. Each test starts from the launcher with start() and then drives views
 * with tap, type and tapToOpen. It checks the toast or message shown and the activity that was
 * started next. SMS codes are read back from StandInServer.store(), because the test has no phone
 * to receive them. State carries across steps in the NotificationService XMPP manager, the
 * LOGIN_SHARED preferences and MyApplication's login result. The helpers demoHome, settings,
 * regist and photo build the setup the tests share.
 */
package com.minelin.qhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.minelin.qhb.AppTestCase;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.XMPPManager;

import java.io.FileOutputStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountHandlers;
import stub.server.StandInServer;

/** Account jobs from the launcher, as a user taps through them, against the stand-in. */
public class AccountJobsTest extends AppTestCase {

	/** The demo merchant's home screen, logged in from the launcher with 自动登录 ticked or not. */
	private MainSlidingActivity demoHome(Activity main, boolean autoLogin) throws InterruptedException {
		// The auto-login box has to be ticked before the login tap, because the tap is what stores
		// the AUTO_LOGIN preference that later tests read.
		LoginActivity login = login(main, "demo", "123456");
		if (autoLogin) login.findViewById(R.id.cb_auto).performClick();
		tapToOpen(login, R.id.btn_login);
		return next(login, MainSlidingActivity.class);
	}

	private MainSlidingActivity settings(Activity main, boolean autoLogin) throws InterruptedException {
		MainSlidingActivity home = demoHome(main, autoLogin);
		home.findViewById(R.id.layout_help).performClick();
		// The settings page opens asynchronously, so the quit button's appearance is the sign that
		// it has loaded.
		waitFor("settings", () -> home.findViewById(R.id.btn_quit) != null);
		return home;
	}

	@Test
	public void logInChecksTheFormShowsTheServersCommentAndGoesWhereTheAuditFlagSays() throws Exception {
		Activity main = start();
		// The form is checked field by field: first an empty username, then an empty password,
		// then a wrong password, and each one must bring up its own message before the next case
		// is typed.
		LoginActivity login = login(main, "", "123456");
		tap(login.findViewById(R.id.btn_login));
		said(login.getString(R.string.input_username));
		type(login, R.id.et_username, "demo");
		type(login, R.id.et_password, "");
		tap(login.findViewById(R.id.btn_login));
		said(login.getString(R.string.input_password));
		type(login, R.id.et_password, "654321");
		tap(login.findViewById(R.id.btn_login));
		said("用户名或密码错误");
		type(login, R.id.et_username, "pending");
		type(login, R.id.et_password, "123456");
		tap(login.findViewById(R.id.btn_login));
		said("您的请求正在审核中，请稍后登录..");
		// Even an account still under review ends up with the XMPP manager using that account's
		// username.
		assertEquals("pending", NotificationService.getmXMPPManager().getUsername());

		// The audit flag picks the destination: newshop opens the home screen in apply mode
		// (MainJump 1, apply 1), legal opens the legal-person form, and review and rejected open
		// the home screen with a toast.
		Intent apply = tapToOpen(fill(login, "newshop", "123456"), R.id.btn_login);
		assertEquals(MainSlidingActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(1, apply.getIntExtra(IntentUtil.MainJump, 0));
		assertEquals(1, apply.getIntExtra("apply", 0));
		Intent legal = tapToOpen(login(main, "legal", "123456"), R.id.btn_login);
		assertEquals(LegalpersonActivity.class.getName(), legal.getComponent().getClassName());
		login = login(main, "review", "123456");
		assertEquals(MainSlidingActivity.class.getName(), tapToOpen(login, R.id.btn_login).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("您的商家信息正在审核中，请稍候.."));
		login = login(main, "rejected", "123456");
		assertEquals(MainSlidingActivity.class.getName(), tapToOpen(login, R.id.btn_login).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("您的店铺信息审核未通过，请重新维护店铺信息"));
		assertEquals("rejected", NotificationService.getmXMPPManager().getUsername());
	}

	@Test
	public void withAutoLoginTickedTheNextStartLogsInByItself() throws Exception {
		MainSlidingActivity home = demoHome(start(), true);
		// Waits until nothing is pending, so that closing the screen and the connection cannot cut
		// off a request that is still running.
		waitFor("nothing queued", this::idle);
		// the next start: the screens and the connection are gone
		home.finish();
		// Dropping the connection and finishing the home screen imitates a fresh start, so
		// launch() has to log in again on its own.
		NotificationService.getmXMPPManager().getmConnection().disconnect();

		LoginActivity login = next(launch(), LoginActivity.class);
		assertTrue(((CheckBox) login.findViewById(R.id.cb_auto)).isChecked());
		// No login tap happens here; a started activity appearing is the proof that the ticked box
		// logged in by itself.
		waitFor("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("示例便利店", text(next(login, MainSlidingActivity.class), R.id.tv_shopname));
	}

	/** 注册 from the launcher, filled in for shop01 with the SMS code sent to its phone. */
	private RegistActivity regist() throws Exception {
		Activity main = start();
		main.findViewById(R.id.btn_main_regist).performClick();
		RegistActivity regist = next(main, RegistActivity.class);
		type(regist, R.id.et_username, "shop01");
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_confirmpassword, "abc123");
		type(regist, R.id.et_bindingmobile, "13900000009");
		tap(regist.findViewById(R.id.bt_authcode));
		said("验证码发送成功");
		// Reads the code from the server's store, which is the only place it can be seen.
		type(regist, R.id.et_authcode, StandInServer.store().smsCode("13900000009"));
		return regist;
	}

	@Test
	public void registerWithAnSmsCodeTellsTheErrorsApartThenOpensTheLegalPersonForm() throws Exception {
		RegistActivity regist = regist();
		// Keeps the real code so it can be typed back in after the wrong-code case.
		String code = text(regist, R.id.et_authcode);
		type(regist, R.id.et_confirmpassword, "abc124");
		tap(regist.findViewById(R.id.bt_next));
		said("您输入的密码与确认密码不一致");
		type(regist, R.id.et_confirmpassword, "abc123");
		type(regist, R.id.et_username, "demo");
		tap(regist.findViewById(R.id.bt_next));
		said("用户名重复，请重新注册");
		type(regist, R.id.et_username, "shop01");
		type(regist, R.id.et_bindingmobile, "13800000001");
		tap(regist.findViewById(R.id.bt_next));
		said("该手机号已存在");
		type(regist, R.id.et_bindingmobile, "13900000009");
		// Chooses a code that cannot match the real one: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(regist, R.id.et_authcode, code.equals("000000") ? "111111" : "000000");
		tap(regist.findViewById(R.id.bt_next));
		said("验证码错误，请重新填写");
		type(regist, R.id.et_authcode, code);
		// Only after all four refusals (password mismatch, duplicate username, phone already in
		// use, wrong code) does next open the form, carrying the username and phone as extras.
		Intent form = tapToOpen(regist, R.id.bt_next);
		assertEquals(LegalpersonActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("shop01", form.getStringExtra("username"));
		assertEquals("13900000009", form.getStringExtra("phone"));
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		Activity main = start();
		LoginActivity login = login(main, "demo", "123456");
		login.findViewById(R.id.tv_getpw).performClick();
		GetPWActivity getpw = next(login, GetPWActivity.class);
		type(getpw, R.id.et_bindingmobile, "13800000001");
		tap(getpw.findViewById(R.id.bt_authcode));
		said("验证码发送成功");
		type(getpw, R.id.et_password, "newpw1");
		type(getpw, R.id.et_confirmpassword, "newpw2");
		// The code 1 is wrong, but that failure only shows once the two passwords match, so the
		// mismatch message comes first.
		type(getpw, R.id.et_authcode, "1");
		tap(getpw.findViewById(R.id.bt_next));
		said("您输入的密码与确认密码不一致");
		type(getpw, R.id.et_confirmpassword, "newpw1");
		tap(getpw.findViewById(R.id.bt_next));
		said("密码未能修改");
		type(getpw, R.id.et_authcode, StandInServer.store().smsCode("13800000001"));
		tap(getpw.findViewById(R.id.bt_next));
		said("密码修改成功");

		// The login screen still holds the old password, which the reset has made invalid.
		tap(login.findViewById(R.id.btn_login));
		said("用户名或密码错误");
		type(login, R.id.et_password, "newpw1");
		assertEquals(MainSlidingActivity.class.getName(), tapToOpen(login, R.id.btn_login).getComponent().getClassName());
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithTheNewOne() throws Exception {
		Activity main = start();
		MainSlidingActivity home = settings(main, false);
		home.findViewById(R.id.ll_changepassword).performClick();
		ChangePasswordActivity change = next(home, ChangePasswordActivity.class);
		tap(change.findViewById(R.id.bt_verificationcode));
		said("验证码发送成功");
		type(change, R.id.et_oldpassword, "123456");
		type(change, R.id.et_newpassword, "654321");
		type(change, R.id.et_confirmpassword, "654320");
		type(change, R.id.et_authcode, StandInServer.store().smsCode("13800000001"));
		tap(change.findViewById(R.id.bt_baocun));
		said("您输入的新密码与确认新密码不一致");
		type(change, R.id.et_confirmpassword, "654321");
		tap(change.findViewById(R.id.bt_baocun));
		said("修改密码成功");

		// A successful change sends the user back to MainActivity, where they have to log in again
		// with the new password.
		main = next(change, MainActivity.class);
		LoginActivity login = login(main, "demo", "654321");
		assertEquals(MainSlidingActivity.class.getName(), tapToOpen(login, R.id.btn_login).getComponent().getClassName());
	}

	@Test
	public void logOutFromSettingsGoesBackToTheStartWithAutoLoginOff() throws Exception {
		Activity main = start();
		MainSlidingActivity home = settings(main, true);
		// The default false means this passes only if true was actually stored; at the later check
		// the default true means it passes only if false was stored.
		assertTrue(app.getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).getBoolean("AUTO_LOGIN", false));
		home.findViewById(R.id.btn_quit).performClick();
		// Quitting asks for confirmation first, so the test presses the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("back to the start", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(app.getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).getBoolean("AUTO_LOGIN", true));
		assertNull(MyApplication.getInstance().getLoginResult());
		// Disconnecting happens after the screen change, so it is polled for rather than asserted
		// straight away.
		waitFor("disconnected", () -> !NotificationService.getmXMPPManager().isConnected());
	}

	@Test
	public void aSecondLoginElsewhereEndsThisOneWithAToastAndBackToTheStart() throws Exception {
		MainSlidingActivity home = demoHome(start(), true);
		waitFor("nothing queued", this::idle);
		// Counts the login broadcasts before the second session, so the wait below can tell when a
		// new login has come in.
		long logins = broadcasts("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS");

		// A separate Smack connection logs in as demo, just as another device would, and that
		// takes over this device's session.
		ConnectionConfiguration config = new ConnectionConfiguration("test.im-server.example", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection elsewhere = new XMPPConnection(config);
		elsewhere.connect();
		elsewhere.login("demo", "123456");
		try {
			waitFor("back to the start", () -> shadowOf(home).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertTrue(ShadowToast.showedToast("您的千红商家账号已在另外一台设备上登录。如非本人操作，则密码可能已泄漏。建议前往千红商家客户端进行修改密码。"));
			assertTrue(home.isFinishing());
			XMPPManager xmpp = NotificationService.getmXMPPManager();
			// Both conditions have to hold: a login newer than the one counted above, and a
			// username that the manager treats as a guest account.
			waitFor("guest again", () -> broadcasts("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS") > logins && xmpp.isGuestAccount(xmpp.getUsername()));
			// replies come in the order asked: once this one is in, every task has ended and none is counted twice
			long asked = broadcasts("com.qianhong.getversion.back.action");
			xmpp.getVersion("2");
			waitFor("requests answered", () -> broadcasts("com.qianhong.getversion.back.action") > asked);
			assertTrue(idle());
			assertFalse(app.getSharedPreferences("LOGIN_SHARED", Context.MODE_PRIVATE).getBoolean("AUTO_LOGIN", true));
		} finally {
			// Disconnects the second session even if an assertion fails, so it does not outlive
			// the test.
			elsewhere.disconnect();
		}
	}

	/** The camera and the crop screen answer as the device would: a photo in the file asked for, then the cropped bitmap. */
	private void photo(LegalpersonActivity form, int id) throws Exception {
		form.findViewById(id).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the picker is the one that starts the camera, as the assertion on the intent's
		// action confirms.
		shadowOf(pick).clickOnItem(1);
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri file = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			// Writes a 640×480 JPEG at quality 90 to the file path the app named, before reporting
			// that the camera finished.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Clears earlier toasts, so that the upload-success check can only match this photo's
		// upload and not one left over from a previous photo.
		ShadowToast.reset();
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor("上传成功", () -> ShadowToast.showedToast("上传成功"));
	}

	@Test
	public void legalPersonFormAfterRegisteringUploadsThePhotosGeocodesAndWaitsForTheAudit() throws Exception {
		RegistActivity regist = regist();
		tapToOpen(regist, R.id.bt_next);
		LegalpersonActivity form = next(regist, LegalpersonActivity.class);
		photo(form, R.id.iv_sfz1);
		photo(form, R.id.iv_sfz2);
		photo(form, R.id.iv_zhizhao);
		// Three photos give three uploads recorded under shop01.
		assertEquals(3, StandInServer.uploads("shop01").size());
		type(form, R.id.et_name, "新店商贸有限公司");
		type(form, R.id.edt_city, "杭州");
		type(form, R.id.et_shopaddress, "西湖区文三路9号");
		type(form, R.id.et_principal, "王五");
		type(form, R.id.et_principalphone, "13900000009");
		type(form, R.id.et_licencenum, "330100000000009");
		tapToOpen(form, R.id.bt_queren);
		assertTrue(ShadowToast.showedToast("您的店铺在审核中，我们将尽快与您联系，请耐心等待"));
		assertEquals("shop01", NotificationService.getmXMPPManager().getUsername());

		// Passes shop01's audit, so its next login opens the home screen in apply mode instead of
		// a review message.
		AccountHandlers.audit("shop01", true);
		Intent apply = tapToOpen(fill(next(form, LoginActivity.class), "shop01", "abc123"), R.id.btn_login);
		assertEquals(1, apply.getIntExtra(IntentUtil.MainJump, 0));
	}

	@Test
	public void editModePrefillsTheLegalPersonInfoAndSendsItBackForReview() throws Exception {
		Activity main = start();
		LoginActivity login = login(main, "legal", "123456");
		tapToOpen(login, R.id.btn_login);
		LegalpersonActivity form = next(login, LegalpersonActivity.class);
		// The fields are filled in from the server after the form opens, so the test waits for the
		// company name before reading the rest.
		waitFor("prefilled", () -> "法人商贸有限公司".equals(text(form, R.id.et_name)));
		assertEquals("南京", text(form, R.id.edt_city));
		assertEquals("鼓楼区中山路2号", text(form, R.id.et_shopaddress));
		assertEquals("320100000000002", text(form, R.id.et_licencenum));
		type(form, R.id.et_principal, "赵六");
		tapToOpen(form, R.id.bt_queren);
		assertTrue(ShadowToast.showedToast("您的店铺在审核中，我们将尽快与您联系，请耐心等待"));

		tap(fill(next(form, LoginActivity.class), "legal", "123456").findViewById(R.id.btn_login));
		said("您的请求正在审核中，请稍后登录..");
	}

	@Test
	public void anAddressTheGeocoderCannotFindIsToldAndNothingIsSent() throws Exception {
		Activity main = start();
		LoginActivity login = login(main, "legal", "123456");
		tapToOpen(login, R.id.btn_login);
		LegalpersonActivity form = next(login, LegalpersonActivity.class);
		waitFor("prefilled", () -> "法人商贸有限公司".equals(text(form, R.id.et_name)));
		// A city the geocoder cannot find, which stops the submit before anything is sent.
		type(form, R.id.edt_city, "火星");
		tap(form.findViewById(R.id.bt_queren));
		said("抱歉，您输入的地址未能定位！请重新输入");
		waitFor("nothing queued", this::idle);
		// After the queue drains, no activity was started, which shows nothing went on past the
		// failed lookup.
		assertEquals(null, shadowOf(form).peekNextStartedActivity());
		// The submit button stays disabled while its countdown runs.
		waitFor("the countdown", () -> !form.findViewById(R.id.bt_queren).isEnabled());
		form.count = 0;// the 60 s are up
		waitFor("the button again", () -> form.findViewById(R.id.bt_queren).isEnabled());
		// Once the countdown ends, the button is enabled again with its original label.
		assertEquals("确认提交", text(form, R.id.bt_queren));
	}
}
