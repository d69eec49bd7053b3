package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.torvirex.chinaonekey.fragment.RegisteFragment;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.amap.api.location.AMapLocation;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Contacts, following and tracking: two users registered through the app follow each other. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	static final String A = "13800000001", B = "13900000002";
	Application app;

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before
	public void users() throws Exception {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Init.setIP("www.service-host.example", app); // what Splash stores
		Init.setPort("8181", app);
		register(B);
		register(A);
		while (shadowOf(app).getNextStartedActivity() != null) ; // registration went on to RealNameActivity
	}

	// ---- helpers ----

	static void waitFor(BooleanSupplier done) throws InterruptedException { waitFor(10, done); }

	static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	void register(String ts) throws Exception {
		RegisteActivity.isLoginUI = false;	// the register page, from its first step
		RegisteFragment.isGetSms = false;
		ActivityController<RegisteActivity> page = Robolectric.buildActivity(RegisteActivity.class).setup();
		Activity a = page.get();
		View form = null;
		for (Fragment f : ((RegisteActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof RegisteFragment) form = f.getView();
		((EditText) form.findViewById(R.id.edt_phone)).setText(ts);
		((EditText) form.findViewById(R.id.edt_password)).setText("secret1");
		((CheckBox) a.findViewById(R.id.cb_select)).setChecked(true);
		a.findViewById(R.id.btn_ok).performClick();
		View sms = form.findViewById(R.id.ln_sms);
		waitFor(() -> sms.getVisibility() == View.VISIBLE);
		((EditText) form.findViewById(R.id.edt_sms)).setText(StubServer.lastSms(ts));
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		page.pause().stop().destroy();	// its fragments leave the EventBus
	}

	void as(String ts) { Init.setPhoneNumber(ts, app); }

	/** A request of the test's own to the stub server (setup and checks). */
	static JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example:8181" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
	}

	static JSONArray friends(String ts) throws Exception {
		return post("/querylikeman", "{\"ts\":\"" + ts + "\",\"qtp\":\"2\"}").getJSONArray("fr");
	}

	<T extends Activity> T open(Class<T> c) throws Exception {
		T a = Robolectric.buildActivity(c).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The list row (a SwipeMenuLayout) whose texts contain text, or null. */
	static View row(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++)
			if (has(list.getChildAt(i), text)) return list.getChildAt(i);
		return null;
	}

	static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (has(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	static void clickRow(ListView list, View row) {
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

	/** from invites to (lmt 1 emergency contact, 2 follower) through AddPersonActivity. */
	void invite(String from, String to, boolean emergency) throws Exception {
		as(from);
		AddPersonActivity add = open(AddPersonActivity.class);
		((EditText) add.findViewById(R.id.edt_phone)).setText(to);
		if (!emergency) add.findViewById(R.id.radio1).performClick();
		else add.findViewById(R.id.radio0).performClick();
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);
	}

	/** The invited side accepts every invite on PersonListActivity. */
	PersonListActivity accept(String who, String from) throws Exception {
		as(who);
		PersonListActivity p = open(PersonListActivity.class);
		ListView list = p.findViewById(R.id.listView);
		waitFor(() -> row(list, "手机号：" + from) != null);
		row(list, "手机号：" + from).findViewById(R.id.tv_accept_add).performClick();
		waitFor(() -> row(list, "手机号:" + from) != null);
		return p;
	}

	/** B moves: the location SDK hands B's MainActivity a fix, which the app posts to /updatelocation. */
	void moveTo(MainActivity main, double lat, double lon) throws Exception {
		int before = track(B).length();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		as(B);
		main.onLocationChanged(new AMapLocation(l));
		waitFor(() -> { try { return track(B).length() > before; } catch (Exception e) { return false; } });
	}

	MainActivity mainOf(String ts) {
		as(ts);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static JSONArray track(String ts) throws Exception {
		return post("/querylocationbydatetime", "{\"ts\":\"" + ts + "\",\"sdt\":\"2000-1-1 00:00:00\",\"edt\":\"2100-1-1 00:00:00\"}").getJSONArray("fr");
	}

	/** A and B follow each other (A invited B as a follower), and A also has B's later invite pending above. */
	void linkedWithInviteAbove() throws Exception {
		invite(A, B, false);
		invite(B, A, false);
		accept(B, A).finish();
		assertEquals(1, friends(A).length());
	}

	/** The threads running LookMapActivity's 10-second poll. */
	static java.util.Set<Thread> pollers() {
		java.util.Set<Thread> found = new java.util.HashSet<>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue()) if (e.getClassName().endsWith("LookMapActivity$ThreadShow")) found.add(t.getKey());
		return found;
	}

	// ---- contacts ----

	@Test
	public void addingGoesThroughTheVipCheck() throws Exception {
		as(A);
		PersonListActivity p = open(PersonListActivity.class);
		p.getbtn_right().performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
		assertEquals(UserPayDetailActivity.class.getName(), next(p).getComponent().getClassName());

		StubServer.issueMemberCard("C1", "pw", "1", 12); // the VIP is bought with a member card
		assertEquals("1", post("/memberrecharge", "{\"ts\":\"" + A + "\",\"cn\":\"C1\",\"ce\":\"pw\"}").getString("or"));
		p.getbtn_right().performClick();
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(AddPersonActivity.class.getName(), next(p).getComponent().getClassName());
	}

	@Test
	public void acceptingAnInviteListsBothAsContacts() throws Exception {
		invite(A, B, true);
		PersonListActivity p = accept(B, A);
		assertTrue(has(row(p.findViewById(R.id.listView), A), "紧急联系人:"));
		assertEquals(B, friends(A).getJSONObject(0).getString("s"));
		assertEquals("1", friends(A).getJSONObject(0).getString("lmt"));
	}

	@Test
	public void swipeDeleteUnlinks() throws Exception {
		invite(A, B, false);
		PersonListActivity p = accept(B, A);
		ListView list = p.findViewById(R.id.listView);
		((ViewGroup) ((ViewGroup) row(list, "手机号:" + A)).getChildAt(1)).getChildAt(0).performClick(); // the swipe menu's delete
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		waitFor(() -> row(list, "手机号:" + A) == null);
		assertEquals(0, friends(B).length());
	}

	@Test
	public void callButtonDialsAndRowOpensTheAlarmList() throws Exception {
		linkedWithInviteAbove();
		as(A);
		PersonListActivity p = open(PersonListActivity.class);
		ListView list = p.findViewById(R.id.listView);
		waitFor(() -> row(list, "手机号:" + B) != null && row(list, "手机号：" + B) != null);
		row(list, "手机号:" + B).findViewById(R.id.btn_call).performClick();
		Intent call = next(p);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + B, call.getDataString());
		clickRow(list, row(list, "手机号:" + B));
		assertEquals(SOSListActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals(B, SOSListActivity.frPerson.getS());
	}

	@Test
	public void addPersonRefusesOwnAndUnknownNumbers() throws Exception {
		as(A);
		AddPersonActivity add = open(AddPersonActivity.class);
		((EditText) add.findViewById(R.id.edt_phone)).setText(A);
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edt_phone)).setText("13700000009");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	// ---- live tracking and track history ----

	@Test
	public void attentionRowOpensThatPersonsLiveMapWhichPollsUntilClosed() throws Exception {
		MainActivity bMain = mainOf(B);
		moveTo(bMain, 39.90, 116.40);
		moveTo(bMain, 39.91, 116.41);
		linkedWithInviteAbove();
		as(A);
		AttentionActivity att = open(AttentionActivity.class);
		ListView list = att.findViewById(R.id.attention_listview);
		waitFor(() -> row(list, "手机号:" + B) != null && row(list, "手机号：" + B) != null);
		clickRow(list, row(list, "手机号：" + B)); // B's pending invite stands above; a tap on its body is passed over
		clickRow(list, row(list, "手机号:" + B));
		assertEquals(LookMapActivity.class.getName(), next(att).getComponent().getClassName());
		assertEquals(B, LookMapActivity.fperson.getS());

		java.util.Set<Thread> before = pollers();
		ActivityController<LookMapActivity> map = Robolectric.buildActivity(LookMapActivity.class).setup();
		TextView gln = map.get().findViewById(R.id.map_tv_gln);
		waitFor(() -> "116.41".equals(gln.getText().toString()));
		moveTo(bMain, 39.92, 116.42);
		waitFor(15, () -> "116.42".equals(gln.getText().toString())); // the next poll, 10 s later
		java.util.Set<Thread> mine = pollers();
		mine.removeAll(before);
		assertEquals(1, mine.size());
		Thread poller = mine.iterator().next();
		map.pause().stop().destroy();
		poller.join(2000);
		assertFalse(poller.isAlive());
	}

	@Test
	public void historyRowOpensTheDaysTrackAndReplaysIt() throws Exception {
		MainActivity bMain = mainOf(B);
		moveTo(bMain, 39.90, 116.40);
		moveTo(bMain, 39.91, 116.41);
		moveTo(bMain, 39.92, 116.42);
		linkedWithInviteAbove();
		as(A);
		HistoryCareActivity h = open(HistoryCareActivity.class);
		ListView list = h.findViewById(R.id.historycare_listview);
		waitFor(() -> row(list, "手机号:" + B) != null && row(list, "手机号：" + B) != null);
		clickRow(list, row(list, "手机号：" + B)); // B's pending invite: passed over
		clickRow(list, row(list, "手机号:" + B));
		assertEquals(WalkHistoryActivity.class.getName(), next(h).getComponent().getClassName());
		assertEquals(B, WalkHistoryActivity.frperson.getS());

		WalkHistoryActivity w = Robolectric.buildActivity(WalkHistoryActivity.class).setup().get();
		w.findViewById(R.id.start_time).performClick();
		w.clickDate(com.torvirex.chinaonekey.utils.CustomDate.today()); // the calendar's tap on today
		w.findViewById(R.id.tv_watchmap).performClick();
		TextView gln = w.findViewById(R.id.walk_tv_gln);
		waitFor(() -> "116.42".equals(gln.getText().toString()));
		SeekBar progress = w.findViewById(R.id.seekbar_2);
		assertEquals(3, progress.getMax()); // one step per point B sent, none from registering or logging in

		w.findViewById(R.id.replay_btn).performClick();
		TextView replay = w.findViewById(R.id.replay_btn);
		for (int i = 0; i < 20 && !replay.getText().toString().equals("回放"); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(progress.getMax(), progress.getProgress());
		assertEquals("回放", replay.getText().toString());
	}

	// ---- care contacts, linked phones ----

	/** Types text into InputWayActivity started from the CareSet row, saves, and hands the result back. */
	void input(ActivityController<CareSetActivity> care, int rowId, String text) {
		care.get().findViewById(rowId).performClick();
		Intent started = next(care.get());
		assertEquals(InputWayActivity.class.getName(), started.getComponent().getClassName());
		InputWayActivity in = Robolectric.buildActivity(InputWayActivity.class, started).setup().get();
		((EditText) in.findViewById(R.id.eb_content)).setText(text);
		in.getbtn_right().performClick();
		if (in.isFinishing())
			shadowOf(care.get()).receiveResult(started, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
	}

	@Test
	public void careContactIsStoredAndInvited() throws Exception {
		as(A);
		ActivityController<CareSetActivity> care = Robolectric.buildActivity(CareSetActivity.class).setup();
		input(care, R.id.rl_name1, "Bee");
		input(care, R.id.rl_way1, B);
		care.get().findViewById(R.id.sure).performClick();
		waitFor(care.get()::isFinishing);
		assertEquals(B, app.getSharedPreferences("CareSet", Context.MODE_PRIVATE).getString("cts1", ""));
		JSONArray invites = post("/queryaddlikeman", "{\"ts\":\"" + B + "\"}").getJSONArray("fr");
		assertEquals(A, invites.getJSONObject(0).getString("ts"));
	}

	@Test
	public void careSetRefusesUnknownUsersBadNumbersAndIncompleteRows() throws Exception {
		as(A);
		ActivityController<CareSetActivity> care = Robolectric.buildActivity(CareSetActivity.class).setup();
		input(care, R.id.rl_way1, "1234");
		assertEquals("手机号位数不正确", ShadowToast.getTextOfLatestToast());
		input(care, R.id.rl_way1, "12345678901");
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		input(care, R.id.rl_way1, "13700000009");
		care.get().findViewById(R.id.sure).performClick();
		assertEquals("资料填写不完整", ShadowToast.getTextOfLatestToast());
		input(care, R.id.rl_name1, "Nobody");
		care.get().findViewById(R.id.sure).performClick();
		waitFor(() -> "添加用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(care.get().isFinishing());
		assertNull(app.getSharedPreferences("CareSet", Context.MODE_PRIVATE).getString("cts1", null));
	}

	@Test
	public void linkedPhoneRowOpensRemoteControl() throws Exception {
		invite(A, B, false);
		accept(B, A).finish();
		as(A);
		ShouJiListActivity s = open(ShouJiListActivity.class);
		ListView list = s.findViewById(R.id.number_listview);
		waitFor(() -> row(list, B) != null);
		clickRow(list, row(list, B));
		Intent far = next(s);
		assertEquals(LookFarActivity.class.getName(), far.getComponent().getClassName());
		assertEquals(B, far.getStringExtra("cts"));
		LookFarActivity f = Robolectric.buildActivity(LookFarActivity.class, far).setup().get();
		f.findViewById(R.id.look_bufan).performClick();
		waitFor(() -> "布防成功".equals(ShadowToast.getTextOfLatestToast()));
		as("13700000099");
		ShouJiListActivity none = open(ShouJiListActivity.class);
		waitFor(() -> !LoadingDialog.getInstance(none).isShowing());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
