package com.torvirex.chinaonekey;

import static com.torvirex.chinaonekey.HomeTest.as;
import static com.torvirex.chinaonekey.HomeTest.click;
import static com.torvirex.chinaonekey.HomeTest.next;
import static com.torvirex.chinaonekey.HomeTest.open;
import static com.torvirex.chinaonekey.HomeTest.post;
import static com.torvirex.chinaonekey.HomeTest.signIn;
import static com.torvirex.chinaonekey.HomeTest.toast;
import static com.torvirex.chinaonekey.HomeTest.vip;
import static com.torvirex.chinaonekey.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import com.torvirex.chinaonekey.utils.Init;
import com.zhongyun.zxing.journeyapps.barcodescanner.CaptureActivity;

import stubs.server.StubServer;

/** Home cameras and the camera-device API. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	static final String OWNER = "13900000001";
	static final String API = "https://camera-api.example/vihiManager/vihiapi/";

	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@Before public void fresh() { StubServer.reset(); }

	/** The app's own login: the main screen, as the login opens it, logs in to the device API with the stored phone and password. */
	static void deviceApiLogin() throws Exception {
		Init.setPassWord("pw", RuntimeEnvironment.getApplication()); // as the register page stores it
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !Init.getToken(RuntimeEnvironment.getApplication()).isEmpty());
	}

	static JSONArray cards() throws Exception {
		return post("http://www.service.example:8181/queryvipcardby5", "{\"ts\":\"" + OWNER + "\"}", null).getJSONArray("fr");
	}

	/** Confirms the latest dialog: PersonSafe's own (dialog_ok) or a CustomDialogYesOrNo (dialog_btn). */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		(d.findViewById(R.id.dialog_ok) != null ? d.findViewById(R.id.dialog_ok) : d.findViewById(R.id.dialog_btn)).performClick();
	}

	@Test
	public void anEmptySlotScansItsCameraAndALongPressClearsIt() {
		PersonSafeActivity safe = open(PersonSafeActivity.class, null);
		click(safe, R.id.rl_care_1);
		Intent scan = next(safe);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity scanner = open(CaptureActivity.class, scan.putExtra("SCAN_RESULT", "http://cam.example/add?cid=1234567&username=admin&password=secret"));
		shadowOf(safe).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("1234567", Init.getCid1(safe));
		assertEquals("admin", Init.getUser1(safe));
		assertEquals("secret", Init.getPwd1(safe));
		assertEquals("1234567", ((TextView) safe.findViewById(R.id.tv_care_1)).getText().toString());

		safe.findViewById(R.id.rl_care_1).performLongClick();
		confirm();
		assertEquals("", Init.getCid1(safe));
		assertEquals("可视化关怀1", ((TextView) safe.findViewById(R.id.tv_care_1)).getText().toString());

		click(safe, R.id.rl_care_1);
		Intent other = next(safe); // a code of another kind: no '&' after the cid
		CaptureActivity again = open(CaptureActivity.class, other.putExtra("SCAN_RESULT", "http://cam.example/add?cid=1234567"));
		shadowOf(safe).receiveResult(other, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("请扫描可视化关怀中的二维码", toast());
		assertEquals("", Init.getCid1(safe));
	}

	@Test
	public void tappingAStoredCameraFailsBecauseTheCloudRefusesTheLogin() {
		Init.setCid2("7654321", RuntimeEnvironment.getApplication());
		Init.setUser2("admin", RuntimeEnvironment.getApplication());
		Init.setPwd2("secret", RuntimeEnvironment.getApplication());
		PersonSafeActivity safe = open(PersonSafeActivity.class, null);
		click(safe, R.id.rl_care_2);
		assertEquals("采集端未在线", toast());
		assertNull(next(safe));
	}

	@Test
	public void addingACameraStoresItAndItsCardIsListed() throws Exception {
		signIn(OWNER);
		vip(OWNER);
		deviceApiLogin();
		AddEquipActivity add = open(AddEquipActivity.class, null);
		((TextView) add.findViewById(R.id.et_equip)).setText("CAM 001");
		click(add, R.id.btn_save);
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());
		assertEquals("CAM001", cards().getJSONObject(0).getString("safecard_no"));

		PersonSafeActivity safe = open(PersonSafeActivity.class, null);
		waitFor(() -> {
			click(safe, R.id.text_set);
			Intent i = next(safe);
			return !((ArrayList<?>) i.getSerializableExtra("cidList")).isEmpty();
		});
		click(safe, R.id.text_set);
		CidListActivity list = open(CidListActivity.class, next(safe));
		ListView rows = list.findViewById(R.id.cid_list_view);
		assertEquals("CAM001", rows.getAdapter().getItem(0));
	}

	@Test
	public void withoutADeviceApiLoginTheServerRefusesAndDeletingACameraRemovesIt() throws Exception {
		signIn(OWNER);
		AddEquipActivity add = open(AddEquipActivity.class, null);
		click(add, R.id.btn_save);
		assertEquals("请输入设备ID", toast());
		((TextView) add.findViewById(R.id.et_equip)).setText("CAM001");
		click(add, R.id.btn_save);
		waitFor(add::isFinishing);
		assertEquals("请先登录", toast());
		assertEquals(0, cards().length());

		deviceApiLogin();
		post(API + "device/add", "{\"devid\":\"CAM001\"}", Init.getToken(add));
		AddEquipActivity again = open(AddEquipActivity.class, null);
		click(again, R.id.tv_delete_equip);
		confirm();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, cards().length());
		click(again, R.id.tv_wifi);
		assertEquals(WifiActivity.class.getName(), next(again).getComponent().getClassName());
		android.net.wifi.ScanResult net = new android.net.wifi.ScanResult();
		net.SSID = "HomeNet";
		shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE))
				.setScanResults(java.util.Collections.singletonList(net));
		WifiActivity wifi = open(WifiActivity.class, null);
		click(wifi, R.id.tv_search);
		ListView nets = wifi.findViewById(R.id.wifilistview);
		assertEquals(0, nets.getAdapter().getCount()); // the search waits for the radio off the UI thread
		waitFor(() -> nets.getAdapter().getCount() == 1);
	}

	@Test
	public void anAccessoryIsLookedUpBoundAndDeleted() throws Exception {
		signIn(OWNER);
		deviceApiLogin();
		post(API + "device/add", "{\"devid\":\"CAM001\"}", Init.getToken(RuntimeEnvironment.getApplication()));
		Init.setDevid("CAM001", RuntimeEnvironment.getApplication());
		StubServer.addAccessory("A77", "3", "Door sensor");
		AccessoryInfoActivity info = open(AccessoryInfoActivity.class, null);
		((TextView) info.findViewById(R.id.et_getID)).setText("A77");
		click(info, R.id.tv_save);
		waitFor(() -> "Door sensor".equals(((TextView) info.findViewById(R.id.tv_pjname)).getText().toString()));

		click(info, R.id.btn_bind_pj);
		confirm();
		waitFor(() -> "绑定成功".equals(toast()));
		assertEquals("CAM001", post(API + "devaccessory/initbyid?id=A77", "{\"id\":\"A77\"}", Init.getToken(info)).getJSONObject("data").getString("devid"));

		ShadowToast.reset();
		click(info, R.id.btn_delete_pj);
		confirm();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals("", post(API + "devaccessory/initbyid?id=A77", "{\"id\":\"A77\"}", Init.getToken(info)).getJSONObject("data").getString("devid"));
	}

	@Test
	public void theBindScreenBindsTheAccessoryAsTyped() throws Exception {
		signIn(OWNER);
		deviceApiLogin();
		post(API + "device/add", "{\"devid\":\"CAM001\"}", Init.getToken(RuntimeEnvironment.getApplication()));
		StubServer.addAccessory("A77", "3", "Door sensor");
		BindEquipActivity bind = open(BindEquipActivity.class, null);
		((TextView) bind.findViewById(R.id.et_type)).setText("3");
		((TextView) bind.findViewById(R.id.et_ID)).setText("CAM001");
		((TextView) bind.findViewById(R.id.et_pjid)).setText("A77");
		((TextView) bind.findViewById(R.id.et_state)).setText("1");
		((TextView) bind.findViewById(R.id.et_name)).setText("门磁");
		click(bind, R.id.btn_save);
		waitFor(bind::isFinishing);
		assertEquals("绑定成功", toast());
		JSONObject a = post(API + "devaccessory/initbyid?id=A77", "{\"id\":\"A77\"}", Init.getToken(bind)).getJSONObject("data");
		assertEquals("CAM001", a.getString("devid"));
		assertEquals("门磁", a.getString("name"));
	}
}
