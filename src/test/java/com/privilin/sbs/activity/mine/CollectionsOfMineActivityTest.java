/*
 * Robolectric tests for the favourites screen opened from MineFragment. Each test saves favourites
 * on the test server through MineTestSupport.api, opens the screen and reads its two pager pages:
 * page 0 for TV and page 1 for variety. open() waits until both grids have adapters before any
 * test reads them, and cell() forces a layout pass so grid children exist. names(pos) turns one
 * page's adapter into a single string, which lets one assertion check both the order and the
 * checked state of the items.
 */
package com.privilin.sbs.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.mine.helper.MyCollectionsGridViewAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionsOfMineActivityTest {

	/**
	 * Set by open() or by the recreate test; page, grid, cell and names all read it, so they can
	 * only run after one of those.
	 */
	private CollectionsOfMineActivity a;

	@Before
	public void setUp() {
		TestServer.start();
	}

	private void open() {
		a = MineTestSupport.openFromMine(CollectionsOfMineActivity.class, R.id.collections_of_mine_ll).get();
		// The favourites arrive asynchronously, so this polls until both grids have an adapter;
		// without the wait, names(1) could read a null adapter.
		TestServer.await(() -> grid(0).getAdapter() != null && grid(1).getAdapter() != null);
	}

	/** The page of tab pos (0 TV, 1 variety). */
	private View page(int pos) {
		// This is the tag the pager's fragment adapter gives each page ("android:switcher:" +
		// pager id + ":" + position). If the page's fragment does not exist yet, findFragmentByTag
		// returns null and getView throws.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_vp + ":" + pos).getView();
	}

	private GridView grid(int pos) {
		return (GridView) page(pos).findViewById(R.id.tv_variety_gridview);
	}

	/** Cell i of the TV page as the grid shows it. */
	private View cell(int i) {
		GridView g = grid(0);
		// A grid that is never laid out has no child views, so this measures and lays out a
		// 320x400 grid first. getChildAt(i) returns null for a cell that does not fit in that
		// area.
		g.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 320, 400);
		return g.getChildAt(i);
	}

	private String names(int pos) {
		StringBuilder sb = new StringBuilder();
		MyCollectionsGridViewAdapter ad = (MyCollectionsGridViewAdapter) grid(pos).getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// For example, a page whose first of three items is checked gives "A+;B;C;", where
			// each name is followed by "+" if checked and then ";".
			sb.append(ad.getItem(i).getName()).append(ad.getItem(i).isChecked() ? "+" : "").append(";");
		}
		return sb.toString();
	}

	/** Favourites split into the TV and variety pages; a tap opens the show. */
	@Test
	public void favouritesOnTheirPagesAndATapOpensTheShow() throws Exception {
		// Drama 101 belongs on the TV page and drama 201 on the variety page, so each page ends up
		// with one name.
		MineTestSupport.api("usercollect/save", "drama_id", "101");
		MineTestSupport.api("usercollect/save", "drama_id", "201");
		open();
		assertEquals("星光下的约定;", names(0));
		assertEquals("周末奔跑团;", names(1));
		assertEquals("星光下的约定", ((TextView) cell(0).findViewById(R.id.film_name_tv)).getText().toString());
		assertEquals(View.GONE, page(0).findViewById(R.id.iv_no_item).getVisibility());

		// The click goes to the thumbnail, because that view, and not the whole cell, carries the
		// open action.
		cell(0).findViewById(R.id.film_thumb_iv).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailPlayActivity.class.getName(), sent.getComponent().getClassName());
		ProgramInfo p = (ProgramInfo) sent.getSerializableExtra("programInfo");
		assertEquals(101, p.getDrama_id());
		// Type 1 is the TV page's kind of show, and it is passed on to the detail screen.
		assertEquals(1, p.getType());
	}

	/** Edit shows the boxes, a tap there checks instead of opening, invert flips every box, delete asks and cancels the checked shows. */
	@Test
	public void editInvertAndDeleteCancelTheCheckedShowsOnTheServer() throws Exception {
		// The shows are saved in the order 103, 102, 101, and the page lists 101 first, so the
		// newest save is shown first.
		for (String id : new String[] {"103", "102", "101"}) {
			MineTestSupport.api("usercollect/save", "drama_id", id);
		}
		open();
		Button edit = (Button) page(0).findViewById(R.id.edit_bt);
		assertEquals(View.INVISIBLE, cell(0).findViewById(R.id.film_collect_cb).getVisibility());

		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.delete_bt).getVisibility());
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.film_collect_cb).getVisibility());
		// In edit mode the thumbnail tap toggles the box; assertNull confirms that no screen was
		// started.
		cell(0).findViewById(R.id.film_thumb_iv).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(((CheckBox) cell(0).findViewById(R.id.film_collect_cb)).isChecked());
		assertEquals("星光下的约定+;春日恋歌;咖啡王子的秘密;", names(0));

		// Invert flips each box: "A+;B;C;" becomes "A;B+;C+;".
		page(0).findViewById(R.id.reverse_bt).performClick();
		assertEquals("星光下的约定;春日恋歌+;咖啡王子的秘密+;", names(0));

		page(0).findViewById(R.id.delete_bt).performClick();
		// Confirming cancels the two checked shows (102 and 103) on the server and drops them from
		// the grid. The wait ends when only one item is left.
		MineTestSupport.awaitDialog("确定删除？").findViewById(R.id.button_yes).performClick();
		TestServer.await(() -> grid(0).getAdapter().getCount() == 1);
		assertEquals("星光下的约定;", names(0));
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.INVISIBLE, page(0).findViewById(R.id.delete_bt).getVisibility());
		String fav = MineTestSupport.api("usercollect/myFav");
		// The server's answer is passed as the assertion message, so a failure shows what it still
		// lists; the ids are matched with their quotes so that "101" is not found inside a longer
		// number.
		assertTrue(fav, fav.contains("\"101\"") && !fav.contains("\"102\"") && !fav.contains("\"103\""));
	}

	/** With nothing saved each page shows the empty image and no edit button; so does a page emptied by delete. */
	@Test
	public void noFavouritesShowsTheEmptyImage() throws Exception {
		MineTestSupport.api("usercollect/save", "drama_id", "101");
		open();
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.iv_no_item).getVisibility());
		assertEquals(View.GONE, page(1).findViewById(R.id.edit_bt).getVisibility());
		assertEquals(View.GONE, page(0).findViewById(R.id.iv_no_item).getVisibility());

		// With one show on the page, edit followed by invert checks that show, and delete then
		// empties the page.
		page(0).findViewById(R.id.edit_bt).performClick();
		page(0).findViewById(R.id.reverse_bt).performClick();
		page(0).findViewById(R.id.delete_bt).performClick();
		MineTestSupport.awaitDialog("确定删除？").findViewById(R.id.button_yes).performClick();
		TestServer.await(() -> page(0).findViewById(R.id.iv_no_item).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page(0).findViewById(R.id.edit_bt).getVisibility());
		assertFalse(MineTestSupport.api("usercollect/myFav").contains("101"));
	}

	/** A screen made again, as after a rotation, shows the favourites on its pages. */
	@Test
	public void recreatedScreenShowsTheFavourites() throws Exception {
		MineTestSupport.api("usercollect/save", "drama_id", "101");
		// recreate() destroys and rebuilds the activity the way a configuration change does, so
		// the restored pager fragments must fetch and show the data again.
		a = MineTestSupport.openFromMine(CollectionsOfMineActivity.class, R.id.collections_of_mine_ll).recreate().get();
		TestServer.await(() -> grid(0).getAdapter() != null);
		assertEquals("星光下的约定;", names(0));
	}

	/** The favourites come by https: with the plain route closed they still show. */
	@Test
	public void favouritesComeByHttps() throws Exception {
		MineTestSupport.api("usercollect/save", "drama_id", "101");
		String port = System.getProperty("http.proxyPort");
		// Port 1 replaces the proxy port for plain http, so plain requests cannot get through;
		// only https can still load the favourites.
		System.setProperty("http.proxyPort", "1");
		// Pooled connections are dropped so that a connection opened earlier through the proxy
		// cannot be reused.
		ConnectionPool.getDefault().evictAll();
		try {
			open();
		} finally {
			// The port is restored even if open() throws, because the other tests depend on the
			// proxy.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("星光下的约定;", names(0));
	}
}
