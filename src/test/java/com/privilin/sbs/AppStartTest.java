/*
 * Drives the app's launch under Robolectric: it checks the manifest's Application class and
 * launcher activity, advances the main looper past the splash's delay, then builds the main
 * activity from the intent the splash started and switches its tabs. The local server is started
 * in @BeforeClass, so requests made while the Application starts reach it. The last test records
 * the URL and status of every answered request through an interceptor on OkHttpUtil's static
 * client, then runs the Application's start again.
 */
package com.privilin.sbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.sbs.activity.CategoryFragment;
import com.privilin.sbs.activity.HomeFragment;
import com.privilin.sbs.activity.MineFragment;
import com.privilin.sbs.activity.SearchActivity;
import com.privilin.sbs.activity.SplashActivity;
import com.privilin.sbs.activity.StarFragment;
import com.privilin.sbs.activity.mine.HistoryRecordOfMineActivity;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start as a phone does it: the manifest's Application, the launcher's splash, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * TABS and TEXTS are parallel by index, and both follow the order of the fragments array in
	 * the first test: 0 home, 1 category, 2 star, 3 mine.
	 */
	private static final int[] TABS = { R.id.ll_home, R.id.ll_category, R.id.ll_star, R.id.ll_mine };
	private static final int[] TEXTS = { R.id.text_home, R.id.text_category, R.id.text_star, R.id.text_mine };

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void splashOpensHomeAndEachTabShowsItsFragment() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SbsApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the splash through create, start and resume, so the timer it posts is
		// already on the main looper.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		// Idling 2900 ms and then 100 ms more shows that the splash's timed start happens after
		// 2900 ms but by 3000 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// peek leaves the intent queued, and getNextStartedActivity below takes it off the queue.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
		assertShown(main, 0, HomeFragment.class);
		ViewGroup home = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		ListView updates = (ListView) main.findViewById(R.id.telePlay_list);
		// Waits for more than one child in the recommendation container and at least one row in
		// the TV update list. await idles the looper between polls, so OkHttp callbacks posted to
		// the main thread can fill the views.
		TestServer.await(() -> home.getChildCount() > 1 && updates.getCount() > 0);
		Class<?>[] fragments = { HomeFragment.class, CategoryFragment.class, StarFragment.class, MineFragment.class };
		// The order 1, 2, 3, 0 visits every other tab and then returns to home, so the last step
		// checks that home comes back after it was replaced.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(TABS[tab]).performClick();
			// The tab's fragment transaction is posted to the main looper, so it must run before
			// assertShown looks at the container.
			shadowOf(Looper.getMainLooper()).idle();
			assertShown(main, tab, fragments[tab]);
		}
	}

	/**
	 * Passes only if the fragment in fl_content is of the expected class, its view sits under
	 * fl_content, and only the given tab's layout and text are selected. The parent walk stops at
	 * fl_content or at null, and null fails the equality check.
	 */
	private static void assertShown(MainFragmentActivity main, int tab, Class<?> fragment) {
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(fragment.isInstance(shown));
		View v = shown.getView();
		while (v != null && v.getId() != R.id.fl_content) {
			v = (View) v.getParent();
		}
		assertEquals(main.findViewById(R.id.fl_content), v);
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(i == tab, main.findViewById(TABS[i]).isSelected());
			assertEquals(i == tab, main.findViewById(TEXTS[i]).isSelected());
		}
	}

	/** The top bar's icons open history and search; back asks, then leaves through the splash's exit flag. */
	@Test
	public void topIconsOpenTheirScreensAndBackExitsThroughSplash() {
		MainFragmentActivity main = Robolectric.setupActivity(MainFragmentActivity.class);
		main.findViewById(R.id.main_img_history).performClick();
		// getNextStartedActivity removes each intent it returns, so the search check below sees
		// the search intent and not the history one.
		assertEquals(HistoryRecordOfMineActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.main_img_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Only ACTION_DOWN is sent; the first back press must open the confirmation dialog and
		// start nothing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(main).peekNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
		// Only create() is run: the splash built from the exit intent is expected to finish inside
		// onCreate.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).create().get();
		assertTrue(splash.isFinishing());
	}

	/** The start sends the device registration and the category request by https, and both are answered. */
	@Test
	public void startRegistersTheDeviceAndLoadsCategoriesByHttps() {
		// The field is private, so reflection reads it. Every request the app sends through
		// OkHttpUtil passes this shared client, so the interceptor sees all of them.
		OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtil.class, "mOkHttpClient");
		// The interceptor adds entries from OkHttp's threads while await reads them on the test
		// thread, so the list must allow concurrent access.
		List<String> answered = new CopyOnWriteArrayList<>();
		Interceptor log = chain -> {
			Response r = chain.proceed(chain.request());
			// Each entry is the URL, a space and the status, for example the activeuser URL
			// followed by " 200".
			answered.add(chain.request().urlString() + " " + r.code());
			return r;
		};
		client.interceptors().add(log);
		try {
			// Calls onCreate again on the Application that is already created, so its start
			// requests repeat while the interceptor is in place.
			RuntimeEnvironment.getApplication().onCreate();
			TestServer.await(() -> answered.contains("https://api.radio-service.example/activeuser 200")
					&& answered.contains("https://api.radio-service.example/navigate 200"));
		} finally {
			// Runs in finally, so the interceptor comes off the shared client even when the wait
			// fails.
			client.interceptors().remove(log);
		}
	}
}
