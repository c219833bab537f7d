/*
 * Builds the related-content panel of the detail playback screen: a people grid on top, then one
 * titled program grid for each category the server returns. Construction inflates the views and
 * sends two asynchronous form POSTs, one for people and one for related programs. It then attaches
 * the inflated layout to this view. Each OkHttp callback parses its JSON with Gson on a worker
 * thread and posts the result to mHandler, and only mHandler touches the views. Clicking a person
 * opens DetailInfoStarActivity. Clicking a program passes that ProgramInfo back to the host
 * DetailPlayActivity through its mPlayHandler.
 */
package com.privilin.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailInfoStarActivity;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.PlayerCreateEnum;
import com.privilin.sbs.activity.adapter.DetailPlayerCorrelationStarAdapter;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.CorrelationProInfo;
import com.privilin.sbs.entity.CurrelationStarInfo;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.StarBasicInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DetailPlayerCorrelationLayout extends RelativeLayout{
	private DetailPlayActivity detailPlayActivity ;
	private LinearLayout llCorrelation ;
	private ArrayList<CorrelationProInfo> correlationProInfoList ;
	private ArrayList<ProgramInfo> programInfoList ;
	private ArrayList<ProgramInfo> updateProgramInfoList ;
	private CurrelationStarInfo currelationStarInfo ;
	/**
	 * This is the same list handed to starAdapter, so a grid position indexes it directly in
	 * CorrelationStarOnItemListener.
	 */
	private ArrayList<StarBasicInfo> starBasicInfoList ;
	private TextView correlationTitle ;
	private TextView correlationStarTitle ;
	private ImageView correlationIcon ;
	/**
	 * Each category section reassigns this field and progrGridView, so only the last section's
	 * adapter and grid remain here.
	 */
	private RecommendCategoryAdapter programViewAdapter ;
	private MyGridView progrGridView ;
	private GridView gvCorrelation ;
	private DetailPlayerCorrelationStarAdapter starAdapter ;
	private ImageView starCorrelationImg ;
	/**
	 * The people section stays in llCorrelation even when there is no people data; the handler
	 * changes only its visibility and contents.
	 */
	private View correlationView ;
	
	public DetailPlayerCorrelationLayout(DetailPlayActivity detailPlayActivity) {
		super(detailPlayActivity);
		this.detailPlayActivity = detailPlayActivity ;
		init() ;
	}
	
	/**
	 * The people view is added to llCorrelation before either request is sent, so it stays above
	 * the program sections that the handler appends later. The requests are only enqueued here;
	 * the views are filled when the messages reach mHandler.
	 */
	private void init(){
		View view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_detail_player_correlation, null);
		correlationView = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_correlation_star_view, null) ;
		gvCorrelation = (GridView) correlationView.findViewById(R.id.gv_correlation_star) ;
		starCorrelationImg = (ImageView) correlationView.findViewById(R.id.correlation_category_img) ;
		correlationStarTitle = (TextView) correlationView.findViewById(R.id.correlation_star_title) ;
		starAdapter = new DetailPlayerCorrelationStarAdapter(detailPlayActivity) ;
		gvCorrelation.setAdapter(starAdapter) ;
		gvCorrelation.setOnItemClickListener(new CorrelationStarOnItemListener()) ;
		llCorrelation = (LinearLayout) view.findViewById(R.id.detail_player_correlation) ;
		addStarView(llCorrelation) ;
		loadStarData(String.valueOf(detailPlayActivity.programInfo.getProgram_id()), String.valueOf(detailPlayActivity.programInfo.getDrama_id())) ;
		loadData() ;
		// The RelativeLayout is cleared first, so the inflated layout becomes its only child and
		// fills its bounds.
		removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, params);
	}
	
	private void loadData(){
	    // One GUID is generated per request and the same value is passed to getHash, so the hash
	    // sent matches the GUID sent with it.
	    String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(detailPlayActivity))
				.add("type", String.valueOf(detailPlayActivity.programInfo.getType()))
				.add("program_id", String.valueOf(detailPlayActivity.programInfo.getProgram_id()))
				.add("drama_id",String.valueOf(detailPlayActivity.programInfo.getDrama_id()))
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID",guid)
				.add("hash",SystemUtils.getHash(detailPlayActivity,guid))
				.build();
		Request request = new Request.Builder()
				.url("http://media-api.example/recommend/prelated")
				.post(formBody)
				.build() ;
		// The failure callback is empty, so on a network error no program sections are added.
		OkHttpUtil.enqueue(request,new Callback(){

			@Override
			public void onFailure(Request request, IOException e) {
			
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// This runs on an OkHttp worker thread, so the parsed list goes to mHandler
				// instead of to the views. A parse error is caught and printed, and no message is
				// sent.
				String json = response.body().string();
				try{
					Type colectionType = new TypeToken<ArrayList<CorrelationProInfo>>(){}.getType();
					ArrayList<CorrelationProInfo> correlationProInfos = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain() ;
					msg.what = Configuration.DETAIL_PLAYER_CORRELATION_PROGRAM_FLAG ;
					msg.obj = correlationProInfos;
					mHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This field initializer runs before the constructor body, so the handler exists before init()
	 * enqueues the requests. It is built with no Looper argument, so it handles messages on the
	 * thread that constructed this view.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first category gets the program icon and is kept in programInfoList. Every later
			// category gets the update icon and overwrites updateProgramInfoList. A category with
			// null contents adds neither a title nor a grid. Example: three categories with
			// contents append six children after the people view, in the order title, grid, title,
			// grid, title, grid.
			case Configuration.DETAIL_PLAYER_CORRELATION_PROGRAM_FLAG://加载相关节目
				correlationProInfoList = (ArrayList<CorrelationProInfo>) msg.obj ;
				if(correlationProInfoList != null && correlationProInfoList.size() > 0){
					for(int i = 0 ; i < correlationProInfoList.size() ; i++){
						CorrelationProInfo correlationProInfo = correlationProInfoList.get(i) ;
						LinearLayout correlationProLin = (LinearLayout) LayoutInflater.from(detailPlayActivity)
								.inflate(R.layout.layou_detail_player_correlation_title, null) ;
						correlationTitle = (TextView) correlationProLin.findViewById(R.id.correlation_program_title) ;
						correlationIcon = (ImageView) correlationProLin.findViewById(R.id.common_correlation_category_img) ;
						correlationTitle.setText(correlationProInfo.getCategory());
						if(i == 0){
							correlationIcon.setBackgroundResource(R.drawable.details_titlebar_program_icon);
							programInfoList = correlationProInfo.getContents() ;
							if(programInfoList != null){
								progrGridView = (MyGridView) LayoutInflater.from(detailPlayActivity)
										.inflate(R.layout.fragment_recommend_category_bottom_list, null) ;
								programViewAdapter = new RecommendCategoryAdapter(programInfoList,detailPlayActivity) ;
								progrGridView.setAdapter(programViewAdapter);
								llCorrelation.addView(correlationProLin);
								llCorrelation.addView(progrGridView);
								// Each grid gets a listener that holds that grid's own list, so a
								// click resolves against the right section even after later
								// categories reassign the fields.
								progrGridView.setOnItemClickListener(new CorrelationProOnItemListener(programInfoList));
							}
						}else{
							updateProgramInfoList = correlationProInfo.getContents() ;
							correlationIcon.setBackgroundResource(R.drawable.search_titlebar_update_icon);
							if(updateProgramInfoList != null){
								progrGridView = (MyGridView) LayoutInflater.from(detailPlayActivity)
										.inflate(R.layout.fragment_recommend_category_bottom_list, null) ;
								programViewAdapter = new RecommendCategoryAdapter(updateProgramInfoList,detailPlayActivity);
								progrGridView.setAdapter(programViewAdapter);
								llCorrelation.addView(correlationProLin);
								llCorrelation.addView(progrGridView);
								progrGridView.setOnItemClickListener(new CorrelationProOnItemListener(updateProgramInfoList));
							}
						}
						
					}
				}
				break;

			// The people section is updated only when the list is non-empty; otherwise it keeps
			// its previous visibility and data.
			case Configuration.DETAIL_PLAYER_CORRELATION_STAR_FLAG://加载相关人物
				currelationStarInfo = (CurrelationStarInfo) msg.obj ;
				if(currelationStarInfo != null){
					starBasicInfoList = currelationStarInfo.getStarBasicInfos() ;
					if(starBasicInfoList != null && starBasicInfoList.size() > 0){
						correlationView.setVisibility(View.VISIBLE) ;
						starCorrelationImg.setVisibility(View.VISIBLE) ;
						correlationStarTitle.setText(currelationStarInfo.getCategory());
						// The adapter's list field is replaced directly, and notifyDataSetChanged
						// redraws the grid.
						starAdapter.starBasicInfos = starBasicInfoList ;
						starAdapter.notifyDataSetChanged() ;
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	private void addStarView(LinearLayout mainLiner){
		if(mainLiner != null ){
			mainLiner.addView(correlationView);
		}
	}
	
	/**
	 * This method is public, so it can be called again, and each response replaces the people list
	 * and title. Unlike loadData, it sends verify=yes and no type parameter.
	 */
	public void loadStarData(String programId,String dramaId){
	    String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("verify","yes")
				.add("sn",SystemUtils.getMd5UniqueID(detailPlayActivity))
				.add("program_id",programId)
				.add("drama_id",dramaId)
				.add("app_id",SystemUtils.APP_ID)
				.add("GUID",guid)
				.add("hash",SystemUtils.getHash(detailPlayActivity, guid))
				.build();
		Request request = new Request.Builder()
				.url("http://media-api.example/plotrelated/selectperson")
				.post(formBody)
				.build() ;
		OkHttpUtil.enqueue(request,new Callback(){

			@Override
			public void onFailure(Request request, IOException e) {
			}
			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				try{
					Type colectionType = new TypeToken<CurrelationStarInfo>(){}.getType();
					CurrelationStarInfo coCurrelationStarInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain() ;
					msg.what = Configuration.DETAIL_PLAYER_CORRELATION_STAR_FLAG ;
					msg.obj = coCurrelationStarInfo ;
					mHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	class CorrelationStarOnItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The StarBasicInfo at the clicked position is passed to the new activity as an extra
			// under the key starInfo.
			if(starBasicInfoList != null && starBasicInfoList.size() > 0){
				Intent intent = new Intent();
				intent.setClassName(detailPlayActivity, DetailInfoStarActivity.class.getName());
				intent.putExtra("starInfo", starBasicInfoList.get(position)) ;
				detailPlayActivity.startActivity(intent);
			}
		}
	}
	
	class CorrelationProOnItemListener implements AdapterView.OnItemClickListener{
		
		ArrayList<ProgramInfo> mProgramInfoList ;
		public CorrelationProOnItemListener(ArrayList<ProgramInfo> programInfoList) {
			mProgramInfoList = programInfoList ;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mProgramInfoList != null && mProgramInfoList.size() > 0){
				// These activity fields are marked as coming from a related item and reset to zero
				// before the message is posted, so they are already set when the activity handles
				// it.
				detailPlayActivity.createMediaIndex = PlayerCreateEnum.PLAYER_CREATE_FROM_RELATIVE ;
				detailPlayActivity.playUrlIndexDsj = 0 ; //单集新参数，
				detailPlayActivity.PlayUrlIndexZy = 0 ; //综艺新参数，
				detailPlayActivity.pagePrevious = 0 ;
				Message msg = Message.obtain() ;
				msg.what = Configuration.DETAIL_PLAYER_REFRESH_BOTTOM_CONTENT_FLAG ;
				// The activity's mPlayHandler decides how to refresh its bottom content; this
				// panel itself does not change.
				msg.obj = mProgramInfoList.get(position) ;
				detailPlayActivity.mPlayHandler.sendMessage(msg);
				
			}
		}
		
	}
}
