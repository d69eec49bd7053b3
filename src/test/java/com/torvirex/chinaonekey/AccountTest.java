package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.torvirex.chinaonekey.dialog.PolicyDialog;
import com.torvirex.chinaonekey.fragment.LoginFragment;
import com.torvirex.chinaonekey.fragment.RegisteFragment;
import com.torvirex.chinaonekey.guide.ViewPagerActivity;
import com.torvirex.chinaonekey.splash.Splash;
import com.torvirex.chinaonekey.utils.HTTPClientPostNew;
import com.torvirex.chinaonekey.utils.Init;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Start (Splash's ways), register, log in, forgotten/changed password and the policy pages, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * One account used by every test; the stub server only knows it after serverUser().
	 */
	static final String PHONE = "13900139000", PW = "pass123";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller opened is paused, stopped and destroyed after each test.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before public void fresh() {
		// Statics left by an earlier test would send RegisteActivity to the login fragment or skip
		// the SMS step.
		StubServer.reset();
		RegisteActivity.isLoginUI = false;
		RegisteFragment.isGetSms = false;
		Init.setIP("www.service-host.example", app);	// as Splash sets them at every start
		Init.setPort("8181", app);
	}

	@After public void close() { for (ActivityController<?> c : opened) c.pause().stop().destroy(); }	// their fragments leave the EventBus

	// ---- Splash's ways ----

	@Test public void notRegisteredStartShowsTheGuideWithItsPolicy() throws Exception {
		// Nothing is remembered, so Splash treats the phone as unregistered.
		open(Splash.class, null);
		Activity guide = openNext(ViewPagerActivity.class);
		// The guide has three pages, and its policy dialog shows on top at once.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_activity)).getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog() instanceof PolicyDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test public void registeredStartLogsInAndStoresTheReply() throws Exception {
		serverUser();
		remember(PW);
		open(Splash.class, null);
		Intent main = next(MainActivity.class);
		assertTrue(main.getBooleanExtra("loginSuccess", false));
		assertEquals("100001", Init.getPromotionCode(app));	// the reply's own pce, kept for the alarms
		assertTrue(Init.getSOSPhoneList(app).contains("phoneNumber"));
		assertEquals(PHONE, Init.getTs(app));	// the readers of ts/tup get the same account
		assertEquals(PW, Init.getTup(app));
	}

	@Test public void refusedLoginToastsTheServersReasonThenTheGuide() throws Exception {
		serverUser();
		remember("wrong1");
		open(Splash.class, null);
		next(ViewPagerActivity.class);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test public void offlineStartOpensMainWithoutLogin() throws Exception {
		// With no active network, Splash goes straight to Main with loginSuccess false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		remember(PW);
		open(Splash.class, null);
		assertEquals(false, next(MainActivity.class).getBooleanExtra("loginSuccess", true));
	}

	// ---- register ----

	@Test public void registerStoresTheUserAndTheAccount() throws Exception {
		Init.setPromotionCode("999999", app);	// an earlier account's
		Init.setRealName("李四", app);
		FragmentActivity page = (FragmentActivity) open(RegisteActivity.class, null);
		View form = fragment(page, RegisteFragment.class);
		type(form, R.id.edt_phone, PHONE);
		type(form, R.id.edt_password, PW);
		page.findViewById(R.id.cb_select).performClick();
		page.findViewById(R.id.btn_ok).performClick();
		// The SMS row appears only once the app has the getsms reply, so the code exists on the
		// server by then.
		until(() -> form.findViewById(R.id.ln_sms).getVisibility() == View.VISIBLE);
		type(form, R.id.edt_sms, StubServer.lastSms(PHONE));
		page.findViewById(R.id.btn_ok).performClick();
		openNext(RealNameActivity.class).findViewById(R.id.btn_skip_realname).performClick();
		assertTrue(next(MainActivity.class).getBooleanExtra("loginSuccess", false));
		assertEquals("100001", Init.getPromotionCode(app));
		// The earlier account's real name is cleared when registration succeeds.
		assertEquals("", Init.getRealName(app));
		assertEquals("1", Init.getIsRegisted(app));
		assertEquals(PHONE, Init.getPhoneNumber(app));
		assertEquals(PW, Init.getTup(app));
		assertEquals("1", login(PHONE, PW).getString("or"));	// the server keeps the user
	}

	@Test public void registerNeedsConsentAndTheRightCode() throws Exception {
		FragmentActivity page = (FragmentActivity) open(RegisteActivity.class, null);
		View form = fragment(page, RegisteFragment.class);
		type(form, R.id.edt_phone, PHONE);
		type(form, R.id.edt_password, PW);
		page.findViewById(R.id.btn_ok).performClick();
		assertEquals("请勾选同意下方协议", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.cb_select).performClick();
		page.findViewById(R.id.btn_ok).performClick();
		until(() -> form.findViewById(R.id.ln_sms).getVisibility() == View.VISIBLE);	// the app has the reply, not only the server
		// Any code other than the one the server sent.
		type(form, R.id.edt_sms, StubServer.lastSms(PHONE).equals("123456") ? "654321" : "123456");
		page.findViewById(R.id.btn_ok).performClick();
		until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the phone unregistered both locally and on the server.
		assertEquals("0", Init.getIsRegisted(app));
		assertEquals("该手机号未注册", login(PHONE, PW).getString("ore"));
	}

	// ---- log in ----

	@Test public void loginPageRefusesAWrongPasswordThenLogsIn() throws Exception {
		serverUser();
		// Makes RegisteActivity show LoginFragment instead of the register form.
		RegisteActivity.isLoginUI = true;
		FragmentActivity page = (FragmentActivity) open(RegisteActivity.class, null);
		View form = fragment(page, LoginFragment.class);
		type(form, R.id.edt_phone, PHONE);
		type(form, R.id.edt_password, "wrong1");
		page.findViewById(R.id.cb_select).performClick();
		page.findViewById(R.id.btn_ok).performClick();
		// Waits for the server's refusal before retyping, so the second click is a separate login.
		until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(form, R.id.edt_password, PW);
		page.findViewById(R.id.btn_ok).performClick();
		assertTrue(next(MainActivity.class).getBooleanExtra("loginSuccess", false));
		assertEquals("1", Init.getIsRegisted(app));
		assertEquals(PHONE, Init.getTs(app));
		assertEquals(PW, Init.getPassWord(app));
		assertEquals("100001", Init.getPromotionCode(app));
	}

	// ---- forgotten or changed password ----

	@Test public void forgottenPasswordFromTheGuideIsChangedThenLogin() throws Exception {
		serverUser();
		Activity guide = open(ViewPagerActivity.class, null);
		guide.findViewById(R.id.tv_forget_psw).performClick();
		Activity change = openNext(ChangePasswordActivity.class);
		changePassword(change, "newpass1");
		next(RegisteActivity.class);
		// After a password change from the guide, the register page opens in login mode.
		assertTrue(RegisteActivity.isLoginUI);
		assertEquals("1", login(PHONE, "newpass1").getString("or"));
	}

	@Test public void changedPasswordFromSettingsIsStoredForLaterLogins() throws Exception {
		serverUser();
		remember(PW);
		open(SetActivity.class, null).findViewById(R.id.ln_change).performClick();
		Activity change = openNext(ChangePasswordActivity.class);
		// Opened from settings, the form is prefilled with the stored phone.
		assertEquals(PHONE, ((EditText) change.findViewById(R.id.edt_phone)).getText().toString());
		changePassword(change, "newpass2");
		// This route finishes the screen instead of starting another.
		until(change::isFinishing);
		assertEquals("newpass2", Init.getPassWord(app));
		assertEquals("newpass2", Init.getTup(app));
	}

	// ---- agreement and policy ----

	@Test public void agreementAndPolicyOpenFromTheRegisterPageAndThePolicyDialog() throws Exception {
		Activity page = open(RegisteActivity.class, null);
		page.findViewById(R.id.tv_agreement).performClick();
		next(UserAgreement.class);
		page.findViewById(R.id.tv_privacy_policy).performClick();
		next(PrivacyPolicy.class);
		open(ViewPagerActivity.class, null);
		// Opening the guide shows the policy dialog; its links must work as well as the register
		// page's.
		PolicyDialog policy = (PolicyDialog) ShadowDialog.getLatestDialog();
		policy.findViewById(R.id.tv_agreement).performClick();
		openNext(UserAgreement.class);
		policy.findViewById(R.id.tv_privacy_policy).performClick();
		openNext(PrivacyPolicy.class);
	}

	// ---- helpers ----

	/** What a registered phone keeps: the flag and the account. */
	void remember(String password) {
		// The same prefs Splash reads to decide on an automatic login.
		Init.setIsRegisted("1", app);
		Init.setPhoneNumber(PHONE, app);
		Init.setPassWord(password, app);
	}

	/** PHONE registered on the server (as the register page does it, through the app's HTTP helper). */
	static void serverUser() throws Exception {
		// Uses the stub's getsms, then registers with the code it recorded for PHONE.
		post("/getsms", "{\"ts\":\"" + PHONE + "\"}");
		post("/registe", "{\"ts\":\"" + PHONE + "\",\"tup\":\"" + PW + "\",\"vc\":\"" + StubServer.lastSms(PHONE) + "\"}");
	}

	static com.alibaba.fastjson.JSONObject login(String ts, String tup) throws Exception {
		return JSON.parseObject(post("/login", "{\"ts\":\"" + ts + "\",\"tup\":\"" + tup + "\"}"));
	}

	static String post(String path, String json) throws Exception {
		return HTTPClientPostNew.doPost("http://www.service-host.example:8181" + path, json);
	}

	void changePassword(Activity change, String password) throws Exception {
		type(change.getWindow().getDecorView(), R.id.edt_phone, PHONE);
		change.findViewById(R.id.tv_getsms).performClick();
		until(() -> StubServer.lastSms(PHONE) != null);
		type(change.getWindow().getDecorView(), R.id.edt_sms, StubServer.lastSms(PHONE));
		type(change.getWindow().getDecorView(), R.id.edt_password, password);
		change.findViewById(R.id.btn_ok).performClick();
	}

	Activity open(Class<? extends Activity> c, Intent intent) {
		// setup() runs the lifecycle up to resumed; the controller is kept for teardown.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/**
	 * Asserts that c starts next, then opens it with that intent so its extras arrive.
	 */
	Activity openNext(Class<? extends Activity> c) throws Exception { return open(c, next(c)); }

	/** The next activity the app starts, after its timers and server replies have run; it must be c. */
	Intent next(Class<? extends Activity> c) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the array carries it out of the lambda.
		until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static void until(BooleanSupplier done) throws Exception {
		// Polls for up to 10 s of wall time. The sleep lets server threads answer, and each round
		// moves the main looper clock 100 ms so posted timers fire.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Throwing AssertionError makes a timeout fail the test instead of passing silently.
		throw new AssertionError("timed out");
	}

	static View fragment(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c.getName());
	}

	static void type(View form, int id, String text) { ((EditText) form.findViewById(id)).setText(text); }
}
