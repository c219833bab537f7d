/*
 * Drives DetailPlayActivity under Robolectric. Each test builds the activity from an Intent
 * holding a ProgramInfo made by show(), waits until the play/pause toggle reads "暂停", then checks
 * titles, episode highlights, tab splits and what the server recorded. Playback time moves only
 * when the main looper is idled, so progress, the 60 s episode end, auto-next and an injected
 * stream error are all reached through idleFor. Server-side history and favourites are read back
 * with api(), which posts sn, app_id, GUID and hash form fields built by SystemUtils.
 */
package com.privilin.sbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.CompareView;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.activity.mine.helper.UserSettingManager;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.widget.DetailPlayerProgramListLayout;
import com.privilin.widget.DetailPlayerProgramTelePlayLayout_1;
import com.privilin.widget.DetailPlayerProgramTvLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The show page against the in-process API stand-in; ShadowMediaPlayer plays every URL for 60 s. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayActivityTest {

	/**
	 * Application context shared by the intents, the user settings, the connectivity service and
	 * the form that api() posts.
	 */
	private Context app;

	/**
	 * Runs before every test, so each activity built afterwards finds the server up and the media
	 * info registered before its first request or prepare.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		TestServer.addMediaInfo();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * With program_id 0 there is nothing to resume, so playback starts at list index 0 under
	 * PLAYER_CREATE_FIRST_FROM_FIRST and the first page's adapter marks position 0.
	 */
	@Test
	public void seriesOpensOnItsListAndPlaysTheFirstEpisode() {
		// as the favourites screen opens a show: no episode named
		DetailPlayActivity a = open(show(102, 0, 0, 1, "春日恋歌")).setup().get();
		awaitPlaying(a);

		assertEquals("春日恋歌 第1集", text(a, R.id.tv_name_currentplay));
		// The 60 000 ms media length shows as minutes and seconds, "01:00".
		assertEquals("01:00", text(a, R.id.player_text_length));
		assertEquals(0, a.playUrlIndexDsj);
		assertEquals(PlayerCreateEnum.PLAYER_CREATE_FIRST_FROM_FIRST, a.createMediaIndex);
		DetailPlayerProgramListLayout list = programList(a);
		assertEquals(0, ((DetailPlayerProgramTelePlayLayout_1) list.viewPageList.get(0)).adapter.itemPos);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_detail_player_program_list_page).getVisibility());
		// The completion label is filled by a separate answer, so it is awaited instead of being
		// asserted right after playback starts.
		TestServer.await(() -> "已完结".equals(text(a, R.id.tv_program_is_all)));
		assertEquals("春日恋歌", text(a, R.id.program_name));

		// an episode tap plays it and marks it
		DetailPlayerProgramTelePlayLayout_1 page = (DetailPlayerProgramTelePlayLayout_1) list.viewPageList.get(0);
		GridView grid = (GridView) page.findViewById(R.id.detail_player_teletv_list_1);
		// Grid position 2 is the third episode, hence the title 第3集 and itemPos 2 below.
		grid.performItemClick(null, 2, 2);
		awaitPlaying(a);
		assertEquals("春日恋歌 第3集", text(a, R.id.tv_name_currentplay));
		assertEquals(2, page.adapter.itemPos);

		// pause, then next
		click(a, R.id.player_button_toggle_play);
		assertEquals("播放", text(a, R.id.player_button_toggle_play));
		click(a, R.id.player_button_next_botton);
		awaitPlaying(a);
		assertEquals("春日恋歌 第4集", text(a, R.id.tv_name_currentplay));
	}

	/**
	 * Episode 16 falls on the second 15-episode tab, so the pager opens on item 1, that page marks
	 * its position 0 and page 0 marks nothing (-1); play_time 30 seeks to 00:30 under
	 * PLAYER_CREATE_FIRST_FROM_PARA.
	 */
	@Test
	public void historyResumesItsEpisodeOnItsTabAndSavesWhatWasWatched() {
		// as the history screen opens a record: episode 16 of 16, watched to 30 s
		ActivityController<DetailPlayActivity> c = open(show(102, 102016, 30, 1, "春日恋歌"));
		DetailPlayActivity a = c.setup().get();
		awaitPlaying(a);

		assertEquals("春日恋歌 第16集", text(a, R.id.tv_name_currentplay));
		assertEquals("00:30", text(a, R.id.player_text_position));
		assertEquals(PlayerCreateEnum.PLAYER_CREATE_FIRST_FROM_PARA, a.createMediaIndex);
		CompareView cv = programList(a).compareView;
		assertEquals(1, cv.viewPager.getCurrentItem());
		assertEquals(0, ((DetailPlayerProgramTelePlayLayout_1) cv.viewPageList.get(1)).adapter.itemPos);
		assertEquals(-1, ((DetailPlayerProgramTelePlayLayout_1) cv.viewPageList.get(0)).adapter.itemPos);

		// Ten idled seconds from the 30 s resume point put the position at 40 s; after the
		// controller is paused the history record is polled until it shows play_time 40, together
		// with the 60 s duration and porder 16.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		c.pause();
		TestServer.await(() -> api(Configuration.MY_HISTORY_RECORDS_INIT_URL).contains("\"play_time\":40"));
		String history = api(Configuration.MY_HISTORY_RECORDS_INIT_URL);
		assertTrue(history, history.contains("\"program_id\":\"102016\"") && history.contains("\"porder\":16")
				&& history.contains("\"duration\":60"));
	}

	/**
	 * 40 episodes split into tabs of 15, so the last tab "31-40" holds the remaining 10 and its
	 * first cell reads "31".
	 */
	@Test
	public void fifteenEpisodeTabsSplitAtTheirEdges() {
		DetailPlayActivity a = open(show(107, 0, 0, 1, "温暖的家")).setup().get(); // 40 episodes
		awaitPlaying(a);
		CompareView cv = programList(a).compareView;
		assertEquals("1-15,16-30,31-40", tabs(cv));
		assertEquals(15, pageSize(cv, 0));
		assertEquals(15, pageSize(cv, 1));
		assertEquals(10, pageSize(cv, 2));
		assertEquals("31", text(((DetailPlayerProgramTelePlayLayout_1) cv.viewPageList.get(2)).adapter
				.getView(0, null, null), R.id.teletv_name_1));

		// addChannelType(n) rebuilds the tabs for n episodes: 15 fills exactly one tab, 16 leaves
		// a one-episode tab labelled just "16", 30 gives two full tabs and 0 leaves none.
		cv.addChannelType(15);
		assertEquals("1-15", tabs(cv));
		cv.addChannelType(16);
		assertEquals("1-15,16", tabs(cv));
		cv.addChannelType(30);
		assertEquals("1-15,16-30", tabs(cv));
		cv.addChannelType(0);
		assertEquals("", tabs(cv));
	}

	/**
	 * Type 2 takes the variety layout, whose tabs are months and whose playing entry is tracked by
	 * PlayUrlIndexZy rather than playUrlIndexDsj.
	 */
	@Test
	public void varietyMonthTabLoadsItsPageAndItsEpisodePlays() {
		DetailPlayActivity a = open(show(201, 201012, 0, 2, "周末奔跑团")).setup().get();
		awaitPlaying(a);
		CompareView cv = programList(a).compareView;
		String[] months = tabs(cv).split(",");
		assertTrue(months.length > 1);
		assertEquals(12, a.playUrlList.get(a.PlayUrlIndexZy).getPorder()); // the newest, as lists name it

		((RadioGroup) cv.getView().findViewById(R.id.top_title_father_layout)).getChildAt(1).performClick();
		assertEquals(1, cv.viewPager.getCurrentItem());
		DetailPlayerProgramTvLayout page = (DetailPlayerProgramTvLayout) cv.viewPageList.get(1);
		TestServer.await(() -> page.adapter.getCount() > 0);
		ListView lv = (ListView) page.findViewById(R.id.detail_player_tv_list);
		View row = page.adapter.getView(0, null, lv);
		String name = ((TextView) row.findViewById(R.id.tv_zy_name)).getText().toString();
		// A row's name begins with its month tab label, which ties the loaded page to months[1].
		assertTrue(name, name.startsWith(months[1]));

		// Playing a row from page 1 moves the mark there (position 0) and clears page 0 to -1.
		row.performClick();
		awaitPlaying(a);
		assertEquals(name, text(a, R.id.tv_name_currentplay));
		assertEquals(0, page.adapter.itemPos);
		assertEquals(-1, ((DetailPlayerProgramTvLayout) cv.viewPageList.get(0)).adapter.itemPos);
	}

	@Test
	public void relatedShowBecomesThePageShow() {
		DetailPlayActivity a = open(show(102, 0, 0, 1, "春日恋歌")).setup().get();
		awaitPlaying(a);
		LinearLayout related = (LinearLayout) a.findViewById(R.id.detail_player_correlation);
		// Related shows come in a later answer; once the container has more than two children,
		// child 2 is the grid.
		TestServer.await(() -> related.getChildCount() > 2);
		click(a, R.id.tv_detail_player_correlation);
		GridView grid = (GridView) related.getChildAt(2);
		ProgramInfo other = ((RecommendCategoryAdapter) grid.getAdapter()).programInfos.get(0);
		// Tapping the first related show reloads the page for it; the wait checks the first play
		// URL's drama_id because playUrlList still holds the old show until the new list arrives.
		grid.performItemClick(null, 0, 0);

		TestServer.await(() -> a.playUrlList != null && a.playUrlList.get(0).getDrama_id() == other.getDrama_id());
		awaitPlaying(a);
		assertEquals(other.getDrama_id(), a.programInfo.getDrama_id());
		assertTrue(text(a, R.id.tv_name_currentplay).startsWith(other.getName()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_detail_player_program_list_page).getVisibility());
		TestServer.await(() -> other.getName().equals(text(a, R.id.program_name)));
	}

	@Test
	public void favouriteToggleReachesTheServer() {
		DetailPlayActivity a = open(show(104, 0, 0, 1, "第二次心动")).setup().get();
		TextView fav = (TextView) a.findViewById(R.id.is_collection);
		// The favourite label only becomes clickable once its state is known, so the initial "收藏"
		// is read after that wait.
		TestServer.await(() -> fav.isClickable());
		assertEquals("收藏", fav.getText().toString());

		fav.performClick();
		TestServer.await(() -> a.isCollectionFlag);
		assertEquals("已收藏", fav.getText().toString());
		// The collections list fetched with api() must now contain drama 104.
		assertTrue(api(Configuration.MY_COLLECTIONS_INIT_URL).contains("\"drama_id\":\"104\""));

		// the state comes back from the program list's is_fav
		DetailPlayActivity b = open(show(104, 0, 0, 1, "第二次心动")).setup().get();
		// A fresh activity for the same drama must start marked; the second toggle clears both the
		// flag and the server's entry.
		TextView fav2 = (TextView) b.findViewById(R.id.is_collection);
		TestServer.await(() -> fav2.isClickable());
		assertEquals("已收藏", fav2.getText().toString());
		fav2.performClick();
		TestServer.await(() -> !b.isCollectionFlag);
		assertEquals("收藏", fav2.getText().toString());
		assertFalse(api(Configuration.MY_COLLECTIONS_INIT_URL).contains("\"drama_id\":\"104\""));
	}

	@Test
	public void episodeEndPlaysTheNextOnlyWhenAutoNextIsOn() {
		DetailPlayActivity a = open(show(102, 0, 0, 1, "春日恋歌")).setup().get();
		awaitPlaying(a);
		// Idling 61 s passes the 60 s end; with auto-next on, the activity moves to episode 2
		// under PLAYER_CREATE_NEXT_AUTO.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		awaitPlaying(a);
		assertEquals("春日恋歌 第2集", text(a, R.id.tv_name_currentplay));
		assertEquals(PlayerCreateEnum.PLAYER_CREATE_NEXT_AUTO, a.createMediaIndex);

		// With the setting turned off, the end of episode 2 keeps the same title, shows "播放完毕" and
		// leaves the toggle on "播放".
		UserSettingManager.saveUserSettingsAutoPlayNext(a, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("春日恋歌 第2集", text(a, R.id.tv_name_currentplay));
		assertEquals("播放完毕", text(a, R.id.player_prepairing));
		assertEquals("播放", text(a, R.id.player_button_toggle_play));
	}

	@Test
	public void streamErrorLeavesTheSameEpisodeToPlayAgain() {
		AtomicBoolean failOnce = new AtomicBoolean(true);
		// The provider replaces the media info for this test; getAndSet makes only the first
		// MediaInfo built carry an error at 10 s, so any replay of the stream runs the full 60 s
		// without error.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
			if (failOnce.getAndSet(false)) {
				info.scheduleErrorAtOffset(10000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return info;
		});
		DetailPlayActivity a = open(show(102, 0, 0, 1, "春日恋歌")).setup().get();
		awaitPlaying(a);
		// 11 s passes the 10 s error, which leaves the failure text and a "播放" toggle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("播放失败", text(a, R.id.player_prepairing));
		assertEquals("播放", text(a, R.id.player_button_toggle_play));

		// Tapping play reopens the same episode: the private mMediaPlayer and prepared fields are
		// read by reflection, and the player's data source must be episode 1's play URL.
		click(a, R.id.player_button_toggle_play);
		awaitPlaying(a);
		assertEquals("春日恋歌 第1集", text(a, R.id.tv_name_currentplay));
		MediaPlayer player = ReflectionHelpers.getField(a, "mMediaPlayer");
		assertTrue((Boolean) ReflectionHelpers.getField(a, "prepared"));
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(a.playUrlList.get(0).getPlay_url()), shadowOf(player).getDataSource());
	}

	@Test
	public void offWifiNothingStartsUnlessAllowed() {
		// Play on mobile data is switched off and the network set to mobile before the activity is
		// built, so its first start is refused with a WiFi notice shown both in the tip and as a
		// toast.
		UserSettingManager.saveUserSettingsPlayOnNoWifi(app, false);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		DetailPlayActivity a = open(show(102, 0, 0, 1, "春日恋歌")).setup().get();
		TestServer.await(() -> a.playUrlList != null);
		TextView tip = (TextView) a.findViewById(R.id.player_prepairing);
		assertTrue(tip.getText().toString(), tip.getText().toString().contains("WiFi"));
		assertEquals(tip.getText().toString(), ShadowToast.getTextOfLatestToast());
		// Two idled seconds confirm that nothing starts on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("播放", text(a, R.id.player_button_toggle_play));

		// Once the network reads as WiFi, a tap on play starts episode 1.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		click(a, R.id.player_button_toggle_play);
		awaitPlaying(a);
		assertEquals("春日恋歌 第1集", text(a, R.id.tv_name_currentplay));
	}

	// ---- helpers ----

	private ActivityController<DetailPlayActivity> open(ProgramInfo p) {
		// Returns the controller unstarted, so a test can call setup() at once or keep the
		// controller to pause() it later.
		Intent intent = new Intent();
		intent.setClass(app, DetailPlayActivity.class);
		// The activity reads the show from the "programInfo" extra.
		intent.putExtra("programInfo", p);
		return Robolectric.buildActivity(DetailPlayActivity.class, intent);
	}

	/**
	 * Tests pass programId and playTime 0 when nothing is to be resumed, and type 1 for series or
	 * 2 for variety shows.
	 */
	private static ProgramInfo show(int dramaId, int programId, int playTime, int type, String name) {
		ProgramInfo p = new ProgramInfo();
		p.setDrama_id(dramaId);
		p.setProgram_id(programId);
		p.setPlay_time(playTime);
		p.setType(type);
		p.setName(name);
		return p;
	}

	private static void awaitPlaying(DetailPlayActivity a) {
		// The toggle reads "暂停" only while playing, so that label serves as the playing signal.
		TestServer.await(() -> "暂停".equals(text(a, R.id.player_button_toggle_play)));
	}

	private static DetailPlayerProgramListLayout programList(DetailPlayActivity a) {
		// The program list layout is the first child of the list page container.
		return (DetailPlayerProgramListLayout) ((android.view.ViewGroup) a
				.findViewById(R.id.rl_detail_player_program_list_page)).getChildAt(0);
	}

	private static String tabs(CompareView cv) {
		// Tab labels are joined by commas in RadioGroup order; an empty group gives "".
		RadioGroup g = (RadioGroup) cv.getView().findViewById(R.id.top_title_father_layout);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(((RadioButton) g.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	private static int pageSize(CompareView cv, int i) {
		return ((DetailPlayerProgramTelePlayLayout_1) cv.viewPageList.get(i)).adapter.getCount();
	}

	private static String text(DetailPlayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(DetailPlayActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with a connected one of the given ConnectivityManager type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	private String api(String url) {
		// The hash is computed from this same fresh GUID, so both go into one form.
		String guid = SystemUtils.getGuid();
		FormEncodingBuilder form = new FormEncodingBuilder().add("sn", SystemUtils.getMd5UniqueID(app))
				.add("app_id", SystemUtils.APP_ID).add("GUID", guid).add("hash", SystemUtils.getHash(app, guid));
		try {
			// IOException is rethrown unchecked so that api() can be called inside the lambdas
			// given to TestServer.await.
			return new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()
					.body().string();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
