/*
 * Builds a home screen from three HTTP feeds: a looping banner ViewPager with dot indicators, two
 * lists of recent updates, and a stack of recommended categories, each a header row over a grid.
 * initView wires the views and adapters, then starts the three requests; each callback parses its
 * JSON with Gson and posts the list to mHandler, which fills the matching adapter. A Timer sends
 * the next banner index to pagerHandler every three seconds, touches pause and restart it, and the
 * page-change listener keeps the padded banner list looping and the dots in step.
 */
package com.privilin.sbs.activity;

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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.adapter.HomeNewUpdateAdapter;
import com.privilin.sbs.activity.adapter.HomeTopViewPagerAdapter;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.RecommendCategoryInfo;
import com.privilin.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment_test extends Fragment {

    /**
     * Reassigned for each category row built in mHandler, so they end up pointing at the last
     * row's views.
     */
    private TextView homeCategoryName, homeCategoryMore;//版块名称、版块更多按钮
    /**
     * One dot per real banner entry; stays null until the first banner data arrives, which
     * onPageSelected checks for.
     */
    public ImageView[] arrayOfImageView;

    private LinearLayout dotLinearLayout, homeRecommendView; // 首页头顶广告栏的底部点点、推荐版位容器
    private View homeTopView, homeView; // homeTopView是首页头顶视图、homeView是首页容器
    private MyGridView recommendCategoryView; //推荐版块

    private ListView teleplayList, variatyList; //电视剧和综艺
    HomeNewUpdateAdapter telePlayAdapter, vaiatyAdapter;

    private HomeTopViewPagerAdapter homeTopViewPagerAdapter;
    private RecommendCategoryAdapter recommendCategoryAdapter;

    private ViewPager homeTop_viewPager;

    private ArrayList<ProgramInfo> headerProgramInfos;   //头部广告栏数据
    private ArrayList<ProgramInfo> recommendProgramInfos; //推荐版块条目
    private ArrayList<RecommendCategoryInfo> recommendCategoryInfos; //推荐版块
    private ArrayList<ProgramInfo> updateInfos;    //近日更新数据

    /**
     * Set in onActivityCreated before any request starts; the recommend branch of mHandler
     * inflates its rows with it.
     */
    private LayoutInflater mInflater; //布局器

    /**
     * 处理解析Json后得到的数据
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // so the request callbacks hand their lists over by message instead of touching views
        // themselves.
        @Override
        public void handleMessage(Message msg) {
            // A response that arrives after the fragment was left has no views or timer to feed.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // 头部广告栏数据
                case Configuration.HOME_TOP_FOCUS_FLAG:
                    headerProgramInfos = (ArrayList<ProgramInfo>) msg.obj;
                    // Each call schedules another repeating task on the shared timer, so repeated
                    // HOME_TOP_FOCUS_FLAG messages stack up extra ticks.
                    timerOfHeader();  //设置定时轮播广告
                    if (headerProgramInfos != null && headerProgramInfos.size() > 0) {
                        // The banner list is padded as last, items, first, so swiping past either
                        // end lands on a copy: A, B, C becomes C, A, B, C, A. Entries are appended
                        // to whatever the adapter already holds.
                        homeTopViewPagerAdapter.proInfos.add(headerProgramInfos.get(headerProgramInfos.size() - 1));
                        for (int i = 0; i < headerProgramInfos.size(); i++) {
                            homeTopViewPagerAdapter.proInfos.add(headerProgramInfos.get(i));
                        }
                        homeTopViewPagerAdapter.proInfos.add(headerProgramInfos.get(0));
                        homeTopViewPagerAdapter.notifyDataSetChanged();
                        //更新首页头顶滚动视图底部的点点数据
                        initDotLinearLayout(headerProgramInfos);
                    }
                    break;
                case Configuration.HOME_CENTER_UPDATE_FLAG:
                    updateInfos = (ArrayList<ProgramInfo>) msg.obj;
                    if (updateInfos != null && updateInfos.size() > 0) {
					/* 前三个为电视剧 */
                        for (int i = 0; i < updateInfos.size(); i++) {
                            // The index decides the list: five updates put 0 to 2 into the
                            // teleplay list and 3 to 4 into the variety list, while two updates
                            // leave the variety list empty.
                            if (i < 3) {
                                telePlayAdapter.newUpdateInfos.add(updateInfos.get(i));
                            } else {
                                vaiatyAdapter.newUpdateInfos.add(updateInfos.get(i));
                            }
                        }
                        telePlayAdapter.notifyDataSetChanged();
                        vaiatyAdapter.notifyDataSetChanged();
                    }
                    break;
                //推荐版块
                case Configuration.HOME_BOTTOM_RECOMMEND_FLAG:
                    recommendCategoryInfos = (ArrayList<RecommendCategoryInfo>) msg.obj;
                    if (recommendCategoryInfos != null && recommendCategoryInfos.size() > 0) {
                        //将推荐版块的名称添加进去
                        for (int i = 0; i < recommendCategoryInfos.size(); i++) {
                            RecommendCategoryInfo aRecommendCategoryInfo = recommendCategoryInfos.get(i); //版块实体类
                            RelativeLayout recommendCategoryLin = (RelativeLayout) mInflater.inflate(R.layout.fragment_home_recommend_category, null);//版块父容器
                            homeCategoryName = (TextView) recommendCategoryLin.findViewById(R.id.recommend_category_name);//版块名称
                            homeCategoryMore = (TextView) recommendCategoryLin.findViewById(R.id.recommend_category_more_text); //版块更多容器

                            homeCategoryName.setText(aRecommendCategoryInfo.getTitle());
                            recommendProgramInfos = aRecommendCategoryInfo.getContents();
                            // A category whose contents are null is skipped whole, header row
                            // included, because both views are only added inside this check.
                            if (recommendProgramInfos != null) {
                                recommendCategoryView = (MyGridView) mInflater.inflate(R.layout.fragment_recommend_category_bottom_layout, null);
                                recommendCategoryAdapter = new RecommendCategoryAdapter(recommendProgramInfos, getActivity());
                                recommendCategoryView.setAdapter(recommendCategoryAdapter);
                                // Header row then grid are appended after the banner view that
                                // initView already placed in this container, so categories follow
                                // it in the order the response lists them.
                                homeRecommendView.addView(recommendCategoryLin);
                                homeRecommendView.addView(recommendCategoryView);
                                recommendCategoryView.setOnItemClickListener(new RecommendCategoryOnItemClickListener());
                            }
                        }
                    }
                // Case HOME_BOTTOM_RECOMMEND_FLAG falls through into default, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * 当前广告栏位置
     */
    private int currentImageItem = 0;

    /**
     * Timer tasks run on the Timer's own thread, which must not touch the ViewPager, so each
     * tick's page change is carried out here; msg.what holds the target page index.
     */
    private Handler pagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //viewpager定时器
            homeTop_viewPager.setCurrentItem(msg.what);
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's root; homeRecommendView is
        // captured now because initView adds the banner view into it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        homeRecommendView = (LinearLayout) view.findViewById(R.id.home_recommend_listview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // Runs after onCreateView, so getView and homeRecommendView are already set; mInflater is
        // assigned first because responses started by initView use it.
        initView();
    }

    /**
     * 加载首页头顶部分广告栏信息
     */
    private void initView() {
        //以下为首页头顶ViewPager模块
        homeView = getView();
        // homeTopView holds the banner and both update lists, and is itself placed at the top of
        // homeRecommendView below.
        homeTopView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_top_view, null);
        homeTop_viewPager = (ViewPager) homeTopView.findViewById(R.id.home_top_viewpager);
        homeTopViewPagerAdapter = new HomeTopViewPagerAdapter(getActivity());
        homeTop_viewPager.setAdapter(homeTopViewPagerAdapter);
        // Index 1 is the first real entry once the list is padded with a leading copy of the last
        // one.
        homeTop_viewPager.setCurrentItem(1);
        homeTop_viewPager.setOnTouchListener(new HeaderViewOnTouchListener());
        homeTop_viewPager.setOnPageChangeListener(new HeaderViewOnPageChangeListener());
        // Added before any request starts, so the banner view stays ahead of every category row
        // appended later.
        addHeaderView(homeRecommendView);
        dotLinearLayout = (LinearLayout) homeTopView.findViewById(R.id.dot_linearlayout);

        //电视剧和综艺列表
        teleplayList = (ListView) homeTopView.findViewById(R.id.telePlay_list);
        variatyList = (ListView) homeTopView.findViewById(R.id.variety_list);
        teleplayList.setOnItemClickListener(new UpdateOnItemClickListener());
        variatyList.setOnItemClickListener(new UpdateOnItemClickListener());
        telePlayAdapter = new HomeNewUpdateAdapter(getActivity());
        vaiatyAdapter = new HomeNewUpdateAdapter(getActivity());
        teleplayList.setAdapter(telePlayAdapter);
        variatyList.setAdapter(vaiatyAdapter);

        // Requests start only after every adapter exists, because mHandler writes into those
        // adapters; the three responses may arrive in any order and each fills only its own
        // section.
        loadHomeHeaderData();       //加载首页头顶广告栏数据
        loadHomeUpdateData();       //加载近日更新信息
        loadHomeBottomRecommendData();  //加载推荐版块
    }

    private void addHeaderView(LinearLayout mContainer) {
        if (mContainer != null && homeTopView != null) {
            mContainer.addView(homeTopView);
        }
    }


    /**
     * 加载首页头顶广告栏信息
     */
    private void loadHomeHeaderData() {
        Request headerRequest = new Request.Builder()
                .url("http://api.sbs.example/recommend/focus")
                .build();
        // A failed request is ignored, leaving the banner empty with no retry.
        OkHttpUtil.enqueue(headerRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                try {
                    // The anonymous TypeToken subclass keeps the List<ProgramInfo> element type
                    // for Gson, and Gson builds an ArrayList for a List type, which the assignment
                    // to ArrayList relies on.
                    Type colectionType = new TypeToken<List<ProgramInfo>>() {
                    }.getType();
                    // This local shadows the field of the same name; the field is only assigned in
                    // mHandler. A null result is still posted and the handler's null check skips
                    // it.
                    ArrayList<ProgramInfo> headerProgramInfos = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.HOME_TOP_FOCUS_FLAG;
                    msg.obj = headerProgramInfos;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A parse failure is only printed, so no message is sent and that section
                    // stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载近日更新信息
     */
    private void loadHomeUpdateData() {
        Request updateRequest = new Request.Builder()
                .url("http://api.sbs.example/recommend/dayup")
                .build();
        // Same flow as loadHomeHeaderData, tagged HOME_CENTER_UPDATE_FLAG so mHandler splits the
        // list between the two update adapters.
        OkHttpUtil.enqueue(updateRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                try {
                    Type colectionType = new TypeToken<List<ProgramInfo>>() {
                    }.getType();
                    ArrayList<ProgramInfo> updateInfos = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.HOME_CENTER_UPDATE_FLAG;
                    msg.obj = updateInfos;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载推荐版块信息
     */
    private void loadHomeBottomRecommendData() {
        Request recommendCategoryRequest = new Request.Builder()
                .url("http://api.sbs.example/recommend/index")
                .build();
        OkHttpUtil.enqueue(recommendCategoryRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                try {
                    // Here the JSON is a list of categories, each carrying its own list of
                    // programs.
                    Type colectionType = new TypeToken<ArrayList<RecommendCategoryInfo>>() {
                    }.getType();
                    ArrayList<RecommendCategoryInfo> recommendCategoryInfos = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.HOME_BOTTOM_RECOMMEND_FLAG;
                    msg.obj = recommendCategoryInfos;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one object of class cls; returns null when Gson throws, after printing the trace, and
     * also when Gson yields null, so callers need a null check.
     */
    public static <T> T parseData(String jsonString, Class<T> cls) {
        T t = null;
        Gson gson;
        try {
            gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * null means no timer is running; pauseTimer cancels and resets it so timerOfHeader creates a
     * fresh one, since a cancelled Timer cannot take new tasks.
     */
    private Timer timer = null;

    /**
     * Stops auto-rotation while a finger is on the banner and restarts it on release; x, y and
     * time hold the ACTION_DOWN point for the tap test on release.
     */
    class HeaderViewOnTouchListener implements OnTouchListener {
        private float x, y;
        private long time;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PointF downP = new PointF();
            PointF curP = new PointF();
            int act = event.getAction();
            if (act == MotionEvent.ACTION_DOWN) {
                time = System.currentTimeMillis();
                x = event.getX();
                y = event.getY();
            }
            // Pausing on every DOWN and MOVE keeps the timer from moving the page under the
            // finger, and disallowing interception keeps parent views from taking over the
            // gesture.
            if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE) {
                pauseTimer();
                ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                if (downP.x == curP.x && downP.y == curP.y) {
                    return false;
                }
            }
            if (act == MotionEvent.ACTION_UP) {
                timerOfHeader();
                long timeDx = System.currentTimeMillis() - time;
                float dx = Math.abs(event.getX() - x);
                float dy = Math.abs(event.getY() - y);
                // A touch counts as a tap when it lasts under 500 ms and moves under 25 px on each
                // axis: down at (100, 40) and up at (118, 50) after 300 ms qualifies.
                if (timeDx < 500 && dx < 25 && dy < 25) {
                    int curItem = ((ViewPager) v).getCurrentItem();
                    HomeTopViewPagerAdapter adapter = (HomeTopViewPagerAdapter) ((ViewPager) v).getAdapter();
                    ProgramInfo proInfo = adapter.proInfos.get(curItem);
                }
            }
            // Returning false leaves the ViewPager to handle every event itself, so swiping still
            // works.
            return false;
        }
    }

    /**
     * 设置定时轮播广告
     */
    private void timerOfHeader() {
        // Reuses the timer if one exists; after pauseTimer the field is null and a new one is
        // made.
        if (timer == null) {
            timer = new Timer();
        }
        // First tick after three seconds, then every three seconds until the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (homeTop_viewPager) {
                    // Advances one page per tick: from 3 in C, A, B, C, A it sends 4, the trailing
                    // copy of A, and onPageSelected then jumps back to 1.
                    currentImageItem = currentImageItem + 1;
                    int pageCount = homeTopViewPagerAdapter.proInfos.size();
                    // Only reached when currentImageItem was -1 before the increment; it then maps
                    // to the last real entry.
                    if (currentImageItem == 0) {
                        currentImageItem = pageCount - 2;
                    } else if (currentImageItem == pageCount - 1) {
                    }
                    //隔三秒进行跳转一次图片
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
        // Cancelling the timer when the views are torn down stops further banner ticks.
        pauseTimer();
    }

    /**
     * 停止定时器
     */
    private void pauseTimer() {
        if (timer != null) {
            // purge drops the cancelled tasks from the queue, and nulling the field lets
            // timerOfHeader start over.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Opens DetailPlayActivity with the ProgramInfo held as the tag of the clicked cell's image
     * view; a tag of another type would fail the cast.
     */
    class RecommendCategoryOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent playIntent = new Intent();
            playIntent.setClassName(getActivity(), DetailPlayActivity.class.getName());
            playIntent.putExtra("programInfo", (ProgramInfo) view.findViewById(R.id.recommend_category_item_img).getTag());
            getActivity().startActivity(playIntent);
        }
    }

    /**
     * 首页头顶广告栏滚动事件监听
     */
    class HeaderViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            int pageCount = homeTopViewPagerAdapter.proInfos.size();
            if (position == 0) {
                currentImageItem = pageCount - 2;
            } else if (position == pageCount - 1) {
                currentImageItem = 1;
            } else {
                currentImageItem = position;
            }
            // For a real position this targets the page already shown; for a copy it jumps without
            // animation to the matching real page.
            homeTop_viewPager.setCurrentItem(currentImageItem, false);
            if (arrayOfImageView != null) {
                // 页面0为最后一项的副本，因此点点下标要减一
                int showViewId = (position + arrayOfImageView.length - 1) % arrayOfImageView.length;
                for (int i = 0; i < arrayOfImageView.length; i++) {
                    if (i == showViewId) {
                        arrayOfImageView[showViewId].setImageResource(R.drawable.advertis_tit_point_sl);
                    } else {
                        arrayOfImageView[i].setImageResource(R.drawable.advertis_tit_point_usl);
                    }
                }
            }
        }
    }

    /**
     * 首页更新列表点击事件监听
     */
    class UpdateOnItemClickListener implements OnItemClickListener {
        /**
         * Shared by the teleplay and variety lists; the ProgramInfo comes from the tag of the
         * row's name view.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent playIntent = new Intent();
            playIntent.setClassName(getActivity(), DetailPlayActivity.class.getName());
            playIntent.putExtra("programInfo", (ProgramInfo) view.findViewById(R.id.home_update_name).getTag());
            getActivity().startActivity(playIntent);
        }
    }

    /**
     * 设置头部滚动广告的小圆点
     *
     * @param programInfos
     */
    public void initDotLinearLayout(ArrayList<ProgramInfo> programInfos) {
        // Null or empty input leaves the existing dots untouched.
        if (programInfos != null && programInfos.size() > 0) {
            arrayOfImageView = new ImageView[programInfos.size()];
            ProgramInfo[] radioInfos = new ProgramInfo[programInfos.size()];
            // Old dots are removed first, so a second call replaces rather than appends, and the
            // array is rebuilt to match.
            dotLinearLayout.removeAllViews();
            for (int i = 0; i < programInfos.size(); i++) {
                arrayOfImageView[i] = new ImageView(getActivity());
                arrayOfImageView[i].setPadding(5, 5, 0, 5);
                arrayOfImageView[i].setImageResource(R.drawable.advertis_tit_point_usl);
                dotLinearLayout.addView(arrayOfImageView[i]);
                radioInfos[i] = programInfos.get(i);
            }
            // The first dot starts selected, matching page 1, the first real entry.
            arrayOfImageView[0].setImageResource(R.drawable.advertis_tit_point_sl);
        }
    }
}
