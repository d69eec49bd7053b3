package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest opens its screen without a crash. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@BeforeClass public static void server() throws Exception { StubServer.start(); }
	@AfterClass public static void stopServer() { StubServer.stop(); }

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.torvirex.chinaonekey", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : activities) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.name);
				Robolectric.buildActivity(c).setup();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable t) {
				Throwable root = t;
				while (root.getCause() != null) root = root.getCause();
				failed.add(info.name + ": " + root);
			}
		}
		assertEquals(String.join("\n", failed), 0, failed.size());
	}
}
