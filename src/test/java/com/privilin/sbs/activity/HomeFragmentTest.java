/*
 * Opens the main screen on the home tab through TabsTestSupport and checks the banner ViewPager,
 * the update list, the recommend blocks and tab switching. openHome waits until the banner adapter
 * has pages before any test reads it. The banner's list holds the five focus shows plus one
 * padding copy at each end, so real item i sits at adapter position i + 1 and the caption counts
 * size minus two. Taps are checked through the object started() returns for an activity class and
 * extra key.
 */
package com.privilin.sbs.activity;

import static com.privilin.sbs.activity.TabsTestSupport.frame;
import static com.privilin.sbs.activity.TabsTestSupport.openTab;
import static com.privilin.sbs.activity.TabsTestSupport.started;
import static com.privilin.sbs.activity.TabsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.adapter.HomeNewUpdateAdapter;
import com.privilin.sbs.activity.adapter.HomeTopViewPagerAdapter;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.widget.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Set by openHome and used by the helpers below.
	 */
	private MainFragmentActivity main;
	private ViewPager banner;

	private MainFragmentActivity openHome() {
		main = openTab(R.id.ll_home);
		banner = (ViewPager) main.findViewById(R.id.home_top_viewpager);
		TestServer.await(() -> banner.getAdapter().getCount() > 0);
		return main;
	}

	private ArrayList<ProgramInfo> pages() {
		return ((HomeTopViewPagerAdapter) banner.getAdapter()).proInfos;
	}

	private void assertBannerNames(int item) {
		// item is a 0-based real banner index; the leading padding page puts it at adapter
		// position item + 1, and n leaves out both padding pages, so item 0 names pages[1] and
		// reads "1/5".
		int n = pages().size() - 2;
		assertEquals(pages().get(item + 1).getName(), text(R.id.home_top_view_des));
		assertEquals((item + 1) + "/" + n, text(R.id.home_top_pos_size));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The focus shows, padded for wrap-around, start on the first; every 3 s the next one is named "2/5". */
	@Test
	public void bannerShowsFocusShowsAndPagesEveryThreeSeconds() {
		openHome();
		// Five shows plus two padding pages: position 0 repeats real position 5, and position 6
		// repeats position 1.
		assertEquals(5 + 2, pages().size());
		assertEquals(pages().get(5), pages().get(0));
		assertEquals(pages().get(1), pages().get(6));
		assertEquals(1, banner.getCurrentItem());
		assertBannerNames(0);
		TestServer.await(() -> banner.getCurrentItem() == 2);
		assertBannerNames(1);
		// Paging runs on wall-clock time, not on looper idling, so the gap between two page
		// changes is measured with currentTimeMillis against a 2500 ms floor.
		long t = System.currentTimeMillis();
		TestServer.await(() -> banner.getCurrentItem() == 3);
		assertTrue(System.currentTimeMillis() - t > 2500);
		assertBannerNames(2);
	}

	/** Landing on a padding page jumps to the real page it mirrors and names that show and number. */
	@Test
	public void bannerWrapsAroundAtBothEnds() {
		openHome();
		// Landing on padding position 6 jumps straight to 1, and position 0 jumps to 5, which is
		// real item 4 shown as "5/5".
		banner.setCurrentItem(6, false);
		assertEquals(1, banner.getCurrentItem());
		assertBannerNames(0);
		banner.setCurrentItem(0, false);
		assertEquals(5, banner.getCurrentItem());
		assertBannerNames(4);
		banner.setCurrentItem(4, false);
		assertBannerNames(3);
	}

	/** A tap on the banner opens the show on screen. */
	@Test
	public void bannerTapOpensTheShowOnScreen() {
		openHome();
		banner.setCurrentItem(3, false);
		// frame() lets the caption catch up before it is compared.
		frame();
		String shown = pages().get(banner.getCurrentItem()).getName();
		assertEquals(shown, text(R.id.home_top_view_des));
		tap(banner);
		assertEquals(shown, ((ProgramInfo) started(main, DetailPlayActivity.class, "programInfo")).getName());
	}

	/** Update rows, a block's big image and its grid items each open their show. */
	@Test
	public void updateRowsBlockImagesAndGridItemsOpenTheirShow() {
		openHome();
		ListView updates = (ListView) main.findViewById(R.id.telePlay_list);
		// Three update rows and five blocks must exist before their child views are tapped.
		TestServer.await(() -> updates.getCount() == 3);
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		TestServer.await(() -> blocks.getChildCount() == 5);
		frame();
		updates.getChildAt(1).performClick();
		assertEquals(((HomeNewUpdateAdapter) updates.getAdapter()).newUpdateInfos.get(1).getName(),
				((ProgramInfo) started(main, DetailPlayActivity.class, "programInfo")).getName());

		View block = blocks.getChildAt(2);
		String bigName = ((TextView) block.findViewById(R.id.rigth_category_item_name)).getText().toString();
		block.findViewById(R.id.mrightImg).performClick();
		assertEquals(bigName, ((ProgramInfo) started(main, DetailPlayActivity.class, "programInfo")).getName());

		MyGridView grid = (MyGridView) block.findViewById(R.id.home_categroy_gridview);
		// The clicked position indexes the grid adapter's programInfos.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(((RecommendCategoryAdapter) grid.getAdapter()).programInfos.get(2).getName(),
				((ProgramInfo) started(main, DetailPlayActivity.class, "programInfo")).getName());
	}

	/** A block's "更多" opens the channel tab on that block's type, loaded from its URL. */
	@Test
	public void moreOpensTheChannelTabOnTheBlocksType() {
		openHome();
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		TestServer.await(() -> blocks.getChildCount() == 5);
		// The fourth block's more link is expected to carry type "2": the channel fragment's
		// loaded items must all be of that type, and the bottom bar selection moves from home to
		// category.
		blocks.getChildAt(3).findViewById(R.id.recommend_more_text).performClick();
		frame();
		CategoryFragment channel = TabsTestSupport.shown(main);
		assertEquals("2", channel.getArguments().getString("type"));
		assertTrue(main.ll_category.isSelected());
		assertTrue(!main.findViewById(R.id.ll_home).isSelected());
		TestServer.await(() -> channel.categoryListGridAdapter.getCount() > 0);
		for (ProgramInfo p : channel.categoryListGridAdapter.programInfos) {
			assertEquals(2, p.getType());
		}
	}

	/** Leaving the home tab stops its banner's timer. */
	@Test
	public void leavingHomeStopsTheBannerTimer() {
		openHome();
		HomeFragment home = TabsTestSupport.shown(main);
		// The banner timer field is set while home is shown and must be null once the star tab
		// replaces it.
		assertNotNull(ReflectionHelpers.getField(home, "timer"));
		main.findViewById(R.id.ll_star).performClick();
		frame();
		assertNull(ReflectionHelpers.getField(home, "timer"));
	}

	/** Home tapped and left at once: its answers, arriving after, are dropped. */
	@Test
	public void answersArrivingAfterHomeWasLeftAreDropped() {
		main = openTab(R.id.ll_mine);
		// Pending transactions run after each tap, so home is left before its answers can arrive;
		// the one-second wall-clock wait lets those answers land, and the test passes if nothing
		// fails while they do.
		for (int tab : new int[] { R.id.ll_home, R.id.ll_star }) {
			main.findViewById(tab).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
		}
		long end = System.currentTimeMillis() + 1000;
		TestServer.await(() -> System.currentTimeMillis() > end);
	}
}
