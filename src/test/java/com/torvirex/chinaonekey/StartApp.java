package com.torvirex.chinaonekey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirex.chinaonekey.fragment.RegisteFragment;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): runs the app under Robolectric the way Android does, with
 * stubs/server as its server. It launches the manifest's MAIN/LAUNCHER activity, lets its timers run, opens each
 * activity the app starts in turn, and for each screen prints its class and visible texts and writes
 * target/screens/NN-Class.png. First start: not registered, so the guide; there a user agrees to the policy,
 * registers and is taken on to the main screen. Second start: registered, so Splash logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * toasts counts toasts already printed; n numbers the PNG files in order.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final File dir = new File("target/screens");
	private final List<Object> shown = new ArrayList<>();
	private int toasts, n;

	@AfterClass public static void stopServer() { StubServer.stop(); }	// other test classes run in other sandboxes

	@Test
	public void start() throws Exception {
		StubServer.start();
		dir.mkdirs();
		Activity guide = launch();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_activity);
		// Starts at 1 because follow already showed the first page.
		for (int i = 1; i < pages.getAdapter().getCount(); i++) {	// the user swipes through the guide
			pages.setCurrentItem(i, false);
			run(300);
			show(guide);
		}
		// The latest dialog is the policy, which must be agreed to before registering.
		Dialog policy = ShadowDialog.getLatestDialog();
		policy.findViewById(R.id.dialog_ok).performClick();
		guide.findViewById(R.id.btn_registe).performClick();
		FragmentActivity registe = (FragmentActivity) follow();
		View form = null;
		// The form lives in a fragment, found by its type.
		for (Fragment f : registe.getSupportFragmentManager().getFragments())
			if (f instanceof RegisteFragment) form = f.getView();
		String phone = "13800138000";
		((EditText) form.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) form.findViewById(R.id.edt_password)).setText("secret1");
		registe.findViewById(R.id.cb_select).performClick();
		registe.findViewById(R.id.btn_ok).performClick();	// first "Next": the code comes by SMS
		// Waits up to 100 steps of 100 ms for the SMS row to show.
		for (int i = 0; i < 100 && form.findViewById(R.id.ln_sms).getVisibility() != View.VISIBLE; i++) run(100);
		((EditText) form.findViewById(R.id.edt_sms)).setText(StubServer.lastSms(phone));
		show(registe);
		registe.findViewById(R.id.btn_ok).performClick();	// second "Next": register
		assertEquals(MainActivity.class, follow().getClass());
		System.out.println("\n== the app is started again");
		assertEquals(MainActivity.class, launch().getClass());
	}

	/** Starts the activity that the launcher starts, then follows the app. */
	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Throws when the manifest has no MAIN/LAUNCHER activity.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		// NEW_TASK is needed because the application context, not an activity, starts it.
		main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(main);
		return follow();
	}

	/** Opens each activity the app starts, in turn, until it starts no more; returns the last. */
	private Activity follow() throws Exception {
		Activity last = null;
		// Intents with no component or for another package are printed and skipped, not opened.
		for (Intent next; (next = nextStarted()) != null; ) {
			if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
				System.out.println("-> (outside the app) " + next);
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			last = Robolectric.buildActivity(c, next).setup().get();
			run(300);
			show(last);
		}
		return last;
	}

	/** Lets the app's timers and server replies run until it starts an activity (null when it starts none for 5 s). */
	private Intent nextStarted() throws Exception {
		// 50 steps of 100 ms give the 5 s limit.
		for (int i = 0; i < 50; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			run(100);
		}
		return null;
	}

	private void run(long ms) throws Exception {
		// The real sleep lets other threads post their replies; idleFor then advances the looper
		// clock, firing timers due within ms.
		Thread.sleep(20);	// server replies arrive from other threads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Prints the screen's class, its texts and the toasts shown since, and draws it (and a new dialog) to a PNG. */
	private void show(Activity a) throws Exception {
		print(a.getClass().getName(), a.getWindow().getDecorView(), false);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && !shown.contains(d)) {
			shown.add(d);
			print(d.getClass().getName() + " (dialog over " + a.getClass().getSimpleName() + ")", d.getWindow().getDecorView(), true);
		}
	}

	private void print(String name, View root, boolean window) throws Exception {
		DisplayMetrics m = app.getResources().getDisplayMetrics();
		// At w360dp xhdpi the screen is 720 by 1280 px; an activity fills it exactly, a dialog is
		// held at most to it and keeps its own size.
		root.measure(MeasureSpec.makeMeasureSpec(m.widthPixels, window ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(m.heightPixels, window ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		List<String> texts = new ArrayList<>();
		texts(root, texts);
		System.out.println("\n== " + name + "\n   texts: " + texts);
		// Since toasts keeps the count already printed, each call prints a line only for toasts
		// shown since.
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		// The regex drops everything up to the last dot and from the first space, so
		// "com.torvirex.chinaonekey.MainActivity" as the third screen gives "03-MainActivity.png".
		File png = new File(dir, String.format("%02d-%s.png", ++n, name.replaceAll(".*\\.| .*", "")));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + png);
	}

	private static void texts(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;	// pages beside the shown one are off screen
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field prints its hint in parentheses; blank texts are left out.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (!s.trim().isEmpty()) out.add(s.trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
