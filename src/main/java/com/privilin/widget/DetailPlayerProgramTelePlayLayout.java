/*
 * Shows a list of program items in a MyGridView through DetailPlayerProgramTeleTvAdapter. The
 * constructor stores the list and number and then inflates the layout. Tapping a cell posts that
 * item to the activity's mPlayHandler under DETAIL_PLAYER_ITEM_URL_FLAG.
 */
package com.privilin.widget;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.app.utils.Configuration;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.adapter.DetailPlayerProgramTeleTvAdapter;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

/**
 * 节目单具体内容的节目名<br>
 */

public class DetailPlayerProgramTelePlayLayout extends RelativeLayout {

	public DetailPlayerProgramTeleTvAdapter adapter = null;
	private DetailPlayActivity detailPlayActivity;
	private MyGridView detailPlayerTvList;
	private ArrayList<ProgramInfo> infos;

	/**
	 * This value is passed unchanged to the adapter.
	 */
	private int showNum;

	public DetailPlayerProgramTelePlayLayout(DetailPlayActivity detailPlayActivity,ArrayList<ProgramInfo> infos,int shownum) {
		super(detailPlayActivity);
		this.detailPlayActivity = detailPlayActivity;
		this.infos = infos;
		this.showNum = shownum;
		init();
	}

	private void init() {

		// With a null root the inflated root's own layout attributes are dropped, so MATCH_PARENT
		// params are supplied when it is added.
		View view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.layout_detail_player_program_teletv, null);
		detailPlayerTvList = (MyGridView) view.findViewById(R.id.detail_player_teletv_list);
		LinearLayout.LayoutParams layout_p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, layout_p);
		
		adapter = new DetailPlayerProgramTeleTvAdapter(detailPlayActivity,infos,showNum);
		detailPlayerTvList.setAdapter(adapter);
		
		detailPlayerTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes infos directly, so the adapter must list cells in the same
				// order as infos.
				Message message = Message.obtain();
				message.what = Configuration.DETAIL_PLAYER_ITEM_URL_FLAG;
				message.obj = infos.get(position);
				detailPlayActivity.mPlayHandler.sendMessage(message);
			}
		});
		
	}
	
	
	/**
	 * The body is empty, so calling it does nothing.
	 */
	public void selectload() {
		 
	}
}
