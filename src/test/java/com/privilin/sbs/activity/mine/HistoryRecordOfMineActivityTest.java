/*
 * Robolectric tests for the watch-history screen opened from MineFragment. watched() saves one
 * history record on the test server, and open() waits for the list adapter and lays out a 320x400
 * list so that rows exist as child views. The tests check the text of each row, the percentage's
 * bounds, that a tap resumes the show, and that deleting asks first and removes the right record
 * on the server, also when two deletes are sent close together.
 */
package com.privilin.sbs.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.ProgramInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordOfMineActivityTest {

	private HistoryRecordOfMineActivity a;

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * The program id combines drama and episode as drama * 1000 + porder; for example, drama 101
	 * episode 3 gives 101003, which the tap test reads back.
	 */
	private static void watched(int drama, int porder, int playTime, int duration) throws Exception {
		MineTestSupport.api("viewhistory/save", "program_id", String.valueOf(drama * 1000 + porder),
				"drama_id", String.valueOf(drama), "porder", String.valueOf(porder),
				"play_time", String.valueOf(playTime), "duration", String.valueOf(duration));
	}

	private ListView open() {
		a = MineTestSupport.openFromMine(HistoryRecordOfMineActivity.class, R.id.history_of_mine_ll).get();
		ListView lv = (ListView) a.findViewById(R.id.history_record_lv);
		TestServer.await(() -> lv.getAdapter() != null);
		// Without this measure and layout pass the list has no child rows, and getChildAt would
		// return null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 400);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Newest first, with episode, episode count and percentage; a tap resumes the show where it was left. */
	@Test
	public void watchedShowsNewestFirstAndATapResumes() throws Exception {
		// 600 of 2400 is 25% for drama 101 and 30 of 60 is 50% for drama 201; the later save, 201,
		// appears in the first row.
		watched(101, 3, 600, 2400);
		watched(201, 2, 30, 60);
		ListView lv = open();
		View first = lv.getChildAt(0);
		View second = lv.getChildAt(1);
		assertEquals("周末奔跑团", text(first, R.id.film_name_tv));
		// The episode totals (12 and 20) come from the server's data for each show, not from the
		// saved record.
		assertEquals("播放至第2集  共12集", text(first, R.id.film_record_tv));
		assertEquals("该集已播放50%", text(first, R.id.film_percent_tv));
		assertEquals("星光下的约定", text(second, R.id.film_name_tv));
		assertEquals("播放至第3集  共20集", text(second, R.id.film_record_tv));
		assertEquals("该集已播放25%", text(second, R.id.film_percent_tv));

		second.findViewById(R.id.film_thumb_iv).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailPlayActivity.class.getName(), sent.getComponent().getClassName());
		ProgramInfo p = (ProgramInfo) sent.getSerializableExtra("programInfo");
		assertEquals(101003, p.getProgram_id());
		assertEquals(101, p.getDrama_id());
		// The saved position is passed on as play_time, so the detail screen can resume from 600.
		assertEquals(600, p.getPlay_time());
		assertEquals(1, p.getType());
	}

	/** The percentage stays within 0..100: past the end, an unknown length, a negative position. */
	@Test
	public void percentageStaysWithinItsBounds() throws Exception {
		// Newest first, the rows are 103 (position -5) at 0%, 102 (length 0) at 0% and 101 (3000
		// of 2400) capped at 100%.
		watched(101, 1, 3000, 2400);
		watched(102, 1, 100, 0);
		watched(103, 1, -5, 2400);
		ListView lv = open();
		assertEquals("该集已播放0%", text(lv.getChildAt(0), R.id.film_percent_tv));
		assertEquals("该集已播放0%", text(lv.getChildAt(1), R.id.film_percent_tv));
		assertEquals("该集已播放100%", text(lv.getChildAt(2), R.id.film_percent_tv));
	}

	/** Delete asks; "no" keeps the record, "yes" deletes it on the server; an empty list shows the empty image. */
	@Test
	public void deleteAsksThenDeletesOnTheServer() throws Exception {
		watched(101, 3, 600, 2400);
		ListView lv = open();
		assertEquals(View.GONE, a.findViewById(R.id.iv_no_item).getVisibility());

		lv.getChildAt(0).findViewById(R.id.del_iv).performClick();
		MineTestSupport.awaitDialog("确定删除？").findViewById(R.id.button_no).performClick();
		// "No" leaves the adapter with its one record.
		assertEquals(1, lv.getAdapter().getCount());

		lv.getChildAt(0).findViewById(R.id.del_iv).performClick();
		MineTestSupport.awaitDialog("确定删除？").findViewById(R.id.button_yes).performClick();
		TestServer.await(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_no_item).getVisibility());
		// After the delete, the server's history answer holds an empty list.
		assertTrue(MineTestSupport.api("viewhistory/myHistory").contains("[]"));
	}

	/** Two deletes sent before the first answer each remove their own record. */
	@Test
	public void twoQuickDeletesRemoveTheirOwnRecords() throws Exception {
		watched(101, 1, 10, 2400);
		watched(102, 1, 10, 2400);
		watched(103, 1, 10, 2400);
		ListView lv = open();
		lv.getChildAt(0).findViewById(R.id.del_iv).performClick();
		// The dialog is read at once instead of through awaitDialog, so the second delete goes out
		// before the first answer is waited for.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		// Rows are still in their first order, 103, 102, 101, so row 1 is 102; the one record left
		// must be 101.
		lv.getChildAt(1).findViewById(R.id.del_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		TestServer.await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("星光下的约定", text(lv.getChildAt(0), R.id.film_name_tv));
	}
}
