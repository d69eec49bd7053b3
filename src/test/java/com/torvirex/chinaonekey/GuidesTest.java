package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvirex.chinaonekey.refreshlistview.XListView;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.zhongyun.zxing.journeyapps.barcodescanner.CaptureActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

/** Service guides (asset pages and their call bridge), experts, banner pages, welfare rescue, donations and the Red Cross screen. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {
	/**
	 * Matches a page's window['name'].call('number'). Group 1 is the bridge name and group 2 the
	 * number. For example, window['app'].call('120') gives "app" and "120".
	 */
	private static final Pattern CALL = Pattern.compile("window\\['([^']+)'\\]\\.call\\('([^']+)'\\)");

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Before public void setUp() {
		StubServer.reset();
		// The alarm screens write to the static UploadService.mUploadData, which the asserts read,
		// so the service has to exist first.
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1); // MainActivity starts it before any alarm screen
		Init.setPhoneNumber("13800000001", RuntimeEnvironment.getApplication());
		Init.setIsRegisted("1", RuntimeEnvironment.getApplication());
		Init.setDataType("0", RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// With no intent, opens c through an explicit intent of its own.
		return Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 tries of 50 ms each, about 10 s.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Returns the next started intent, or null if the click started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertCall(Intent call, String number) {
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	/** The screen shows the asset page it loads; every call(number) button of that page reaches the screen's bridge, which dials. */
	private static void assertPageDials(Activity a, int webViewId) throws Exception {
		WebView web = a.findViewById(webViewId);
		assertEquals(View.VISIBLE, web.getVisibility());
		String url = shadowOf(web).getLastLoadedUrl();
		String page;
		// Only asset pages are expected here. A URL without this prefix yields a wrong asset path,
		// and the test fails there.
		try (InputStream in = a.getAssets().open(url.substring("file:///android_asset/".length()))) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = CALL.matcher(page);
		// Every page needs at least one call button. The do-while then checks each one in turn.
		assertTrue(url + " has a call button", m.find());
		do {
			Object bridge = shadowOf(web).getJavascriptInterface(m.group(1));
			assertNotNull(url + " calls bridge " + m.group(1), bridge);
			Method call = bridge.getClass().getMethod("call", String.class);
			// getMethod only finds a public method, but the bridge's class need not be public.
			// setAccessible lets invoke reach it anyway.
			call.setAccessible(true);
			call.invoke(bridge, m.group(2));
			// Every button has to start exactly one dial to its own number, and each dial is
			// consumed here.
			assertCall(shadowOf(a).getNextStartedActivity(), m.group(2));
		} while (m.find());
	}

	@Test
	public void serviceGuidePagesDialThroughTheirBridge() throws Exception {
		UseExplainActivity explain = open(UseExplainActivity.class, null);
		assertPageDials(explain, R.id.web_service_explain);
		// rows and pages are paired by index and must keep the same length and order.
		int[] rows = {R.id.llt_110, R.id.llt_120, R.id.llt_person, R.id.llt_family, R.id.llt_iligal, R.id.llt_jinji, R.id.llt_more};
		Class<?>[] pages = {WebView_110.class, WebView_120.class, WebView_ren.class, WebView_family.class, WebView_legal.class,
				WebView_jinji.class, WebView_more.class};
		for (int i = 0; i < rows.length; i++) {
			Intent page = click(explain, rows[i]);
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			// All seven row pages show their content in a WebView with the id web_110.
			assertPageDials(open(activityOf(page), page), R.id.web_110);
		}
		Intent vip = click(explain, R.id.llt_vip);
		assertEquals(WebView_vip.class.getName(), vip.getComponent().getClassName());
		assertPageDials(open(WebView_vip.class, vip), R.id.web_vip);
		assertPageDials(open(Webview_Service_explain.class, null), R.id.web_110);
		VolunteerDealActivity deal = open(VolunteerDealActivity.class, null);
		assertPageDials(deal, R.id.wv_zhixie_wangye);
		assertEquals(VolunteerActivity.class.getName(), click(deal, R.id.btn_zhixie_agree).getComponent().getClassName());
	}

	@Test
	public void moreServicesOpenTheGuideAndTheLegalHotline() {
		MoreServiceActivity more = open(MoreServiceActivity.class, null);
		assertEquals(UseExplainActivity.class.getName(), click(more, R.id.llt_use_explain).getComponent().getClassName());
		assertEquals(TakePicActivity.class.getName(), click(more, R.id.llt_legal_rexian).getComponent().getClassName());
		assertEquals("rexian", TakePicActivity.from);
		assertEquals("4000000001", Init.getHintPhone(more));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityOf(Intent i) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
	}
	@Test
	public void expertListOpensAMembersSite() {
		WebView_Technology experts = open(WebView_Technology.class, null);
		ListView list = experts.findViewById(R.id.list);
		View row = null;
		// Builds each row through the adapter, so no layout is needed. If no row has this site,
		// row stays null and the click throws.
		for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.tv_url)).getText().toString().equals("http://www.site1.example")) row = v;
		}
		row.findViewById(R.id.tv_url).performClick();
		Intent site = shadowOf(experts).getNextStartedActivity();
		WebView_url page = open(WebView_url.class, site);
		assertEquals("http://www.site1.example", shadowOf((WebView) page.findViewById(R.id.web_url)).getLastLoadedUrl());
	}

	@Test
	public void bannerLinkOpensThePartnerPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdversityActivity.class).putExtra("awu", "http://www.partner-site.example/"); // SosFragment, banner 3
		AdversityActivity page = open(AdversityActivity.class, intent);
		assertEquals("http://www.partner-site.example/", shadowOf((WebView) page.findViewById(R.id.web_adversity)).getLastLoadedUrl());
	}

	@Test
	public void welfareRescueListsTheTeamsAndLoadMoreStops() throws Exception {
		WelfareRescueActivity rescue = open(WelfareRescueActivity.class, null);
		XListView list = rescue.findViewById(R.id.list_rescue);
		// Once loaded, XListView wraps the team adapter in a HeaderViewListAdapter. The wrapped
		// adapter is the one holding the teams.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount());
		assertTrue(texts(rows.getView(3, null, list)).contains("水上搜救"));
		// The outer adapter's last item is the load-more footer. A hidden progress bar after the
		// tap means no more teams are loading.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	private static String texts(View v) {
		// Each text is followed by '|', so texts from neighbouring views cannot merge into a false
		// match.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void donationImagesDial() {
		RedTenActivity donate = open(RedTenActivity.class, null);
		assertCall(click(donate, R.id.iv_mujuan), "05550100101");
		assertCall(click(donate, R.id.iv_juanxian), "05550100102");
	}

	@Test
	public void redCross120AndEmergencyRaiseAlarms() {
		RedCrossActivity red = open(RedCrossActivity.class, null);
		assertEquals(TakePicActivity.class.getName(), click(red, R.id.ln_120).getComponent().getClassName());
		assertEquals("120", TakePicActivity.from);
		// The Red Cross row sets the shared upload data's rt before it starts the photo screen.
		assertEquals("2", UploadService.mUploadData.getRt());
		assertEquals(TakePicActivity.class.getName(), click(red, R.id.emergency_service).getComponent().getClassName());
		assertEquals("emergency", TakePicActivity.from);
		assertEquals("23", UploadService.mUploadData.getRt());
		assertEquals("05550100100", Init.getHintPhone(red));
	}

	@Test
	public void redCrossSendsAnUnregisteredUserToRegister() {
		Init.setIsRegisted("0", RuntimeEnvironment.getApplication());
		RedCrossActivity red = open(RedCrossActivity.class, null);
		assertEquals(RegisteActivity.class.getName(), click(red, R.id.ln_120).getComponent().getClassName());
		Intent material = click(red, R.id.material_vertification);
		assertEquals(RegisteActivity.class.getName(), click(open(TakeAndScanActivity.class, material), R.id.rlt_1).getComponent().getClassName());
	}

	@Test
	public void aLongPressOnTheRedCrossCameraOnlyAsksToDisconnectIt() {
		Init.setCid4("1234567", RuntimeEnvironment.getApplication());
		RedCrossActivity red = open(RedCrossActivity.class, null);
		View cam = red.findViewById(R.id.iv_visual_verification);
		long t = android.os.SystemClock.uptimeMillis();
		// The touch is held for a simulated second so that it counts as a long press rather than a
		// tap.
		cam.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // held: the disconnect dialog
		cam.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // no connect attempt ("采集端未在线")
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("", Init.getCid4(red));
	}

	@Test
	public void materialCheckScansAQrCodeIntoGoodsInfo() {
		RedCrossActivity red = open(RedCrossActivity.class, null);
		Intent material = click(red, R.id.material_vertification);
		assertEquals(TakeAndScanActivity.class.getName(), material.getComponent().getClassName());
		TakeAndScanActivity scan = open(TakeAndScanActivity.class, material);
		Intent capture = click(scan, R.id.rlt_2);
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "donator=Li&donatetime=20240101&expirationdate=20251231&productname=Rice"));
		GoodsInfoActivity goods = open(GoodsInfoActivity.class, shadowOf(scan).getNextStartedActivity());
		assertEquals("Li", ((TextView) goods.findViewById(R.id.tv_donator)).getText().toString());
		assertEquals("20240101", ((TextView) goods.findViewById(R.id.tv_donate_time)).getText().toString());
		assertEquals("20251231", ((TextView) goods.findViewById(R.id.tv_expiration_date)).getText().toString());
		assertEquals("Rice", ((TextView) goods.findViewById(R.id.tv_product_name)).getText().toString());
	}

	@Test
	public void materialPhotoGoesToThePhotoScreen() {
		TakeAndScanActivity scan = open(TakeAndScanActivity.class, click(open(RedCrossActivity.class, null), R.id.material_vertification));
		assertEquals(TakePhotoActivity.class.getName(), click(scan, R.id.rlt_1).getComponent().getClassName());
		assertEquals("material", TakePhotoActivity.from);
		// The material row also fills in the shared upload data before it opens the photo screen.
		assertEquals("27", UploadService.mUploadData.getRt());
		assertEquals("2", UploadService.mUploadData.getAtp());
	}
}
