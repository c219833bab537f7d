package com.privilin.sbs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: the name keeps it out of the normal run). Starts the API
 * stand-in and the app as a phone would: the manifest's Application, then its launcher activity;
 * waits past the splash, follows the activity it starts, waits for the home tab's data, prints the
 * texts the main screen shows and writes a screenshot next to the build's resources.ap_.
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void server() {
		// Before the Application starts, so its first requests reach the server too.
		TestServer.start();
	}

	@Test
	public void start() throws Exception {
		// The provider must be in place before any activity prepares a player.
		TestServer.addMediaInfo();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names no launcher activity", launch);
		Activity splash = launchActivity(launch);
		// 4 s is past the splash's delay, so the activity it starts is queued by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash started nothing", next);
		Activity main = launchActivity(next);
		View decor = main.getWindow().getDecorView();
		TestServer.await(() -> homeLoaded(decor));
		// let the images arrive and the views settle
		long end = System.currentTimeMillis() + 1500;
		// Both steps are needed: idleFor runs the work posted to the main looper, and the sleep
		// lets loads on other threads finish.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}

		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		for (String text : texts(decor, new ArrayList<>())) {
			System.out.println("  " + text);
		}
		File png = new File(buildDir(), "start-screen.png");
		// Native graphics mode makes this draw real pixels. The w360dp-h640dp-xhdpi qualifiers
		// give a 720 x 1280 px screen (2 px per dp).
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity launchActivity(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent, so this follows whatever the manifest and the splash
		// name.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The home tab has its data: banner caption, both update lists and the recommendation blocks. */
	private static boolean homeLoaded(View decor) {
		TextView caption = decor.findViewById(R.id.home_top_view_des);
		ListView tele = decor.findViewById(R.id.telePlay_list);
		ListView variety = decor.findViewById(R.id.variety_list);
		// Each view can be missing until its part of the page has inflated, hence the null checks.
		return caption != null && caption.getText().length() > 0 && tele != null && tele.getCount() > 0
				&& variety != null && variety.getCount() > 0 && decor.findViewById(R.id.recommend_category_name) != null;
	}

	/** The texts of the visible TextViews that are on the screen, top to bottom. */
	private static List<String> texts(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// getGlobalVisibleRect is false for a view clipped or scrolled out of the window. Newlines
		// are flattened so each text prints on one line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** The build directory, where Robolectric's test config says resources.ap_ is. */
	private static File buildDir() throws Exception {
		Properties p = new Properties();
		try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			if (in != null) {
				p.load(in);
			}
		}
		// Falls back to target/resources.ap_ when the properties file or its key is absent. Only
		// the parent directory is returned.
		return new File(p.getProperty("android_resource_apk", "target/resources.ap_")).getAbsoluteFile().getParentFile();
	}
}
