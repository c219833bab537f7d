/*
 * Shows a grid of programs that can be filtered by type, genre and year, and loads more pages as
 * the user scrolls to the end of the grid. Every network call posts a form with device and signing
 * fields, then sends its parsed reply to mHandler as a Message; views change only in mHandler's
 * handleMessage. The filter rows are built from SbsApplication.mCategoryInfo, which is fetched
 * once and shared. The grid's first list comes from the fragment arguments ("more_url" and "type")
 * when they are given, and from the recommend list otherwise. A filter click replaces the grid's
 * contents, and a scroll to the end appends the next page.
 */
package com.privilin.sbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.activity.adapter.CategoryCatListAdapter;
import com.privilin.sbs.activity.adapter.CategoryTypeListAdapter;
import com.privilin.sbs.activity.adapter.CategoryYearListAdapter;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.CategoryInfo;
import com.privilin.sbs.entity.CategoryProgramListInfo;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.widget.HorizontalListView;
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
import java.util.List;

public class CategoryFragment extends Fragment {
	private TextView txtType;
	private TextView txtCategory;
	private TextView txtYears;
	private HorizontalListView listTypeView;
	private HorizontalListView listCategoryView;
	private HorizontalListView listYearsView;
	private ImageView imgSpread;
	private ImageView imgSeparator;
	private LinearLayout cat_hide_part;
	private LinearLayout layout_cat_type;
	/**
	 * True while the hidden filter rows (cat_hide_part) are shown; only the spread image's click
	 * listener flips it.
	 */
	private boolean isSpread = false;
	private GridView categoryListGridView;
	public RecommendCategoryAdapter categoryListGridAdapter;

