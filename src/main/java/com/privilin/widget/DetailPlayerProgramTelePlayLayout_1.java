/*
 * Shows one page of program items in a GridView through DetailPlayerProgramTeleTvAdapter_1.
 * DetailPlayerProgramListLayout builds one of these for each type 1 page, passing up to 15 items
 * and the offset of the first one. Tapping a cell marks the activity's createMediaIndex as a panel
 * click, then posts that item to mPlayHandler under DETAIL_PLAYER_ITEM_URL_FLAG.
 */
package com.privilin.widget;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.privilin.app.utils.Configuration;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.PlayerCreateEnum;
import com.privilin.sbs.activity.adapter.DetailPlayerProgramTeleTvAdapter_1;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class DetailPlayerProgramTelePlayLayout_1 extends RelativeLayout {

    public DetailPlayerProgramTeleTvAdapter_1 adapter;
    private DetailPlayActivity detailPlayActivity;
    private ArrayList<ProgramInfo> infos;

    /**
     * The offset of this page's first item in the full list, passed unchanged to the adapter. For
     * example, the third page has offset 30.
     */
    private int showNum;

    public DetailPlayerProgramTelePlayLayout_1(DetailPlayActivity detailPlayActivity, ArrayList<ProgramInfo> infos,
                                               int shownum) {
        super(detailPlayActivity);
        this.detailPlayActivity = detailPlayActivity;
        this.infos = infos;
        this.showNum = shownum;
        init();
    }

    private void init() {

        View view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_detail_player_program_teletv_1, null);
        GridView detailPlayerTvList = (GridView) view.findViewById(R.id.detail_player_teletv_list_1);
        // No layout params are given here, so the RelativeLayout's default params apply to the
        // inflated view.
        addView(view);

        adapter = new DetailPlayerProgramTeleTvAdapter_1(detailPlayActivity, infos, showNum);
        detailPlayerTvList.setAdapter(adapter);

        detailPlayerTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before the message is posted, so it is already in place when
                // mPlayHandler handles the item.
                detailPlayActivity.createMediaIndex = PlayerCreateEnum.PLAYER_CREATE_PANEL_CLICK;
                Message message = Message.obtain();
                message.what = Configuration.DETAIL_PLAYER_ITEM_URL_FLAG;
                // position is relative to this page. On a page with offset 15, position 0 is item
                // 15 of the full list.
                message.obj = infos.get(position);
                detailPlayActivity.mPlayHandler.sendMessage(message);
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * The body is empty, so calling it does nothing.
     */
    public void selectload() {

    }
}
