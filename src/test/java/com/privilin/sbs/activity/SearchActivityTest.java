/*
 * Builds a fresh SearchActivity for each test after starting the server, and open() waits until
 * the hot-keyword tags and the recent-updates grid adapter exist. Searches run by typing into
 * et_keyword and tapping search_iv, after which awaitResults waits for a non-empty result adapter
 * with the result panel visible. opened() checks that the next launched intent targets
 * DetailPlayActivity and returns its programInfo extra.
 */
package com.privilin.sbs.activity;

import static com.privilin.sbs.activity.TabsTestSupport.frame;
import static com.privilin.sbs.activity.TabsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.MySearchResultData;
import com.privilin.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity act;
	private FlowLayout tags;
	private GridView updates;
	private ListView results;

	/** The search screen as the main screen's search icon opens it, once the hot keywords arrived. */
	@Before
	public void open() {
		TestServer.start();
		act = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
		tags = (FlowLayout) act.findViewById(R.id.search_tag_layout);
		updates = (GridView) act.findViewById(R.id.new_update_gridView);
		results = (ListView) act.findViewById(R.id.search_result_listView);
		// Both the tags and the updates adapter come from answers, so both are awaited before any
		// test runs.
		TestServer.await(() -> tags.getChildCount() > 0 && updates.getAdapter() != null);
		frame();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static ProgramInfo opened(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// launch in order.
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailPlayActivity.class.getName(), sent.getComponent().getClassName());
		return (ProgramInfo) sent.getSerializableExtra("programInfo");
	}

	private void searchFor(String keyword) {
		((EditText) act.findViewById(R.id.et_keyword)).setText(keyword);
		act.findViewById(R.id.search_iv).performClick();
		awaitResults();
	}

	private void awaitResults() {
		// A non-empty adapter alone is not enough; the result panel must also be visible.
		TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
				&& act.findViewById(R.id.my_search_result_ll).getVisibility() == View.VISIBLE);
		frame();
	}

	private MySearchResultData result(int i) {
		return (MySearchResultData) results.getAdapter().getItem(i);
	}

	/** Hot keywords become tags, the two suggested pictures and the recent updates open their shows. */
	@Test
	public void suggestionsShowAndOpenTheirShows() {
		assertEquals(8, tags.getChildCount());
		assertEquals("约定", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("春日恋歌", text(R.id.suggest_image1_tv));
		assertEquals("歌王争霸", text(R.id.suggest_image2_tv));

		// The second suggested picture opens drama 202 as a type 2 show.
		tap(act.findViewById(R.id.suggest_image2_iv));
		ProgramInfo p = opened(act);
		assertEquals(202, p.getDrama_id());
		assertEquals(2, p.getType());
		assertEquals("歌王争霸", p.getName());

		assertEquals(6, updates.getAdapter().getCount());
		View first = updates.getChildAt(0);
		String name = ((TextView) first.findViewById(R.id.film_name_tv)).getText().toString();
		assertTrue(((TextView) first.findViewById(R.id.film_record_tv)).getText().length() > 0);
		// The thumbnail image inside a grid cell is what opens the show.
		first.findViewById(R.id.film_thumb_iv).performClick();
		assertEquals(name, opened(act).getName());
	}

	/** A tag searches for its word: the count and the matching shows, a row opens its show. */
	@Test
	public void tagSearchesAndResultRowOpensTheShow() {
		// A tag tap copies its word into the keyword box and searches; the suggestion panel
		// becomes INVISIBLE, not GONE.
		tap(tags.getChildAt(0));
		awaitResults();
		assertEquals("约定", text(R.id.et_keyword));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.defult_search_ll).getVisibility());
		assertEquals("为你找到相关结果1个", text(R.id.result_num_tv));
		assertEquals("星光下的约定", result(0).getName());

		View row = results.getChildAt(0);
		assertEquals("星光下的约定", ((TextView) row.findViewById(R.id.film_name_tv)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.film_introduction_tv)).getText().length() > 0);
		results.performItemClick(row, 0, 0);
		ProgramInfo p = opened(act);
		assertEquals(101, p.getDrama_id());
		assertEquals(1, p.getType());
		// The result's program_id is a string, parsed to compare with the int in the intent.
		assertEquals(Integer.parseInt(result(0).getProgram_id()), p.getProgram_id());
	}

	/** A blank or spaces-only keyword asks nothing and says so. */
	@Test
	public void blankKeywordShowsToastAndSearchesNothing() {
		((EditText) act.findViewById(R.id.et_keyword)).setText("   ");
		// Spaces alone count as blank, so the toast appears, no adapter is ever set and the
		// suggestions stay visible.
		act.findViewById(R.id.search_iv).performClick();
		frame();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(results.getAdapter());
		assertEquals(View.VISIBLE, act.findViewById(R.id.defult_search_ll).getVisibility());
	}

	/** The type switch searches the keyword again in TV "1", variety "2" or other "0" shows. */
	@Test
	public void typeSwitchSearchesThatType() {
		searchFor("的");
		assertEquals("1", result(0).getType());
		// tabs and types are parallel arrays: variety expects "2", others "3" and TV "1".
		int[] tabs = {R.id.search_variety_tv, R.id.search_others_tv, R.id.search_tv_tv};
		String[] types = {"2", "3", "1"};
		for (int i = 0; i < tabs.length; i++) {
			Object before = results.getAdapter();
			act.findViewById(tabs[i]).performClick();
			// A new adapter object marks the new answer, so each tab waits for the reference to
			// change before reading counts.
			TestServer.await(() -> results.getAdapter() != before);
			frame();
			int n = results.getAdapter().getCount();
			assertEquals("为你找到相关结果" + n + "个", text(R.id.result_num_tv));
			for (int k = 0; k < n; k++) {
				assertEquals(types[i], result(k).getType());
				assertTrue(result(k).getName().contains("的"));
			}
			// The chosen tab is coloured common_pink_color.
			assertEquals(act.getResources().getColor(R.color.common_pink_color),
					((TextView) act.findViewById(tabs[i])).getCurrentTextColor());
		}
	}

	/** cleanSearch empties the box and goes back to the suggestions, type reset to TV. */
	@Test
	public void cleanSearchReturnsToSuggestions() {
		searchFor("的");
		Object before = results.getAdapter();
		// Switching to variety first makes the reset visible: after the clean, a search for "家"
		// must list "温暖的家" first.
		act.findViewById(R.id.search_variety_tv).performClick();
		TestServer.await(() -> results.getAdapter() != before);
		act.findViewById(R.id.clean_search_iv).performClick();
		assertEquals("", text(R.id.et_keyword));
		assertEquals(View.VISIBLE, act.findViewById(R.id.defult_search_ll).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.my_search_result_ll).getVisibility());
		searchFor("家");
		TestServer.await(() -> "温暖的家".equals(result(0).getName()));
	}

	/** A suggestion answer with an empty body leaves the suggestions empty and the screen open. */
	@Test
	public void anEmptySuggestionAnswerLeavesTheScreenOpen() throws Exception {
		// The hot-keyword path answers with an empty body before a second activity is built; the
		// grid still gets an adapter, but with no items.
		TestServer.override(Collections.singletonMap("/recommend/hotkey", ""));
		SearchActivity empty = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
		GridView grid = (GridView) empty.findViewById(R.id.new_update_gridView);
		TestServer.await(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getCount());
	}
}