	private CategoryTypeListAdapter adapterType;
	private CategoryCatListAdapter adapterCat;
	private CategoryYearListAdapter adapterYears;
	/**
	 * List type sent as "type" with filter and load-more requests: "2" when the second type entry
	 * is selected and "1" otherwise.
	 */
	private String type = "1";
	private String para = "0,0";// all genres and years, until a filter is chosen
	/**
	 * Picks which mCategoryInfo entry fills the genre and year rows at start, read as index mType
	 * - 1; it is 2 only when the arguments carry type "2".
	 */
	private int mType = 1;
	/**
	 * Page size, kept as a string for the form body and parsed with Integer.valueOf wherever
	 * paging arithmetic needs it.
	 */
	private String per_num = "24";
	/**
	 * Start index of the last page asked for by scrolling; it steps by per_num (0, 24, 48, ...)
	 * and steps back when that page fails to arrive.
	 */
	private int page_start = 0;
	/**
	 * Number of pages on the server, worked out from the total count; -1 until a non-empty list
	 * arrives.
	 */
	private int page_count = -1;
	/**
	 * False while a load-more request is in flight, so only one next-page request runs at a time.
	 */
	private boolean finish = true;
	/**
	 * Total item count reported by the server; while it is 0 the scroll listener loads no more
	 * pages.
	 */
	private int datasize = 0;
	/**
	 * Address of the list opened from the more page; load-more keeps using it until a filter
	 * search sets it to null.
	 */
	private String url_from_more;
	private String type_from_more;
	private Bundle bundle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, null);
		bundle = getArguments(); 
		if (bundle != null) {
			url_from_more = bundle.getString("more_url");
			type_from_more = bundle.getString("type");
			if (type_from_more.equals("2")) {
				mType = 2;
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Reply of the last list request that mHandler handled; each list case overwrites it.
	 */
	CategoryProgramListInfo infos;
	/**
	 * Receives the parsed replies from the network callbacks, so views and grid data change on
	 * this handler's thread. The Handler is created with no arguments, so it runs on the looper of
	 * the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Configuration.CATEGOTY_INFO_FLAG://get category info
				SbsApplication.mCategoryInfo = (ArrayList<CategoryInfo>) msg.obj;
				// catInfoOk becomes true only for a non-empty list and is never set back to false
				// here. A later empty reply therefore still rebuilds the filter rows when an
				// earlier fetch had succeeded.
				if (SbsApplication.mCategoryInfo != null && SbsApplication.mCategoryInfo.size() > 0) {
					SbsApplication.catInfoOk = true;
				}
				if (SbsApplication.catInfoOk) {
					updateCategoryParaArea();
				}else {
					listTypeView.setVisibility(View.GONE);
					cat_hide_part.setVisibility(View.GONE);
				}
				break;
			case Configuration.CATEGOTY_LIST_FLAG://recommend nav list or more nav list
				// Appends to whatever the grid already holds, without clearing it first.
				infos = (CategoryProgramListInfo) msg.obj;
				if (infos != null && infos.getMySearchResultsList() != null && infos.getMySearchResultsList().size() > 0) {
					categoryListGridAdapter.programInfos.addAll(infos.getMySearchResultsList());
					categoryListGridAdapter.notifyDataSetChanged();
					datasize = infos.getCount();
					// Rounds the page count up, e.g. 50 items at 24 per page: 50 % 24 = 2, so
					// page_count = 50 / 24 + 1 = 3; with 48 items it is exactly 2.
					if (datasize % Integer.valueOf(per_num) == 0) {
						page_count = datasize / Integer.valueOf(per_num);
					}else {
						page_count = (datasize / Integer.valueOf(per_num)) + 1;
					}
				}else {
					// An empty or unparsed reply empties the grid and stops scroll loading through
					// datasize = 0.
					datasize = 0;
					categoryListGridAdapter.programInfos.clear();
					categoryListGridAdapter.notifyDataSetChanged();
					if (getActivity() != null)// a fragment already left has no activity to show it
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_LONG).show();
				}
				break;
			case Configuration.CATEGOTY_SEARCH_FLAG:// get category data list by click filter btn
				infos = (CategoryProgramListInfo) msg.obj;
				// A filter search starts a new list, so paging restarts at offset 0 and the old
				// grid contents are dropped before the new ones are added.
				page_start = 0;
				url_from_more = null;// the grid no longer shows the more page's list
				categoryListGridAdapter.programInfos.clear();
				categoryListGridAdapter.notifyDataSetChanged();
				if (infos != null && infos.getMySearchResultsList() != null && infos.getMySearchResultsList().size() > 0) {
					categoryListGridAdapter.programInfos.addAll(infos.getMySearchResultsList());
					categoryListGridAdapter.notifyDataSetChanged();
					datasize = infos.getCount();
					if (datasize % Integer.valueOf(per_num) == 0) {
						page_count = datasize / Integer.valueOf(per_num);
					}else {
						page_count = (datasize / Integer.valueOf(per_num)) + 1;
					}
				}else {
					// Unlike the recommend case, the grid has already been cleared above, so an
					// empty search leaves it empty.
					datasize = 0;
					if (getActivity() != null)
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case Configuration.CATEGORY_LIST_LOAD_MORE_FLAG:
				infos = (CategoryProgramListInfo) msg.obj;
				// Set back to true on every reply, including failures, so the next scroll can try
				// again.
				finish = true;
				if (infos != null && infos.getMySearchResultsList() != null && infos.getMySearchResultsList().size() > 0) {
					categoryListGridAdapter.programInfos.addAll(infos.getMySearchResultsList());
					categoryListGridAdapter.notifyDataSetChanged();
				} else if (infos == null) {// the page did not arrive: the next scroll asks for it again
					// A null reply comes from sendEmptyMessage on failure; e.g. page_start 48
					// becomes 24, so the next scroll asks for offset 48 again.
					page_start = page_start - Integer.valueOf(per_num);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called from onActivityCreated, so getView() already returns the view made in onCreateView.
	 * It wires the grid and its listeners, fills the filter rows, and then requests the first
	 * list.
	 */
	private void initView() {
		View view = getView();

		txtType = (TextView) view.findViewById(R.id.program_type_txt);
		txtCategory = (TextView) view.findViewById(R.id.program_category_txt);
		txtYears = (TextView) view.findViewById(R.id.program_years);
		listTypeView = (HorizontalListView) view.findViewById(R.id.program_type_list);
		listCategoryView = (HorizontalListView) view.findViewById(R.id.program_category_list);
		listYearsView = (HorizontalListView) view.findViewById(R.id.program_years_list);
		imgSpread = (ImageView) view.findViewById(R.id.spread_img);
		imgSeparator = (ImageView) view.findViewById(R.id.img_separator);
		categoryListGridView = (GridView) view.findViewById(R.id.category_gridview);
		// The adapter starts with a null list; the handler adds to and clears its programInfos
		// list.
		categoryListGridAdapter = new RecommendCategoryAdapter(null, getActivity());
		categoryListGridView.setAdapter(categoryListGridAdapter);
		categoryListGridView.setOnItemClickListener(new CategoryListOnItemClickListener()); 
		categoryListGridView.setOnScrollListener(new MyGridListScrollListener());

		cat_hide_part = (LinearLayout) view.findViewById(R.id.category_hide_part);
		layout_cat_type = (LinearLayout) view.findViewById(R.id.layout_cat_type);

		// With filter data already cached, the rows are built right away from mCategoryInfo. Index
		// 0 holds the data for type 1 and index 1 the data for type 2, and within each entry
		// attribute 0 holds the genres and attribute 1 the years.
		if (SbsApplication.catInfoOk) {
			imgSpread.setOnClickListener(new CategoryParaOnClickListener());

			adapterType = new CategoryTypeListAdapter(getActivity(), SbsApplication.mCategoryInfo, mType);
			listTypeView.setAdapter(adapterType);
			listTypeView.setOnItemClickListener(new CategoryTypeOnItemClickListener());
			layout_cat_type.setVisibility(View.VISIBLE);

			if (mType == 1) {
				adapterCat = new CategoryCatListAdapter(getActivity(), 
						SbsApplication.mCategoryInfo.get(0).getAttribute().get(0).getAttrib_value());
			}else if (mType == 2) {
				adapterCat = new CategoryCatListAdapter(getActivity(), 
						SbsApplication.mCategoryInfo.get(1).getAttribute().get(0).getAttrib_value());
			}
			listCategoryView.setAdapter(adapterCat);
			listCategoryView.setOnItemClickListener(new CategoryCatOnItemClickListener());
			
			if (mType == 1) {
				adapterYears = new CategoryYearListAdapter(getActivity(), 
						SbsApplication.mCategoryInfo.get(0).getAttribute().get(1).getAttrib_value());
			}else if(mType == 2) {
				adapterYears = new CategoryYearListAdapter(getActivity(), 
						SbsApplication.mCategoryInfo.get(1).getAttribute().get(1).getAttrib_value());
			}
			
			listYearsView.setAdapter(adapterYears);
			listYearsView.setOnItemClickListener(new CategoryYearOnItemClickListener());
			cat_hide_part.setVisibility(View.GONE);

		}else {
			// Without cached filter data, the type row stays hidden until the CATEGOTY_INFO_FLAG
			// reply calls updateCategoryParaArea.
			loadCatPara();
			
			layout_cat_type.setVisibility(View.GONE);
			cat_hide_part.setVisibility(View.GONE);
		}
		//if bundle is null---recommend page request else more page request
		if (bundle != null) {
			loadCategoryDataList(url_from_more, type_from_more);
		} else {
			loadCategoryDataList("http://api.radio-service.example/recommend/navlist", "1");
		}

	}
	/**
	 * load the category filter parameters
	 */
	public void loadCatPara() {
		// A fresh GUID is made for each request, and the hash is derived from it, so both are sent
		// as a pair.
		String cid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", cid)
				.add("hash", SystemUtils.getHash(getActivity(), cid))
				.build();

		Request request = new Request.Builder()
				.url("http://api.radio-service.example/navigate")
				.post(formBody)
				.build();

		// On success the reply is parsed as a list of CategoryInfo and sent as CATEGOTY_INFO_FLAG;
		// on failure nothing reaches the handler, so the filter rows stay hidden.
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// A non-success status closes the body and throws, so no message is sent for it.
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("Unexpected code " + response);
				}
				String json = response.body().string();
				try {
					Type colectionType = new TypeToken<List<CategoryInfo>>(){}.getType();
					List<CategoryInfo> cInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.CATEGOTY_INFO_FLAG;
					msg.obj = cInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Always asks for page "0" with no filter attributes, and answers with CATEGOTY_LIST_FLAG.
	 */
	private void loadCategoryDataList(String url, final String type) {
		String cid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("type", type)
				.add("page", "0")
				.add("pagenum", per_num)
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", cid)
				.add("hash", SystemUtils.getHash(getActivity(), cid))
				.build();

		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.build();

		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// As in loadCatPara, a failed status or parse sends no message, so the grid stays
				// as it is.
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("Unexpected code " + response);
				}
				String json = response.body().string();
				try {
					Type colectionType = new TypeToken<CategoryProgramListInfo>(){}.getType();
					CategoryProgramListInfo cInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.CATEGOTY_LIST_FLAG;
					msg.obj = cInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets only the height of the given params, to a fixed 75 pixels.
	 */
	private void createParams(LayoutParams layoutparams) {
		int width = Math.min(SbsApplication.mScreenWidth, SbsApplication.mScreenHeight);
		int imgViewWidth = (int) (((width - 5) / 10.0) + (((width - 5) % 2.5)));
		layoutparams.height = 75;
	}
	/**
	 * Same setup as the cached branch of initView, but it picks the type entry directly as mType -
	 * 1, e.g. mType 2 reads mCategoryInfo.get(1).
	 */
	private void updateCategoryParaArea() {
		imgSpread.setOnClickListener(new CategoryParaOnClickListener());

		adapterType = new CategoryTypeListAdapter(getActivity(), SbsApplication.mCategoryInfo, mType);
		listTypeView.setAdapter(adapterType);
		listTypeView.setOnItemClickListener(new CategoryTypeOnItemClickListener());
		layout_cat_type.setVisibility(View.VISIBLE);

		adapterCat = new CategoryCatListAdapter(getActivity(), 
				SbsApplication.mCategoryInfo.get(mType - 1).getAttribute().get(0).getAttrib_value());
		listCategoryView.setAdapter(adapterCat);
		listCategoryView.setOnItemClickListener(new CategoryCatOnItemClickListener());
		
		adapterYears = new CategoryYearListAdapter(getActivity(), 
				SbsApplication.mCategoryInfo.get(mType - 1).getAttribute().get(1).getAttrib_value());
		listYearsView.setAdapter(adapterYears);
		listYearsView.setOnItemClickListener(new CategoryYearOnItemClickListener());
		cat_hide_part.setVisibility(View.GONE);
	}
	/**
	 * click program grid item, jump to the play detail page
	 */
	class CategoryListOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the ProgramInfo from the tag of the item's image view, so the adapter is
			// expected to tag each image with its ProgramInfo.
			ImageView img_news = (ImageView) view.findViewById(R.id.recommend_category_item_img);
			ProgramInfo info = (ProgramInfo) img_news.getTag();

			Intent playIntent = new Intent();
			playIntent.putExtra("programInfo", info);
			playIntent.setClassName(getActivity(), DetailPlayActivity.class.getName());
			getActivity().startActivity(playIntent);
		}
	}
	/**
	 * click program type item
	 */
	class CategoryTypeOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position in the type row is also the index into mCategoryInfo.
			adapterType.itemPos = position;
			adapterType.notifyDataSetChanged();

			// Switching types swaps in that type's genre and year lists and resets both selections
			// to their first entry before the search.
			adapterCat.infos = SbsApplication.mCategoryInfo.get(position).getAttribute().get(0).getAttrib_value();
			adapterCat.itemPos = 0;
			adapterCat.notifyDataSetChanged();
			
			adapterYears.infos = SbsApplication.mCategoryInfo.get(position).getAttribute().get(1).getAttrib_value();
			adapterYears.itemPos = 0;
			adapterYears.notifyDataSetChanged();
			
			// Each filter click searches from start 0; the handler then resets paging.
			loadCategorySearchData(String.valueOf(0));
		}
	}
	/**
	 * click sub category item
	 */
	class CategoryCatOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapterCat.itemPos = position;
			adapterCat.notifyDataSetChanged();
			
			loadCategorySearchData(String.valueOf(0));
		}
	}
	/**
	 * click years item
	 */
	class CategoryYearOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapterYears.itemPos = position;
			adapterYears.notifyDataSetChanged();
			
			loadCategorySearchData(String.valueOf(0));
		}
	}
	/**
	 * click para parent area spread image button
	 *
	 */
	class CategoryParaOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the spread image is handled; any other view id does nothing.
			switch (v.getId()) {
			case R.id.spread_img:
				if (!isSpread) {
					cat_hide_part.setVisibility(View.VISIBLE);
					isSpread = true;
				}else {
					cat_hide_part.setVisibility(View.GONE);
					isSpread = false;
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * answer click come back paras search data
	 * @param start_page search list start data index
	 */
	private void loadCategorySearchData(final String start_page) {
		// Rebuilds type and para from the current selections of all three rows, so adapterType,
		// adapterCat and adapterYears must already exist.
		if (adapterType.itemPos == 1) {
			type = "2";
		}else {
			type = "1";
		}
		// para is "genreId,yearId" from the selected entries; e.g. a genre with id 3 and a year
		// with id 7 give "3,7".
		para = String.valueOf(SbsApplication.mCategoryInfo.get(adapterType.itemPos).getAttribute().get(0).getAttrib_value().get(adapterCat.itemPos).getId());
		para += ",";
		para += String.valueOf(SbsApplication.mCategoryInfo.get(adapterType.itemPos).getAttribute().get(1).getAttrib_value().get(adapterYears.itemPos).getId());
		
		String cid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("attri", para)
				.add("type", type)
				.add("page", start_page)
				.add("pagenum", per_num)
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", cid)
				.add("hash", SystemUtils.getHash(getActivity(), cid))
				.build();

		Request request = new Request.Builder()
				.url("http://api.radio-service.example/recommend/navlist")
				.post(formBody)
				.build();

		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("Unexpected code " + response);
				}
				String json = response.body().string();
				try {
					Type colectionType = new TypeToken<CategoryProgramListInfo>(){}.getType();
					CategoryProgramListInfo cInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.CATEGOTY_SEARCH_FLAG;
					msg.obj = cInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends start_page as "page" and answers with CATEGORY_LIST_LOAD_MORE_FLAG, which appends to
	 * the grid.
	 */
	private void loadMoreData(final String start_page) {
		if (url_from_more != null) {// the grid still shows the more page's list: its url and type, all genres and years
			type = type_from_more;
			para = "0,0";
		} else if (adapterType != null) {// without filters the recommend list pages on as type and para stand
			// Same selection rules as loadCategorySearchData, so the next page matches the filters
			// on screen.
			if (adapterType.itemPos == 1) {
				type = "2";
			}else {
				type = "1";
			}
			para = String.valueOf(SbsApplication.mCategoryInfo.get(adapterType.itemPos).getAttribute().get(0).getAttrib_value().get(adapterCat.itemPos).getId());
			para += ",";
			para += String.valueOf(SbsApplication.mCategoryInfo.get(adapterType.itemPos).getAttribute().get(1).getAttrib_value().get(adapterYears.itemPos).getId());
		}
		
		String cid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("attri", para)
				.add("type", type)
				.add("page", start_page)
				.add("pagenum", per_num)
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", cid)
				.add("hash", SystemUtils.getHash(getActivity(), cid))
				.build();

		// While url_from_more is set, the next page comes from the more page's address; otherwise
		// it comes from the recommend list.
		Request request = new Request.Builder()
				.url(url_from_more != null ? url_from_more : "http://api.radio-service.example/recommend/navlist")
				.post(formBody)
				.build();

		// Every failure still answers with CATEGORY_LIST_LOAD_MORE_FLAG, whose null list lets the next
		// scroll ask for the page again.
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				// An empty message has a null obj, which the handler reads as a failure and
				// answers by rolling page_start back.
				mHandler.sendEmptyMessage(Configuration.CATEGORY_LIST_LOAD_MORE_FLAG);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.body().close();
					// The failure message is sent before the throw, so finish is reset even on a
					// bad status.
					mHandler.sendEmptyMessage(Configuration.CATEGORY_LIST_LOAD_MORE_FLAG);
					throw new IOException("Unexpected code " + response);
				}
				String json = response.body().string();
				try {
					Type colectionType = new TypeToken<CategoryProgramListInfo>(){}.getType();
					CategoryProgramListInfo cInfo = new Gson().fromJson(json, colectionType);
					Message msg = Message.obtain();
					msg.what = Configuration.CATEGORY_LIST_LOAD_MORE_FLAG;
					msg.obj = cInfo;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Configuration.CATEGORY_LIST_LOAD_MORE_FLAG);
				}
			}
		});
	}
	/**
	 * loads the next page when the grid is scrolled to its end
	 */
	public class MyGridListScrollListener implements OnScrollListener {
		/**
		 * Last values from onScroll, kept for onScrollStateChanged, which receives no positions.
		 */
		private int firstItem;
		private int visibleCount;
		private int totalItemNumber;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging is checked only when scrolling stops, and only for a list that has data.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && datasize > 0) {
				if (finish) {//判断是否已获取新的数据
					// Number of the last page reached, rounded up; e.g. firstItem 10 +
					// visibleCount 14 = 24, and 24 % 24 = 0, so currentPage = 1 and nextPage = 2.
					int itemLastIndex = firstItem + visibleCount;
					int currentPage;
					if (itemLastIndex % Integer.valueOf(per_num) == 0) {
						currentPage = itemLastIndex / Integer.valueOf(per_num);
					}else {
						currentPage = (itemLastIndex / Integer.valueOf(per_num)) + 1;
					}
					int nextPage = currentPage + 1;

					// Loads only when the last visible item is the last loaded item and nextPage
					// is within page_count; e.g. with 24 items loaded and page_count 3, offset 24
					// is asked for.
					if (itemLastIndex == totalItemNumber) {// 如果页面末端可见，则加载下一页数据。
						if (nextPage <= page_count) {// 当可获取的数据不足一页时，不获取下一页数。

							// finish is cleared before the request so that further idle scrolls
							// cannot start a second one.
							finish = false;
							page_start = page_start + Integer.valueOf(per_num);
							loadMoreData(String.valueOf(page_start));
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Called as the grid scrolls; it only records the positions for onScrollStateChanged.
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}

	}
}
