package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.service.WorkService;
import com.torvirex.chinaonekey.utils.Init;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The main screen (MainActivity) as the login opens it: tabs, title buttons, location, reconnect, push. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	static final String ME = "13800000001", FRIEND = "13800000002", PW = "secret1";
	Application app;
	MainActivity main;
	ActivityController<MainActivity> mainCtl;

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		register(ME);
	}

	/** The screens of earlier tests stay alive: take them off the app-wide listeners. */
	@After
	public void tearDown() {
		if (main == null) return;
		de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
		for (Object o : main.getSupportFragmentManager().getFragments()) if (bus.isRegistered(o)) bus.unregister(o);
		if (bus.isRegistered(main)) bus.unregister(main);
		com.torvirex.chinaonekey.utils.NetworkChangeReceiver.removeConnectionChangeListener(main);
	}

	// ---- helpers ----

	/** A call to the app's server as another client (the other user's phone, the register screen) makes it. */
	static JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example:8181" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return JSON.parseObject(b.toString("UTF-8"));
		}
	}

	static void register(String ts) throws Exception {
		post("/getsms", "{\"ts\":\"" + ts + "\"}");
		assertEquals("1", post("/registe", "{\"ts\":\"" + ts + "\",\"tup\":\"" + PW + "\",\"vc\":\"" + StubServer.lastSms(ts) + "\"}").getString("or"));
	}

	/** What Splash and the login screen store for a logged-in user. */
	void storeLogin(String ts, String pw) throws Exception {
		JSONObject l = post("/login", "{\"ts\":\"" + ts + "\",\"tup\":\"" + pw + "\"}");
		Init.setIP("www.service-host.example", app);
		Init.setPort("8181", app);
		Init.setPhoneNumber(ts, app);
		Init.setPassWord(pw, app);
		Init.setTs(ts, app);
		Init.setTup(pw, app);
		Init.setRealName(l.getString("tnn"), app);
		Init.setPromotionCodeType(l.getString("pct"), app);
		Init.setPromotionCode(l.getString("pce"), app);
		Init.setCr(l.getString("cr"), app);
		Init.setIsRegisted("1", app);
	}

	/** Opens the main screen as Splash does after a login, and runs the services it starts. */
	MainActivity startMain(boolean loginSuccess) throws Exception {
		if (Init.getPhoneNumber(app).isEmpty()) storeLogin(ME, PW);
		mainCtl = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("loginSuccess", loginSuccess)).setup();
		main = mainCtl.get();
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		while (shadowOf(main).getNextStartedActivity() != null); // the permission request
		return main;
	}

	/** Switches to tab i and returns its fragment's view. */
	static View tab(MainActivity main, int i) {
		MainActivity.mTabHost.setCurrentTab(i);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(MainActivity.mTabHost.getCurrentTabTag()).getView();
	}

	static void click(View root, int id) { assertTrue(root.findViewById(id).performClick()); shadowOf(Looper.getMainLooper()).idle(); }

	/** Clicks the view showing this text inside root (dialog items). */
	static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
				if (clickText(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
		return false;
	}

	static void waitFor(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits until the app starts an activity of class c (other starts are skipped); returns its Intent. */
	static Intent waitForStart(Activity from, Class<?> c) throws Exception {
		Intent[] got = new Intent[1];
		waitFor(c.getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) { got[0] = i; return true; }
			return false;
		});
		return got[0];
	}

	// ---- the main screen ----

	@Test
	public void mainScreenHasFourTabsStartsItsServicesAndShowsTheFriendRequestBadge() throws Exception {
		register(FRIEND);
		post("/addlikeman", "{\"ts\":\"" + FRIEND + "\",\"lms\":\"" + ME + "\"}");
		startMain(true);
		assertEquals(4, MainActivity.mTabHost.getTabWidget().getChildCount());
		int[] name = new int[2], icon = new int[2]; // the badge's frame takes the city name's place: its icon stays beside it
		main.getbtn_left().getLocationInWindow(name);
		main.getiv_left().getLocationInWindow(icon);
		assertTrue(icon[0] >= name[0] + main.getbtn_left().getWidth() && main.getbtn_left().getWidth() > 0);
		assertEquals(UploadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(WorkService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		waitFor("badge", () -> "1".equals(badge(main).getText().toString()));
		assertEquals(View.GONE, badge(main).getVisibility());
		MainActivity.mTabHost.setCurrentTab(1);
		assertEquals(View.VISIBLE, badge(main).getVisibility());
	}

	static TextView badge(MainActivity main) {
		return (TextView) ((android.view.ViewGroup) main.getbtn_left().getParent()).getChildAt(1);
	}

	@Test
	public void anApprovedVolunteerGetsTheVolunteerAlarmListFromTheTitleButton() throws Exception {
		post("/addvolunteers", "{\"ts\":\"" + ME + "\",\"tnn\":\"Li\",\"tel\":\"" + ME + "\",\"in\":\"110101199001011234\"}");
		StubServer.approveVolunteer(ME);
		startMain(true);
		waitFor("VolAlarmActivity", () -> {
			main.getiv_right().performClick();
			Intent i = shadowOf(main).getNextStartedActivity();
			return i.getComponent().getClassName().equals(VolAlarmActivity.class.getName());
		});
	}

	@Test
	public void theVolunteerTitleButtonStillDecidesAfterATabChange() throws Exception {
		post("/addvolunteers", "{\"ts\":\"" + ME + "\",\"tnn\":\"Li\",\"tel\":\"" + ME + "\",\"in\":\"110101199001011234\"}");
		StubServer.approveVolunteer(ME);
		startMain(true);
		tab(main, 1);
		tab(main, 0);
		waitFor("VolAlarmActivity", () -> {
			main.getiv_right().performClick();
			return shadowOf(main).getNextStartedActivity().getComponent().getClassName().equals(VolAlarmActivity.class.getName());
		});
	}

	@Test
	public void theApplicationHistoryListsMyOwnPendingApplication() throws Exception {
		register(FRIEND);
		post("/addvolunteers", "{\"ts\":\"" + FRIEND + "\",\"tnn\":\"Wang\",\"tel\":\"" + FRIEND + "\",\"in\":\"110101199001011235\"}");
		StubServer.approveVolunteer(FRIEND);
		post("/addvolunteers", "{\"ts\":\"" + ME + "\",\"tnn\":\"Li\",\"tel\":\"" + ME + "\",\"in\":\"110101199001011234\"}");
		click(tab(startMain(true), 0), R.id.btn_volunteer);
		VolunteerActivity form = Robolectric.buildActivity(VolunteerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		form.getbtn_right().performClick();	// 申请历史
		Activity history = Robolectric.buildActivity(VolunteerListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		android.widget.ListView lv = history.findViewById(R.id.listView1);
		waitFor("history", () -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("联系方式:" + ME, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv7)).getText().toString());
	}

	@Test
	public void theShareButtonOffersWeChat() throws Exception {
		startMain(true);
		main.getiv_share().performClick();
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("微信", d.getListView().getAdapter().getItem(0));
	}

	@Test
	public void theAlarmHistoryAsksForThePassword() throws Exception {
		startMain(true);
		tab(main, 1);
		main.getbtn_right().performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.edt_password)).setText("wrong");
		click(d.getWindow().getDecorView(), R.id.dialog_ok);
		assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.getbtn_right().performClick();
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.edt_password)).setText(PW);
		click(d.getWindow().getDecorView(), R.id.dialog_ok);
		assertEquals(SOSListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The host's geocoder: an address whose extras carry the area and city codes. */
	@org.robolectric.annotation.Implements(android.location.Geocoder.class)
	public static class Geocoder {
		@org.robolectric.annotation.Implementation protected static boolean isPresent() { return true; }
		@org.robolectric.annotation.Implementation protected java.util.List<android.location.Address> getFromLocation(double lat, double lon, int n) {
			android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
			android.os.Bundle codes = new android.os.Bundle();
			codes.putString("adcode", "110101");
			codes.putString("citycode", "010");
			a.setExtras(codes);
			return java.util.List.of(a);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = Geocoder.class)
	public void aLocationFixIsStoredAndSentToTheServer() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		startMain(true);
		fix(39.9, 116.39);
		waitFor("location on the server", () -> {
			try { return !post("/querylocationbysim", "{\"ts\":\"" + ME + "\"}").getJSONArray("fr").isEmpty(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertEquals("39.9", Init.getLat(app));
		assertEquals("116.39", Init.getLon(app));
		assertEquals("110101", Init.getAdCode(app));	// the rescue screen's number lookup and every alarm's "ac"
		assertEquals("010", Init.getCityCode(app));
	}

	void fix(double lat, double lon) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void whenTheNetworkComesBackTheMainScreenLogsInAgain() throws Exception {
		startMain(false);
		Robolectric.buildService(WorkService.class).create();
		assertEquals(View.VISIBLE, main.gettv_net_state().getVisibility());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("login", () -> main.gettv_net_state().getVisibility() == View.GONE);
		assertEquals("1", Init.getIsRegisted(app));
	}

	@Test
	public void aReconnectWithAChangedPasswordGoesBackToTheGuide() throws Exception {
		storeLogin(ME, PW);
		Init.setPassWord("changed-elsewhere", app);
		startMain(false);
		Robolectric.buildService(WorkService.class).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForStart(main, com.torvirex.chinaonekey.guide.ViewPagerActivity.class);
		assertTrue(main.isFinishing());
	}

	// ---- push messages (jpush.MyReceiver) ----

	static void push(Context c, String action, String extra) {
		new com.torvirex.chinaonekey.jpush.MyReceiver().onReceive(c, new Intent(action)
				.putExtra("cn.jpush.android.EXTRA", extra).putExtra("cn.jpush.android.ALERT", "新消息"));
		shadowOf(Looper.getMainLooper()).idle();
	}
	static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED", OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	@Test
	public void pushType1RefreshesTheFriendRequestBadgeEveryTime() throws Exception {
		register(FRIEND);
		startMain(true);
		tab(main, 1);
		post("/addlikeman", "{\"ts\":\"" + FRIEND + "\",\"lms\":\"" + ME + "\"}");
		push(app, RECEIVED, "{\"type\":\"1\"}");
		waitFor("badge", () -> badge(main).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(main).getText().toString());
		JSONObject q = post("/queryaddlikeman", "{\"ts\":\"" + ME + "\"}");
		post("/agreeaddfriends", "{\"id\":\"" + q.getJSONArray("fr").getJSONObject(0).getString("id") + "\"}");
		push(app, RECEIVED, "{\"type\":\"1\"}"); // a second notice, after the empty key list was saved
		waitFor("badge gone", () -> badge(main).getVisibility() == View.GONE);
	}

	String friendAlarm() throws Exception {
		register(FRIEND);
		return post("/postalarm", "{\"ts\":\"" + FRIEND + "\",\"rt\":\"1\",\"at\":\"1\",\"gln\":\"116.39\",\"glt\":\"39.9\"}").getString("id");
	}

	@Test
	public void pushType3OpensTheAlarmDetail() throws Exception {
		String id = friendAlarm();
		startMain(true);
		push(app, RECEIVED, "{\"type\":\"3\",\"aid\":\"" + id + "\"}");
		Intent i = waitForStart(main, DetailAlarmActivity.class);
		assertNull(ShadowToast.getLatestToast());	// no raw JSON
		assertEquals(FRIEND, i.getStringExtra("ts"));
		assertEquals("116.39", i.getStringExtra("gln"));
	}

	@Test
	public void pushType13OpensTheRecording() throws Exception {
		startMain(true);
		push(app, RECEIVED, "{\"type\":\"13\",\"aid\":\"7\",\"tel\":\"" + FRIEND + "\"}");
		Intent i = waitForStart(main, LuXiangActivity.class);
		assertEquals("7", i.getStringExtra("aid"));
		assertEquals(FRIEND, i.getStringExtra("tel"));
	}

	@Test
	public void pushType20RemovesTheDoorKeyItNames() throws Exception {
		startMain(true);
		Init.setKeyInfoList("[{\"pid\":\"5\",\"keyName\":\"Gate\"},{\"pid\":\"6\",\"keyName\":\"Door\"}]", app);
		push(app, RECEIVED, "{\"type\":\"20\",\"aid\":\"5\"}");
		assertEquals("[{\"keyName\":\"Door\",\"pid\":\"6\"}]".length(), Init.getKeyInfoList(app).length());
		assertFalse(Init.getKeyInfoList(app).contains("Gate"));
		assertTrue(Init.getKeyInfoList(app).contains("Door"));
	}

	@Test
	public void aNotificationWithoutDataLeavesTheDoorKeys() throws Exception {
		startMain(true);
		Init.setKeyInfoList("[{\"pid\":\"5\",\"keyName\":\"Gate\"}]", app);
		push(app, RECEIVED, null);
		push(app, OPENED, null);
		assertTrue(Init.getKeyInfoList(app).contains("Gate"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void backOnTheSosTabTheDoorKeysAreTheStoredOnesOnly() throws Exception {
		Init.setKeyInfoList("[{\"pid\":\"5\",\"keyId\":\"5\",\"keyName\":\"Gate\"},{\"pid\":\"6\",\"keyId\":\"6\",\"keyName\":\"Door\"}]", app);
		startMain(true);
		push(app, RECEIVED, "{\"type\":\"20\",\"aid\":\"5\"}"); // the Gate key is taken back
		mainCtl.pause().stop().restart().start().resume(); // back from another screen
		java.util.List<com.hzblzx.miaodou.sdk.core.model.MDVirtualKey> keys = com.hzblzx.miaodou.sdk.MiaodouKeyAgent.keyList;
		assertEquals(1, keys.size());
		assertEquals("Door", keys.get(0).name);
	}

	@Test
	public void anOpenedType3NotificationOpensTheAlarmDetail() throws Exception {
		String id = friendAlarm();
		storeLogin(ME, PW);
		push(app, OPENED, "{\"type\":\"3\",\"aid\":\"" + id + "\"}");
		assertNull(ShadowToast.getLatestToast());
		waitFor("DetailAlarmActivity", () -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(DetailAlarmActivity.class.getName()) && FRIEND.equals(i.getStringExtra("ts"));
		});
	}

	// ---- Sos tab ----

	static android.support.v4.view.ViewPager banners(View sos) { return (android.support.v4.view.ViewPager) sos.findViewById(R.id.vp_zhuye_tupian); }

	@Test
	public void theBannersFromGetadOpenTheirScreens() throws Exception {
		View sos = tab(startMain(true), 0);
		waitFor("banners", () -> banners(sos).getAdapter() != null && banners(sos).getChildCount() > 0);
		assertEquals(6, banners(sos).getAdapter().getCount());
		Class<?>[] opens = {WelfareRescueActivity.class, RedTenActivity.class, null, AdversityActivity.class, null, WebView_Technology.class};
		for (int i = 0; i < 6; i++) {
			if (opens[i] == null) continue;
			banners(sos).setCurrentItem(i);
			banners(sos).findViewById(i).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
			if (i == 3) assertEquals("http://www.partner-site.example/", started.getStringExtra("awu"));
		}
	}

	/** Makes ME a VIP: a member card bought and charged, as the card screen does. */
	void vip() throws Exception {
		StubServer.issueMemberCard("C1", "pw", "1", 12);
		assertEquals("1", post("/memberrecharge", "{\"ts\":\"" + ME + "\",\"cn\":\"C1\",\"ce\":\"pw\"}").getString("or"));
	}

	/** Runs the main looper's clock on while waiting, so timers of a few seconds fire. */
	Intent waitForTimedStart(Class<?> c) throws Exception {
		Intent[] got = new Intent[1];
		waitFor(c.getSimpleName(), () -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) { got[0] = i; return true; }
			return false;
		});
		return got[0];
	}

	@Test
	public void aVipWithTheAutomaticAlarmOnIsTakenToTheAlarmScreen() throws Exception {
		vip();
		storeLogin(ME, PW);
		Init.setOpenAlarm("true", app);
		startMain(true);
		waitForTimedStart(GatherActivity.class);
		assertEquals("110", GatherActivity.from);
		assertEquals("1", UploadService.mUploadData.getRt());
	}

	@Test
	public void withoutVipTheAutomaticAlarmStaysOff() throws Exception {
		storeLogin(ME, PW);
		Init.setOpenAlarm("true", app);
		startMain(true);
		try {
			waitForTimedStart(GatherActivity.class);
			throw new IllegalStateException("an alarm started without VIP");
		} catch (AssertionError expected) {
		}
	}

	@Test
	public void eachAlarmButtonHandsOverItsNumberTypeAndSource() throws Exception {
		View sos = tab(startMain(true), 0);
		Object[][] buttons = {{R.id.llt_110, "110", "1", "110"}, {R.id.llt_silence, "110", "29", "silence"}, {R.id.llt_119, "119", "11", "119"},
				{R.id.llt_120, "120", "2", "120"}, {R.id.llt_12345, "12345", "22", "1234"}, {R.id.llt_rescue, "12345", "30", "rescue"}};
		for (Object[] b : buttons) {
			click(sos, (Integer) b[0]);
			assertEquals(GatherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(b[3], GatherActivity.from);
			assertEquals(b[2], UploadService.mUploadData.getRt());
			assertEquals(b[1], Init.getHintPhone(app));
		}
	}

	@Test
	public void offlineTheAlarmButtonsDialDirectly() throws Exception {
		View sos = tab(startMain(true), 0);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(sos, R.id.llt_119);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:119", call.getDataString());
		Init.setCityCode("010", app);
		click(sos, R.id.llt_120);
		assertEquals("tel:010999", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void notRegisteredTheAlarmButtonsOpenRegistration() throws Exception {
		View sos = tab(startMain(true), 0);
		Init.setIsRegisted("0", app);
		click(sos, R.id.llt_110);
		assertEquals(RegisteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenuVolunteerAndHomeSafetyButtonsOpenTheirScreens() throws Exception {
		View sos = tab(startMain(true), 0);
		click(sos, R.id.btn_menu);
		assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查询反馈"));
		assertEquals(RecivedListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(sos, R.id.btn_volunteer);
		assertEquals(VolunteerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("志愿者申请表", VolunteerActivity.title);
		assertEquals(0, VolunteerActivity.type);
		click(sos, R.id.llt_home_safe);
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void voiceHelpWithoutASpeechEngineRaisesNoAlarm() throws Exception {
		storeLogin(ME, PW);
		Init.setOpenHelp("true", app);
		startMain(true);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void openingTheDoorWithAStoredKeyIsReported() throws Exception {
		String pid = StubServer.addPropertyKey(ME, "Garden", "Gate");
		storeLogin(ME, PW);
		JSONObject keys = post("/WebMine/applykey.do", "{\"tel\":\"" + ME + "\"}");
		Init.setKeyInfoList(keys.getJSONArray("listKey").toJSONString(), app);
		startMain(true);
		com.torvirex.chinaonekey.fragment.SosFragment sos = (com.torvirex.chinaonekey.fragment.SosFragment)
				main.getSupportFragmentManager().findFragmentByTag(MainActivity.mTabHost.getCurrentTabTag());
		com.hzblzx.miaodou.sdk.MiaodouKeyAgent.openDoor(main, ME, "Gate", "Garden", pid); // as the key list screen does
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		sos.onComplete(0, com.hzblzx.miaodou.sdk.MiaodouKeyAgent.keyList.get(0)); // the lock opened
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		waitFor("open.do", () -> StubServer.doorOpens(pid) == 1);
	}

	// ---- Map tab ----

	@Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // markers are drawn from their views
	public void theMapShowsTheFollowedPeopleAndATapOpensTheirAlarms() throws Exception {
		register(FRIEND);
		post("/addlikeman", "{\"ts\":\"" + FRIEND + "\",\"lms\":\"" + ME + "\"}");
		post("/agreeaddfriends", "{\"id\":\"" + post("/queryaddlikeman", "{\"ts\":\"" + ME + "\"}").getJSONArray("fr").getJSONObject(0).getString("id") + "\"}");
		post("/updatelocation", "{\"ts\":\"" + FRIEND + "\",\"gln\":\"116.39\",\"glt\":\"39.9\",\"dp\":\"\"}");
		tab(startMain(true), 1);
		tearDown(); // a second main screen opens (PhoneReceiver on a 120 call): its own map shows the markers
		// the friend now has a head picture, which the map fetches while it builds the markers
		android.graphics.Bitmap head = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
		head.eraseColor(0xFF12AB34);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		head.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		post("/personnelcertification", "{\"ts\":\"" + FRIEND + "\",\"tnn\":\"5byg5LiJ\",\"in\":\"110101199001011234\",\"tuhifn\":\"h.png\",\"tuhi\":\""
				+ android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "\"}");
		View map = tab(startMain(true), 1).findViewById(R.id.map);
		waitFor("the friend's marker", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 4, 0));
			return shadowOf(main).getNextStartedActivity() != null;
		});
		assertEquals(FRIEND, SOSListActivity.frPerson.getS());
		waitFor("the friend's head picture on the marker", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
			map.draw(new android.graphics.Canvas(shot));
			int[] px = new int[shot.getWidth() * shot.getHeight()];
			shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
			return java.util.Arrays.stream(px).filter(c -> c == 0xFF12AB34).count() > 500;
		});
	}

	// ---- More tab ----

	@Test
	public void theMoreTabRowsOpenTheirScreensAndAlarms() throws Exception {
		View more = tab(startMain(true), 2);
		Object[][] rows = {{R.id.llt_use_explain, UseExplainActivity.class, null, null}, {R.id.llt_vip_zhifu, UserPayDetailActivity.class, null, null},
				{R.id.llt_family, HomeActivity.class, null, null}, {R.id.llt_elevator, GatherActivity.class, "elevator", "3"},
				{R.id.llt_legal_rexian, GatherActivity.class, "rexian", "20"}, {R.id.llt_safe, GatherActivity.class, "safe", "6"}};
		for (Object[] r : rows) {
			click(more, (Integer) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			if (r[2] != null) {
				assertEquals(r[2], GatherActivity.from);
				assertEquals(r[3], UploadService.mUploadData.getRt());
			}
		}
	}

	// ---- My tab ----

	@Test
	public void theMyTabShowsPhoneAndTheRealNameOnceTheCheckPassed() throws Exception {
		post("/personnelcertification", "{\"ts\":\"" + ME + "\",\"tnn\":\"" + java.util.Base64.getEncoder().encodeToString("张三".getBytes(StandardCharsets.UTF_8))
				+ "\",\"in\":\"110101199001011234\"}");
		StubServer.setCertification(ME, "3");
		View my = tab(startMain(true), 3);
		waitFor("name", () -> "张三".equals(((TextView) my.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals(ME, ((TextView) my.findViewById(R.id.tv_phone)).getText().toString());
	}

	@Test
	public void theMyTabShowsACheckUnderReview() throws Exception {
		post("/personnelcertification", "{\"ts\":\"" + ME + "\",\"tnn\":\"5byg5LiJ\",\"in\":\"110101199001011234\"}");
		View my = tab(startMain(true), 3);
		waitFor("state", () -> "审核中".equals(((TextView) my.findViewById(R.id.tv_name)).getText().toString()));
	}

	@Test
	public void eachMyTabRowOpensItsScreen() throws Exception {
		View my = tab(startMain(true), 3);
		Object[][] rows = {{R.id.ln_set, SetActivity.class}, {R.id.ln_history, SOSListActivity.class}, {R.id.ln_police, AlarmListActivity.class},
				{R.id.ll_safe_person, PersonSafeList.class}, {R.id.ln_function, FunctionActivity.class}, {R.id.ln_person, PersonListActivity.class},
				{R.id.ln_vipinfo, DetailListActivity.class}, {R.id.ln_vip_insert, VipInsertActivity.class}, {R.id.ln_circle, AttentionActivity.class},
				{R.id.ln_share, ShareActivity.class}, {R.id.safe_bus, CarListActivity.class}};
		for (Object[] r : rows) {
			click(my, (Integer) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as StartApp draws
	public void theSharePageShowsItsQrCode() throws Exception {
		click(tab(startMain(true), 3), R.id.ln_share);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor("QR code", () -> ((android.widget.ImageView) share.findViewById(R.id.iv_share_erweima)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	// ---- receivers and services on their own ----

	@Test
	public void anOutgoingEmergencyCallOpensTheApp() {
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		new com.torvirex.chinaonekey.service.PhoneReceiver().onReceive(app, new Intent(call).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
		assertNull(shadowOf(app).getNextStartedActivity());
		new com.torvirex.chinaonekey.service.PhoneReceiver().onReceive(app, new Intent(call).putExtra(Intent.EXTRA_PHONE_NUMBER, "119"));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	public static class Heard { public String tag; public void onEventMainThread(com.torvirex.chinaonekey.eventbus.EventBusClass e) { tag = e.getTAG(); } }

	@Test
	public void theLocationServiceStoresAFixPostsItAndStops() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Heard heard = new Heard();
		de.greenrobot.event.EventBus.getDefault().register(heard);
		try {
			Robolectric.buildService(com.torvirex.chinaonekey.service.LocationService.class).create().startCommand(0, 1);
			fix(31.23, 121.47);
			waitFor("fix", () -> "LocationService_over".equals(heard.tag));
		} finally {
			de.greenrobot.event.EventBus.getDefault().unregister(heard);
		}
		assertEquals("31.23", Init.getLat(app));
		assertEquals(com.torvirex.chinaonekey.service.LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
