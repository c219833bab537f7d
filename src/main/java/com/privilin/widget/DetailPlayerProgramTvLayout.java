/*
 * Shows one month's program items in a ListView. The list constructor takes items that were
 * already fetched. The month constructor starts with an empty adapter and waits for selectload.
 * selectload posts the month with the program and drama ids to the same list endpoint. The OkHttp
 * callback parses the reply with Gson and posts it to mHandler, which replaces the adapter's
 * programInfos and refreshes the list. isFirstLoad marks data as present or already requested. It
 * starts true for list pages, is set true when selectload sends its request, and goes back to
 * false on a network failure so that a later call can retry.
 */
package com.privilin.widget;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.adapter.DetailPlayerProgramTvAdapter;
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
 * 节目单具体内容<br>
 */

public class DetailPlayerProgramTvLayout extends RelativeLayout {

    private ListView detailPlayerTvList;
    public DetailPlayerProgramTvAdapter adapter = null;
    private DetailPlayActivity detailPlayActivity;
    /**
     * Decides which adapter init builds, and stops selectload from sending a request twice.
     */
    private boolean isFirstLoad = false;
    /**
     * Null when the list constructor is used.
     */
    private String month;
    /**
     * Null for month pages until a response with items arrives.
     */
    ArrayList<ProgramInfo> priArrayList;

    public DetailPlayerProgramTvLayout(DetailPlayActivity detailPlayActivity, boolean isFirstLoad, String month) {
        super(detailPlayActivity);
        this.detailPlayActivity = detailPlayActivity;
        this.isFirstLoad = isFirstLoad;
        this.month = month;
        init();
    }

    public DetailPlayerProgramTvLayout(DetailPlayActivity detailPlayActivity, boolean isFirstLoad, ArrayList<ProgramInfo> arrayList) {
        super(detailPlayActivity);
        this.detailPlayActivity = detailPlayActivity;
        this.isFirstLoad = isFirstLoad;
        this.priArrayList = arrayList;
        init();
    }

    private void init() {

        View view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_detail_player_program_tv, null);
        detailPlayerTvList = (ListView) view.findViewById(R.id.detail_player_tv_list);
        addView(view);
        // Only the list constructor's pages can be built with items here, because callers pass
        // true only when they also pass a list.
        if (isFirstLoad) {
            adapter = new DetailPlayerProgramTvAdapter(detailPlayActivity, priArrayList);
        } else {
            // The adapter starts without items, and its programInfos is filled in later by
            // mHandler.
            adapter = new DetailPlayerProgramTvAdapter(detailPlayActivity);
        }
        detailPlayerTvList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for a page that already has data or has a request in flight.
     */
    public void selectload() {
        if (!isFirstLoad) {
            // This is set before the request is sent, so repeated calls during the request do not
            // send it again.
            isFirstLoad = true;

            // The same guid goes into both the GUID field and the hash input.
            String guid = SystemUtils.getGuid();

            RequestBody formBody = new FormEncodingBuilder().add("sn", SystemUtils.getMd5UniqueID(detailPlayActivity))
                    .add("program_id", String.valueOf(detailPlayActivity.programInfo.getProgram_id()))
                    .add("month", month)
                    .add("drama_id", String.valueOf(detailPlayActivity.programInfo.getDrama_id()))
                    .add("app_id", SystemUtils.APP_ID)
                    .add("GUID", guid)
                    .add("hash", SystemUtils.getHash(getContext(),guid))
                    .build();
            Request request = new Request.Builder().url("http://api.radio-app.example/recommend/proglist").post(formBody).build();

            OkHttpUtil.enqueue(request, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Only a network failure clears the flag. A reply that fails to parse leaves
                    // it true, so that page stays empty.
                    isFirstLoad = false;

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // This runs off the main thread, so the parsed result goes through mHandler
                    // instead of touching the adapter here.
                    String json = response.body().string();
                    try {
                        Type colectionType = new TypeToken<DetailProgramInfoList>() {
                        }.getType();
                        DetailProgramInfoList detailProgramInfoList = new Gson().fromJson(json, colectionType);
                        Message msg = Message.obtain();
                        msg.what = Configuration.DETAIL_PLAYER_PROGRAM_ZY_LIST_FLAG;
                        msg.obj = detailProgramInfoList;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs this
     * view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Configuration.DETAIL_PLAYER_PROGRAM_ZY_LIST_FLAG:
                    DetailProgramInfoList zyInfo = (DetailProgramInfoList) msg.obj;
                    // If the reply parsed to null, priArrayList keeps its earlier value.
                    if (zyInfo != null) {
                        priArrayList = zyInfo.getContents().getContent();
                    }
                    // An empty or missing list leaves the adapter's current items as they are.
                    if (priArrayList != null && priArrayList.size() > 0) {
                        // The items are replaced inside the adapter's own list, so the adapter
                        // keeps the same list object.
                        adapter.programInfos.clear();
                        adapter.programInfos.addAll(priArrayList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
