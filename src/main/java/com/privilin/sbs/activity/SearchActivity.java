/*
 * Runs a search screen. At creation it posts the device's hashed id to a hot-key endpoint, and the
 * parsed reply fills two suggested pictures, a flow of tappable keyword tags and a grid of recent
 * updates. Typing a keyword or tapping a tag calls search(), which posts the keyword, the current
 * type filter and fixed paging values to a list endpoint, then replaces the default panel with a
 * result list. The type field is shared state: changeType and cleanSearch set it, and search reads
 * it when it builds the form. Tapping a suggestion or a result finishes any open
 * DetailPlayActivity and starts a new one with a ProgramInfo built from the tapped item.
 */
package com.privilin.sbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.mine.helper.MySearchSuggestsGridViewAdapter;
import com.privilin.sbs.activity.mine.helper.SearchResultAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.MySearchResultData;
import com.privilin.sbs.entity.mine.MySearchResultInfo;
import com.privilin.sbs.entity.mine.SearchSuggestInfo;
import com.privilin.sbs.entity.mine.SearchSuggestInfo.ResentUpdateData;
import com.privilin.sbs.entity.mine.SearchSuggestInfo.SuggestKeywordData;
import com.privilin.sbs.entity.mine.SearchSuggestInfo.SuggestPicData;
import com.privilin.widget.FlowLayout;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	private ListView lvSearchResult;
	private EditText etKeyWord;
	private FlowLayout fLayout;
	private GridView mGridView;
	/**
	 * Parsed hot-key reply. It is null until that reply arrives. It is written on the callback
	 * thread and read on the UI thread and by onSuggestImageClicked.
	 */
	private SearchSuggestInfo searchSuggestInfo;
	private MySearchResultInfo mySearchResultInfo;
	private List<MySearchResultData> mySearchResultsList = new ArrayList<MySearchResultData>();
	private LinearLayout defult_search_ll,my_search_result_ll;
	private TextView result_num_tv,search_variety_tv,search_others_tv,search_tv_tv,suggest_image1_tv,suggest_image2_tv;
	private ImageView suggest_image1_iv,suggest_image2_iv;
	/**
	 * Type filter sent with each search. It is "1" at start and after cleanSearch, and changeType
	 * sets it to "1", "2" or "0".
	 */
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why both requests come
		// before it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		defult_search_ll = (LinearLayout) findViewById(R.id.defult_search_ll);
		my_search_result_ll = (LinearLayout) findViewById(R.id.my_search_result_ll);
		fLayout = (FlowLayout) findViewById(R.id.search_tag_layout);
		etKeyWord = (EditText) findViewById(R.id.et_keyword);
		result_num_tv = (TextView) findViewById(R.id.result_num_tv);
		search_tv_tv = (TextView) findViewById(R.id.search_tv_tv);
		search_variety_tv = (TextView) findViewById(R.id.search_variety_tv);
		search_others_tv = (TextView) findViewById(R.id.search_others_tv);
		mGridView = (GridView) findViewById(R.id.new_update_gridView);
		suggest_image1_iv = (ImageView) findViewById(R.id.suggest_image1_iv);
		suggest_image2_iv = (ImageView) findViewById(R.id.suggest_image2_iv);
		suggest_image1_tv = (TextView) findViewById(R.id.suggest_image1_tv);
		suggest_image2_tv = (TextView) findViewById(R.id.suggest_image2_tv);
		
		// Starts the hot-key request. Its UI work touches only views that are already found above,
		// not lvSearchResult.
		initData();
		lvSearchResult = (ListView) findViewById(R.id.search_result_listView);
		lvSearchResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only one detail screen is kept: a running one is finished before the new one
				// starts.
				if(DetailPlayActivity.instance != null){
					DetailPlayActivity.instance.finish();
				}
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, DetailPlayActivity.class);
				// Position indexes the adapter that was tapped, not the list a newer response put in the field.
				MySearchResultData mySearchResultData = (MySearchResultData) parent.getItemAtPosition(position);
				ProgramInfo programInfo = new ProgramInfo();
				// The result data holds ids and type as strings, so they are parsed here. A
				// non-numeric value throws NumberFormatException inside the click handler.
				programInfo.setProgram_id(Integer.parseInt(mySearchResultData.getProgram_id()));
				programInfo.setType(Integer.parseInt(mySearchResultData.getType()));
				programInfo.setDrama_id(Integer.parseInt(mySearchResultData.getDrama_id()));
				programInfo.setImg_url(mySearchResultData.getImg_url());
				programInfo.setName(mySearchResultData.getName());
				intent.putExtra("programInfo", programInfo);
				// EXCLUDE_FROM_RECENTS keeps the detail screen out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
				startActivity(intent);
			}
		});
	}

	protected void initData() {
		// The only form field is the device id returned by SystemUtils.getMd5UniqueID.
		String sn = SystemUtils.getMd5UniqueID(this);
		final RequestBody formBody = new FormEncodingBuilder()
				.add("sn",sn)
				.build();
		Request request = new Request.Builder().url("http://api.sample-media.example/recommend/hotkey").post(formBody).build();

		// The callback updates views only through runOnUiThread.
		OkHttpUtil.enqueue(request,new Callback() {
			@Override
			public void onFailure(Request request,
					IOException e) {

			}
			@Override
			public void onResponse(Response response) throws IOException {
				// If parsing throws, the assignment is skipped and searchSuggestInfo keeps its
				// previous value.
				String json = response.body().string();
				try {
					searchSuggestInfo = new Gson().fromJson(json, SearchSuggestInfo.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The two picture slots need suggest_pic to hold at least two entries.
							// For example, with one entry, image 1 loads and get(1) then throws.
							// The second image, both names and both listeners are skipped, the
							// exception is printed, and the tag and grid code below still runs.
							try {
								Tools.loadImage(searchSuggestInfo.getSuggest_pic().get(0).getImg_url(), suggest_image1_iv, getResources().getDrawable(R.drawable.loag_big_horizontal_img) ,SearchActivity.this);
								Tools.loadImage(searchSuggestInfo.getSuggest_pic().get(1).getImg_url(), suggest_image2_iv, getResources().getDrawable(R.drawable.loag_big_horizontal_img),SearchActivity.this);
								suggest_image1_tv.setText(searchSuggestInfo.getSuggest_pic().get(0).getName());
								suggest_image2_tv.setText(searchSuggestInfo.getSuggest_pic().get(1).getName());
								
								// Listeners are attached only after both pictures and names are
								// set, so a short or missing list leaves the pictures unclickable.
								suggest_image1_iv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onSuggestImageClicked(0);
									}
								});
								suggest_image2_iv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onSuggestImageClicked(1);
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// Each keyword becomes a newly inflated TextView appended to the flow
							// layout. Existing tags are not removed first.
							if(searchSuggestInfo!=null&&searchSuggestInfo.getSuggest_keyword()!=null&&searchSuggestInfo.getSuggest_keyword().size()>0){
								for (final SuggestKeywordData suggestKeyword : searchSuggestInfo.getSuggest_keyword()) {
									final TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_flag_text, null);
									tv.setText(suggestKeyword.getKeyword());
									tv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// A tag copies its own text into the search box and
											// runs the same search as the search button, using
											// whichever type is currently selected.
											etKeyWord.setText(tv.getText().toString());
											search();
										}
									});
									fLayout.addView(tv);
								}
							}

							// The display's height and width are read when the reply arrives and
							// passed to the grid adapter with the list.
							Display display = getWindowManager().getDefaultDisplay();
							// An empty response leaves no list; the adapter shows a null list as empty.
							final List<ResentUpdateData> mySearchSuggestData = searchSuggestInfo == null ? null : searchSuggestInfo.getResent_update();
							mGridView.setAdapter(new MySearchSuggestsGridViewAdapter(SearchActivity.this,mySearchSuggestData, display.getHeight(), display.getWidth()));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds ProgramInfo from the suggested picture at index 0 or 1. program_id is used as it is,
	 * while type and drama_id are parsed from strings. It is reached only through the listeners,
	 * which exist only once searchSuggestInfo holds at least two pictures.
	 */
	public void onSuggestImageClicked(int position){
		if(DetailPlayActivity.instance != null){
			DetailPlayActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.setClass(this, DetailPlayActivity.class);
		
		final SuggestPicData suggestPicData = searchSuggestInfo.getSuggest_pic().get(position);
		ProgramInfo programInfo = new ProgramInfo();
		programInfo.setProgram_id(suggestPicData.getProgram_id());
		programInfo.setImg_url(suggestPicData.getImg_url());
		programInfo.setType(Integer.parseInt(suggestPicData.getType()));
		programInfo.setName(suggestPicData.getName());
		programInfo.setDrama_id(Integer.parseInt(suggestPicData.getDrama_id()));
		intent.putExtra("programInfo", programInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Asks the tag flow for a new layout pass each time the window gains or loses focus.
		fLayout.requestLayout();
	}

	/**
	 * Takes a View so it can serve as a click handler. It only finishes the activity.
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * Colours the chosen tab pink and the other two black, stores its type code and searches again
	 * with the current box text. An id not listed here does nothing.
	 */
	public void changeType(View view){
		switch (view.getId()) {
		case R.id.search_tv_tv://电视剧
			search_tv_tv.setTextColor(getResources().getColor(R.color.common_pink_color));
			search_variety_tv.setTextColor(getResources().getColor(R.color.black));
			search_others_tv.setTextColor(getResources().getColor(R.color.black));
			type = "1";
			search();
			break;
		case R.id.search_variety_tv://综艺
			search_tv_tv.setTextColor(getResources().getColor(R.color.black));
			search_variety_tv.setTextColor(getResources().getColor(R.color.common_pink_color));
			search_others_tv.setTextColor(getResources().getColor(R.color.black));
			type = "2";
			search();
			break;
		case R.id.search_others_tv://其他
			search_tv_tv.setTextColor(getResources().getColor(R.color.black));
			search_variety_tv.setTextColor(getResources().getColor(R.color.black));
			search_others_tv.setTextColor(getResources().getColor(R.color.common_pink_color));
			type = "0";
			search();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the box and the type to the first tab and shows the default panel again. The result
	 * panel is only hidden; its adapter and count text stay as they were.
	 */
	public void cleanSearch(View view){
		etKeyWord.setText("");
		search_tv_tv.setTextColor(getResources().getColor(R.color.common_pink_color));
		search_variety_tv.setTextColor(getResources().getColor(R.color.black));
		search_others_tv.setTextColor(getResources().getColor(R.color.black));
		type = "1";
		defult_search_ll.setVisibility(View.VISIBLE);
		my_search_result_ll.setVisibility(View.INVISIBLE);
	}

	/**
	 * The View overload for click wiring; it delegates to search().
	 */
	public void search(View view) {
		search();
	}
	
	public void search(){
		// A keyword of only spaces counts as empty: "  " trims to "", which shows a toast and
		// sends no request.
		if(etKeyWord.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}else{
			// The default panel is hidden at once. The result panel is shown only when a reply
			// arrives, so nothing appears if the request fails.
			defult_search_ll.setVisibility(View.INVISIBLE);
			String sn = SystemUtils.getMd5UniqueID(this);
			// Paging is fixed at page "0" and pagenum "1000" for every search.
			final RequestBody formBody = new FormEncodingBuilder()
			.add("sn",sn)
			.add("type", type)
			.add("keyword",etKeyWord.getText().toString().trim())
			.add("page","0")
			.add("pagenum", "1000")
			.build();
			Request request = new Request.Builder().url("http://api.sample-media.example/recommend/navlist").post(formBody).build();

			OkHttpUtil.enqueue(request,new Callback() {
				@Override
				public void onFailure(Request request,
						IOException e) {

				}
				@Override
				public void onResponse(Response response) throws IOException {
					String json = response.body().string();
					try {
						// A parse error or a null reply throws here or on the next line. The
						// exception is caught and printed, and the shown results stay as they
						// were.
						mySearchResultInfo = new Gson().fromJson(json, MySearchResultInfo.class);
						// The list is replaced off the UI thread before the new adapter is set; item
						// clicks read the adapter's own list.
						mySearchResultsList = mySearchResultInfo.getMySearchResultsList();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The count comes from the reply's count field, not from the size
								// of the list.
								result_num_tv.setText("为你找到相关结果"+mySearchResultInfo.getCount()+"个");
								lvSearchResult.setAdapter(new SearchResultAdapter(SearchActivity.this,mySearchResultsList,null));
								my_search_result_ll.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
