/*
 * Tests the star detail screen as a tap in the star tab opens it. The test data gives the first
 * star 22 related shows and 36 co-stars. Setup fills four fields for every test: the activity, its
 * page layout, and two grids from that layout, one for related shows and one for related stars.
 * Tests cover pages and their tab colors, paging of both grids, a co-star becoming the star shown,
 * and next-page requests that fail or come back late. These last use an interceptor on
 * OkHttpUtil's static client and wait for all calls to end before checking.
 */
package com.privilin.sbs.activity;

import static com.privilin.sbs.activity.TabsTestSupport.frame;
import static com.privilin.sbs.activity.TabsTestSupport.openTab;
import static com.privilin.sbs.activity.TabsTestSupport.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.activity.adapter.StarGridlistAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.StarBasicInfo;
import com.privilin.widget.DetailStarCommonlayout;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DetailInfoStarActivityTest {

	private DetailInfoStarActivity act;
	/**
	 * The first child of the detail container; its fields give the pager, the three pages and the
	 * grids inside them.
	 */
	private DetailStarCommonlayout pages;
	private GridView shows;
	private GridView stars;

	/** The star tab's first star (李俊熙: 22 shows, 36 co-stars) opened as a tap on it opens it. */
	@Before
	public void open() {
		MainFragmentActivity main = openTab(R.id.ll_star);
		GridView grid = (GridView) main.findViewById(R.id.star_fragment_gridview);
		// Waits until the grid has a child view, because performItemClick below is given
		// getChildAt(0).
		TestServer.await(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent sent = shadowOf(main).getNextStartedActivity();
		// Built from the exact intent the tap sent, so its extras reach the detail activity.
		act = Robolectric.buildActivity(DetailInfoStarActivity.class, sent).setup().get();
		pages = (DetailStarCommonlayout) ((ViewGroup) act.findViewById(R.id.customed_layout_for_star_detail)).getChildAt(0);
		shows = (GridView) pages.relatedProgramLayout.findViewById(R.id.program_gridview);
		stars = (GridView) pages.relatedStarLayout.findViewById(R.id.star_gridview);
		// Waits for all three pages' data: both grids have rows and the intro page's name is set.
		TestServer.await(() -> shows.getCount() > 0 && stars.getCount() > 0 && intro().length() > 0);
		frame();
	}

	/**
	 * Searches only inside the intro page, so it reads that page's text and not the header's name
	 * view found through the activity.
	 */
	private String intro() {
		return ((TextView) pages.relatedStarIntro.findViewById(R.id.txt_star_name)).getText().toString();
	}

	/** Distinct related shows: paging appends new shows, never a page again. */
	private Set<Integer> showIds() {
		// Collects drama ids so that the set's size can be compared with the row count. For
		// example, 22 rows and 22 ids means no page was appended twice.
		Set<Integer> ids = new HashSet<>();
		for (ProgramInfo p : ((RecommendCategoryAdapter) shows.getAdapter()).programInfos) {
			ids.add(p.getDrama_id());
		}
		return ids;
	}

	private void settle() {
		// 800 ms of looper time lets the pager's scroll and its page-change callback finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** Name and pictures, the intro page first, three pages whose tabs follow swipes and taps. */
	@Test
	public void showsStarWithThreePagesInStepWithTabs() {
		assertEquals("李俊熙", ((TextView) act.findViewById(R.id.txt_star_name)).getText().toString());
		assertEquals("1", act.starInfo.getPerson_id());
		assertTrue(((TextView) pages.relatedStarIntro.findViewById(R.id.txt_star_resume)).getText().length() > 0);
		// These are first-page sizes: 20 of the 22 shows and 24 of the 36 co-stars.
		assertEquals(20, shows.getCount());
		assertEquals(24, stars.getCount());

		ViewPager pager = pages.detailStarViewPager;
		TextView tProgram = (TextView) act.findViewById(R.id.txt_related_program);
		TextView tIntro = (TextView) act.findViewById(R.id.txt_star_introduction);
		TextView tStars = (TextView) act.findViewById(R.id.txt_related_star);
		int on = act.getResources().getColor(R.color.white);
		// Pager item 1 is the intro page, between item 0 for shows and item 2 for stars.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(on, tIntro.getCurrentTextColor());

		pager.setCurrentItem(0);
		settle();
		assertEquals(0, act.current_page);
		assertEquals(on, tProgram.getCurrentTextColor());
		assertNotEquals(on, tIntro.getCurrentTextColor());

		tStars.performClick();
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, act.current_page);
		assertEquals(on, tStars.getCurrentTextColor());
		assertNotEquals(on, tProgram.getCurrentTextColor());
	}

	/** A related show opens the show page; back on the grid, its end asks offset 20 and appends the rest. */
	@Test
	public void relatedShowOpensItAndGridPagesOn() {
		ProgramInfo first = ((RecommendCategoryAdapter) shows.getAdapter()).programInfos.get(0);
		shows.performItemClick(shows.getChildAt(0), 0, 0);
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailPlayActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(first.getDrama_id(), ((ProgramInfo) sent.getSerializableExtra("programInfo")).getDrama_id());

		// The first page held 20 shows, so the next page brings the last 2 and makes 22. A second
		// scroll must add nothing.
		scrollToEnd(shows);
		TestServer.await(() -> shows.getCount() == 22);
		assertEquals(22, showIds().size());
		scrollToEnd(shows);
		// A fixed idle is used instead of await because the count must stay the same, and there is
		// nothing to wait for.
		settle();
		assertEquals(22, shows.getCount());
	}

	/** The related stars page on to all 36, each one once. */
	@Test
	public void relatedStarsPageOn() {
		scrollToEnd(stars);
		// A single scroll to the end brings the count from 24 to 36.
		TestServer.await(() -> stars.getCount() == 36);
		Set<String> ids = new HashSet<>();
		for (StarBasicInfo s : ((StarGridlistAdapter) stars.getAdapter()).infos) {
			ids.add(s.getPerson_id());
		}
		assertEquals(36, ids.size());
	}

	/** A related star becomes the star shown, all three pages reload, and paging starts over for them. */
	@Test
	public void relatedStarBecomesTheStarShown() {
		// Loads the second page of shows first, so the later reload for the new star must replace
		// a grid that already has 22 rows.
		scrollToEnd(shows);
		TestServer.await(() -> shows.getCount() == 22);
		String introBefore = intro();
		// Shows the stars page so that its grid has laid-out children to tap.
		pages.detailStarViewPager.setCurrentItem(2);
		settle();

		stars.performItemClick(stars.getChildAt(0), 0, 0);
		// The name changes at once, before the new star's data arrives.
		assertEquals("金在民", ((TextView) act.findViewById(R.id.txt_star_name)).getText().toString());
		assertEquals("3", act.starInfo.getPerson_id());
		// The co-star's data is 2 shows, a new intro, and a co-star list led by the star shown
		// before.
		TestServer.await(() -> shows.getCount() == 2 && !intro().equals(introBefore)
				&& "李俊熙".equals(((StarBasicInfo) stars.getAdapter().getItem(0)).getName()));
		assertEquals(1, pages.detailStarViewPager.getCurrentItem());
		assertEquals(1, act.current_page);
		frame();

		// Tapping back to the first star gives 20 shows again. Reaching 22 with no duplicate ids
		// then shows that paging restarted from the first star's own offset.
		stars.performItemClick(stars.getChildAt(0), 0, 0);
		TestServer.await(() -> shows.getCount() == 20);
		frame();
		scrollToEnd(shows);
		TestServer.await(() -> shows.getCount() == 22);
		assertEquals(22, showIds().size());
	}

	private static OkHttpClient client() {
		return ReflectionHelpers.getStaticField(OkHttpUtil.class, "mOkHttpClient");
	}

	/** Whether r asks for a page after the first (an offset other than 0). */
	private static boolean laterPage(Request r) throws IOException {
		Buffer b = new Buffer();
		r.body().writeTo(b);
		return b.readUtf8().matches(".*page=[1-9].*");
	}

	/** Runs test with i in front of the app's requests, then lets them all end. */
	private static void intercepting(Interceptor i, Runnable test) {
		// Because the client is shared, every request the app sends during test passes through i.
		client().interceptors().add(i);
		try {
			test.run();
		} finally {
			client().interceptors().remove(i);
			// Removing the interceptor does not stop calls already in flight. Waiting until none
			// are running lets their callbacks run on the idled looper before the test checks the
			// grids.
			TestServer.await(() -> client().getDispatcher().getRunningCallCount() == 0);
			frame();
		}
	}

	/** A next page of shows whose request fails is asked for again at the next scroll to the end. */
	@Test
	public void failedNextPageIsAskedForAgain() {
		// getAndSet makes only the first later-page request throw; the retry goes through.
		AtomicBoolean failed = new AtomicBoolean();
		intercepting(chain -> {
			if (laterPage(chain.request()) && !failed.getAndSet(true)) {
				throw new IOException("no network");
			}
			return chain.proceed(chain.request());
		}, () -> {
			scrollToEnd(shows);
			// The second scroll comes only after the failed call has ended.
			TestServer.await(() -> failed.get() && client().getDispatcher().getRunningCallCount() == 0);
			scrollToEnd(shows);
			TestServer.await(() -> shows.getCount() == 22);
		});
		assertEquals(22, showIds().size());
	}

	/** Next pages of the star left that come back after another star is shown stay out of its grids. */
	@Test
	public void lateNextPagesOfTheStarLeftAreDropped() {
		// Later-page requests block on this latch on OkHttp's threads, for at most 10 s each,
		// until the test releases them.
		CountDownLatch hold = new CountDownLatch(1);
		// A one-element array lets the lambda store a count that the checks after intercepting
		// read.
		int[] costars = new int[1];
		intercepting(chain -> {
			try {
				if (laterPage(chain.request())) {
					hold.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			return chain.proceed(chain.request());
		}, () -> {
			// Both grids now ask for their next page, and both requests are held. setSelection(0)
			// scrolls the stars back, so child 0 is the first co-star.
			scrollToEnd(shows);
			scrollToEnd(stars);
			stars.setSelection(0);
			frame();
			stars.performItemClick(stars.getChildAt(0), 0, 0);
			assertEquals("3", act.starInfo.getPerson_id());
			TestServer.await(() -> shows.getCount() == 2
					&& "李俊熙".equals(((StarBasicInfo) stars.getAdapter().getItem(0)).getName()));
			costars[0] = stars.getCount();
			// The held pages are released only after the new star is shown, so they arrive late
			// with the previous star's data.
			hold.countDown();
		});
		// intercepting has already waited for every call to end, so equal counts show that the
		// late pages were not added.
		assertEquals(2, shows.getCount());
		assertEquals(costars[0], stars.getCount());
	}
}
