package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.Init;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The My tab's settings: the menu, report settings, real-name forms, address, feedback, about, switches, sharing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The test user's phone and password, registered again before every test.
	 */
	static final String TS = "13900000007", PW = "pw7";
	Context ctx;

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before
	public void user() throws Exception {
		// The stub server is reset, so the user registers afresh; getsms must come first so
		// lastSms holds the code that registe checks.
		StubServer.reset();
		post("/getsms", "{\"ts\":\"" + TS + "\"}");
		post("/registe", "{\"ts\":\"" + TS + "\",\"tup\":\"" + PW + "\",\"vc\":\"" + StubServer.lastSms(TS) + "\"}");
		ctx = RuntimeEnvironment.getApplication();
		// Host and port must match the URL that post uses, so the app and the test reach the same
		// stub server.
		Init.setIP("www.service-host.example", ctx);	// as Splash does
		Init.setPort("8181", ctx);
		Init.setPhoneNumber(TS, ctx);	// as the login does
		Init.setTs(TS, ctx);
		Init.setTup(PW, ctx);
		Init.setIsRegisted("1", ctx);
	}

	// ---- helpers ----

	static JSONObject post(String path, String json) throws Exception {
		return JSON.parseObject(page("http://www.service-host.example:8181" + path, json));
	}

	/** A page as the WebView gets it (a form: posted). */
	static String page(String url, String form) throws Exception {
		// With a form the body is written and the request goes as a POST; with null it is a plain
		// GET.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
		}
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}

	JSONObject login() throws Exception { return post("/login", "{\"ts\":\"" + TS + "\",\"tup\":\"" + PW + "\"}"); }

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> stored(String list) throws Exception {
		// The list is read from the stub server's own static field, so what the app sent shows at
		// once.
		Field f = Class.forName("stubs.server.Api").getDeclaredField(list);
		f.setAccessible(true);
		return (List<Map<String, String>>) f.get(null);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s of real time, idling the main looper so
		// replies posted from other threads run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle and check after the loop, so a result that arrived on the final sleep
		// still counts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

	<T extends Activity> T open(Class<T> c) { return open(c, new Intent(ctx, c)); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/**
	 * Idling after the click runs what the click posted before the caller asserts.
	 */
	static void click(Activity a, int id) { a.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

	/** Clicks the view of the latest dialog that shows the text (ActionSheetDialog items). */
	static void clickInDialog(String label) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String label) {
		// Depth first; the first TextView whose text equals the label exactly wins.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		return null;
	}

	static void yes() { ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Consumes the next started intent, so repeated calls see each start once; null when nothing
	 * was started.
	 */
	static String started(Activity a) { Intent i = shadowOf(a).getNextStartedActivity(); return i == null ? null : i.getComponent().getClassName(); }

	/** Runs the editor the screen started on its own Intent, types the text, saves, and hands the result back. */
	static void edit(Activity a, String value) {
		// The screen's next started intent must be the editor; it is opened on that same intent,
		// so it sees its extras.
		Intent request = shadowOf(a).getNextStartedActivity();
		boolean message = request.getComponent().getClassName().endsWith("InputMessageActivity");
		Activity editor = message ? open(InputMessageActivity.class, request) : open(InputRealNameActivity.class, request);
		((EditText) editor.findViewById(message ? R.id.edit_content : R.id.edt_content)).setText(value);
		((BaseActivity) editor).getbtn_right().performClick();
		// The result goes back with the same request, so the screen matches it to the editor it
		// started.
		shadowOf(a).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** A mounted card, at one place for the whole run: the FileProvider keeps the root it first saw. */
	static void sdCard() throws Exception {
		// Created once and reused, because the FileProvider keeps the root it first saw.
		if (sd == null) sd = Files.createTempDirectory("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Static, so every test in the run shares one directory.
	 */
	static Path sd;

	/** A photo taken through the action sheet: the camera and the crop app stand in by writing the crop file. */
	static void photo(Activity a, int row) throws Exception {
		click(a, row);
		clickInDialog("拍照");
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.torvirex.chinaonekey.fileprovider", out.getAuthority());
		// The camera result carries no data; the picture is expected at the EXTRA_OUTPUT place.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop Uri's path is used as a plain file path; a 200 by 200 JPEG at quality 90 stands
		// in for the cropped photo.
		try (OutputStream o = new FileOutputStream(cropped.getPath())) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	// ---- the settings menu ----

	public static class Heard { String tag; public void onEventMainThread(EventBusClass e) { tag = e.getTAG(); } }

	@Test
	public void setMenuShowsTheStatusOpensEachScreenAndExits() throws Exception {
		// Certification "1" shows the under-review text; "3" is the verified state used below.
		StubServer.setCertification(TS, "1");
		SetActivity set = open(SetActivity.class);
		waitFor(() -> text(set, R.id.textView3).equals("审核中"));	// logged in with Init ts/tup
		int[] rows = {R.id.ln_change, R.id.ln_realname, R.id.ln_set, R.id.ln_set_address, R.id.ln_some, R.id.ln_about};
		Class<?>[] screens = {ChangePasswordActivity.class, RealNameActivity.class, SettingActivity.class, AddressActivity.class,
				OpinionFeedbackActivity.class, AboutOnekeyActivity.class};
		// Rows and screens pair by index, and each click must start exactly the screen at the same
		// index.
		for (int i = 0; i < rows.length; i++) {
			click(set, rows[i]);
			assertEquals(screens[i].getName(), started(set));
		}
		Heard main = new Heard();
		EventBus.getDefault().register(main);
		try {
			click(set, R.id.btn_exit);
			assertEquals("0", Init.getIsRegisted(ctx));
			assertEquals("SetActivity_exit", main.tag);
			assertTrue(set.isFinishing());
		} finally {
			// Unregistered in finally, so a failed assert does not leave this subscriber on the
			// shared default bus.
			EventBus.getDefault().unregister(main);
		}
	}

	@Test
	public void realNameRowOpensNothingOnceVerified() throws Exception {
		StubServer.setCertification(TS, "3");
		SetActivity set = open(SetActivity.class);
		waitFor(() -> text(set, R.id.textView3).equals("认证成功"));
		click(set, R.id.ln_realname);
		assertNull(started(set));
	}

	@Test
	public void clearingTheCacheShowsTheSizeBeforeAndAfter() throws Exception {
		// 4096 bytes in the cache dir shows as 4096 / 1024 = "4.00KB"; after clearing it shows
		// "0K".
		try (OutputStream o = new FileOutputStream(new File(ctx.getCacheDir(), "pic.dat"))) { o.write(new byte[4096]); }
		SetActivity set = open(SetActivity.class);
		assertEquals("4.00KB", text(set, R.id.tv_clean));
		click(set, R.id.ln_clear);
		waitFor(() -> text(set, R.id.tv_clean).equals("0K"));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
	}

	// ---- report settings ----

	@Test
	public void reportSettingsAreStoredWithTheClarity() {
		SettingActivity s = open(SettingActivity.class);
		// Four radio buttons are clicked in turn; the asserts below give the value each one
		// stores.
		for (int id : new int[] {R.id.RadioButton02, R.id.radio2, R.id.RadioButton09, R.id.RadioButton_1}) click(s, id);
		s.getbtn_right().performClick();
		assertEquals("2", Init.getPostType(ctx));
		assertEquals("2", Init.getDataType(ctx));	// a video or sound post
		assertEquals("10", Init.getRecordTime(ctx));
		assertEquals("1", Init.getUseFrontCamera(ctx));
		// The clarity is stored as the expression text, not as its number.
		assertEquals("1 * 1024 * 1024", Init.getClarity(ctx));
		// A fresh screen checks the stored choice again.
		assertTrue(((RadioButton) open(SettingActivity.class).findViewById(R.id.RadioButton_1)).isChecked());
	}

	// ---- real-name verification ----

	@Test
	public void personalVerificationSendsNamePhotosAndPlace() throws Exception {
		sdCard();
		// The field is static, so it must be set before the screen opens.
		RealNameActivity.isRegiste = false;	// as SetActivity starts it
		RealNameActivity r = open(RealNameActivity.class);
		photo(r, R.id.img_head);
		click(r, R.id.ln_name);
		edit(r, "张三");
		click(r, R.id.ln_type);
		clickInDialog("认证志愿者");
		click(r, R.id.ln_id);
		edit(r, "110101199001011234");
		photo(r, R.id.ln_pic);
		click(r, R.id.ln_yushe);
		edit(r, "北京市东城区");
		assertEquals("张三", text(r, R.id.tv_name));
		click(r, R.id.btn_save);
		yes();
		// The upload runs off the main thread; finishing marks its end.
		waitFor(r::isFinishing);
		// Logging in returns the stored user, so the fields are checked as the server holds them.
		JSONObject u = login();
		assertEquals("张三", u.getString("tnn"));
		assertEquals("3", u.getString("pc"));	// the fourth kind
		assertEquals("北京市东城区", u.getString("pp"));
		assertEquals("1", u.getString("cr"));	// under review
		assertTrue(u.getString("tuhiu").endsWith(".jpg"));
		assertEquals("张三", Init.getRealName(ctx));
	}

	@Test
	public void verificationWithoutAHeadPhotoIsNotSent() throws Exception {
		// No card and no head photo, so the save must stop at the toast and leave the
		// certification at "0".
		RealNameActivity r = open(RealNameActivity.class);
		click(r, R.id.ln_name);
		edit(r, "张三");
		click(r, R.id.btn_save);
		yes();
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		assertEquals("0", login().getString("cr"));
	}

	@Test
	public void locksmithFormSendsCompanyLicenceAndFourPictures() throws Exception {
		sdCard();
		RealNameActivity r = open(RealNameActivity.class);
		click(r, R.id.ln_type);
		clickInDialog("认证锁匠");	// shows the company rows and sends the form as it stands
		assertEquals(View.VISIBLE, r.findViewById(R.id.ln_company_name).getVisibility());
		// Gives the send of the empty form time to return before checking that nothing was stored.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("an empty form is refused", stored("lockCerts").isEmpty());
		assertTrue(!r.isFinishing());
		photo(r, R.id.img_head);
		click(r, R.id.ln_name);
		edit(r, "李四");
		click(r, R.id.ln_yushe);
		edit(r, "上海");
		click(r, R.id.ln_id);
		edit(r, "310101199001011234");
		photo(r, R.id.ln_pic);
		click(r, R.id.ln_company_name);
		edit(r, "开锁公司");
		click(r, R.id.ln_yingyezhizhao);
		edit(r, "BL-001");
		photo(r, R.id.ln_hand_picture);
		photo(r, R.id.ln_beimian_picture);
		photo(r, R.id.ln_yingyezhizhao_picture);
		click(r, R.id.btn_save);
		yes();
		waitFor(r::isFinishing);
		// The first entry is this test's, since the empty form stored none.
		Map<String, String> c = stored("lockCerts").get(0);
		assertEquals(TS, c.get("ts"));
		assertEquals("李四", c.get("tnn"));
		assertEquals("开锁公司", c.get("cn"));
		assertEquals("BL-001", c.get("bl"));
		// All five picture fields must name uploaded JPEGs.
		for (String pic : new String[] {"tuhi", "ini1", "ini2", "ini3", "bli"}) assertTrue(pic, c.get(pic).endsWith(".jpg"));
	}

	// ---- address, feedback ----

	@Test
	public void addressesAreEditedAndStored() {
		AddressActivity a = open(AddressActivity.class);
		click(a, R.id.llt_address2);
		edit(a, "北京市朝阳区");
		assertEquals("北京市朝阳区", text(a, R.id.text_address2));
		click(a, R.id.button_save);
		assertEquals("北京市朝阳区", Init.getAddress2(ctx));
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneIsNotSent() throws Exception {
		OpinionFeedbackActivity f = open(OpinionFeedbackActivity.class);
		click(f, R.id.btn_opinion_submit);
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.edt_opinion_content)).setText("地图打不开");
		click(f, R.id.btn_opinion_submit);
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored("feedback").size());
		assertEquals("地图打不开", stored("feedback").get(0).get("ct"));
		assertEquals(TS, stored("feedback").get(0).get("ts"));
	}

	// ---- about ----

	@Test
	public void aboutSaysLatestAndOpensItsPages() throws Exception {
		AboutOnekeyActivity a = open(AboutOnekeyActivity.class);
		waitFor(() -> text(a, R.id.textView_3).equals("已是最新版本"));
		int[] rows = {R.id.ln_introduce, R.id.tv_agreement, R.id.tv_privacy_policy};
		Class<?>[] pages = {IntroduceActvity.class, UserAgreement.class, PrivacyPolicy.class};
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			assertEquals(pages[i].getName(), started(a));
		}
		open(UserAgreement.class);
		open(PrivacyPolicy.class);
	}

	@Test
	public void aNewerVersionIsOfferedAndOpensTheStore() throws Exception {
		Field f = Class.forName("stubs.server.Api").getDeclaredField("versions");
		f.setAccessible(true);
		@SuppressWarnings("unchecked") Map<String, Map<String, String>> v = (Map<String, Map<String, String>>) f.get(null);
		// The server now reports version "2.0", which the screen must take for a newer one.
		v.get("1").put("vn", "2.0");
		AboutOnekeyActivity a = open(AboutOnekeyActivity.class);
		// The offer comes after the server replies, so the wait is for a dialog that is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		yes();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("pkgname=com.torvirex.chinaonekey"));
	}

	// ---- introduction page ----

	@Test
	public void introductionPageDialsThroughItsBridgeOnlyWhileShowingTheAsset() throws Exception {
		IntroduceActvity a = open(IntroduceActvity.class);
		WebView w = (WebView) a.findViewById(R.id.wv_about_wangye);
		String url = shadowOf(w).getLastLoadedUrl();
		assertEquals("file:///android_asset/chanpinJieshao.html", url);
		String page = new String(a.getAssets().open("chanpinJieshao.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("javascript:xuming.call('110')"));
		Object bridge = shadowOf(w).getJavascriptInterface("xuming");
		// Starting the asset page enables the bridge; the call below must then dial.
		shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
		bridge.getClass().getMethod("call", String.class).invoke(bridge, "110");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:110", dial.getDataString());
		// Once another page starts, the same call must start nothing.
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://www.partner-site.example/", null);
		bridge.getClass().getMethod("call", String.class).invoke(bridge, "110");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- switches, sharing ----

	@Test
	public void thePromoterApplicationPageTakesTheApplication() throws Exception {
		// The login's promotion code is stored first, as after a real login.
		Init.setPromotionCode(login().getString("pce"), ctx);
		ApplyPromoterActivity a = open(ApplyPromoterActivity.class);
		// Fetched with a GET so the page the WebView loads can be checked for its submit label.
		assertTrue(page(shadowOf((WebView) a.findViewById(R.id.wv_apply_yemian)).getLastLoadedUrl(), null).contains("提交申请"));
		assertTrue(page("http://service.example/AlarmWeb/applypro", "tel=" + TS + "&name=Li").contains("申请已提交"));	// the page's form sent
	}

	@Test
	public void functionSwitchesAreStored() {
		FunctionActivity f = open(FunctionActivity.class);
		// One click each turns all five switches on.
		for (int id : new int[] {R.id.setting_sharkenable, R.id.tv_share, R.id.tv_help, R.id.text_110, R.id.text_120}) click(f, id);
		assertEquals("true", Init.getNeedSensor(ctx));
		assertEquals("true", Init.getOpenHelp(ctx));
		assertEquals("true", Init.getOpenAlarm(ctx));
		assertEquals("true", Init.getOpenAlarm1(ctx));
		assertEquals("true", Init.getOpenShare(ctx));
		assertEquals("1", Init.getShareOpen(ctx));	// sent as "she"
		// A second click turns sharing off again.
		click(f, R.id.tv_share);
		assertEquals("0", Init.getShareOpen(ctx));
		BluetoothAdapter bt = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Checked against the adapter's state before the click, since that state is not set here.
		boolean was = bt.isEnabled();
		click(f, R.id.tv_bluetooth);	// drives the radio itself
		assertEquals(!was, bt.isEnabled());
	}

	@Test
	public void shareSettingsStoreTheIntervalAndOnOffAsTheSwitchesDo() {
		// Sharing is preset on, so the save must be what turns it off.
		Init.setShareOpen("1", ctx);
		Init.setOpenShare("true", ctx);
		ShareSetActivity s = open(ShareSetActivity.class);
		assertEquals("是", text(s, R.id.tv_yesornot));
		click(s, R.id.rl_guiji);
		// Confirming the wheel without moving it takes its first shown item.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.right).performClick();
		assertEquals("360", text(s, R.id.tv_te));	// the wheel opens on its last item
		click(s, R.id.rl_open);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
		assertEquals("否", text(s, R.id.tv_yesornot));
		click(s, R.id.share_save);
		assertEquals("360", Init.getShareTime(ctx));
		assertEquals("0", Init.getShareOpen(ctx));
		assertEquals("false", Init.getOpenShare(ctx));
		// With "0" stored, one click of the switch turns sharing on again.
		click(open(FunctionActivity.class), R.id.tv_share);	// the switch starts from what ShareSet stored
		assertEquals("1", Init.getShareOpen(ctx));
	}
}
