/*
 * Fetches the programs linked to the current star from the server and shows them in a grid with
 * paged loading. init() builds the grid and sends the request for the first page. The response is
 * parsed on the network callback thread and handed to mHandler, which fills the adapter and works
 * out the page count. A scroll listener waits for the grid to rest at its last loaded item, then
 * asks for the next batch. The fields isFinish, total and page_count gate those requests and are
 * cleared by resetPageData whenever the first page is requested again. Tapping a grid item opens
 * the player activity for that program.
 */
package com.privilin.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailInfoStarActivity;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.adapter.RecommendCategoryAdapter;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.StarProgramsRelatedInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public class DetailStarProgramRelated extends RelativeLayout {

    private RecommendCategoryAdapter programListAdapter;
    private GridView programList;
    private RelatedProgramsOnItemClickListener listener =
            new RelatedProgramsOnItemClickListener();
    private StarProgramsRelatedInfo relatedProgram;
    /**
     * Used both as the batch size sent in each request and as the divisor when turning counts into
     * pages.
     */
    private int per_num = 20;
    /**
     * Set only by the first-page response. While it stays 0, scrolling never loads more.
     */
    private int total = 0;
    /**
     * True when no load-more request is in flight.
     */
    private boolean isFinish = true;
    private int current_page = 0;
    /**
     * Number of pages needed for total, rounded up.
     */
    private int page_count = 0;
    private int page_start = 0;
    private DetailInfoStarActivity mActivity;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this view. That lets the background HTTP callbacks hand results to the adapter
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // first page of related programs
                case Configuration.STAR_PROGRAM_FLAG:
                    relatedProgram = (StarProgramsRelatedInfo) msg.obj;
                    total = relatedProgram.getCount();
                    // Rounds up. For example, total 45 gives 45 / 20 = 2 with remainder 5, so
                    // page_count is 3, while total 40 gives exactly 2.
                    if (total % per_num == 0) {
                        page_count = total / per_num;
                    } else {
                        page_count = total / per_num + 1;
                    }
                    if (relatedProgram.getCount() > 0 && relatedProgram.getContents() != null && relatedProgram.getContents().size() > 0) {
                        // The old list is emptied before the new one replaces it. The adapter
                        // starts with a null list, hence the check.
                        if(programListAdapter.programInfos != null){
                            programListAdapter.programInfos.clear();
                        }
                        programListAdapter.programInfos = relatedProgram.getContents();
                        programListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or zero-count reply leaves the current list in place and only
                        // shows a short toast.
                        Toast.makeText(getContext(), "没有相关数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // next page of related programs
                case Configuration.PROGRAM_LIST_LOAD_MORE_FLAG:
                    // The in-flight flag is released before parsing, so an empty batch still
                    // allows a later scroll to try again.
                    isFinish = true;
                    relatedProgram = (StarProgramsRelatedInfo) msg.obj;
                    if (relatedProgram.getCount() > 0 && relatedProgram.getContents() != null && relatedProgram.getContents().size() > 0) {
                        // Appends to the list installed by the first-page case. Load-more can only
                        // start after total was set there.
                        programListAdapter.programInfos.addAll(relatedProgram.getContents());
                        programListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DetailStarProgramRelated(DetailInfoStarActivity ac) {
        super(ac);
        mActivity = ac;
        init();
    }

    private void init() {
        // Inflated with a null root, so its XML layout params are ignored and MATCH_PARENT params
        // are supplied when it is added below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_star_program_related, null);
        programList = (GridView) view.findViewById(R.id.program_gridview);
        // The adapter starts with no items. The first-page response fills it.
        programListAdapter = new RecommendCategoryAdapter(null, getContext());
        programList.setAdapter(programListAdapter);
        programList.setOnItemClickListener(listener);
        programList.setOnScrollListener(new MyProgramListScrollListener());
        // Needs mActivity.starInfo to be set before this view is built. The request goes out
        // before the grid is attached, and its result arrives later through mHandler.
        loadRelatedProgram(mActivity.starInfo.getPerson_id());
        // Clears any children before adding the inflated view, so this layout holds only that one
        // view.
        removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    public void loadRelatedProgram(String person_id) {
        // The listener field is set by its initializer, which runs before the constructor body, so
        // it already exists when init() calls this method.
        listener.resetPageData();
        String url = "http://api.mediaapp.example/plotrelated/pagerelate";
        String guid = SystemUtils.getGuid();
        RequestBody formBody = new FormEncodingBuilder()
                .add("id", person_id)
                .add("verify", "yes")
                .add("page", "0")
                .add("numbers", String.valueOf(per_num))
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash", SystemUtils.getHash(getContext(), guid))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                e.printStackTrace();


            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed before throwing so the unread response is released. No
                // message is sent in that case.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                String json = response.body().string();
                try {
                    Type colectionType = new TypeToken<StarProgramsRelatedInfo>() {
                    }.getType();
                    // A parse failure is caught and only logged, so the grid stays as it was.
                    StarProgramsRelatedInfo cInfo = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.STAR_PROGRAM_FLAG;
                    msg.obj = cInfo;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class MyProgramListScrollListener implements AbsListView.OnScrollListener {
        /**
         * Latest values reported by onScroll. onScrollStateChanged reads them when scrolling
         * stops.
         */
        private int tCount = 0;
        private int vCount = 0;
        private int firstItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (total > 0) { // 判断滚动到底部

                    if (isFinish) {
                        // Fires only when the last visible item is the last one loaded.
                        if (tCount == (vCount + firstItem)) {
                            // Rounds the loaded item count up to pages. For example, 20 loaded
                            // items give current_page 1. With page_count 3, 1 + 1 <= 3, so a load
                            // starts at offset 20. With 45 loaded, current_page is 3, and 4 > 3
                            // stops further loads.
                            if (tCount % per_num == 0) {
                                current_page = tCount / per_num;
                            } else {
                                current_page = tCount / per_num + 1;
                            }
                            if (current_page + 1 > page_count) {
                                return;
                            } else {
                                // Cleared before the request so that repeated idle events cannot
                                // start duplicate loads. It is set back to true by case
                                // PROGRAM_LIST_LOAD_MORE_FLAG or when the request fails, and page_start is
                                // the number of items loaded, so a page that failed is asked for again.
                                isFinish = false;
                                page_start = tCount;
                                loadMoreProgramData(mActivity.starInfo.getPerson_id(), page_start + "");
                            }
                        }
                    }

                }

            }
        }

        /**
         * The page argument carries the count of items already loaded, not a page index. The batch
         * size is per_num, as in the first request.
         */
        private void loadMoreProgramData(String person_id, String page) {
            String url = "http://api.mediaapp.example/plotrelated/pagerelate";
            String guid = SystemUtils.getGuid();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("id", person_id)
                    .add("verify", "yes")
                    .add("page", page)
                    .add("numbers", String.valueOf(per_num))
                    .add("app_id", SystemUtils.APP_ID)
                    .add("GUID", guid)
                    .add("hash", SystemUtils.getHash(getContext(), guid))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            OkHttpUtil.enqueue(request, new Callback() {

                @Override
                public void onFailure(Request failedRequest, IOException e) {
                    e.printStackTrace();
                    // Releasing the flag on failure lets the next idle scroll at the bottom send
                    // the request again.
                    isFinish = true;


                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        isFinish = true;
                        throw new IOException("Unexpected code " + response);
                    }
                    String json = response.body().string();
                    // A page of a star that is no longer shown is dropped.
                    if (!person_id.equals(mActivity.starInfo.getPerson_id())) {
                        return;
                    }
                    try {
                        Type colectionType = new TypeToken<StarProgramsRelatedInfo>() {
                        }.getType();
                        StarProgramsRelatedInfo cInfo = new Gson().fromJson(json, colectionType);
                        Message msg = Message.obtain();
                        msg.what = Configuration.PROGRAM_LIST_LOAD_MORE_FLAG;
                        msg.obj = cInfo;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isFinish = true;
                    }
                }
            });
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Called often while the list moves. It only records positions and starts no requests
            // itself.
            tCount = totalItemCount;
            vCount = visibleItemCount;
            firstItem = firstVisibleItem;
        }
    }

    class RelatedProgramsOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any open player activity is finished before a new one is started for the tapped
            // program.
            if (DetailPlayActivity.instance != null) {
                DetailPlayActivity.instance.finish();
            }
            ImageView img = (ImageView) view
                    .findViewById(R.id.recommend_category_item_img);
            // The program comes from the tag on the item's image view, not from the adapter
            // position.
            ProgramInfo info = (ProgramInfo) img.getTag();
            Intent playIntent = new Intent();
            playIntent.putExtra("programInfo",
                    info);
            playIntent.setClassName(mActivity,
                    DetailPlayActivity.class.getName());
            mActivity.startActivity(playIntent);
        }

        /**
         * Sits in the click listener but clears the outer view's paging state. The next star's
         * list therefore starts with no page count and no request marked in flight.
         */
        private void resetPageData() {
            total = 0;
            isFinish = true;
            current_page = 0;
            page_count = 0;
            page_start = 0;
        }

    }
}
