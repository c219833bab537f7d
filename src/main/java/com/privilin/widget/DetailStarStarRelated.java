/*
 * Shows a grid of stars related to the activity's current star and pages through them as the user
 * scrolls. A form POST asks for the first 24 entries, Gson parses the reply in the network
 * callback, and a Handler applies it to the adapter. The scroll listener records the latest
 * positions. When scrolling stops with the last loaded item in view and more pages remain, it
 * posts a load-more request whose reply is appended to the list. Tapping a star makes it the
 * activity's current star, refreshes the header and sibling panels, and resets the paging fields.
 */
package com.privilin.widget;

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
import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailInfoStarActivity;
import com.privilin.sbs.activity.adapter.StarGridlistAdapter;
import com.privilin.sbs.entity.StarBasicInfo;
import com.privilin.sbs.entity.StarStarRelatedInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 星相关明星
 */
public class DetailStarStarRelated extends RelativeLayout {

    /**
     * Holds starInfo, whose person id every request sends and which the item click replaces, plus
     * the header views that the click refreshes.
     */
    private DetailInfoStarActivity mActivity;
    private DetailStarCommonlayout ly;

    /**
     * The last parsed reply, overwritten by every message the handler receives, whether it is a
     * first page or a load-more page.
     */
    private StarStarRelatedInfo relatedStars;

    private GridView starList;
    private StarGridlistAdapter starListAdapter;

    /**
     * The total of related stars reported by the server; while it is 0 the scroll listener asks
     * for no more pages.
     */
    private int total_numbers = 0;
    /**
     * True when no load-more request is in flight; the scroll listener starts one only while this
     * is true.
     */
    private boolean isFinish = true;
    /**
     * Kept as a string because it is sent as a form field; page arithmetic parses it with
     * Integer.valueOf.
     */
    private String per_num = "24";
    private int current_page = 0;
    /**
     * Stays -1 until the first reply arrives, so nextPage, which is at least 1, never passes the
     * page check before the total is known.
     */
    private int page_count = -1;
    /**
     * The item offset of the last load-more request, sent as that request's page field.
     */
    private int page_start = 0;

    public DetailStarStarRelated(DetailInfoStarActivity ac, DetailStarCommonlayout layout) {
        super(ac);
        mActivity = ac;
        ly = layout;
        init();
    }

