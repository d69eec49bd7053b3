package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;

import de.greenrobot.event.EventBus;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Raising an alarm: evidence, type screen, upload to /postalarm, then the call; the 120 designated person. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	static final String TS = "13900000001";
	static final String HOST = "http://www.service-host.example:8181";
	final List<Object> controllers = new ArrayList<>();

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before public void setUp() throws Exception {
		StubServer.reset();
		post("/getsms", "{\"ts\":\"" + TS + "\"}");
		post("/registe", "{\"ts\":\"" + TS + "\",\"tup\":\"pw\",\"vc\":\"" + StubServer.lastSms(TS) + "\"}");
		android.content.Context c = RuntimeEnvironment.getApplication();
		Init.setIP("www.service-host.example", c);	// as Splash stores them
		Init.setPort("8181", c);
		Init.setPhoneNumber(TS, c);
		Init.setPassWord("pw", c);
		Init.setIsRegisted("1", c);
		// screens and services that other test classes left registered would answer "Record_over" too
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		TakePicActivity.from = null;
		GatherActivity.from = null;
		// MainActivity / ClickActivity start it before any alarm; the system creates it
		controllers.add(Robolectric.buildService(UploadService.class).create().startCommand(0, 1));
		UploadService.mUploadData.setRt("1");	// what the alarm button sets (SosFragment.alarm, ClickActivity.start)
		UploadService.mUploadData.setAt("1");
	}

	@After public void tearDown() {
		for (Object o : controllers) {
			try {
				if (o instanceof ActivityController) ((ActivityController<?>) o).destroy();
				else ((ServiceController<?>) o).destroy();
			} catch (Throwable ignored) {
			}
		}
	}

	// ---- the jobs ----

	@Test public void oneTapLogsInAndOpensThePhotoAlarmFor110() {
		Init.setDataType("2", RuntimeEnvironment.getApplication());	// photo
		Robolectric.buildActivity(ClickActivity.class).setup();		// not destroyed: its onDestroy exits the process
		await(() -> nextStarted(TakePicActivity.class));
		assertEquals("110", TakePicActivity.from);
		assertEquals("110", Init.getHintPhone(RuntimeEnvironment.getApplication()));
		assertEquals("1", UploadService.mUploadData.getRt());
	}

	@Test public void oneTapOfflineDials110() {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ClickActivity.class).setup();
		assertEquals("tel:110", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test public void photoAlarmGoesThroughThe110TypeScreenToUploadAndCall() {
		GatherActivity.from = "silence";	// left by an earlier silent video alarm
		Intent typeScreen = takePhoto("110");
		assertEquals(SelectType_110_Activity.class.getName(), typeScreen.getComponent().getClassName());
		Activity select = open(typeScreen);
		select.findViewById(R.id.Button01).performClick();	// 事故
		JSONObject alarm = awaitAlarm(1);
		assertEquals("16", alarm.getString("at"));
		assertTrue(alarm.getString("fn").endsWith(".jpg"));
		assertTrue(alarm.getString("furl").startsWith("http://media.example:8282/"));
		assertEquals("tel:110", dialledAfterHint());
	}

	@Test public void videoAlarmGoesThrough120ToUploadReportAndCall() {
		Init.setDataType("1", RuntimeEnvironment.getApplication());
		GatherActivity.from = "120";	// as SosFragment.alarm("120", "2", "120")
		UploadService.mUploadData.setRt("2");
		Activity gather = track(Robolectric.buildActivity(GatherActivity.class)).setup().get();
		SurfaceView preview = gather.findViewById(R.id.camera_preview);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
		assertEquals("正在录像", ((TextView) gather.findViewById(R.id.TextView01)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));	// Init RecordTime: 3 s
		Intent typeScreen = await(() -> nextStarted(SelectType_120_Activity.class));
		Activity select = open(typeScreen);
		select.findViewById(R.id.Button01).performClick();	// 猝死
		JSONObject alarm = awaitAlarm(1);
		assertEquals("2048", alarm.getString("at"));
		assertEquals("2", alarm.getString("rt"));
		assertTrue(alarm.getString("fn").endsWith(".mp4"));
		until(() -> !StubServer.reports(TS).isEmpty());
		JSONObject report = JSON.parseObject(StubServer.reports(TS).get(0));
		assertEquals(alarm.getString("fn"), report.getString("video"));
		assertEquals("tel:120", dialledAfterHint());
	}

	@Test public void addingADesignatedPersonStoresAndListsThem() {
		ActivityController<AppointedPersonListActivity> list = track(Robolectric.buildActivity(AppointedPersonListActivity.class)).setup();
		list.get().findViewById(R.id.btn_appointed_person_add).performClick();
		ShadowActivity.IntentForResult forAdd = shadowOf(list.get()).getNextStartedActivityForResult();
		Activity add = track(Robolectric.buildActivity(AddAppointedPersonActivity.class, forAdd.intent)).setup().get();
		ShadowAlertDialog kind = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请选择号码类型", kind.getTitle().toString());
		kind.clickOnItem(1);	// 其他号码
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();	// 确定
		add.findViewById(R.id.radio_man).performClick();
		type(add, R.id.edt_name, "张三");
		type(add, R.id.edt_age, "1950-1-2");
		type(add, R.id.edt_phone, "13900000009");
		type(add, R.id.edt_id, "110101195001020011");
		type(add, R.id.edt_city, "北京");
		type(add, R.id.edt_address, "东四大街1号");
		type(add, R.id.edt_otherphone, "13900000010");
		add.findViewById(R.id.btn_submit).performClick();
		until(() -> add.isFinishing());
		assertEquals(2001, shadowOf(add).getResultCode());
		JSONObject stored = post("/querycontactperson", "{\"tsid\":\"" + TS + "\"}").getJSONArray("fr").getJSONObject(0);
		assertEquals("13900000009", stored.getString("ts"));
		assertEquals("张三", stored.getString("trn"));
		assertEquals("男", stored.getString("sex"));
		assertEquals("110101195001020011", stored.getString("inr"));
		assertEquals("北京", stored.getString("cy"));
		assertEquals("东四大街1号", stored.getString("ad"));
		assertEquals("13900000010", stored.getString("fm"));
		shadowOf(list.get()).receiveResult(forAdd.intent, 2001, shadowOf(add).getResultIntent());
		assertEquals(1, ((ListView) list.get().findViewById(R.id.lv_appointed_person_list)).getAdapter().getCount());
	}

	@Test public void choosingADesignatedPersonSendsTheir120AlarmWithTheirPhone() {
		post("/addcontactperson", "{\"tsid\":\"" + TS + "\",\"ts\":\"13900000009\",\"trn\":\"5byg5LiJ\"}");
		UploadService.mUploadData.setTs(TS);	// the evidence screen's part
		UploadService.mUploadData.setFn("a.jpg");
		UploadService.mUploadData.setAds("");
		Activity select = track(Robolectric.buildActivity(SelectType_120_Activity.class)).setup().get();
		select.findViewById(R.id.Button03).performClick();	// 指定病患
		ShadowActivity.IntentForResult forList = shadowOf(select).getNextStartedActivityForResult();
		Activity list = track(Robolectric.buildActivity(AppointedPersonListActivity.class, forList.intent)).setup().get();
		ListView lv = list.findViewById(R.id.lv_appointed_person_list);
		until(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		assertEquals(1001, shadowOf(list).getResultCode());
		shadowOf(select).receiveResult(forList.intent, 1001, shadowOf(list).getResultIntent());
		JSONObject alarm = awaitAlarm(1);
		assertEquals("1024", alarm.getString("at"));
		assertEquals("13900000009", alarm.getString("ns"));
	}

	// ---- the rules ----

	@Test public void typeScreensSendWholeNumberCodes() {
		Init.setPostType("2", RuntimeEnvironment.getApplication());	// stop at the description, before the upload
		String[][] cases = {
				{SelectType_110_Activity.class.getName(), "Button05", "128"},
				{SelectType_120_Activity.class.getName(), "btn_vip_special", "8388608"},
				{SelectType_lose_Activity.class.getName(), "Button01", "2048"},
				{SelectRescueActivity.class.getName(), "llt_rescue_nature", "35184372088832"}};
		for (String[] c : cases) {
			Activity a = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), c[0]));
			a.findViewById(a.getResources().getIdentifier(c[1], "id", a.getPackageName())).performClick();
			assertEquals(c[0], c[2], UploadService.mUploadData.getAt());
		}
	}

	@Test public void photoWithNoTypeScreenAsksForADescriptionOnlyUnderPostType2() {
		Init.setPostType("2", RuntimeEnvironment.getApplication());
		assertNull(takePhoto("silence"));	// SosFragment's silent alarm: no type screen
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_input)).setText("两人持刀");
		d.findViewById(R.id.dialog_btn).performClick();
		assertEquals("两人持刀", awaitAlarm(1).getString("dp"));

		Init.setPostType("4", RuntimeEnvironment.getApplication());	// a video setting: the photo goes at once
		takePhoto("silence");
		assertEquals("", awaitAlarm(2).getString("dp"));
	}

	@Test public void the119CountdownRunsOutIntoTheUploadThenTheCall() {
		Init.setHintPhone("119", RuntimeEnvironment.getApplication());
		UploadService.mUploadData.setRt("11");
		Intent typeScreen = takePhoto("119");
		assertEquals(SelectType_119_Activity.class.getName(), typeScreen.getComponent().getClassName());
		open(typeScreen);
		assertTrue(alarms().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		JSONObject alarm = awaitAlarm(1);
		assertEquals("11", alarm.getString("rt"));
		assertEquals("1", alarm.getString("at"));
		assertEquals("tel:119", dialledAfterHint());
	}

	@Test public void rescuePhotoLeavesTheUploadToTheRescueScreen() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		Init.setAdCode("150102", c);
		Init.setSOSPhoneList("[{\"rescueType\":\"4\",\"phoneNumber\":\"122\",\"administrativeCode\":\"000000\"}]", c);	// from the login reply
		Intent typeScreen = takePhoto("rescue");
		assertEquals(SelectRescueActivity.class.getName(), typeScreen.getComponent().getClassName());
		Activity rescue = open(typeScreen);
		rescue.findViewById(R.id.llt_rescue_car).performClick();
		JSONObject alarm = awaitAlarm(1);	// TakePic's own upload would have used up the photo and the phone
		assertEquals("8796093022208", alarm.getString("at"));
		assertTrue(alarm.getString("fn").endsWith(".jpg"));
		assertTrue(StubServer.reports(TS).isEmpty());
		assertEquals("tel:122", dialledAfterHint());
	}

	// ---- helpers ----

	/** TakePicActivity with this from: the camera app answers with a thumbnail; returns the screen it opens, if any. */
	private Intent takePhoto(String from) {
		Init.setDataType("2", RuntimeEnvironment.getApplication());
		TakePicActivity.from = from;
		Activity take = track(Robolectric.buildActivity(TakePicActivity.class)).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		shadowOf(take).getNextStartedActivity();	// the same camera intent
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent next = shadowOf(take).getNextStartedActivity();
		assertEquals(next != null, take.isFinishing());
		return next;
	}

	private Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return track(Robolectric.buildActivity(c, intent)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private <T extends ActivityController<?>> T track(T c) {
		controllers.add(c);
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next activity started anywhere, if it is of class c. */
	private static Intent nextStarted(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()) ? i : null;
	}

	/** After the upload: the 2 s hint, then the number the screen dials. */
	private static String dialledAfterHint() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (Intent.ACTION_CALL.equals(i.getAction())) return i.getDataString();
		fail("no call");
		return null;
	}

	private static JSONArray alarms() {
		JSONArray fr = post("/queryalarmlist", "{\"ts\":\"" + TS + "\",\"id\":\"0\",\"nb\":\"10\"}").getJSONArray("fr");
		return fr == null ? new JSONArray() : fr;
	}

	/** The newest of the count alarms the server stored, once the upload's reply has reached the screen. */
	private static JSONObject awaitAlarm(int count) {
		until(() -> alarms().size() >= count);
		shadowOf(Looper.getMainLooper()).idle();
		until(() -> UploadService.mUploadData.getTs() == null);	// the service resets it when its reply comes
		JSONArray a = alarms();
		assertEquals(count, a.size());
		return a.getJSONObject(0);
	}

	private static <T> T await(java.util.function.Supplier<T> s) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = s.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
		}
		fail("timed out");
		return null;
	}

	private static void until(BooleanSupplier b) {
		await(() -> b.getAsBoolean() ? Boolean.TRUE : null);
	}

	private static JSONObject post(String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
			try (InputStream in = c.getInputStream()) { return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
