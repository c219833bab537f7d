/*
 * Builds a home screen from three server lists: a looping banner pager of featured programs, two
 * short lists of recent updates, and a stack of recommendation categories, each with two posters
 * above a grid. onActivityCreated inflates the banner area, appends it to the recommendation
 * container and queues three form POSTs. Each response is parsed with Gson and sent to mHandler
 * under its own flag, and the handler then fills adapters and inflates views. A Timer advances the
 * banner every three seconds through pagerHandler. Touching the banner pauses the timer, lifting
 * the finger restarts it, and destroying the view cancels it.
 */
package com.privilin.sbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.CNTrace;
import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.app.utils.Tools;
import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.activity.adapter.HomeNewUpdateAdapter;
import com.privilin.sbs.activity.adapter.HomeTopViewPagerAdapter;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.RecommendCategoryInfo;
import com.privilin.widget.MyGridView;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint check is suppressed because of the one-argument constructor; mainActivity is set only
 * through that constructor, and the "more" links rely on it.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

	private LinearLayout homeRecommendView;
	private View homeView;
	private View homeTopView;
	private ViewPager homeTop_viewPager;
	private HomeTopViewPagerAdapter homeTopViewPagerAdapter;
	private LinearLayout dotLinearLayout;
	public ImageView[] arrayOfImageView;
	private ArrayList<ProgramInfo> recommendProgramInfos;
	private TextView homeCategoryMore;
	private TextView homeCategoryName;

	private ImageView homeCategoryImage;

	private ArrayList<ProgramInfo> headerProgramInfos;
	MainFragmentActivity mainActivity;

	private TextView topViewImageDes;
	private TextView topViewImagePos;
	private LinearLayout topViewImagePosBg;
	private LinearLayout topViewImageDesBg;
	private ListView teleplayList;
	private ListView variatyList;
	HomeNewUpdateAdapter telePlayAdapter;
	HomeNewUpdateAdapter vaiatyAdapter;

	private ArrayList<ProgramInfo> updateInfos;
	private ArrayList<RecommendCategoryInfo> recommendCategoryInfos;
	private LayoutInflater mInflater;

	private LinearLayout llRecommendCagegoryView;
	private MyGridView recommendCategoryView;
	private RecommendCategoryAdapter recommendCategoryAdapter;
	private ImageView LeftImage;
	private ImageView rightImage;
	private TextView leftUpdateText;
	private TextView leftProgramName;
	private RelativeLayout leftBottomBg;
	private RelativeLayout rightBottomBg;
	private TextView rightUpdateText;
	private TextView rightProgramName;

	public HomeFragment() {
	}

	/**
	 * Keeps the host activity so a category's "more" link can open a fragment transaction on it
	 * and switch to the category tab.
	 */
	public HomeFragment(MainFragmentActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	public static final double HEIGHT_WIDTH_RATIO = 1.3;
	/**
	 * width is one small poster column, heigth is the poster height, and bigWidth spans two
	 * columns plus a 7-pixel gap. All three are computed once in onCreateView and reused for every
	 * category.
	 */
	private int width;
	private int heigth;
	private int bigWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home, null);
		homeRecommendView = (LinearLayout) view
				.findViewById(R.id.home_recommend_listview);
		width = createTopicWidth();
		// Posters are 1.5 times as tall as they are wide. For example, width 344 gives heigth 516
		// and bigWidth 695.
		heigth = (int) (width * 1.5);
		bigWidth = width * 2 + 7;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept for the handler, which inflates category rows long after this method returns.
		mInflater = LayoutInflater.from(getActivity());
		initView();
	}

	private void initView() {
		homeView = getView();
		homeTopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home_top_view, null);
		homeTop_viewPager = (ViewPager) homeTopView.findViewById(R.id.home_top_viewpager);
		topViewImageDes = (TextView) homeTopView
				.findViewById(R.id.home_top_view_des);
		topViewImagePos = (TextView) homeTopView
				.findViewById(R.id.home_top_pos_size);

		topViewImagePosBg = (LinearLayout) homeTopView
				.findViewById(R.id.ll_top_view_pos_bg);
		topViewImageDesBg = (LinearLayout) homeTopView
				.findViewById(R.id.ll_top_view_des_bg);

		homeTopViewPagerAdapter = new HomeTopViewPagerAdapter(getActivity());
		homeTop_viewPager.setAdapter(homeTopViewPagerAdapter);
		// Page 0 is reserved for a padding copy of the last banner, so page 1 is the first real
		// one.
		homeTop_viewPager.setCurrentItem(1);
		homeTop_viewPager.setOnTouchListener(new HeaderViewOnTouchListener());
		homeTop_viewPager
				.setOnPageChangeListener(new HeaderViewOnPageChangeListener());

		// The banner block is added to the container first, so the category rows the handler
		// appends later always sit below it.
		addHeaderView(homeRecommendView);

		dotLinearLayout = (LinearLayout) homeTopView
				.findViewById(R.id.dot_linearlayout); // 小点的父容器

		teleplayList = (ListView) homeTopView.findViewById(R.id.telePlay_list);
		variatyList = (ListView) homeTopView.findViewById(R.id.variety_list);
		telePlayAdapter = new HomeNewUpdateAdapter(getActivity());
		vaiatyAdapter = new HomeNewUpdateAdapter(getActivity());
		teleplayList.setAdapter(telePlayAdapter);
		variatyList.setAdapter(vaiatyAdapter);

		// None of the three loads blocks; each only queues a request. Their handler cases can
		// therefore run in any order, and each one fills only its own views.
		try {
			loadHomeHeaderData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadHomeUpdateData();
		loadHomeBottomRecommendData();
	}

	private void addHeaderView(LinearLayout mContainer) {
		if (mContainer != null && homeTopView != null) {
			mContainer.addView(homeTopView);
		}
	}

	private void loadHomeHeaderData() throws IOException {

		// 频道幻灯片的数据
		String guid = SystemUtils.getGuid();
		// Every request posts the same four fields, built from a fresh GUID and a hash of it.
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("app_id", SystemUtils.APP_ID).add("GUID", guid)
				.add("hash", SystemUtils.getHash(getActivity(), guid)).build();

		Request request = new Request.Builder()
				.url("http://api.video-service.example/recommend/focus")
				.post(formBody).build();

		CNTrace.d("loadHomeHeaderData request : " + request.urlString());
		// onFailure is empty, so on a network error the handler gets no message and the banner
		// area stays as inflated.
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {

				String json = response.body().string();
				CNTrace.d("loadHomeHeaderData json : " + json);
				try {

					Type colectionType = new TypeToken<List<ProgramInfo>>() {
					}.getType();
					// A malformed body throws inside the try, and no message is sent.
					ArrayList<ProgramInfo> headerProgramInfos = new Gson().fromJson(json, colectionType);

					// Results are handed to mHandler instead of touching views here. The handler
					// runs on the thread whose looper it was created with.
					Message msg = Message.obtain();
					msg.what = Configuration.HOME_TOP_FOCUS_FLAG;
					msg.obj = headerProgramInfos;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	/**
	 * Dispatches the three parsed lists by msg.what. The list in msg.obj may be null when the body
	 * was empty JSON.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A response that arrives after the fragment was left has no views or timer to feed.
			if (getActivity() == null)
				return;

			switch (msg.what) {
			case Configuration.HOME_TOP_FOCUS_FLAG:
				headerProgramInfos = (ArrayList<ProgramInfo>) msg.obj;
				// The timer starts before the emptiness check, so it ticks even when there are no
				// banners.
				timerOfHeader();
				if (headerProgramInfos != null && headerProgramInfos.size() > 0) {
					homeTop_viewPager.setVisibility(View.VISIBLE);
					topViewImageDesBg.setVisibility(View.VISIBLE);
					topViewImagePosBg.setVisibility(View.VISIBLE);

					// The caption and the "position/total" label start at the first real item,
					// matching page 1.
					topViewImageDes.setText(headerProgramInfos.get(0).getName());
					topViewImagePos.setText("1" + "/" + headerProgramInfos.size());

					// pages are padded with the last item in front and the first item at the end for wrap-around paging
					homeTopViewPagerAdapter.proInfos
							.add(headerProgramInfos.get(headerProgramInfos
									.size() - 1));
					// With items A, B, C the adapter ends up holding C, A, B, C, A, and page 1
					// shows A.
					for (int i = 0; i < headerProgramInfos.size(); i++) {
						homeTopViewPagerAdapter.proInfos
								.add(headerProgramInfos.get(i));
					}
					homeTopViewPagerAdapter.proInfos
							.add(headerProgramInfos.get(0));

					homeTopViewPagerAdapter.notifyDataSetChanged();
					homeTop_viewPager.setCurrentItem(1);
				} else {
					homeTop_viewPager.setVisibility(View.GONE);
				}
				break;
			case Configuration.HOME_CENTER_UPDATE_FLAG:
				updateInfos = (ArrayList<ProgramInfo>) msg.obj;
				if (updateInfos != null && updateInfos.size() > 0) {
					// Only the first three items go to the first list, and the rest go to the
					// second. With five items, indices 0–2 fill one list and 3–4 fill the other.
					for (int i = 0; i < updateInfos.size(); i++) {
						if (i < 3) {
							telePlayAdapter.newUpdateInfos
									.add(updateInfos.get(i));
						} else {
							vaiatyAdapter.newUpdateInfos.add(updateInfos.get(i));
						}
					}

					telePlayAdapter.notifyDataSetChanged();
					vaiatyAdapter.notifyDataSetChanged();
				}

				break;
			case Configuration.HOME_BOTTOM_RECOMMEND_FLAG:
				// Each category becomes a header row plus a poster-and-grid block, appended to
				// homeRecommendView in the order received.
				recommendCategoryInfos = (ArrayList<RecommendCategoryInfo>) msg.obj;
				CNTrace.d("recommendCategoryInfos : "
						+ String.valueOf(recommendCategoryInfos));
				if (recommendCategoryInfos != null
						&& recommendCategoryInfos.size() > 0) {
					for (int i = 0; i < recommendCategoryInfos.size(); i++) {
						final RecommendCategoryInfo info = recommendCategoryInfos
								.get(i);

						RelativeLayout recommendCategoryLin = (RelativeLayout) mInflater
								.inflate(
										R.layout.fragment_home_recommend_category,
										null);
						homeCategoryName = (TextView) recommendCategoryLin
								.findViewById(R.id.recommend_category_name);
						homeCategoryMore = (TextView) recommendCategoryLin
								.findViewById(R.id.recommend_more_text);
						// INVISIBLE rather than GONE keeps the header row's layout unchanged when
						// there is no "more" URL.
						if (info.getMore_contents_url() == null
								|| info.getMore_contents_url().equals("")) {
							homeCategoryMore.setVisibility(View.INVISIBLE);
						}
						homeCategoryMore
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Switches the host to the category tab and loads the
										// channel for this category's index type and URL. The
										// commit allows state loss so that a click after state
										// saving does not throw.
										mainActivity.fragmentTransaction = mainActivity.fragmentManager
												.beginTransaction();
										mainActivity.setSelected();
										mainActivity.ll_category
												.setSelected(true);
										mainActivity.channel(
												String.valueOf(info
														.getIndex_type()), info
														.getMore_contents_url());
										mainActivity.fragmentTransaction
												.commitAllowingStateLoss();
									}
								});
						homeCategoryName.setText(info.getTitle());
						// Every category must have at least two contents, because items 0 and 1
						// are read directly for the two posters.
						recommendProgramInfos = info.getContents();
						llRecommendCagegoryView = (LinearLayout) mInflater
								.inflate(R.layout.fragment_recommend_category_bottom_layout,
										null);
						recommendCategoryView = (MyGridView) llRecommendCagegoryView
								.findViewById(R.id.home_categroy_gridview);

						// These fields are overwritten on every iteration, so afterwards they
						// refer only to the last category's views.
						LeftImage = (ImageView) llRecommendCagegoryView
								.findViewById(R.id.mleftImage);
						leftBottomBg = (RelativeLayout) llRecommendCagegoryView
								.findViewById(R.id.leftbg);
						rightImage = (ImageView) llRecommendCagegoryView
								.findViewById(R.id.mrightImg);
						rightBottomBg = (RelativeLayout) llRecommendCagegoryView
								.findViewById(R.id.rightbg);

						leftUpdateText = (TextView) llRecommendCagegoryView
								.findViewById(R.id.left_program_update);
						leftProgramName = (TextView) llRecommendCagegoryView
								.findViewById(R.id.left_category_item_name);
						rightUpdateText = (TextView) llRecommendCagegoryView
								.findViewById(R.id.right_program_update);
						rightProgramName = (TextView) llRecommendCagegoryView
								.findViewById(R.id.rigth_category_item_name);

						// The grid shows everything after the two posters. With six contents, it
						// gets items 2 to 5.
						ArrayList<ProgramInfo> adapterInfos = new ArrayList<ProgramInfo>();
						for (int h = 0; h < recommendProgramInfos.size(); h++) {
							if (h > 1) {
								adapterInfos.add(recommendProgramInfos.get(h));
							}
						}

						// The first category puts the small poster on the left and the big one on
						// the right, and later categories mirror that. The update text's compound
						// drawables are cleared on the small side only.
						if (i == 0) {

							homeCategoryImage = (ImageView) recommendCategoryLin
									.findViewById(R.id.recommend_category_img);
							homeCategoryImage
									.setImageResource(R.drawable.titlebar_hot_korean_icon);
							smallImageParam(LeftImage);
							bigImageParam(rightImage);
							leftBottomBg.getLayoutParams().width = width;
							leftUpdateText.getLayoutParams().width = width;
							leftProgramName.getLayoutParams().width = width;
							rightBottomBg.getLayoutParams().width = bigWidth;
							rightUpdateText.getLayoutParams().width = bigWidth;
							rightProgramName.getLayoutParams().width = bigWidth;

							leftUpdateText.setCompoundDrawables(null, null,
									null, null);
							leftUpdateText
									.setText(recommendProgramInfos.get(0)
											.getUpdate());
							leftProgramName.setText(recommendProgramInfos
									.get(0).getName());
							rightUpdateText.setText(recommendProgramInfos
									.get(1).getUpdate());
							rightProgramName.setText(recommendProgramInfos
									.get(1).getName());
							Tools.loadImage(recommendProgramInfos.get(0)
									.getImg_url(), LeftImage,
									getResources().getDrawable(
											R.drawable.load_vertical_img),
									getActivity());
							Tools.loadImage(recommendProgramInfos.get(1)
									.getImg_url(), rightImage,
									getResources().getDrawable(
											R.drawable.load_vertical_img),
									getActivity());
							LeftImage.setOnClickListener(new ImageOnClickListener(
									recommendProgramInfos.get(0)));
							rightImage.setOnClickListener(new ImageOnClickListener(
									recommendProgramInfos.get(1)));
							recommendCategoryAdapter = new RecommendCategoryAdapter(
									adapterInfos, getActivity());
							recommendCategoryView
									.setAdapter(recommendCategoryAdapter);
							// Header row first, then the poster-and-grid block, so each category's
							// title sits directly above its content.
							homeRecommendView.addView(recommendCategoryLin);
							homeRecommendView
									.addView(llRecommendCagegoryView);
							recommendCategoryView
									.setOnItemClickListener(new RecommendCategoryOnItemClickListener());
						} else {
							// The mirrored layout uses a different header icon; otherwise it binds
							// the same two items and the same grid as the first case.
							homeCategoryImage = (ImageView) recommendCategoryLin
									.findViewById(R.id.recommend_category_img);
							homeCategoryImage
									.setImageResource(R.drawable.titlebar_variety_icon);
							smallImageParam(rightImage);
							bigImageParam(LeftImage);
							leftBottomBg.getLayoutParams().width = bigWidth;
							leftUpdateText.getLayoutParams().width = bigWidth;
							leftProgramName.getLayoutParams().width = bigWidth;

							rightBottomBg.getLayoutParams().width = width;
							rightUpdateText.getLayoutParams().width = width;
							rightProgramName.getLayoutParams().width = width;

							rightUpdateText.setCompoundDrawables(null, null,
									null, null);
							leftUpdateText
									.setText(recommendProgramInfos.get(0)
											.getUpdate());
							leftProgramName.setText(recommendProgramInfos.get(0)
									.getName());
							rightUpdateText.setText(recommendProgramInfos
									.get(1).getUpdate());
							rightProgramName.setText(recommendProgramInfos
									.get(1).getName());

							Tools.loadImage(recommendProgramInfos.get(0)
									.getImg_url(), LeftImage,
									getResources().getDrawable(
											R.drawable.load_vertical_img),
									getActivity());
							Tools.loadImage(recommendProgramInfos.get(1)
									.getImg_url(), rightImage,
									getResources().getDrawable(
											R.drawable.load_vertical_img),
									getActivity());
							LeftImage.setOnClickListener(new ImageOnClickListener(
									recommendProgramInfos.get(0)));
							rightImage.setOnClickListener(new ImageOnClickListener(
									recommendProgramInfos.get(1)));
							recommendCategoryAdapter = new RecommendCategoryAdapter(
									adapterInfos, getActivity());
							recommendCategoryView
									.setAdapter(recommendCategoryAdapter);
							homeRecommendView.addView(recommendCategoryLin);
							homeRecommendView
									.addView(llRecommendCagegoryView);
							recommendCategoryView
									.setOnItemClickListener(new RecommendCategoryOnItemClickListener());
						}
					}
				}

				break;
			default:
				break;
			}
		};
	};

	private void loadHomeUpdateData() {
		// 最近更新的数据
		String guid = SystemUtils.getGuid();
		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("app_id", SystemUtils.APP_ID).add("GUID", guid)
				.add("hash", SystemUtils.getHash(getActivity(), guid)).build();

		Request request = new Request.Builder()
				.url("http://api.video-service.example/recommend/dayup")
				.post(formBody).build();
		CNTrace.d("loadHomeUpdateData request : " + request.urlString());
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) {
				try {
					String json = response.body().string();
					CNTrace.d("loadHomeUpdateData json : " + json);

					Type colectionType = new TypeToken<List<ProgramInfo>>() {
					}.getType();
					ArrayList<ProgramInfo> updateInfos = new Gson().fromJson(
							json, colectionType);

					Message msg = Message.obtain();
					msg.what = Configuration.HOME_CENTER_UPDATE_FLAG;
					msg.obj = updateInfos;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {

			}
		});
	}

	private void loadHomeBottomRecommendData() {
		String guid = SystemUtils.getGuid();

		RequestBody formBody = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(getActivity()))
				.add("app_id", SystemUtils.APP_ID).add("GUID", guid)
				.add("hash", SystemUtils.getHash(getActivity(), guid)).build();

		Request request = new Request.Builder()
				.url("http://api.video-service.example/recommend/index")
				.post(formBody).build();

		CNTrace.d("loadHomeBottomRecommendData url : " + request.urlString());
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				CNTrace.d("loadHomeBottomRecommendData json : " + json);

				try {
					Type colectionType = new TypeToken<ArrayList<RecommendCategoryInfo>>() {
					}.getType();
					ArrayList<RecommendCategoryInfo> recommendCategoryInfos = new Gson()
							.fromJson(json, colectionType);

					Message msg = Message.obtain();
					msg.what = Configuration.HOME_BOTTOM_RECOMMEND_FLAG;
					msg.obj = recommendCategoryInfos;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {

			}
		});
	}

	/**
	 * Runs on the handler's looper thread and scrolls the banner to the page index in msg.what,
	 * with animation.
	 */
	private Handler pagerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			homeTop_viewPager.setCurrentItem(msg.what);
		}
	};

	/**
	 * currentImageItem is the padded page index. It is advanced by the timer task and reset by
	 * onPageSelected when the pager wraps.
	 */
	private Timer timer = null;
	private int currentImageItem = 0;

	private void timerOfHeader() {

		// pauseTimer nulls the field after cancelling, so a fresh Timer is created here whenever
		// the banner is restarted.
		if (timer == null) {
			timer = new Timer();

		}

		// First tick after 3 s, then one every 3 s, each moving one page forward.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				synchronized (homeTop_viewPager) {
					// Stepping onto the padding page at the end makes onPageSelected jump back to
					// page 1, which keeps the rotation looping.
					currentImageItem = currentImageItem + 1;

					int pageSize = homeTopViewPagerAdapter.proInfos.size();
					if (currentImageItem == 0) {
						currentImageItem = pageSize - 2;
					}

					// The task runs on the Timer's own thread, so it only posts the index and
					// leaves the view change to pagerHandler.
					Message msg = new Message();
					msg.what = currentImageItem;
					pagerHandler.sendMessage(msg);
				}
			}
		}, 3000, 3000);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the rotation when the view goes away, so no page changes are posted to a destroyed
		// pager.
		pauseTimer();
	}

	/**
	 * A cancelled Timer cannot take new tasks, so the field is cleared and timerOfHeader builds a
	 * new one. purge drops the cancelled tasks from its queue.
	 */
	private void pauseTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	class HeaderViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Redirects the padding pages to their real twins without animation. With three items,
			// pageSize is 5: page 0 maps to 3 and page 4 maps to 1.
			int pageSize = homeTopViewPagerAdapter.proInfos.size();
			if (position == 0) {
				currentImageItem = pageSize - 2;
			} else if (position == pageSize - 1) {
				currentImageItem = 1;
			} else {
				currentImageItem = position;
			}

			// This jump fires onPageSelected again for the real page, which then maps to itself.
			homeTop_viewPager.setCurrentItem(currentImageItem, false);

			int showViewId = 0;

			if (headerProgramInfos != null) {
				// Turns a padded page into a 0-based item index. For three items, page 4 gives
				// (3+3)%3 = 0, shown as "1/3", and page 0 gives (−1+3)%3 = 2, shown as "3/3".
				showViewId = (position - 1 + headerProgramInfos.size()) % headerProgramInfos.size();
				for (int i = 0; i < headerProgramInfos.size(); i++) {
					if (i == showViewId) {
						topViewImageDes.setText(headerProgramInfos
								.get(showViewId).getName());
						topViewImagePos.setText(showViewId + 1 + "/"
								+ headerProgramInfos.size());
					}
				}
			}
		}
	}

	class HeaderViewOnTouchListener implements View.OnTouchListener {

		PointF downP = new PointF();
		PointF curP = new PointF();
		private long time;
		private float x;
		private float y;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The down time and position are kept to tell a tap from a swipe when the finger
			// lifts.
			int act = event.getAction();
			if (act == MotionEvent.ACTION_DOWN) {
				time = System.currentTimeMillis();
				x = event.getX();
				y = event.getY();
			}

			if (act == MotionEvent.ACTION_DOWN
					|| act == MotionEvent.ACTION_MOVE) {

				// The pager stops auto-scrolling while the finger is down or moving. The call
				// below asks the pager's parents not to steal the swipe.
				pauseTimer();

				((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

				if (downP.x == curP.x && downP.y == curP.y) {
					return false;
				}
			} else if (act == MotionEvent.ACTION_UP) {
				// Lifting the finger restarts the rotation from the current currentImageItem.
				timerOfHeader();
				long timeDx = System.currentTimeMillis() - time;
				float dx = Math.abs(event.getX() - x);
				float dy = Math.abs(event.getY() - y);

				// A press under 500 ms that moved less than 25 px on each axis counts as a tap.
				// The program is then read from the padded list at the pager's current page.
				if (timeDx < 500 && dx < 25 && dy < 25) {

					HomeTopViewPagerAdapter bannerAdapter = (HomeTopViewPagerAdapter) ((ViewPager) v)
							.getAdapter();
					ProgramInfo bean = bannerAdapter.proInfos
							.get(((ViewPager) v).getCurrentItem());
					if (bean == null) {
						return false;
					}

				}
			}
			// Returning false leaves the event to the ViewPager, so normal swiping still works.
			return false;
		}
	}

	/**
	 * Width matches bigWidth, two columns plus the 7-pixel gap. FIT_XY stretches the image to fill
	 * the box, ignoring its aspect ratio.
	 */
	private void bigImageParam(final ImageView bigImage) {
		bigImage.getLayoutParams().width = width * 2 + 7;
		bigImage.getLayoutParams().height = heigth;
		bigImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * One column wide and as tall as the big poster, so both posters in a row line up.
	 */
	private void smallImageParam(final ImageView smalImage) {
		smalImage.getLayoutParams().width = width;
		smalImage.getLayoutParams().height = heigth;
		smalImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Splits the shorter screen side, less five item margins, into three columns.
	 */
	private int createTopicWidth() {
		int width = Math.min(SbsApplication.mScreenWidth,
				SbsApplication.mScreenHeight);

		int margin = 5 * getActivity().getResources()
				.getDimensionPixelSize(R.dimen.topic_item_margin);
		// The fractional quotient plus the remainder is truncated. For example, side 1080 with a
		// 10 px margin gives 1030/3 = 343.33, plus 1030%3 = 1, so the result is 344.
		return (int) ((width - margin) / 3.0 + (width - margin) % 3.0);
	}

	/**
	 * Bound to one program when a poster is bound, and opens its detail screen.
	 */
	class ImageOnClickListener implements View.OnClickListener {
		ProgramInfo info;

		public ImageOnClickListener(ProgramInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// Only the two poster ids react, and both branches launch the same detail activity
			// with the program under "programInfo". Any other view id does nothing.
			switch (v.getId()) {
			case R.id.mleftImage:
				Intent playIntent = new Intent();
				playIntent.setClassName(getActivity(),
						DetailPlayActivity.class.getName());
				playIntent.putExtra("programInfo", info);
				getActivity().startActivity(playIntent);
				break;
			case R.id.mrightImg:
				Intent playIntent2 = new Intent();
				playIntent2.setClassName(getActivity(),
						DetailPlayActivity.class.getName());
				playIntent2.putExtra("programInfo", info);
				getActivity().startActivity(playIntent2);
				break;
			default:
				break;
			}
		}
	}

	class RecommendCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ImageView img = (ImageView) view
					.findViewById(R.id.recommend_category_item_img);

			// The program is taken from the tag of the grid item's image, not looked up by
			// position, so the cast expects the adapter to store a ProgramInfo there.
			ProgramInfo info = (ProgramInfo) img.getTag();

			Intent playIntent = new Intent();
			playIntent.setClassName(getActivity(),
					DetailPlayActivity.class.getName());
			playIntent.putExtra("programInfo", info);
			getActivity().startActivity(playIntent);
		}

	}
}
