/*
 * Runs the detail screen's video player and its favourite button over the three bottom pages. The
 * bottom layouts and network callbacks reach it through mPlayHandler on the main thread. A message
 * carrying the playlist starts playback. Other messages play a chosen episode, switch to a related
 * show, or flip the favourite state after the server agrees. Each start goes through startPlay,
 * which first calls releasePlayer, so the old episode's watch history is posted before its player
 * is freed. Playback is refused off WiFi unless the user allowed it. Playback is driven by the
 * prepared flag and the surface state. MediaPlayer callbacks update the controls and history, and
 * a self-reposting runnable moves the seek bar.
 */
package com.privilin.sbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privilin.app.utils.CommUtils;
import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.UserInfoSingleton;
import com.privilin.sbs.activity.mine.HistoryRecordOfMineActivity;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.BasicStatusInfo;
import com.privilin.widget.DetailPlayerBottomPageLayout;
import com.privilin.widget.DetailPlayerProgramTelePlayLayout_1;
import com.privilin.widget.DetailPlayerProgramTvLayout;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 详情播放页：标题栏、播放器、底部三页（简介、节目单、相关推荐）
 */
public class DetailPlayActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity.
	 */
	public static DetailPlayActivity instance;
	public ProgramInfo programInfo;
	public TextView isCollectionText;
	/**
	 * Chooses the cancel or add URL in saveCollection and is flipped only after the server answers
	 * 10000.
	 */
	public boolean isCollectionFlag;
	public int pagePrevious;
	/**
	 * How the current playback was started; only the first playlist message moves it off the
	 * default, and later starts overwrite it.
	 */
	public int createMediaIndex = PlayerCreateEnum.PLAYER_DEFAULT_VALUE;
	public ArrayList<ProgramInfo> playUrlList;
	public int playUrlIndexDsj; // 电视剧当前集
	public int PlayUrlIndexZy; // 综艺当前期

	/**
	 * A message code used by the favourite request's callback to get back onto the main thread.
	 */
	private static final int COLLECTION_FLAG = 1019;

	private DetailPlayerBottomPageLayout bottomPageLayout;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Whether the surface exists; the player is given a display only while it is true.
	 */
	private boolean surfaceReady;
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between onPrepared and release or error; every seek, position read and history
	 * post checks it first.
	 */
	private boolean prepared;
	/**
	 * Start offset in milliseconds for the next onPrepared; 0 means play from the beginning.
	 */
	private int startPosition;
	/**
	 * The episode loaded last; its indexOf in playUrlList gives the current position. It is null
	 * before the first playlist and after a switch to a related show.
	 */
	private ProgramInfo currentInfo;

	private TextView mPlayButton;
	private TextView mTipText;
	private TextView mNameText;
	private TextView mPositionText;
	private TextView mLengthText;
	private SeekBar mSeekBar;

	/**
	 * Created on the main thread, so messages from network threads are handled there and can touch
	 * views.
	 */
	public Handler mPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Configuration.DETAIL_PLAYER_SEND_URL_FLAG: // 1016 节目单已到：播放programInfo所指的一集，否则第一集
				playUrlList = (ArrayList<ProgramInfo>) msg.obj;
				// A missing or empty playlist leaves the player idle; currentInfo stays null, so
				// the play button does nothing.
				if (playUrlList == null || playUrlList.isEmpty()) {
					break;
				}
				int index = 0;
				int from = 0;
				// Finds the episode matching programInfo by program_id and resumes at its saved
				// play_time in seconds. For ids [11, 12, 13], id 12 and play_time 95, it plays
				// index 1 from 95 s. With no match, index 0 plays from 0.
				for (int i = 0; i < playUrlList.size(); i++) {
					if (playUrlList.get(i).getProgram_id() == programInfo.getProgram_id()) {
						index = i;
						from = programInfo.getPlay_time();
						break;
					}
				}
				// Only the first playlist decides between "resume at a saved time" and "start at
				// the first episode".
				if (createMediaIndex == PlayerCreateEnum.PLAYER_DEFAULT_VALUE) {
					createMediaIndex = from > 0 ? PlayerCreateEnum.PLAYER_CREATE_FIRST_FROM_PARA
							: PlayerCreateEnum.PLAYER_CREATE_FIRST_FROM_FIRST;
				}
				startPlay(index, from);
				break;
			case Configuration.DETAIL_PLAYER_ITEM_URL_FLAG: // 1017 播放选中的一集
				// Precondition: msg.obj must be an element of playUrlList, as found by indexOf
				// through ProgramInfo's equals.
				startPlay(playUrlList.indexOf(msg.obj), 0);
				break;
			case Configuration.DETAIL_PLAYER_REFRESH_BOTTOM_CONTENT_FLAG: // 1018 相关节目成为当前节目
				// Releasing first posts history for the episode being left. The playlist and
				// current episode are then cleared until the new show's list arrives.
				releasePlayer();
				programInfo = (ProgramInfo) msg.obj;
				playUrlList = null;
				currentInfo = null;
				mNameText.setText(programInfo.getName());
				// Favouriting is disabled again until the new show's episode list reports its
				// favourite state.
				isCollectionText.setClickable(false);
				String programId = String.valueOf(programInfo.getProgram_id());
				String dramaId = String.valueOf(programInfo.getDrama_id());
				bottomPageLayout.detailPlayerIntroLayout.loadData(programId, dramaId);
				bottomPageLayout.detailPlayerProgramListLayout.loadData(programId, dramaId);
				bottomPageLayout.detailPlayerCorrelationLayout.loadStarData(programId, dramaId);
				bottomPageLayout.selectTwoPage();
				break;
			case COLLECTION_FLAG:
				// Runs only after a 10000 reply, so the shown state follows the server's answer.
				setCollection(!isCollectionFlag);
				break;
			}
		}
	};

	/**
	 * Re-posts itself every 500 ms while a prepared player exists; it stops once releasePlayer
	 * removes it or prepared turns false.
	 */
	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && prepared) {
				int pos = mMediaPlayer.getCurrentPosition();
				mSeekBar.setProgress(pos);
				mPositionText.setText(formatTime(pos));
				mPlayHandler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_play);
		instance = this;
		programInfo = (ProgramInfo) getIntent().getSerializableExtra("programInfo");

		findViewById(R.id.detail_player_back_img).setOnClickListener(this);
		findViewById(R.id.detail_player_img_history).setOnClickListener(this);
		findViewById(R.id.detail_player_img_search).setOnClickListener(this);
		isCollectionText = (TextView) findViewById(R.id.is_collection);
		isCollectionText.setOnClickListener(this);
		isCollectionText.setClickable(false); // 节目单返回is_fav后可点

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mPlayButton = (TextView) findViewById(R.id.player_button_toggle_play);
		mPlayButton.setOnClickListener(this);
		findViewById(R.id.player_button_next_botton).setOnClickListener(this);
		mTipText = (TextView) findViewById(R.id.player_prepairing);
		mNameText = (TextView) findViewById(R.id.tv_name_currentplay);
		mNameText.setText(programInfo.getName());
		mPositionText = (TextView) findViewById(R.id.player_text_position);
		mLengthText = (TextView) findViewById(R.id.player_text_length);
		mSeekBar = (SeekBar) findViewById(R.id.player_seekbar_progress);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; the runnable's own setProgress calls come with
				// fromUser false, so they never seek.
				if (fromUser && mMediaPlayer != null && prepared) {
					mMediaPlayer.seekTo(progress);
					mPositionText.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// The bottom pages get this activity so they can post their messages to mPlayHandler.
		bottomPageLayout = new DetailPlayerBottomPageLayout(this, this);
		((RelativeLayout) findViewById(R.id.detail_player_bottom)).addView(bottomPageLayout,
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_player_back_img:
			finish();
			break;
		case R.id.detail_player_img_history:
			startActivity(new Intent(this, HistoryRecordOfMineActivity.class));
			break;
		case R.id.detail_player_img_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.is_collection:
			saveCollection();
			break;
		case R.id.player_button_toggle_play:
			// With no player, for example after the WiFi refusal or an error, the button restarts
			// the current episode from 0 seconds.
			if (mMediaPlayer == null) {
				if (currentInfo != null) {
					startPlay(playUrlList.indexOf(currentInfo), 0);
				}
			} else if (prepared) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					// A pause also posts the watch position.
					saveHistory();
					setPlayButton(false);
				} else {
					mMediaPlayer.start();
					setPlayButton(true);
					mPlayHandler.post(mProgressRunnable);
				}
			}
			break;
		case R.id.player_button_next_botton:
			// The next button works only when a later episode exists in the list; otherwise it
			// just shows a toast.
			if (currentInfo != null && playUrlList.indexOf(currentInfo) + 1 < playUrlList.size()) {
				createMediaIndex = PlayerCreateEnum.PLAYER_CREATE_NEXT_CLICK;
				startPlay(playUrlList.indexOf(currentInfo) + 1, 0);
			} else {
				CommUtils.showShortToast(this, "已是最后一集");
			}
			break;
		}
	}

	/**
	 * 播放playUrlList中的第index集，从from秒开始；非WiFi且未允许非WiFi播放时不播放并提示
	 */
	private void startPlay(int index, int from) {
		// releasePlayer runs first so the previous episode's history is posted while its player
		// can still report a position.
		releasePlayer();
		currentInfo = playUrlList.get(index);
		// Type 1 stores the index as the series' current episode, and any other type stores it as
		// the variety show's current issue.
		if (programInfo.getType() == 1) {
			playUrlIndexDsj = index;
		} else {
			PlayUrlIndexZy = index;
		}
		mNameText.setText(currentInfo.getName());
		// The episode list is marked before the network check, so the highlight moves even when
		// playback is refused.
		markPlaying();
		if (!"wifi".equals(SystemUtils.getNetType(this)) && !UserInfoSingleton.getInstance().isUserSettingsPlayOnNoWifi()) {
			String tip = "当前不是WiFi网络，未播放。可在“我的-高级设置”中打开“非WiFi网络下播放”";
			mTipText.setText(tip);
			mTipText.setVisibility(View.VISIBLE);
			CommUtils.showShortToast(this, tip);
			return;
		}
		mTipText.setText(R.string.loading_text);
		mTipText.setVisibility(View.VISIBLE);
		// Seconds become milliseconds for seekTo: from 95 gives 95000.
		startPosition = from * 1000;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(currentInfo.getPlay_url());
			// If the surface is not ready yet, surfaceCreated attaches the display later.
			if (surfaceReady) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			// Preparation is asynchronous; onPrepared or onError follows on a later callback.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			mTipText.setText("播放失败");
		}
	}

	/**
	 * 在节目单各页中标出正在播放的一集，并切到它所在的页
	 */
	private void markPlaying() {
		// Each page holds either a series list or a variety list. The highlight index is set to
		// the episode's position on every page, or to -1 on pages that don't hold it. The tab bar
		// then jumps to the page that does, so if the episode sits on the second page, tab 1 is
		// chosen.
		ArrayList<View> pages = bottomPageLayout.detailPlayerProgramListLayout.viewPageList;
		if (pages == null) {
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			View page = pages.get(i);
			int pos = -1;
			if (page instanceof DetailPlayerProgramTelePlayLayout_1) {
				DetailPlayerProgramTelePlayLayout_1 tele = (DetailPlayerProgramTelePlayLayout_1) page;
				pos = tele.adapter.programInfos.indexOf(currentInfo);
				tele.adapter.itemPos = pos;
				tele.adapter.notifyDataSetChanged();
			} else if (page instanceof DetailPlayerProgramTvLayout) {
				DetailPlayerProgramTvLayout tv = (DetailPlayerProgramTvLayout) page;
				pos = tv.adapter.programInfos.indexOf(currentInfo);
				tv.adapter.itemPos = pos;
				tv.adapter.notifyDataSetChanged();
			}
			if (pos != -1) {
				bottomPageLayout.detailPlayerProgramListLayout.compareView.setPerfromClick(i);
			}
		}
	}

	/**
	 * History is saved before release, because saveHistory reads the position and duration from
	 * the live player.
	 */
	private void releasePlayer() {
		mPlayHandler.removeCallbacks(mProgressRunnable);
		if (mMediaPlayer != null) {
			saveHistory();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		prepared = false;
		setPlayButton(false);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Seeks only for a resume offset above zero before starting.
		if (startPosition > 0) {
			mp.seekTo(startPosition);
		}
		mp.start();
		mTipText.setVisibility(View.GONE);
		setPlayButton(true);
		// The seek bar's range is in milliseconds, the same unit as getCurrentPosition, so
		// progress maps straight to position.
		mSeekBar.setMax(mp.getDuration());
		mLengthText.setText(formatTime(mp.getDuration()));
		// History is posted once playback starts, so even a short view is recorded.
		saveHistory();
		mPlayHandler.post(mProgressRunnable);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		saveHistory();
		setPlayButton(false);
		// Autoplay moves to the next list index only when the setting is on and that index exists;
		// otherwise it shows "playback finished".
		int next = playUrlList.indexOf(currentInfo) + 1;
		if (UserInfoSingleton.getInstance().isUserSettingsAutoPlayNext() && next < playUrlList.size()) {
			createMediaIndex = PlayerCreateEnum.PLAYER_CREATE_NEXT_AUTO;
			startPlay(next, 0);
		} else {
			mTipText.setText("播放完毕");
			mTipText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// prepared is cleared first so that the saveHistory call inside releasePlayer skips a
		// player that is in an error state.
		prepared = false;
		releasePlayer();
		mTipText.setText("播放失败");
		mTipText.setVisibility(View.VISIBLE);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * 保存观看记录：节目、剧、集数、观看位置和时长（秒）
	 */
	private void saveHistory() {
		// Nothing is sent without a prepared player, because both position and duration come from
		// it.
		if (mMediaPlayer == null || !prepared) {
			return;
		}
		String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(this))
				.add("program_id", String.valueOf(currentInfo.getProgram_id()))
				.add("drama_id", String.valueOf(programInfo.getDrama_id()))
				.add("porder", String.valueOf(currentInfo.getPorder()))
				.add("play_time", String.valueOf(mMediaPlayer.getCurrentPosition() / 1000))
				.add("duration", String.valueOf(mMediaPlayer.getDuration() / 1000))
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", guid)
				.add("hash", SystemUtils.getHash(this, guid))
				.build();
		Request request = new Request.Builder().url(Configuration.DETAIL_PLAYER_HISTORY_URL).post(formBody).build();
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The reply is read only to consume the body; failures are ignored.
				response.body().string();
			}
		});
	}

	/**
	 * 收藏或取消收藏，服务器确认后切换标题栏的“收藏”/“已收藏”
	 */
	private void saveCollection() {
		String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(this))
				.add("drama_id", String.valueOf(programInfo.getDrama_id()))
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", guid)
				.add("hash", SystemUtils.getHash(this, guid))
				.build();
		// The current flag picks the endpoint: cancel when favourited, add otherwise.
		String url = isCollectionFlag ? Configuration.DETAIL_PLAYER_COLLECTION_CANCLE_URL : Configuration.DETAIL_PLAYER_COLLECTION_URL;
		Request request = new Request.Builder().url(url).post(formBody).build();
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				try {
					BasicStatusInfo info = new Gson().fromJson(json, BasicStatusInfo.class);
					// The callback runs off the main thread, so on status 10000 it only posts a
					// message, and the handler updates the view.
					if (info.getStatus().intValue() == 10000) {
						mPlayHandler.sendEmptyMessage(COLLECTION_FLAG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the flag and restyles the title-bar button to match.
	 */
	private void setCollection(boolean collected) {
		isCollectionFlag = collected;
		if (collected) {
			isCollectionText.setBackgroundResource(R.drawable.details_titlebar_collection_sel);
			isCollectionText.setText("已收藏");
			isCollectionText.setTextColor(getResources().getColor(R.color.fav_gray_text_color));
		} else {
			isCollectionText.setBackgroundResource(R.drawable.details_titlebar_collection_def);
			isCollectionText.setText("收藏");
			isCollectionText.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void setPlayButton(boolean playing) {
		mPlayButton.setText(playing ? "暂停" : "播放");
		mPlayButton.setBackgroundResource(playing ? R.drawable.details_player_pause_botton_icon
				: R.drawable.details_player_play_botton_icon);
	}

	/**
	 * Minutes are not capped at 60: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
	 */
	private String formatTime(int ms) {
		int s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player created before the surface existed gets its display here.
		surfaceReady = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The display is detached so the player never draws to a destroyed surface.
		surfaceReady = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses playback and then posts the position.
		if (mMediaPlayer != null && prepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			setPlayButton(false);
		}
		saveHistory();
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		// The static is cleared only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
