package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.torvirex.chinaonekey.bean.OrderlListBean;
import com.torvirex.chinaonekey.utils.Init;

import stubs.server.StubServer;

/** Home safety tiles, door keys, and the locksmith order service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static final String CUSTOMER = "13800000001", LOCKSMITH = "13800000002";

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	/**
	 * The server is started once per class and emptied before every test.
	 */
	@Before public void fresh() { StubServer.reset(); }

	// ---- helpers shared with CameraTest ----

	static JSONObject post(String url, String json, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) c.setRequestProperty("token", token);
		try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return new JSONObject(b.toString("UTF-8"));
		}
	}

	/** Registers ts (password "pw") and makes it the app's signed-in user. */
	static void signIn(String ts) throws Exception {
		post("http://www.service.example:8181/getsms", "{\"ts\":\"" + ts + "\"}", null);
		post("http://www.service.example:8181/registe", "{\"ts\":\"" + ts + "\",\"tup\":\"pw\",\"vc\":\"" + StubServer.lastSms(ts) + "\"}", null);
		as(ts);
	}

	/**
	 * Switches the app's user without registering again; only the IP and phone number are written.
	 */
	static void as(String ts) {
		Init.setIP("www.service-host.example", RuntimeEnvironment.getApplication());
		Init.setPhoneNumber(ts, RuntimeEnvironment.getApplication());
	}

	/** A year of VIP service type 1 for ts, bought with a member card. */
	static void vip(String ts) throws Exception {
		// The card number is derived from ts, so each user buys with a card of their own.
		StubServer.issueMemberCard("C" + ts, "ce", "1", 12);
		post("http://www.service.example:8181/memberrecharge", "{\"ts\":\"" + ts + "\",\"cn\":\"C" + ts + "\",\"ce\":\"ce\"}", null);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s. The final assert checks the condition once more,
		// so a timeout fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Consumes the intent; the next call returns the following one or null.
	 */
	static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

	/**
	 * With no started intent, a plain intent for c is built.
	 */
	static <T extends Activity> T open(Class<T> c, Intent started) {
		return Robolectric.buildActivity(c, started == null ? new Intent(RuntimeEnvironment.getApplication(), c) : started).setup().get();
	}

	static String toast() { return ShadowToast.getTextOfLatestToast(); }

	static PopupWindow pop() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

	static void click(Activity a, int id) { a.findViewById(id).performClick(); }

	/**
	 * Unwraps the header/footer adapter, so counts and items are data rows only.
	 */
	static Adapter adapter(ListView l) {
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static JSONArray orders(String ts, int clt) throws Exception {
		// Only the first page, id 0 and 10 rows. Here clt 0 lists orders ts raised and clt 1
		// orders ts took.
		return post("http://www.service.example:8181/querycalllocklist_me", "{\"ts\":\"" + ts + "\",\"id\":\"0\",\"nb\":\"10\",\"clt\":\"" + clt + "\"}", null).getJSONArray("fr");
	}

	static void setOrderState(String ts, String cid, String os) throws Exception {
		post("http://www.service.example:8181/answerlockstatus", "{\"ts\":\"" + ts + "\",\"cid\":\"" + cid + "\",\"os\":\"" + os + "\",\"dcp\":\"80\"}", null);
	}

	// ---- jobs ----

	@Test
	public void applyingForKeysStoresTheResidentsKeysAndTheDoorScreenListsThem() throws Exception {
		signIn(CUSTOMER);
		vip(CUSTOMER);
		StubServer.addPropertyKey(CUSTOMER, "Garden Court", "East gate");
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.apply_keys);
		// The keys are stored asynchronously; the toast is checked once they are in.
		waitFor(() -> Init.getKeyInfoList(home).contains("East gate"));
		assertEquals("申请钥匙成功", toast());

		click(home, R.id.one_open);
		SelectKeysActivity keys = open(SelectKeysActivity.class, next(home));
		ListView list = keys.findViewById(R.id.lv_btn_keys);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void applyingForKeysWithoutVipAsksToBuyItAndNoKeysWithoutTheProperty() throws Exception {
		signIn(CUSTOMER);
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.apply_keys);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_ml);
		assertEquals("请购买VIP账号", msg.getText().toString());

		vip(CUSTOMER); // a VIP whom the property office has given no key
		// Reset so the earlier toast cannot satisfy the wait below.
		ShadowToast.reset();
		click(home, R.id.apply_keys);
		waitFor(() -> toast() != null);
		assertEquals("请在物业注册开通后使用", toast());
		assertEquals("", Init.getKeyInfoList(home));
	}

	@Test
	public void eachHomeTileAndFamilySafetyIconOpensItsScreen() {
		HomeActivity home = open(HomeActivity.class, null);
		int[] tiles = {R.id.one_open, R.id.share_key, R.id.water_fee, R.id.safe_self, R.id.safe_car, R.id.repair, R.id.notice,
				R.id.property_payment, R.id.convenience_calls, R.id.iv_cf, R.id.iv_bf};
		Class<?>[] screens = {SelectKeysActivity.class, ShareKeyActivity.class, WaterFeeActivity.class, BusSafeActivity.class,
				ShouJiListActivity.class, RepairActivity.class, NoticeActivity.class, PropertyPaymentActivity.class,
				ConCallActivity.class, FamilySafeActivity.class, FamilySafeActivity.class};
		// next() consumes each started intent, so every iteration checks only its own tile.
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		click(open(ShareKeyActivity.class, null), R.id.btn_share_key); // sharing a key offers WeChat
		assertEquals("微信", ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
		FamilySafeActivity family = open(FamilySafeActivity.class, null);
		int[] icons = {R.id.iv_bufan_1, R.id.iv_cefan_2, R.id.iv_yuancheng_1, R.id.iv_shezhi_2};
		Class<?>[] opened = {BusSafeActivity.class, BusSafeActivity.class, ShouJiListActivity.class, BusSetActivity.class};
		for (int i = 0; i < icons.length; i++) {
			click(family, icons[i]);
			assertEquals(opened[i].getName(), next(family).getComponent().getClassName());
		}
	}

	@Test
	public void propertyPaymentStaysUnpaid() {
		PropertyPaymentActivity pay = open(PropertyPaymentActivity.class, null);
		((TextView) pay.findViewById(R.id.et_money)).setText("120");
		click(pay, R.id.sure_pay_money);
		assertEquals("支付未完成", toast());
	}

	/** The customer raises an "open the front door" order with a photo; a locksmith sees it, takes it and gets its details. */
	@Test
	public void anOrderRaisedByOneUserIsSeenAndTakenByALocksmith() throws Exception {
		signIn(LOCKSMITH);
		signIn(CUSTOMER);
		Init.setAddress("1 Garden Road", RuntimeEnvironment.getApplication());
		Init.setGpsLat("39.9", RuntimeEnvironment.getApplication());
		// docList is static and collects the order's photos. Cleared so pictures from earlier
		// tests are not sent along.
		Jianli.docList.clear();
		SelectType_locksafe_Activity hub = open(SelectType_locksafe_Activity.class, null);
		click(hub, R.id.ib_start_lock);
		OpenLockMoneyActivity money = open(OpenLockMoneyActivity.class, next(hub));
		AfterPictureActivity form = photo(money, R.id.door_lock_rl).get();
		click(form, R.id.relative_detail_address);
		Intent edit = next(form);
		InputMessageActivity input = open(InputMessageActivity.class, edit);
		((TextView) input.findViewById(R.id.edit_content)).setText("Building 3, room 201");
		input.getbtn_right().performClick();
		// The input screen and the form are built separately, so the input's result is handed to
		// the form by hand.
		shadowOf(form).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		click(form, R.id.finish_xiadan);
		waitFor(form::isFinishing);

		JSONObject order = orders(CUSTOMER, 0).getJSONObject(0);
		assertEquals("1", order.getString("dct"));
		assertEquals("1", order.getString("le"));
		// The detail address is sent without spaces: "Building 3, room 201" becomes
		// "Building3,room201".
		assertEquals("Building3,room201", order.getString("da"));
		assertEquals("2", order.getJSONArray("fl").getJSONObject(0).getString("ft"));

		as(LOCKSMITH);
		ReceiveActivity receive = open(ReceiveActivity.class, null);
		ListView list = receive.findViewById(R.id.zjl_listview_show);
		waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == 1);
		View row = adapter(list).getView(0, null, list);
		row.findViewById(0).performClick(); // the take button carries its row's position as id
		waitFor(() -> shadowOf(receive).peekNextStartedActivity() != null);
		Intent detail = next(receive);
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(CUSTOMER, detail.getStringExtra("ts"));
		// Taking the order records the locksmith as ots and moves the customer's order to os 1.
		assertEquals(LOCKSMITH, orders(LOCKSMITH, 1).getJSONObject(0).getString("ots"));
		assertEquals("1", orders(CUSTOMER, 0).getJSONObject(0).getString("os"));
	}

	/** Picks a category on the category screen, takes a photo and opens the order form it leads to. */
	static ActivityController<AfterPictureActivity> photo(OpenLockMoneyActivity money, int category) throws Exception {
		click(money, category);
		pop().getContentView().findViewById(R.id.btn_paizhao).performClick();
		Intent camera = next(money);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the test writes the file at the path the app passed in EXTRA_OUTPUT.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, o);
		}
		// RESULT_OK makes the category screen go on to the order form with that photo.
		shadowOf(money).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The controller is returned rather than the activity, so callers can run the rest of its
		// lifecycle.
		return Robolectric.buildActivity(AfterPictureActivity.class, next(money)).setup();
	}

	/** Each order carries only its own photo, also after an earlier order was sent. */
	@Test
	public void aSecondOrderSendsOnlyItsOwnPhoto() throws Exception {
		signIn(CUSTOMER);
		Jianli.docList.clear();
		SelectType_locksafe_Activity hub = open(SelectType_locksafe_Activity.class, null);
		click(hub, R.id.ib_start_lock);
		OpenLockMoneyActivity money = open(OpenLockMoneyActivity.class, next(hub));
		for (int i = 0; i < 2; i++) {
			ActivityController<AfterPictureActivity> form = photo(money, R.id.door_lock_rl);
			click(form.get(), R.id.finish_xiadan);
			waitFor(form.get()::isFinishing);
			// The first form is destroyed before the second order, as leaving the screen would.
			form.pause().stop().destroy();
		}
		JSONArray mine = orders(CUSTOMER, 0);
		assertEquals(2, mine.length());
		// Each order holds exactly one file, its own photo, not two.
		for (int i = 0; i < 2; i++) assertEquals(1, mine.getJSONObject(i).getJSONArray("fl").length());
	}

	/** Orders are made through the API here (the screens that make them have their own test). */
	static String raiseOrder(String ts) throws Exception {
		// An order with no files; the server's cid identifies it.
		return post("http://www.service.example:8181/calllock", "{\"ts\":\"" + ts + "\",\"dct\":\"2\",\"le\":\"1\",\"ct\":\"1\",\"fl\":[]}", null).getString("cid");
	}

	@Test
	public void aFinishedOrderIsRatedFromMyOrders() throws Exception {
		signIn(LOCKSMITH);
		signIn(CUSTOMER);
		String cid = raiseOrder(CUSTOMER);
		// The locksmith moves the order through 1, 2 and 3; the customer then sets 4.
		setOrderState(LOCKSMITH, cid, "1");
		setOrderState(LOCKSMITH, cid, "2");
		setOrderState(LOCKSMITH, cid, "3");
		setOrderState(CUSTOMER, cid, "4");
		as(CUSTOMER);
		MyOrderActivity mine = open(MyOrderActivity.class, null);
		ListView list = chooseList(mine, R.id.button_my_order);
		waitFor(() -> adapter(list).getCount() == 1);
		TextView state = adapter(list).getView(0, null, list).findViewById(R.id.my_order_finish);
		assertEquals("订单完成(未评价)", state.getText().toString());
		state.performClick();
		ServicePinjiaActivity rate = open(ServicePinjiaActivity.class, next(mine));
		click(rate, R.id.image_star_4);
		((TextView) rate.findViewById(R.id.edit_service)).setText("quick");
		click(rate, R.id.btn_fabiao_pinliun);
		waitFor(() -> shadowOf(rate).peekNextStartedActivity() != null);
		assertEquals(MyOrderActivity.class.getName(), next(rate).getComponent().getClassName());
		// Rating the order sets pj to 1.
		assertEquals("1", orders(CUSTOMER, 0).getJSONObject(0).getString("pj"));
	}

	static ListView chooseList(MyOrderActivity mine, int button) {
		// The refresh icon opens the popup that chooses which list is shown.
		click(mine, R.id.my_image_refresh);
		pop().getContentView().findViewById(button).performClick();
		return mine.findViewById(R.id.my_order_list);
	}

	@Test
	public void myOrdersAndTakenOrdersAreSeparateListsAndAnOrderAwaitingPaymentOpensItsDetail() throws Exception {
		signIn(LOCKSMITH);
		signIn(CUSTOMER);
		String cid = raiseOrder(CUSTOMER);
		raiseOrder(LOCKSMITH);
		setOrderState(LOCKSMITH, cid, "1");
		setOrderState(LOCKSMITH, cid, "2");
		setOrderState(LOCKSMITH, cid, "3");
		as(LOCKSMITH);
		MyOrderActivity mine = open(MyOrderActivity.class, null);
		ListView list = chooseList(mine, R.id.button_my_order);
		waitFor(() -> adapter(list).getCount() == 1);
		// Both lists hold one order, so os "3" is what tells the taken list apart from the
		// locksmith's own order.
		chooseList(mine, R.id.button_my_receive_order);
		waitFor(() -> adapter(list).getCount() == 1 && ((OrderlListBean) adapter(list).getItem(0)).getOs().equals("3"));
		TextView state = adapter(list).getView(0, null, list).findViewById(R.id.my_order_finish);
		assertEquals("等待支付中", state.getText().toString());
		state.performClick();
		Intent detail = next(mine);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(cid, detail.getStringExtra("cid"));
		open(OrderDetailActivity.class, detail);
	}

	@Test
	public void myOrdersLoadMorePastTheFirstTen() throws Exception {
		signIn(CUSTOMER);
		for (int i = 0; i < 11; i++) raiseOrder(CUSTOMER);
		MyOrderActivity mine = open(MyOrderActivity.class, null);
		ListView list = chooseList(mine, R.id.button_my_order);
		waitFor(() -> adapter(list).getCount() == 10);
		// The last position of the full adapter is the footer; clicking it loads more.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();	// the footer: load more
		waitFor(() -> adapter(list).getCount() == 11);
	}

	/** A row view reused for an order that is not awaiting payment opens nothing (not the earlier order's detail). */
	@Test
	public void aReusedOrderRowKeepsNoEarlierOrdersClick() throws Exception {
		signIn(LOCKSMITH);
		signIn(CUSTOMER);
		String cid = raiseOrder(CUSTOMER);
		raiseOrder(CUSTOMER);
		for (String os : new String[] {"1", "2", "3"}) setOrderState(LOCKSMITH, cid, os);
		as(CUSTOMER);
		MyOrderActivity mine = open(MyOrderActivity.class, null);
		ListView list = chooseList(mine, R.id.button_my_order);
		waitFor(() -> adapter(list).getCount() == 2);
		Adapter rows = adapter(list);
		// The two orders may come in either order, so the awaiting-payment one is found by its os.
		int paying = ((OrderlListBean) rows.getItem(0)).getOs().equals("3") ? 0 : 1;
		View row = rows.getView(paying, null, list);
		// The paying order's row is passed as convertView for the other order. A click listener
		// left on it would start a detail.
		rows.getView(1 - paying, row, list).findViewById(R.id.my_order_finish).performClick();
		assertNull(next(mine));
	}

	@Test
	public void theLocksmithsListGrowsPageByPageAndLeavesOutOwnAndTakenOrders() throws Exception {
		signIn(LOCKSMITH);
		signIn(CUSTOMER);
		// Fourteen orders in all. The taken one and the locksmith's own are left out, so the list
		// shows 12: 10, then 2 more.
		for (int i = 0; i < 12; i++) raiseOrder(CUSTOMER);
		String taken = raiseOrder(CUSTOMER);
		setOrderState(LOCKSMITH, taken, "1");
		raiseOrder(LOCKSMITH);
		as(LOCKSMITH);
		ReceiveActivity receive = open(ReceiveActivity.class, null);
		ListView list = receive.findViewById(R.id.zjl_listview_show);
		waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == 10);
		// Load more is called directly here, without clicking the footer.
		receive.onLoadMore();
		waitFor(() -> adapter(list).getCount() == 12);
	}
}
