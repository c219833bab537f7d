package com.privilin.sbs.activity;

import static com.privilin.sbs.activity.TabsTestSupport.frame;
import static com.privilin.sbs.activity.TabsTestSupport.names;
import static com.privilin.sbs.activity.TabsTestSupport.navlist;
import static com.privilin.sbs.activity.TabsTestSupport.openTab;
import static com.privilin.sbs.activity.TabsTestSupport.scrollToEnd;
import static com.privilin.sbs.activity.TabsTestSupport.started;
import static com.privilin.sbs.activity.TabsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.adapter.CategoryCatListAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	private MainFragmentActivity main;
	private CategoryFragment channel;
	private GridView grid;

	/** As on a phone, the Application has loaded the filters before the tab opens. */
	@Before
	public void filtersLoaded() {
		TestServer.start();
		SbsApplication.loadCategoryPara();
		// catInfoOk is static and some tests clear it, so every test reloads the filters.
		TestServer.await(() -> SbsApplication.catInfoOk);
	}

	/** Tests that answer some paths themselves hand the next test's start back to the stand-in. */
	@After
	public void standIn() {
		// override() repoints the http proxy until the next start(), so this resets it for the
		// next test.
		TestServer.start();
	}

	private void openChannel() {
		main = openTab(R.id.ll_category);
		channel = TabsTestSupport.shown(main);
		grid = (GridView) main.findViewById(R.id.category_gridview);
		// 24 is a full first page. The whole list is 28 items, so the second page holds 4.
		TestServer.await(() -> grid.getCount() == 24);
		frame();
	}

	private List<String> shown() {
		return names(channel.categoryListGridAdapter.programInfos);
	}

	/** Taps item pos of a filter row and waits for the grid's answer. */
	private void pick(int listId, int pos, List<String> expected) {
		HorizontalListView row = (HorizontalListView) main.findViewById(listId);
		// The row recycles its children, so the child index is pos - mLeftViewIndex - 1. With
		// mLeftViewIndex at -1, item 1 is child 1.
		tap(row.getChildAt(pos - row.mLeftViewIndex - 1));
		TestServer.await(() -> shown().equals(expected));
		frame();
	}

	private int pink() {
		return main.getResources().getColor(R.color.common_pink_color);
	}

	/** Type, genre and year rows select and reload; the spread image shows and hides genre and year. */
	@Test
	public void filtersSelectAndReloadTheGrid() throws Exception {
		openChannel();
		// The tab first asks for type 1, with genre 0 and year 0.
		assertEquals(navlist("1", "0,0"), shown());
		HorizontalListView types = (HorizontalListView) main.findViewById(R.id.program_type_list);
		TextView tv = (TextView) types.getChildAt(0).findViewById(R.id.txt_type);
		assertEquals("电视剧", tv.getText().toString());
		assertEquals(pink(), tv.getCurrentTextColor());
		View hidden = main.findViewById(R.id.category_hide_part);
		assertEquals(View.GONE, hidden.getVisibility());
		tap(main.findViewById(R.id.spread_img));
		assertEquals(View.VISIBLE, hidden.getVisibility());

		pick(R.id.program_category_list, 1, navlist("1", "1,0"));
		HorizontalListView genres = (HorizontalListView) main.findViewById(R.id.program_category_list);
		assertEquals(1, ((CategoryCatListAdapter) genres.getAdapter()).itemPos);
		assertEquals(pink(), ((TextView) genres.getChildAt(1).findViewById(R.id.cat_name)).getCurrentTextColor());
		// Year item 1 sends 2015 as the second value, and genre keeps 1.
		pick(R.id.program_years_list, 1, navlist("1", "1,2015"));

		// A new type resets genre and year to 0,0, and the genre row switches to that type's
		// values (index 1 of mCategoryInfo).
		pick(R.id.program_type_list, 1, navlist("2", "0,0"));
		CategoryCatListAdapter variety = (CategoryCatListAdapter) genres.getAdapter();
		// assertSame checks that it is the very list from mCategoryInfo, not just equal contents.
		assertSame(SbsApplication.mCategoryInfo.get(1).getAttribute().get(0).getAttrib_value(), variety.infos);
		assertEquals(0, variety.itemPos);

		tap(main.findViewById(R.id.spread_img));
		assertEquals(View.GONE, hidden.getVisibility());
	}

	/** The grid's end asks for the next page while one remains, then no more; a new filter pages from its start. */
	@Test
	public void pagingStopsAtTheLastPageAndRestartsAfterAFilter() {
		openChannel();
		// 24 + 4 = 28 is the whole list. The second scroll must ask for nothing, and finish marks
		// that the end was reached.
		scrollToEnd(grid);
		TestServer.await(() -> grid.getCount() == 28);
		scrollToEnd(grid);
		assertTrue((Boolean) ReflectionHelpers.getField(channel, "finish"));
		assertEquals(28, grid.getCount());

		// Picking the type that is already selected reloads from the first page, so the grid
		// shrinks back to its first 24 items.
		pick(R.id.program_type_list, 0, shown().subList(0, 24));
		scrollToEnd(grid);
		TestServer.await(() -> grid.getCount() == 28);
	}

	/** A filter with no match empties the grid and says so. */
	@Test
	public void aFilterWithNoMatchShowsTheEmptyToast() throws Exception {
		openChannel();
		tap(main.findViewById(R.id.spread_img));
		pick(R.id.program_category_list, 4, navlist("1", "4,0"));
		HorizontalListView years = (HorizontalListView) main.findViewById(R.id.program_years_list);
		tap(years.getChildAt(3));
		TestServer.await(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getCount());
	}

	/** A grid tap opens that show. */
	@Test
	public void gridTapOpensTheShow() {
		openChannel();
		// Position and id are both 4, and the adapter's item 4 is the one that must open.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		ProgramInfo opened = started(main, DetailPlayActivity.class, "programInfo");
		assertEquals(shown().get(4), opened.getName());
	}

	/** "更多" of the variety block before the filters have arrived: the rows it then builds are variety's. */
	@Test
	public void moreBeforeTheFiltersArriveBuildsTheBlocksTypeRows() {
		main = openTab(R.id.ll_home);
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		TestServer.await(() -> blocks.getChildCount() == 5);
		// With the Application's filters cleared, "更多" has to build the rows before the filters
		// arrive.
		SbsApplication.catInfoOk = false;
		SbsApplication.mCategoryInfo = null;
		// Child 3 of the 5 blocks is the variety block, whose rows come from mCategoryInfo index
		// 1.
		blocks.getChildAt(3).findViewById(R.id.recommend_more_text).performClick();
		frame();
		HorizontalListView genres = (HorizontalListView) main.findViewById(R.id.program_category_list);
		TestServer.await(() -> genres.getAdapter() != null);
		assertSame(SbsApplication.mCategoryInfo.get(1).getAttribute().get(0).getAttrib_value(),
				((CategoryCatListAdapter) genres.getAdapter()).infos);
	}

	/** A next page that comes back unreadable is asked for again on the next scroll to the end. */
	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		openChannel();
		TestServer.override(Collections.singletonMap("/recommend/navlist", "?"));
		scrollToEnd(grid);
		TestServer.await(() -> (Boolean) ReflectionHelpers.getField(channel, "finish"));
		TestServer.start();
		scrollToEnd(grid);
		TestServer.await(() -> grid.getCount() == 28);
		// The first item is still the first page's, so the retried page was appended and replaced
		// nothing.
		assertEquals(navlist("1", "0,0").get(0), shown().get(0));
	}

	/** "更多" of the TV block while the server lists no filters: the grid pages on through the block's URL. */
	@Test
	public void moreWithoutFiltersPagesOnThroughTheBlocksUrl() throws Exception {
		main = openTab(R.id.ll_home);
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.home_recommend_listview);
		TestServer.await(() -> blocks.getChildCount() == 5);
		SbsApplication.catInfoOk = false;
		SbsApplication.mCategoryInfo = null;
		// "[]" is a readable but empty filter list, so no type rows exist and paging must go
		// through the block's own URL.
		TestServer.override(Collections.singletonMap("/navigate", "[]"));
		// Child 1 is the TV block.
		blocks.getChildAt(1).findViewById(R.id.recommend_more_text).performClick();
		frame();
		channel = TabsTestSupport.shown(main);
		grid = (GridView) main.findViewById(R.id.category_gridview);
		TestServer.await(() -> grid.getCount() == 24);
		frame();
		scrollToEnd(grid);
		TestServer.await(() -> grid.getCount() == 28);
	}

	/** An empty first answer that arrives after the tab was left is dropped. */
	@Test
	public void anEmptyAnswerAfterLeavingTheTabIsDropped() throws Exception {
		main = openTab(R.id.ll_mine);
		// A count of 0 is an empty first answer.
		TestServer.override(Collections.singletonMap("/recommend/navlist", "{\"count\":0}"));
		main.findViewById(R.id.ll_category).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		channel = TabsTestSupport.shown(main);
		// The answer arrives after this switch. The wait ends once the fragment has set infos from
		// it, and it must not throw while the tab is left.
		main.findViewById(R.id.ll_mine).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		TestServer.await(() -> channel.infos != null);
	}
}
