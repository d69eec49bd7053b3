package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.PayStandIn;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** VIP detail and purchase, member cards and their history. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
	/**
	 * The phone number and password that setUp registers before every test; the vipState and
	 * detail queries below look the user up by TS.
	 */
	private static final String TS = "13800000002", TUP = "secret";

	/**
	 * A single server serves the whole class. setUp resets its state, and the outage test stops it
	 * and then restarts it.
	 */
	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	/**
	 * Registers TS afresh on the reset server by sending the code /getsms issued back to /registe,
	 * which must answer "or" = "1". It then stores the same login in the app so screens open as a
	 * registered user.
	 */
	@Before public void setUp() throws Exception {
		StubServer.reset();
		post("/getsms", "ts", TS);
		assertEquals("1", post("/registe", "ts", TS, "tup", TUP, "vc", StubServer.lastSms(TS)).getString("or"));
		Init.setIP("www.service-host.example", RuntimeEnvironment.getApplication()); // as Splash stores it
		Init.setPhoneNumber(TS, RuntimeEnvironment.getApplication());
		Init.setPassWord(TUP, RuntimeEnvironment.getApplication());
		Init.setIsRegisted("1", RuntimeEnvironment.getApplication());
	}

	/**
	 * The paid flag is static, so it is cleared after every test. Otherwise a paid test would leak
	 * into the next one.
	 */
	@After public void unpaid() { PayStandIn.setPaidForTest(false); }

	/** What the app's server answers at path (for checking what it stored). */
	private static JSONObject post(String path, String... kv) throws Exception {
		JSONObject body = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service.example:8181" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) { out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8)); }
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/**
	 * The "st" field of the first row listed for TS. The tests expect "0" for a non-VIP and "1"
	 * for a VIP.
	 */
	private static String vipState() throws Exception {
		return post("/queryterminalviplist", "ts", TS).getJSONArray("fr").getJSONObject(0).getString("st");
	}

	/**
	 * Polls up to 200 times 50 ms, about 10 s, running the main looper each turn so posted replies
	 * are handled. Fails with "timed out" if done never holds.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

	/** Clicks the item with this text in the dialog shown last (the action sheets, the yes/no dialog). */
	private static void choose(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View item = find(d.getWindow().getDecorView(), text);
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; null if there is
	 * none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Fills the VIP detail form (two years of the 360 service) and saves it; returns the screen it opens. */
	private static Intent saveDetails() throws Exception {
		UserPayDetailActivity form = Robolectric.buildActivity(UserPayDetailActivity.class).setup().get();
		type(form, R.id.edt_otherpay_acount, "13800000003");
		type(form, R.id.edt_otherpay_name, "张三");
		int[] none = {R.id.edt_disease, R.id.edt_allergy, R.id.edt_contact_phone2, R.id.edt_contact_phone3, R.id.edt_work_adress, R.id.edt_other_adress};
		for (int id : none) type(form, id, "无");
		type(form, R.id.edt_contact_name1, "李四");
		type(form, R.id.edt_contact_phone1, "13800000004");
		type(form, R.id.edt_falily_adress, "北京市东城区1号");
		// Each of these clicks opens an action sheet, and choose picks from the dialog shown last,
		// so the sheet must be open before choose runs.
		form.findViewById(R.id.ln_service_standard).performClick();
		choose("360全心服务");
		form.findViewById(R.id.ln_service_time).performClick();
		choose("2年");
		form.findViewById(R.id.btn_save_detail).performClick();
		// Saving asks for confirmation first; the details are sent only after dialog_yes is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		// The next screen starts only after the server's reply is handled, so it has to be waited
		// for.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void unpaidPurchaseLeavesTheUserNonVip() throws Exception {
		Intent buy = saveDetails();
		assertEquals(VipBuyServiceActivity.class.getName(), buy.getComponent().getClassName());
		JSONObject stored = post("/queryvipdetailinfo", "terminalSim", TS).getJSONArray("fr").getJSONObject(0);
		assertEquals("13800000003", stored.getString("otherAccount"));
		// The details are stored before any payment, with paid "0".
		assertEquals("0", stored.getString("paid"));
		VipBuyServiceActivity vip = Robolectric.buildActivity(VipBuyServiceActivity.class, buy).setup().get();
		assertEquals(View.VISIBLE, vip.findViewById(R.id.image_2).getVisibility()); // the two years chosen on the form
		// With the paid flag left false, the purchase must stop with this toast, start no screen
		// and leave st at "0".
		vip.findViewById(R.id.bton_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未完成，未开通VIP服务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vip).getNextStartedActivity());
		assertEquals("0", vipState());
	}

	@Test
	public void paidPurchaseOpensTheServiceForTheUser() throws Exception {
		VipBuyServiceActivity vip = Robolectric.buildActivity(VipBuyServiceActivity.class, saveDetails()).setup().get();
		// Both the payment answer and the server's record of it are set before the click.
		PayStandIn.setPaidForTest(true);
		StubServer.confirmPayment(TS);
		vip.findViewById(R.id.bton_sure).performClick();
		waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
		assertEquals(CidListActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		// The service opens for the other account entered on the form (13800000003), not for TS.
		assertEquals("1", post("/queryterminalviplist", "ts", "13800000003").getJSONArray("fr").getJSONObject(0).getString("st"));
		assertEquals("1", post("/queryvipdetailinfo", "terminalSim", TS).getJSONArray("fr").getJSONObject(0).getString("paid"));
	}

	private static VipInsertActivity recharge(String cn, String ce) throws Exception {
		VipInsertActivity insert = Robolectric.buildActivity(VipInsertActivity.class).setup().get();
		type(insert, R.id.tv_vip_card, cn);
		type(insert, R.id.tv_vip_number, ce);
		insert.findViewById(R.id.button_vip_sure).performClick();
		return insert;
	}

	@Test
	public void memberCardMakesVipAndShowsInTheHistory() throws Exception {
		StubServer.issueMemberCard("8800001", "123456", "1", 12);
		VipInsertActivity insert = recharge("8800001", "123456");
		// The recharge screen closes only after a successful recharge.
		waitFor(insert::isFinishing);
		assertEquals("1", vipState());
		Intent history = new Intent(insert, VipHistory.class); // its "history" link
		VipHistory list = Robolectric.buildActivity(VipHistory.class, history).setup().get();
		ListView rows = list.findViewById(R.id.list_vip_history);
		// The adapter is set only when the server's reply arrives.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(find(rows.getAdapter().getView(0, null, rows), "8800001") != null);
	}

	@Test
	public void theHistoryStopsLoadingWhenTheServerCannotBeReached() throws Exception {
		// The restart sits in finally because server() runs only once per class; a failure here
		// would otherwise leave later tests without a server.
		StubServer.stop();
		try {
			VipHistory list = Robolectric.buildActivity(VipHistory.class).setup().get();
			waitFor(() -> "网络状况不良，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
			// The loading dialog must also be dismissed on the failure path.
			assertFalse(LoadingDialog.getInstance(list).isShowing());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void wrongCardCodeIsRefused() throws Exception {
		StubServer.issueMemberCard("8800001", "123456", "1", 12);
		VipInsertActivity wrong = recharge("8800001", "654321");
		for (int i = 0; i < 20 && !wrong.isFinishing(); i++) { // the screen shows nothing on a refusal: give the reply time to arrive
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Still open after about 1 s (20 turns of 50 ms) is taken as refused, and the user must
		// still be non-VIP.
		assertFalse(wrong.isFinishing());
		assertEquals("0", vipState());
	}
}
