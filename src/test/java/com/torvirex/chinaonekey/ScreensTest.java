package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.torvirex.chinaonekey.bean.FrSOS;
import com.torvirex.chinaonekey.service.UploadService;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest opens its screen without a crash, given what its starters give it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.torvirex.chinaonekey", PackageManager.GET_ACTIVITIES).activities;
		Robolectric.buildService(UploadService.class).create().startCommand(0, 1); // MainActivity starts it before any alarm screen
		FrSOS row = new FrSOS(); // SOSListActivity and VolAlarmActivity set the row they open
		row.setGln("116.39");
		row.setGlt("39.9");
		PicDetailActivity.frSOS = row;
		List<String> failed = new ArrayList<>();
		// Failures are collected rather than thrown, so one run lists every activity that breaks.
		for (ActivityInfo info : activities) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.name);
				// One intent carries every extra any starter passes; a screen that does not read
				// an extra leaves it unused.
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), c)
						.putExtra("gln", "116.39").putExtra("glt", "39.9").putExtra("furl", "")	// CarDetail, WatchDetail
						.putExtra("cidList", new ArrayList<String>())	// CidList
						.putExtra("type", info.name.endsWith("InputRealNameActivity") ? "name"
								: info.name.endsWith("InPutVideoActivity") ? "number1" : "address");	// the Input* editors
				Robolectric.buildActivity(c, intent).setup();
				// Idling the main looper runs what setup posted, so crashes there are caught for
				// the same activity.
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable t) {
				// The innermost cause is reported, so a wrapped failure still names its own error.
				Throwable root = t;
				while (root.getCause() != null) root = root.getCause();
				failed.add(info.name + ": " + root);
			}
		}
		// The message lists each failing class with its root cause; the test passes only when none
		// failed.
		assertEquals(String.join("\n", failed), 0, failed.size());
	}
}
