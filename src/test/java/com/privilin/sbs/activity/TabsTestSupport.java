package com.privilin.sbs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.AbsListView;

import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.entity.CategoryProgramListInfo;
import com.privilin.sbs.entity.ProgramInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tabs' tests share: the main screen against the server, taps, frames, what a tap started. */
final class TabsTestSupport {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private TabsTestSupport() {
	}

	/** The main screen as the splash opens it, after the tab tapped (R.id.ll_*) shows its fragment. */
	static MainFragmentActivity openTab(int tabId) {
		TestServer.start();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// the home tab's three loads land first, as they do while a user looks at it
		ViewGroup home = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		ListView updates = (ListView) main.findViewById(R.id.telePlay_list);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_top_viewpager);
		// Waits for the home loads before the tab tap, so their answers do not arrive while the
		// tapped tab is shown.
		TestServer.await(() -> home.getChildCount() > 1 && updates.getCount() > 0 && banner.getAdapter().getCount() > 0);
		main.findViewById(tabId).performClick();
		// The tab's click work posted to the main looper runs here, before callers look for the
		// fragment.
		frame();
		return main;
	}

	/**
	 * The caller picks T. A wrong T throws ClassCastException where the result is assigned. With
	 * nothing in fl_content the result is null.
	 */
	static <T extends Fragment> T shown(MainFragmentActivity main) {
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/** Runs what is due on the main looper, a layout pass included. */
	static void frame() {
		// Runs only tasks due within 50 ms of looper time; anything posted with a longer delay
		// stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A finger down and up at the centre of v, as the screen delivers it to v's parent chain. */
	static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates of the centre. A view at (40, 100) sized 80x20 gives (80, 110). The
		// root view spans the window, so it takes them as they are.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		// Both events share the down time t. Lifting after 50 ms keeps it a tap, not a long press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 400 ms lets the click posted on ACTION_UP run, along with the short delays it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The grid shows its last item and comes to rest: what a scroll to the end tells its listener. */
	static void scrollToEnd(AbsListView grid) {
		// Needs at least one item. An empty adapter gives position -1.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		frame();
		// The listener is read from AbsListView's private field and called directly, because
		// setSelection does not report a scroll state. With no listener set, l is null and the
		// next line throws.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(grid, "mOnScrollListener");
		l.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The extra of the activity main started last, which must be cls. */
	static <T> T started(MainFragmentActivity main, Class<?> cls, String extra) {
		// getNextStartedActivity removes the Intent it returns. If nothing was started, the result
		// is null and getComponent throws.
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), sent.getComponent().getClassName());
		return (T) sent.getSerializableExtra(extra);
	}

	/** The names the server lists for a channel filter (type, "genreId,yearId"), first page of 24. */
	static List<String> navlist(String type, String attri) throws Exception {
		// Asks the server directly over OkHttp, for page 0 with 24 per page.
		Request request = new Request.Builder().url("http://api.radio-service.example/recommend/navlist")
				.post(new FormEncodingBuilder().add("type", type).add("attri", attri).add("page", "0")
						.add("pagenum", "24").build()).build();
		String json = new OkHttpClient().newCall(request).execute().body().string();
		return names(new Gson().fromJson(json, CategoryProgramListInfo.class).getMySearchResultsList());
	}

	/**
	 * Keeps the server's order. A null list throws NullPointerException.
	 */
	static List<String> names(List<ProgramInfo> infos) {
		List<String> names = new ArrayList<String>();
		for (ProgramInfo p : infos) {
			names.add(p.getName());
		}
		return names;
	}
}
