/*
 * Fetches the program list for the activity's current program and drama, then builds a paged view
 * of it inside a CompareView. The constructor inflates the layout and calls loadData straight
 * away. The OkHttp callback parses the JSON with Gson and posts the result to mHandler, so all
 * view work happens on the thread that created this view. The handler updates the activity's
 * favourite button and clears any earlier pages. It then picks a paging scheme from the response
 * type: type 1 makes pages of 15 items, and type 2 makes one page per month. It also forwards the
 * item list to the activity's mPlayHandler.
 */
package com.privilin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.CompareView;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.DetailProgramInfoList;
import com.privilin.sbs.entity.ProgramInfo;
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

/**
 * 节目单  <br>
 */

public class DetailPlayerProgramListLayout extends RelativeLayout {

	/**
	 * Created by initViewPage on the first response that parses to a non-null list, and reused on
	 * later loads; it stays null until then.
	 */
	public CompareView compareView;
	public DetailPlayerProgramTelePlayLayout_1 teleLayout;
	public DetailPlayerProgramTvLayout tvLayout;
	/**
	 * Rebuilt on each addView call and shared with compareView and its adapter; it is still null
	 * when initViewPage first builds the CompareView.
	 */
	public ArrayList<View> viewPageList;

	private DetailPlayActivity detailPlayActivity;
	private Context mContext;

	private View view;
	private RelativeLayout detailPlayerList;
	/**
	 * Items from the latest response, read by addView when it builds the pages.
	 */
	private ArrayList<ProgramInfo> priArrayList;
	private DetailProgramInfoList infoList;
	private String monthStr;
	/**
	 * Comma-split month string from a type 2 response, one entry per page.
	 */
	private String[] monthArray;
	private boolean firstLoad;
	/**
	 * Item count of a type 1 response, used by addView to work out the page count.
	 */
	private int tvSize;

	public DetailPlayerProgramListLayout(Context context, DetailPlayActivity detailPlayActivity) {
		super(context);
		this.detailPlayActivity = detailPlayActivity;
		this.mContext = context;
		init();
	}

