package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.bean.UploadData;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

/** Alarm histories and alarm details: the lists fed by alarms raised through the app's own upload (UploadService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HistoryTest {
	static final String ME = "13800000001", OTHER = "13800000002", PW = "secret1";
	private ServiceController<UploadService> upload;

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before public void setUp() throws Exception {
		StubServer.reset();
		Field bus = EventBus.class.getDeclaredField("defaultInstance"); // a fresh process: no subscribers left by earlier screens or services
		bus.setAccessible(true);
		bus.set(null, null);
		Init.setIP("www.service-host.example", app()); // as Splash sets them
		Init.setPort("8181", app());
		upload = Robolectric.buildService(UploadService.class).create().startCommand(0, 1); // MainActivity starts it
	}

	@After public void tearDown() { upload.destroy(); }

	@Test
	public void ownHistoryPagesByLastIdAndOpensPictureOrVideo() throws Exception {
		register(ME);
		for (int i = 0; i < 5; i++) raise(ME, "1", "16", "2", "a" + i + ".jpg", jpeg());
		raise(ME, "2", "8", "1", "v.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		Activity list = start(myTab(R.id.ln_history));
		ListView lv = list.findViewById(R.id.listView);
		assertEquals(5, rows(lv));
		footer(lv).performClick(); // load more: those older than the last id shown
		idleUntil(() -> rows(lv) == 6);
		assertEquals("北京市东城区", text(row(lv, 6), R.id.tv_address));

		lv.performItemClick(row(lv, 1), 1, 1); // the newest: the video
		Activity video = start(list);
		assertEquals(VideoDetailActivity.class, video.getClass());
		lv.performItemClick(row(lv, 2), 2, 2);
		Activity pic = start(list);
		assertEquals("110", text(pic, R.id.tv_information));
		assertEquals("事故", text(pic, R.id.tv_type));
		assertEquals("手机号：" + ME, text(pic, R.id.tv_phone));
	}

	@Test
	public void policeHistoryLoadsMoreByOffsetAndOpensDetail() throws Exception {
		register(ME);
		for (int i = 0; i < 11; i++) raise(ME, "1", "16", "2", "p" + i + ".jpg", jpeg());
		Activity list = start(myTab(R.id.ln_police));
		ListView lv = list.findViewById(R.id.xlv_lijing_liebiao);
		assertEquals(10, rows(lv));
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 11);
		lv.performItemClick(row(lv, 1), 1, 1);
		Activity detail = start(list);
		assertEquals(AlarmDetailActivity.class, detail.getClass());
		assertEquals("事故", text(detail, R.id.tv_jingxiang_jinglei));
		assertEquals("北京市东城区", text(detail, R.id.tv_jingxiang_weizhi));
	}

	@Test
	public void pushOfAnAlarmOpensItsDetail() throws Exception {
		register(OTHER);
		raise(OTHER, "2", "8", "1", "v.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		String aid = post("/queryalarmlist", "{\"ts\":\"" + OTHER + "\",\"id\":\"0\",\"nb\":\"5\"}").getJSONArray("fr").getJSONObject(0).getString("id");
		register(ME);
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.ALERT", "警情").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"3\",\"aid\":\"" + aid + "\"}");
		new com.torvirex.chinaonekey.jpush.MyReceiver().onReceive(app(), push);
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Activity detail = open(shadowOf(app()).getNextStartedActivity());
		assertEquals(DetailAlarmActivity.class, detail.getClass());
		assertEquals("手机号：" + OTHER, text(detail, R.id.tv_phone));
		assertEquals("120", text(detail, R.id.tv_information));
		assertEquals("北京市东城区", text(detail, R.id.tv_address));
	}

	@Test
	public void reportsOfThoseWhoNamedMeAsContact() throws Exception {
		register(ME);
		register(OTHER); // OTHER names ME as contact person (AddAppointedPersonActivity), then raises an alarm
		post("/addcontactperson", "{\"tsid\":\"" + OTHER + "\",\"ts\":\"" + ME + "\"}");
		raise(OTHER, "1", null, "2", "r.jpg", jpeg()); // the 110 type screen's 事故
		login(ME);
		Activity list = open(new Intent(app(), RecivedListActivity.class)); // SosFragment's menu "查询反馈" starts it so
		ListView lv = list.findViewById(R.id.listView1);
		idleUntil(() -> rows(lv) == 1);
		assertEquals("事故", text(row(lv, 0), R.id.tv_alarmTpye));
		assertEquals("未处理", text(row(lv, 0), R.id.tv_dealReport));
	}

	@Test
	public void volunteerSeesAlarmsAroundAndOpensOne() throws Exception {
		register(OTHER);
		raise(OTHER, "1", "2", "2", "s.jpg", jpeg());
		register(ME);
		post("/addvolunteers", "{\"ts\":\"" + ME + "\",\"tnn\":\"Li\",\"tel\":\"" + ME + "\",\"in\":\"110101199001011234\"}");
		StubServer.approveVolunteer(ME);
		Init.setAdCode("110101", app()); // the location fix stores it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(); // /queryvolunteersishave
		while (shadowOf(main).getNextStartedActivity() != null) { }
		main.getiv_right().performClick();
		Activity list = start(main);
		assertEquals(VolAlarmActivity.class, list.getClass());
		ListView lv = list.findViewById(R.id.listView);
		assertEquals(1, rows(lv));
		lv.performItemClick(row(lv, 1), 1, 1);
		Activity pic = start(list);
		assertEquals("可疑", text(pic, R.id.tv_type));
		android.os.Bundle saved = new android.os.Bundle(); // a restarted process has lost the static row: the saved state keeps it
		Robolectric.buildActivity(PicDetailActivity.class).setup().saveInstanceState(saved);
		PicDetailActivity.frSOS = null;
		assertEquals("可疑", text(Robolectric.buildActivity(PicDetailActivity.class).setup(saved).get(), R.id.tv_type));
		Init.setAdCode("", app()); // no area known: no alarms
		((VolAlarmActivity) list).onRefresh();
		idleUntil(() -> rows(lv) == 0);
	}

	@Test
	public void careAlarmsAppendOnLoadMoreAndOpenWatchDetail() throws Exception {
		register(ME);
		register(OTHER); // OTHER names ME as care person (CareSetActivity)
		post("/addcare", "{\"ts\":\"" + OTHER + "\",\"cts1\":\"" + ME + "\"}");
		raise(OTHER, "1", "16", "2", "a.jpg", jpeg()); // a 110 alarm: no care alarm
		for (int i = 0; i < 11; i++) raise(OTHER, "4", "512", "2", "c" + i + ".jpg", jpeg());
		login(ME);
		Activity list = start(myTab(R.id.ll_safe_person));
		ListView lv = list.findViewById(R.id.person_xlist);
		assertEquals(10, rows(lv));
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 11);
		row(lv, 11).findViewById(R.id.person_picture).performClick();
		Activity watch = start(list);
		assertEquals(OTHER, text(watch, R.id.phone_wh_tv));
		assertEquals("北京市东城区", text(watch, R.id.tv_wh_position));
	}

	@Test
	public void vehicleAlarmsOfLinkedPeopleAppendRefreshAndOpenDetail() throws Exception {
		register(OTHER);
		register(ME); // ME asks OTHER to link (AddPersonActivity); OTHER agrees
		post("/addlikeman", "{\"ts\":\"" + ME + "\",\"lms\":\"" + OTHER + "\",\"lmt\":\"1\"}");
		String req = post("/queryaddlikeman", "{\"ts\":\"" + OTHER + "\"}").getJSONArray("fr").getJSONObject(0).getString("id");
		post("/agreeaddfriends", "{\"id\":\"" + req + "\"}");
		raise(OTHER, "1", "4", "2", "a.jpg", jpeg()); // a 110 alarm: not in the list (rte 2)
		for (int i = 0; i < 11; i++) raise(OTHER, "2", "512", "2", "b" + i + ".jpg", jpeg());
		login(ME);
		CarListActivity list = (CarListActivity) start(myTab(R.id.safe_bus));
		ListView lv = list.findViewById(R.id.xlist);
		assertEquals(10, rows(lv));
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 11);
		list.onRefresh(); // pull to refresh: the first page again
		idleUntil(() -> rows(lv) == 10);
		row(lv, 1).findViewById(R.id.car_picture).performClick();
		Activity detail = start(list);
		assertEquals(OTHER, text(detail, R.id.phone_tv));
		detail.findViewById(R.id.btn_play).performClick(); // started by the play button...
		detail.findViewById(R.id.isplay_id).performClick(); // ...the play icon pauses it
		assertFalse(detail.findViewById(R.id.isplay_id).isSelected());
	}

	@Test
	public void vipUsersListTheServicesIPaidFor() throws Exception {
		register(ME);
		String type = Base64.encodeToString("360全心服务".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
		post("/addvipdetailinfo", "{\"terminalSim\":\"" + ME + "\",\"otherAccount\":\"13900000009\",\"serviceType\":\"" + type.trim() + "\",\"serviceTime\":\"1\"}");
		Activity list = start(myTab(R.id.ln_vipinfo));
		ListView lv = list.findViewById(R.id.list_detail);
		idleUntil(() -> rows(lv) == 1);
		assertEquals("360全心服务", text(row(lv, 0), R.id.serviceType));
		assertEquals("使用者账号:13900000009", text(row(lv, 0), R.id.otherAccount));
	}

	@Test
	public void locksmithOrdersAppendOnLoadMore() throws Exception {
		register(ME);
		register(OTHER);
		for (int i = 0; i < 11; i++) post("/calllock", "{\"ts\":\"" + OTHER + "\",\"ac\":\"\",\"dct\":\"1\",\"ct\":\"1\",\"fl\":[]}");
		login(ME);
		Activity list = open(new Intent(app(), ReceiveActivity.class)); // nothing in the app starts it
		ListView lv = list.findViewById(R.id.zjl_listview_show);
		idleUntil(() -> rows(lv) == 10);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 11);
	}

	@Test
	public void aContactsHistoryShowsOnlyTheirAlarmsAndMineShowsBoth() throws Exception {
		register(OTHER);
		register(ME);
		post("/addlikeman", "{\"ts\":\"" + ME + "\",\"lms\":\"" + OTHER + "\",\"lmt\":\"1\"}");
		post("/agreeaddfriends", "{\"id\":\"" + post("/queryaddlikeman", "{\"ts\":\"" + OTHER + "\"}").getJSONArray("fr").getJSONObject(0).getString("id") + "\"}");
		raise(OTHER, "1", "2", "2", "o.jpg", jpeg());
		raise(ME, "1", "4", "2", "m.jpg", jpeg());
		Activity people = start(myTab(R.id.ln_person));
		ListView pl = people.findViewById(R.id.listView);
		idleUntil(() -> rows(pl) == 1);
		pl.performItemClick(row(pl, 1), 1, 1);
		Activity list = start(people);
		ListView lv = list.findViewById(R.id.listView);
		assertEquals(1, rows(lv));
		assertEquals(OTHER, text(row(lv, 1), R.id.tv_phone));
		assertEquals(View.VISIBLE, list.findViewById(R.id.ln_head).getVisibility());
		SOSListActivity.frPerson = null; // my own history (qtp 2): mine and theirs
		assertEquals(2, rows(open(new Intent(app(), SOSListActivity.class)).findViewById(R.id.listView)));
	}

	@Test
	public void historyTellsWhenTheServerCannotBeReached() {
		login(ME);
		Init.setIP("unreachable.example", app()); // a name the hosts file does not know
		SOSListActivity.frPerson = null;
		open(new Intent(app(), SOSListActivity.class));
		idleUntil(() -> "访问失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----

	static android.app.Application app() { return RuntimeEnvironment.getApplication(); }

	/** Registers ts with the server (SMS code, then /registe) and logs it in on this phone as RegisteFragment does. */
	static void register(String ts) throws Exception {
		post("/getsms", "{\"ts\":\"" + ts + "\"}");
		post("/registe", "{\"ts\":\"" + ts + "\",\"tup\":\"" + PW + "\",\"vc\":\"" + StubServer.lastSms(ts) + "\"}");
		login(ts);
	}

	static void login(String ts) {
		Init.setPhoneNumber(ts, app());
		Init.setPassWord(PW, app());
		Init.setTs(ts, app());
		Init.setTup(PW, app());
		Init.setIsRegisted("1", app());
	}

	static JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example:8181" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Raises an alarm as the alarm screens do: fill UploadService.mUploadData, post "Record_over" (at null: the 110 type screen's 事故 does); UploadService POSTs /postalarm. */
	static void raise(String ts, String rt, String at, String atp, String fn, byte[] data) {
		UploadData d = UploadService.mUploadData;
		d.setTs(ts);
		d.setRt(rt);
		d.setAt(at);
		d.setAtp(atp);
		d.setFn(fn);
		d.setAds(Base64.encodeToString(data, Base64.NO_WRAP));
		d.setAdt("2024-05-01 10:00:00");
		d.setGln("116.39");
		d.setGlt("39.9");
		d.setAc("110101");
		d.setAd(Base64.encodeToString("北京市东城区".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
		Done done = new Done();
		EventBus.getDefault().register(done);
		EventBusClass e = EventBusClass.getInstance();
		e.setTAG("Record_over");
		if (at != null) EventBus.getDefault().post(e);
		else open(new Intent(app(), SelectType_110_Activity.class)).findViewById(R.id.Button01).performClick(); // 事故
		idleUntil(() -> done.over);
		EventBus.getDefault().unregister(done);
	}

	public static class Done {
		boolean over;
		public void onEventMainThread(EventBusClass e) { if ("UploadService_up_over".equals(e.getTAG())) over = true; }
	}

	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static void idleUntil(BooleanSupplier cond) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		fail("timed out");
	}

	/** Opens the My tab of MainActivity, clicks a row there and returns MainActivity. */
	static Activity myTab(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		return main;
	}

	/** The activity that "from" started, set up and with its first replies in. */
	static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return open(next);
	}

	static Activity open(Intent next) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, next).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets pending HTTP replies arrive (a short quiet spell on the main looper). */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() == null ? 0
				: ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a == null ? 0 : a.getCount();
	}

	/** Row view at a list position (0 is XListView's header). */
	static View row(ListView lv, int position) { return lv.getAdapter().getView(position, null, lv); }

	static View footer(ListView lv) { return row(lv, lv.getAdapter().getCount() - 1); }

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