    private void init() {
        // Inflated with no parent, so the XML root's layout params are ignored and explicit
        // MATCH_PARENT params are supplied when it is added below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_star_star_related, null);
        starList = (GridView) view.findViewById(R.id.star_gridview);
        starListAdapter = new StarGridlistAdapter(null, getContext());
        starList.setAdapter(starListAdapter);
        starList.setOnItemClickListener(new RelatedStarOnItemClickListener());
        starList.setOnScrollListener(new MyStarListScrollListener());
        // The request starts before the grid is attached; mHandler is already set, because field
        // initializers run before the constructor body calls init().
        loadRelatedStar(mActivity.starInfo.getPerson_id());
        // Clears any children, so this layout holds only the inflated grid.
        this.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    /**
     * Created with no Looper argument, so messages run on the thread that constructed this view
     * rather than in the network callbacks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            relatedStars = (StarStarRelatedInfo) msg.obj;
            switch (msg.what) {
                case Configuration.STAR_RELATED_FLAG:
                    // Rounds up to whole pages. With per_num 24, a count of 50 gives 50 % 24 = 2,
                    // so page_count = 2 + 1 = 3; a count of 48 gives exactly 2.
                    total_numbers = relatedStars.getCount();
                    if (total_numbers % Integer.valueOf(per_num) == 0) {
                        page_count = total_numbers / Integer.valueOf(per_num);
                    } else {
                        page_count = total_numbers / Integer.valueOf(per_num) + 1;
                    }
                    // The list is replaced only when the count is positive and the contents are
                    // non-empty. A count of 0 or less clears it and shows a short toast, and any
                    // other reply leaves it unchanged.
                    if (relatedStars.getCount() > 0 && relatedStars.getContents() != null
                            && relatedStars.getContents().size() > 0) {
                        starListAdapter.infos.clear();
                        starListAdapter.infos.addAll(relatedStars.getContents());
                    } else if (relatedStars.getCount() <= 0) {
                        starListAdapter.infos.clear();
                        Toast.makeText(DetailStarStarRelated.this.getContext(), "没有相关数据", Toast.LENGTH_SHORT).show();
                    }
                    starListAdapter.notifyDataSetChanged();
                    break;
                case Configuration.STAR_LIST_LOAD_MORE_FLAG:
                    if (relatedStars.getCount() > 0 && relatedStars.getContents() != null
                            && relatedStars.getContents().size() > 0) {
                        starListAdapter.infos.addAll(relatedStars.getContents());
                        starListAdapter.notifyDataSetChanged();
                    }
                    // Cleared even when the page brought no items, so a later idle scroll can try
                    // again.
                    isFinish = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载相关明星数据
     */
    private void loadRelatedStar(String person_id) {
        String guid = SystemUtils.getGuid();
        // Sends page "0" and per_num as numbers, together with the GUID and a hash that
        // SystemUtils computes from it.
        RequestBody formBody = new FormEncodingBuilder().add("id", person_id)
                .add("verify", "yes")
                .add("page", "0")
                .add("numbers", per_num)
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash",
                        SystemUtils.getHash(DetailStarStarRelated.this.getContext(), guid)).build();
        Request request = new Request.Builder()
                .url("http://api.example/plotrelated/starrelate")
                .post(formBody).build();
        // Parsed replies reach the adapter only through mHandler, as Messages, not directly from
        // this callback.
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                // A failed first load is only logged; total_numbers stays 0, so scrolling requests
                // no further pages.
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed before throwing, so the connection is released.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                String json = response.body().string();
                try {
                    // A parse failure is caught and logged, so no message is sent and the grid
                    // keeps its previous contents.
                    Type colectionType = new TypeToken<StarStarRelatedInfo>() {
                    }.getType();
                    StarStarRelatedInfo cInfo = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.STAR_RELATED_FLAG;
                    msg.obj = cInfo;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载更多相关明星
     */
    private void loadMoreStarData(String person_id, String startPage) {
        String guid = SystemUtils.getGuid();
        // Uses the same form as the first load, except that page carries the item offset passed in
        // as startPage.
        RequestBody formBody = new FormEncodingBuilder().add("id", person_id)
                .add("verify", "yes")
                .add("page", startPage)
                .add("numbers", per_num)
                .add("app_id", SystemUtils.APP_ID)
                .add("GUID", guid)
                .add("hash",
                        SystemUtils.getHash(DetailStarStarRelated.this.getContext(), guid)).build();
        Request request = new Request.Builder()
                .url("http://api.example/plotrelated/starrelate")
                .post(formBody).build();
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                throwable.printStackTrace();
                // Failure clears isFinish, so a later idle scroll can ask for the page again.
                isFinish = true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    // Cleared before the throw, because the throw skips the rest of this method.
                    isFinish = true;
                    throw new IOException("Unexpected code " + response);
                }
                String json = response.body().string();
                // A page of a star that is no longer shown is dropped.
                if (!person_id.equals(mActivity.starInfo.getPerson_id())) {
                    return;
                }
                try {
                    Type colectionType = new TypeToken<StarStarRelatedInfo>() {
                    }.getType();
                    StarStarRelatedInfo cInfo = new Gson().fromJson(json, colectionType);
                    Message msg = Message.obtain();
                    msg.what = Configuration.STAR_LIST_LOAD_MORE_FLAG;
                    msg.obj = cInfo;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also cleared on a parse failure, because no load-more message will arrive to
                    // clear it.
                    isFinish = true;
                }
            }
        });
    }

    /**
     * 重置分页数据
     */
    private void resetPageData() {
        // Returns paging to its initial state. total_numbers 0 and page_count -1 stop the scroll
        // listener from loading until the next first-page reply sets them.
        page_start = 0;
        page_count = -1;
        isFinish = true;
        total_numbers = 0;
        current_page = 0;
    }

    /**
     * 星列表页面滚动事件监听
     */
    public class MyStarListScrollListener implements AbsListView.OnScrollListener {
        /**
         * The latest values from onScroll, read by onScrollStateChanged, which receives no
         * positions of its own.
         */
        private int vCount = 0, tCount = 0, first_item = 0;

        /**
         * 滚动状态改变时调用
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && total_numbers > 0 && isFinish) {
                // firstVisibleItem + visibleItemCount equals tCount only when the last loaded item
                // is on screen.
                int totalCount = vCount + first_item;
                if (tCount == totalCount) {
                    // Uses the same rounding as page_count. With 24 items loaded, current_page is
                    // 1 and nextPage is 2; with page_count 3 the request goes out with page_start
                    // 24.
                    if (totalCount % Integer.valueOf(per_num) == 0) {
                        current_page = totalCount / Integer.valueOf(per_num);
                    } else {
                        current_page = totalCount / Integer.valueOf(per_num) + 1;
                    }
                    int nextPage = current_page + 1;
                    if (nextPage <= page_count) {// 还有下一页
                        // isFinish blocks further requests until a STAR_LIST_LOAD_MORE_FLAG reply, or
                        // the request's failure, clears it.
                        isFinish = false;
                        // page_start is the number of items loaded, so a page whose request
                        // failed is asked for again.
                        page_start = tCount;
                        loadMoreStarData(mActivity.starInfo.getPerson_id(), String.valueOf(page_start));
                    }
                }
            }
        }

        /**
         * 滚动时一直调用
         */
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Only records positions; whether to load is decided when scrolling becomes idle.
            vCount = visibleItemCount;
            tCount = totalItemCount;
            first_item = firstVisibleItem;
        }

    }

    /**
     * list点击事件
     */
    public class RelatedStarOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The star is read from the tag on the item's image view, not from the adapter by
            // position.
            ImageView img = (ImageView) view.findViewById(R.id.img_star_list_item);
            StarBasicInfo info = (StarBasicInfo) img.getTag();
            // Set first, because the image and name updates and all three loads below read the new
            // star from mActivity.starInfo. The person-id check in loadMoreStarData then drops
            // pages still arriving for the previous star.
            mActivity.starInfo = info;
            Tools.loadImage(mActivity.starInfo.getBg_pic(),
                    mActivity.imgStarBig, mActivity.getResources().getDrawable(
                            R.drawable.common_loading_star_img),
                    mActivity);
            Tools.loadImage(mActivity.starInfo.getTx_pic(),
                    mActivity.imgStarSmall, mActivity.getResources().getDrawable(
                            R.drawable.common_loading_star_img),
                    mActivity);
            mActivity.txtStarName.setText(mActivity.starInfo.getName());
            ly.setTwoSelect();
            ly.detailStarViewPager.setCurrentItem(1);

            // 加载数据
            ly.relatedStarIntro.loadStarIntroInfo();
            ly.relatedProgramLayout.loadRelatedProgram(mActivity.starInfo.getPerson_id());
            ly.relatedStarLayout.loadRelatedStar(mActivity.starInfo.getPerson_id());
            // 重置分页信息
            resetPageData();
        }
    }

}
