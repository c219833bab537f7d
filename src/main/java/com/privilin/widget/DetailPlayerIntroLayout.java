/*
 * Shows the introduction header for the current program on the detail playback screen: poster,
 * name, director, main performer, actor, synopsis and update status. Construction inflates the
 * layout, binds its views and sends one asynchronous form POST keyed by the activity's program and
 * drama ids. The OkHttp callback parses the JSON into a ProgramIntroductionInfo on a worker thread
 * and posts it to mHandler, and only mHandler writes the views.
 */
package com.privilin.widget;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.ProgramIntroductionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public class DetailPlayerIntroLayout extends RelativeLayout {
	private DetailPlayActivity detailPlayActivity;
	private ImageView mProgramImg;
	private TextView mProgramName;
	private TextView mProgramDirector;
	private TextView mProgramMainPf;
	private TextView mProgramActor;
	private TextView mProgramIntro;
	private TextView mProgramUpdateTo;
	private TextView mProgramIsAll;
	private ProgramIntroductionInfo introductionInfo;
	private LinearLayout llIsAll ;

	public DetailPlayerIntroLayout(DetailPlayActivity detailPlayActivity) {
		super(detailPlayActivity);
		this.detailPlayActivity = detailPlayActivity ;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_detail_player_intro, null);
		mProgramImg = (ImageView) view.findViewById(R.id.program_img);
		mProgramName = (TextView) view.findViewById(R.id.program_name);
		mProgramDirector = (TextView) view.findViewById(R.id.tv_director);
		mProgramMainPf = (TextView) view.findViewById(R.id.tv_main_performer);
		mProgramActor = (TextView) view.findViewById(R.id.tv_actor);
		mProgramIntro = (TextView) view.findViewById(R.id.tv_program_intro);
		mProgramUpdateTo = (TextView) view.findViewById(R.id.tv_program_update_to);
		mProgramIsAll = (TextView)view.findViewById(R.id.tv_program_is_all);
		llIsAll = (LinearLayout) view.findViewById(R.id.lin_is_all);
		loadData(String.valueOf(detailPlayActivity.programInfo.getProgram_id()), String.valueOf(detailPlayActivity.programInfo.getDrama_id()));
		removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	/**
	 * This method is public, so it can be called with other ids. Each response overwrites the
	 * texts, but this code never makes a row visible again after a null field has hidden it,
	 * except the completion row.
	 */
	public void loadData(String programId, String dramaId) {
	    // The GUID is generated once and also passed to getHash, which keeps the two sent values
	    // paired.
	    String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(detailPlayActivity))
				.add("program_id", programId)
				.add("drama_id", dramaId)
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID",guid)
				.add("hash",SystemUtils.getHash(detailPlayActivity,guid))
				.build();
		Request request = new Request.Builder()
				.url("http://media-api.example/recommend/binfolist")
				.post(formBody)
				.build();
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}
			@Override
			public void onResponse(Response response) throws IOException {
				// This runs on a worker thread. A parse error is caught and printed and nothing is
				// posted, and the failure callback is empty, so in either case the views keep
				// their inflated defaults.
				String json = response.body().string();
				try {
					Type colectionType = new TypeToken<ProgramIntroductionInfo>() {}.getType();
					ProgramIntroductionInfo programIntroductionInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.DETAIL_PLAYER_PROGRAM_INTRO_FLAG;
					msg.obj = programIntroductionInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Configuration.DETAIL_PLAYER_PROGRAM_INTRO_FLAG:
					introductionInfo = (ProgramIntroductionInfo) msg.obj;
					if (introductionInfo != null) {
						// The poster width comes from createTopicWidth and the height is 1.5 times
						// that width; for example, a width of 360 gives a height of 540. FIT_XY
						// stretches the image to exactly that box.
						int width = createTopicWidth();
						mProgramImg.getLayoutParams().width = width;
						mProgramImg.getLayoutParams().height = (int) (width * 1.5);
						mProgramImg.setScaleType(ImageView.ScaleType.FIT_XY);
						Tools.loadImage(introductionInfo.getImg_url(), mProgramImg, detailPlayActivity.getResources().getDrawable(R.drawable.load_vertical_img), detailPlayActivity);
						mProgramName.setText(introductionInfo.getName());
						// The director, main performer and actor rows are hidden when their field
						// is null, while a null synopsis leaves the layout's default text in
						// place.
						if(introductionInfo.getDirector() == null){
							mProgramDirector.setVisibility(View.GONE) ;
						}else{
							mProgramDirector.setText(introductionInfo.getDirector());
						}
						if(introductionInfo.getMain_performer() == null){
							mProgramMainPf.setVisibility(View.GONE) ;
						}else{
							mProgramMainPf.setText(introductionInfo.getMain_performer());
						}
						if(introductionInfo.getActor() == null){
							mProgramActor.setVisibility(View.GONE);
						}else{
							mProgramActor.setText(introductionInfo.getActor());
						}
						if (introductionInfo.getIntroduction() != null) {
							mProgramIntro.setText(introductionInfo.getIntroduction());
						}
						// A null current episode count hides both the update row and the
						// completion row. Otherwise the completion row is shown only when the
						// program type is 1, with one of two fixed labels chosen by isIs_all; any
						// other type hides it.
						if (introductionInfo.getNow_num() == null) {
							mProgramUpdateTo.setVisibility(View.GONE);
							llIsAll.setVisibility(View.GONE);
						} else {
							mProgramUpdateTo.setText(introductionInfo.getNow_num());
							if(detailPlayActivity.programInfo.getType() == 1){
								llIsAll.setVisibility(View.VISIBLE);
								if(introductionInfo.isIs_all()){
									mProgramIsAll.setText("已完结");
								}else{
									mProgramIsAll.setText("未完结");
								}
							}else{
							    llIsAll.setVisibility(View.GONE);
							}
						}
					}
					break;
			}
		}
	};
	
	/**
	 * The width is based on the shorter screen side, so it does not change with orientation.
	 * Example: 1080 gives 1080 / 3.0 = 360.0 plus 1080 % 3.0 = 0, so 360. 1081 gives 360.33 plus
	 * 1.0, which truncates to 361.
	 */
	private int createTopicWidth(){
		int minWidth = Math.min(SbsApplication.mScreenWidth,
				SbsApplication.mScreenHeight);
		return (int) (minWidth / 3.0 + minWidth % 3.0);
	} 
}
