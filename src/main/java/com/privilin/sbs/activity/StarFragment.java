/*
 * Shows a grid of stars split into three groups that three labels select, with index 0, 1 and 2 of
 * the parsed list matching the man, woman and all labels. initView wires the views and starts one
 * POST. Its JSON answer is parsed into an ArrayList<StarListInfo> and passed through mHandler,
 * which caches it in mInfos and fills the adapter with the group for starType. Later label taps
 * only refill the adapter from mInfos. A scroll listener shows a back-to-top image, and a cell tap
 * opens the star's detail activity.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.adapter.StarGridlistAdapter;
import com.privilin.sbs.entity.StarBasicInfo;
import com.privilin.sbs.entity.StarListInfo;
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

public class StarFragment extends Fragment {
	public ImageView imgBack;
	private TextView txtMan;// 男
	private TextView txtWoman;// 女
	private TextView txtAll;// 全部
	private GridView gridStarList;// 明星gridview
	private StarGridlistAdapter adapter;
	/**
	 * Also serves as the index into mInfos (0, 1 or 2). It starts at 0, so the first response
	 * fills the grid with group 0.
	 */
	private int starType = 0;// 默认男演员
	private int count = 0;
	/**
	 * Stays null until the single response is handled. Label taps only read this cached list and
	 * never send a new request.
	 */
	private ArrayList<StarListInfo> mInfos;// 全部明星数据
	private ArrayList<StarBasicInfo> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without the container as parent; the child views are looked up later in
		// initView through getView().
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.star_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView relies on getView(), which is set once onCreateView has returned, so it runs
		// here and not in onCreate.
		initView();
	}

	private void initView() {
		View view = getView();
		txtMan = (TextView) view.findViewById(R.id.txt_type_man);
		txtMan.setOnClickListener(new StarTypeChangeListener());
		txtWoman = (TextView) view.findViewById(R.id.txt_type_woman);
		txtWoman.setOnClickListener(new StarTypeChangeListener());
		txtAll = (TextView) view.findViewById(R.id.txt_type_all);
		txtAll.setOnClickListener(new StarTypeChangeListener());
		gridStarList = (GridView) view.findViewById(R.id.star_fragment_gridview);
		// adapter.infos is the list that the handler and the label taps clear and fill later.
		adapter = new StarGridlistAdapter(null, getActivity());
		gridStarList.setAdapter(adapter);
		gridStarList.setOnItemClickListener(new StarListOnItemClickListener());
		gridStarList.setOnScrollListener(new MyGridListScrollerListener());
		
		// Starts the only network load; its result reaches the grid through mHandler, not through
		// a return value.
		loadStarLlistByType(0);
		
		imgBack = (ImageView) view.findViewById(R.id.img_back_top);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the first item and hides the button at once, without waiting for the
				// next idle scroll state.
				gridStarList.setSelection(0);
				imgBack.setVisibility(View.GONE);
			}
		});
		// Hidden at start; only the scroll listener or a label tap changes its visibility
		// afterwards.
		imgBack.setVisibility(View.GONE);
		
	}
	
	/**
	 * Records the first visible position on every scroll event but decides the button only when
	 * scrolling comes to rest, so it does not toggle during a fling.
	 */
	class MyGridListScrollerListener implements AbsListView.OnScrollListener {
		int first, count_visible, count_total;
		boolean flag = false;

		public MyGridListScrollerListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				
				// Example: if the grid settles with item 25 as the first visible one, the button
				// shows; at 24 or less it hides.
				if (first > 24) {
					imgBack.setVisibility(View.VISIBLE);
				} else {
					imgBack.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			first = firstVisibleItem;

			count_visible = visibleItemCount;
			count_total = totalItemCount;
		}
	}
	
	class StarListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Reads the StarBasicInfo stored as the tag of the cell's image view, so the adapter
			// must tag that view for every cell. It goes out as the "starInfo" extra, so the type
			// must be Serializable or Parcelable for putExtra to accept it.
			ImageView img=(ImageView) view.findViewById(R.id.img_star_list_item);
			StarBasicInfo info= (StarBasicInfo)img.getTag();
			Intent intent=new Intent();
			intent.setClassName(getActivity(), DetailInfoStarActivity.class.getName());
			intent.putExtra("starInfo", info);
			getActivity().startActivity(intent);
		}

	}

	/**
	 * Each label tap recolors the three labels and refills the grid from the cached mInfos without
	 * a new request. A tap on the label that is already selected only reassigns starType and
	 * notifies again.
	 */
	@SuppressWarnings("unchecked")
	class StarTypeChangeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_type_man:
				if (starType != 0) {
					imgBack.setVisibility(View.GONE);	
					gridStarList.clearFocus();
			        // The scroll to position 0 is posted to the grid's queue, so it runs after the
			        // data change made later in this same tap has been applied.
			        gridStarList.post(new Runnable() {
			            @Override
			            public void run() {
			            	gridStarList.setSelection(0);
			            }
			        });
					txtMan.setTextColor(getActivity().getResources().getColor(
							R.color.common_pink_color));
					txtWoman.setTextColor(getActivity().getResources()
							.getColor(R.color.common_balck_33_color));
					txtAll.setTextColor(getActivity().getResources().getColor(
							R.color.common_balck_33_color));
					// The list is cleared and notified before refilling, so a label whose group is
					// missing ends with an empty grid plus the toast.
					adapter.infos.clear();
					adapter.notifyDataSetChanged();
					
					
					// Indexes 0 to 2 are read only when the response holds that many groups; otherwise
					// the label shows the empty toast.
					if(mInfos!=null && mInfos.size()>0 && mInfos.get(0)!=null && mInfos.get(0).getLists()!=null &&mInfos.get(0).getLists().size()>0){
						adapter.infos.addAll(mInfos.get(0).getLists());
					}else{
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
					}
					
				}
				starType = 0;
				break;
			case R.id.txt_type_woman:
				if (starType != 1) {
					imgBack.setVisibility(View.GONE);
					gridStarList.clearFocus();
			        gridStarList.post(new Runnable() {
			            @Override
			            public void run() {
			            	gridStarList.setSelection(0);
			            }
			        });
					txtMan.setTextColor(getActivity().getResources().getColor(
							R.color.common_balck_33_color));
					txtWoman.setTextColor(getActivity().getResources()
							.getColor(R.color.common_pink_color));
					txtAll.setTextColor(getActivity().getResources().getColor(
							R.color.common_balck_33_color));
					adapter.infos.clear();
					adapter.notifyDataSetChanged();

					if(mInfos!=null && mInfos.size()>1 && mInfos.get(1)!=null &&mInfos.get(1).getLists()!=null && mInfos.get(1).getLists().size()>0){
						adapter.infos.addAll(mInfos.get(1).getLists());
					}else{
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
					}
					
				}
				starType = 1;
				break;
			
			case R.id.txt_type_all:
				if (starType != 2) {
					imgBack.setVisibility(View.GONE);
					gridStarList.clearFocus();
			        gridStarList.post(new Runnable() {
			            @Override
			            public void run() {
			            	gridStarList.setSelection(0);
			            }
			        });
					txtMan.setTextColor(getActivity().getResources().getColor(
							R.color.common_balck_33_color));
					txtWoman.setTextColor(getActivity().getResources()
							.getColor(R.color.common_balck_33_color));
					txtAll.setTextColor(getActivity().getResources().getColor(
							R.color.common_pink_color));
					adapter.infos.clear();
					adapter.notifyDataSetChanged();

					if(mInfos!=null && mInfos.size()>2 && mInfos.get(2)!=null &&mInfos.get(2).getLists()!=null && mInfos.get(2).getLists().size()>0){
						adapter.infos.addAll(mInfos.get(2).getLists());
					}else{
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
					}
				}
				starType = 2;
				break;
			}
			// Shows the refilled list. It also runs when the tapped label was already selected.
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 更新数据(所有明星数据)
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Configuration.STAR_LIST_FLAG: // 明星列表加载完成
				// Fills the group of the selected label: the male group (index 0) unless another label
				// was tapped before the response arrived.
				mInfos = (ArrayList<StarListInfo>) msg.obj;
				// Example: if the response holds two groups and starType is 2 because the all
				// label was tapped first, size 2 is not greater than 2, so nothing is added and
				// the toast shows.
				if (mInfos != null && mInfos.size() > starType && mInfos.get(starType) != null && mInfos.get(starType).getLists() != null) {
					// Appends to whatever adapter.infos already holds; a message is sent only once
					// per successfully parsed response.
					adapter.infos
							.addAll(mInfos.get(starType).getLists());//add 男演员
					adapter.notifyDataSetChanged();
				} else {
					// Runs when the response or the selected group holds no list; a fragment already left
					// has no activity to show it.
					if (getActivity() != null)
						Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
                               
				}
				break;
			}
		}
	};

	/**
	 * 异步加载明星列表(所有)
	 */
	private void loadStarLlistByType(final int type) {
		// One GUID feeds both the GUID field and the hash, so the two must come from this single
		// call.
		String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("app_id", SystemUtils.APP_ID)
				.add("GUID", guid)
				.add("hash", SystemUtils.getHash(getActivity(), guid)).build();
		Request request = new Request.Builder()
				.url("http://api.example/starlist").post(formBody)
				.build();

		// Results are not applied here; they are posted to mHandler so the adapter is changed only
		// on the thread whose looper backs that handler.
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// On a network failure only the stack trace is printed and no message is sent, so
				// the grid stays empty and no toast appears.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// A non-success status closes the body and throws, which skips parsing and the
				// handler message.
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("Unexpected code " + response);
				}
				String json = response.body().string();
				try {
					// The TypeToken keeps the generic element type, so Gson builds StarListInfo
					// objects; the body must be a JSON array of groups.
					Type colectionType = new TypeToken<ArrayList<StarListInfo>>() {
					}.getType();
					ArrayList<StarListInfo> cInfo = new Gson().fromJson(json,
							colectionType);
					// Message.obtain takes a pooled message; the parsed list travels in obj and is
					// cast back in handleMessage.
					Message msg =Message.obtain();
					msg.what = Configuration.STAR_LIST_FLAG;
					msg.obj = cInfo;
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					// A parse error is printed and swallowed, leaving the grid as it was, with no
					// toast.
					e.printStackTrace();
				}
			}
		});
	}
}
