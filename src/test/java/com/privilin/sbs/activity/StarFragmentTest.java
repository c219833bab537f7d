/*
 * Opens the star tab through TabsTestSupport and checks the grid's three labels (men, women, all),
 * the back-to-top image, taps, and answers that are short, empty or late. choose() taps a label,
 * checks that it alone is pink and returns a snapshot of the adapter's list. openStarsAnswering
 * starts on the mine tab so its override is in place before the star tab sends its request.
 */
package com.privilin.sbs.activity;

import static com.privilin.sbs.activity.TabsTestSupport.frame;
import static com.privilin.sbs.activity.TabsTestSupport.openTab;
import static com.privilin.sbs.activity.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.adapter.StarGridlistAdapter;
import com.privilin.sbs.entity.StarBasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarFragmentTest {

	/**
	 * Index 0 is men, 1 women and 2 all, as choose() takes them.
	 */
	private static final int[] LABELS = { R.id.txt_type_man, R.id.txt_type_woman, R.id.txt_type_all };

	private MainFragmentActivity main;
	private GridView grid;

	private void openStars() {
		main = openTab(R.id.ll_star);
		grid = (GridView) main.findViewById(R.id.star_fragment_gridview);
		TestServer.await(() -> grid.getCount() > 0);
		frame();
	}

	/**
	 * The returned list is a new ArrayList, so later label taps leave it as it was when returned.
	 */
	private List<StarBasicInfo> choose(int label) {
		main.findViewById(LABELS[label]).performClick();
		frame();
		int pink = main.getResources().getColor(R.color.common_pink_color);
		for (int i = 0; i < LABELS.length; i++) {
			assertEquals(i == label, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor() == pink);
		}
		return new ArrayList<StarBasicInfo>(((StarGridlistAdapter) grid.getAdapter()).infos);
	}

	private static HashSet<String> ids(List<StarBasicInfo> stars) {
		// Person ids as a set; duplicates collapse, which the disjointness check below relies on.
		HashSet<String> ids = new HashSet<String>();
		for (StarBasicInfo s : stars) {
			ids.add(s.getPerson_id());
		}
		return ids;
	}

	/** Men first, then women and all from the same answer, the chosen label pink. */
	@Test
	public void menWomenAndAllFromOneList() {
		openStars();
		List<StarBasicInfo> men = new ArrayList<StarBasicInfo>(((StarGridlistAdapter) grid.getAdapter()).infos);
		List<StarBasicInfo> women = choose(1);
		List<StarBasicInfo> all = choose(2);
		assertEquals(men.size(), choose(0).size());
		assertTrue(men.size() > 0 && women.size() > 0);
		HashSet<String> both = ids(men);
		both.addAll(ids(women));
		// The union being as large as both lists together means no star is in both, and "all" must
		// be exactly that union.
		assertEquals(men.size() + women.size(), both.size());
		assertEquals(ids(all), both);
		assertEquals(men.get(0).getName(),
				((TextView) grid.getChildAt(0).findViewById(R.id.txt_star_name)).getText().toString());
	}

	/** Past item 24 the back-to-top image shows; a tap returns to the top and hides it. */
	@Test
	public void backToTopShowsFarDownAndReturnsToTheTop() {
		openStars();
		choose(2);
		View back = main.findViewById(R.id.img_back_top);
		assertEquals(View.GONE, back.getVisibility());
		// Selecting the last item scrolls far down; the idle scroll state is then delivered by
		// hand through the grid's own listener, so the fragment's position check runs.
		grid.setSelection(grid.getCount() - 1);
		frame();
		assertTrue(grid.getFirstVisiblePosition() > 24);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(grid, "mOnScrollListener");
		l.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		frame();
		assertEquals(0, grid.getFirstVisiblePosition());
		assertEquals(View.GONE, back.getVisibility());
	}

	/** A tap opens the star page with that star. */
	@Test
	public void tapOpensTheStarPage() {
		openStars();
		// Position 3 indexes the adapter's infos; the star page takes the "starInfo" extra.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		StarBasicInfo opened = started(main, DetailInfoStarActivity.class, "starInfo");
		assertEquals(((StarGridlistAdapter) grid.getAdapter()).infos.get(3).getPerson_id(), opened.getPerson_id());
	}

	/** The star tab, opened while the server answers starlist with body. */
	private void openStarsAnswering(String body) throws Exception {
		// Starting on the mine tab lets the override be set before the star tab makes its request.
		main = openTab(R.id.ll_mine);
		TestServer.override(Collections.singletonMap("/starlist", body));
		main.findViewById(R.id.ll_star).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		grid = (GridView) main.findViewById(R.id.star_fragment_gridview);
	}

	/** One group, without its list: each label shows no stars and says so. */
	@Test
	public void aShortAnswerShowsTheEmptyToastOnEachLabel() throws Exception {
		// One group with a name but no list: every label, tried in the order women, all, men, ends
		// with zero stars and the "没有相关数据" toast, which is reset before each label so it must be
		// shown again.
		openStarsAnswering("[{\"name\":\"男明星\"}]");
		TestServer.await(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		for (int label : new int[] { 1, 2, 0 }) {
			ShadowToast.reset();
			assertEquals(0, choose(label).size());
			assertEquals("没有相关数据", ShadowToast.getTextOfLatestToast());
		}
	}

	/** An empty answer that arrives after the tab was left is dropped. */
	@Test
	public void anEmptyAnswerAfterLeavingTheTabIsDropped() throws Exception {
		openStarsAnswering("[]");
		StarFragment star = TabsTestSupport.shown(main);
		// The tab is left for mine right away; waiting until mInfos is set means the empty answer
		// was handled after the fragment left, and the test passes if nothing fails.
		main.findViewById(R.id.ll_mine).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		TestServer.await(() -> ReflectionHelpers.getField(star, "mInfos") != null);
	}
}