	private void init() {
		// With a null root the inflated root's own layout attributes are dropped, so MATCH_PARENT
		// params are supplied explicitly below.
		view = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_player_program_list, null);
		removeAllViews();
		LinearLayout.LayoutParams layout_p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, layout_p);

		// The activity's programInfo must be non-null before this view is constructed, because its
		// ids are read here.
		loadData(String.valueOf(detailPlayActivity.programInfo.getProgram_id()), String.valueOf(detailPlayActivity.programInfo.getDrama_id()));

	}
	
	/**
	 * Can be called again with other ids; each response that parses to a non-null list clears the
	 * old pages and builds new ones.
	 */
	public void loadData(String programId, String dramaId) {
		
		// The same guid goes into both the GUID field and the hash input, so both must come from
		// this single call.
		String guid = SystemUtils.getGuid();
		
		RequestBody formBody = new FormEncodingBuilder().add("sn", SystemUtils.getMd5UniqueID(detailPlayActivity))
				.add("program_id", programId)
				.add("drama_id", dramaId)
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", guid)
				.add("hash", SystemUtils.getHash(getContext(),guid))
				.build();
		Request request = new Request.Builder().url("http://api.radio-app.example/recommend/proglist").post(formBody).build();
		// OkHttp runs these callbacks off the main thread, so the parsed result is handed to
		// mHandler instead of touching views here; a failed request leaves the view unchanged.
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				// A body that Gson cannot parse is caught here, and nothing is posted.
				try {
					Type colectionType = new TypeToken<DetailProgramInfoList>() {
					}.getType();
					DetailProgramInfoList detailProgramInfoList = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.DETAIL_PLAYER_PROGRAM_LIST_FLAG;
					msg.obj = detailProgramInfoList;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * A Handler built without a looper binds to the looper of the thread that constructs this
	 * view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message mes) {
			switch (mes.what) {
			case Configuration.DETAIL_PLAYER_PROGRAM_LIST_FLAG:
				infoList = (DetailProgramInfoList) mes.obj;
				// Gson returns null for an empty body, in which case nothing on screen changes.
				if (infoList != null) {
					initViewPage(view); // 初始化viewpage
					if (infoList.getIs_fav()) {
						detailPlayActivity.isCollectionText.setBackgroundResource(R.drawable.details_titlebar_collection_sel);
						detailPlayActivity.isCollectionText.setText("已收藏");
						detailPlayActivity.isCollectionText.setTextColor(getResources().getColor(R.color.fav_gray_text_color));
						detailPlayActivity.isCollectionFlag = true;
					} else {
						detailPlayActivity.isCollectionText.setBackgroundResource(R.drawable.details_titlebar_collection_def);
						detailPlayActivity.isCollectionText.setText("收藏");
						detailPlayActivity.isCollectionText.setTextColor(getResources().getColor(R.color.white));
						detailPlayActivity.isCollectionFlag = false;
					}
					// The favourite button becomes clickable only after the first response that
					// parses to a non-null list has set its state.
					detailPlayActivity.isCollectionText.setClickable(true);
					// After an earlier load, the old page list is dropped, both channel types are
					// reset (count 0 and null array), and the pager's children are removed, so the
					// notify below shows an empty pager before new pages are added.
					if(compareView.adapter.viewList != null) {
						compareView.adapter.viewList.clear();
						compareView.adapter.viewList = null;
						compareView.addChannelType(0);
						compareView.addChannelType((String[]) null);
						compareView.viewPager.removeAllViews();
					} 
					compareView.adapter.notifyDataSetChanged();
					if (infoList.getContents() != null) {
						priArrayList = infoList.getContents().getContent();
						// Types other than 1 and 2 build no pages, but the list is still forwarded
						// below.
						if (infoList.getType() == 1) {
							tvSize = priArrayList.size();
							setChannelValue(tvSize);
						} else if (infoList.getType() == 2) {
							monthStr = infoList.getMonth();
							// For example, a month string of "a,b,c" gives three entries and so
							// three pages.
							monthArray = monthStr.split(",");
							setChannelValue(monthArray);  
							detailPlayActivity.pagePrevious = 0;
						}
						// This happens whenever contents are present, whatever the type, and the
						// activity receives the full item list.
						Message message = Message.obtain();
						message.what = Configuration.DETAIL_PLAYER_SEND_URL_FLAG;
						message.obj = priArrayList;
						detailPlayActivity.mPlayHandler.sendMessage(message);
					} 
				}
				break;
			}
		}
	};

	/**
	 * Builds the CompareView only once and places it in the detail_player_program_list container;
	 * later calls do nothing, so reloads reuse it.
	 */
	private void initViewPage(View v) {
		if (compareView == null) {
			compareView = new CompareView(detailPlayActivity, viewPageList,0);
			detailPlayerList = (RelativeLayout) v.findViewById(R.id.detail_player_program_list);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			detailPlayerList.addView(compareView.getView(), p);
		}
	}

	/**
	 * A null or empty month array adds no channel types and builds no pages.
	 */
	private void setChannelValue(String[] str) {
		if (str != null && str.length > 0) {
			compareView.addChannelType(str);
			addView();
		}
	}

	/**
	 * A count of zero adds no channel types and builds no pages.
	 */
	private void setChannelValue(int tvSize) {
		if (tvSize != 0) {
			compareView.addChannelType(tvSize);
			addView();
		}
	}

	// type 1: episode pages of 15 items each; type 2: one page per month
	private void addView() {

		if (infoList.getType() == 1) {
			viewPageList = new ArrayList<View>();
			int sumType = 0;
			if(tvSize!=0) {
				// The page count is the ceiling of tvSize / 15. For example, with 32 items, 32 /
				// 15 = 2 with remainder 2, so there are 3 pages holding items 0–14, 15–29 and
				// 30–31.
				int modISize = tvSize / 15;
				int remainder = tvSize % 15;
				if (remainder != 0) {
					modISize += 1;
				}
				sumType = modISize;
				int start = 0;
				for(int i=0;i<sumType;i++) {
					ArrayList<ProgramInfo> infos = new ArrayList<ProgramInfo>();
					// A single page is given priArrayList itself rather than a sublist.
					if(sumType != 1) {
						// The last page takes everything from start to the end of the list, which
						// is 1 to 15 items.
						if(sumType-1 == i) {
							infos.clear();
							for (int j= start; j<priArrayList.size();j++) {
								infos.add(priArrayList.get(j));
							}
							teleLayout = new DetailPlayerProgramTelePlayLayout_1(detailPlayActivity, infos,start);
						} else {
							infos.clear();
							// This reads 15 items, which is within range because tvSize came from
							// the same list's size.
							for (int j = start; j< start + 15;j++) {
								infos.add(priArrayList.get(j));
							}
							// start is passed as the page's offset into the full list: 0, 15, 30
							// and so on.
							teleLayout = new DetailPlayerProgramTelePlayLayout_1(detailPlayActivity, infos,start);
							start = start + 15;
						} 
					} else {
						teleLayout = new DetailPlayerProgramTelePlayLayout_1(detailPlayActivity,priArrayList,start);
					}
					viewPageList.add(teleLayout);
				}
				// The same list is set on both compareView and its adapter before the adapter is
				// notified.
				compareView.viewPageList = viewPageList;
				compareView.adapter.viewList = viewPageList;
				compareView.adapter.notifyDataSetChanged();
			}
		} else if(infoList.getType() == 2) {
			viewPageList = new ArrayList<View>();
			if(monthArray != null) {
				for (int i=0;i<monthArray.length;i++) {
					String channel = monthArray[i];
					// The first month page gets the items already in this response; each later
					// page gets only its month string and starts empty until its selectload
					// fetches its items.
					if(i==0) {
						firstLoad = true;
						tvLayout = new DetailPlayerProgramTvLayout(detailPlayActivity,firstLoad,priArrayList);
					} else {
						firstLoad = false;
						tvLayout = new DetailPlayerProgramTvLayout(detailPlayActivity,firstLoad,channel);
					}
					viewPageList.add(tvLayout);
				}
				// The same list is set on both compareView and its adapter before the adapter is
				// notified.
				compareView.viewPageList = viewPageList;
				compareView.adapter.viewList = viewPageList;
				compareView.adapter.notifyDataSetChanged();
			}
		}
	}
}
