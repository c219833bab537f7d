/*
 * Serves as a menu page of four tappable rows, each opening its own activity. onCreateView looks
 * the rows up in the inflated layout and registers the fragment itself as their click listener,
 * and onClick picks the target activity from the clicked view's id.
 */
package com.privilin.sbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privilin.sbs.R;
import com.privilin.sbs.activity.mine.CollectionsOfMineActivity;
import com.privilin.sbs.activity.mine.FeedbacksOfMineActivity;
import com.privilin.sbs.activity.mine.HistoryRecordOfMineActivity;
import com.privilin.sbs.activity.mine.SettingsOfMineActivity;

/**
 * “我的”页面
 * 这个页面一共有4个按钮：“我的收藏”、“历史观看”、“听友反馈”、“高级设置”
 */

public class MineFragment extends Fragment implements View.OnClickListener {
    private LinearLayout collections_of_mine_ll, history_of_mine_ll, feedback_of_mine_ll,   //4个按钮的容器
            settings_of_mine_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's root; all four rows must exist
        // in this layout, since each lookup result is used without a null check.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_mine, null);
        collections_of_mine_ll = (LinearLayout) view.findViewById(R.id.collections_of_mine_ll);
        history_of_mine_ll = (LinearLayout) view.findViewById(R.id.history_of_mine_ll);
        feedback_of_mine_ll = (LinearLayout) view.findViewById(R.id.feedback_of_mine_ll);
        settings_of_mine_ll = (LinearLayout) view.findViewById(R.id.settings_of_mine_ll);

        //设置监听
        collections_of_mine_ll.setOnClickListener(this);
        history_of_mine_ll.setOnClickListener(this);
        feedback_of_mine_ll.setOnClickListener(this);
        settings_of_mine_ll.setOnClickListener(this);
        return view;
    }

    /**
     * 判断哪个按钮被按下去，然后跟踪到相应的页面代码中去
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One Intent is built up front and only given a target class inside a matching case; an
        // unrecognised id reaches default and starts nothing.
        Intent intent = new Intent();
        // Switching on the row ids covers every caller, because only these four views register
        // this listener.
        switch (view.getId()) {
            case R.id.collections_of_mine_ll:
                //跳到“我的收藏”界面
                intent.setClass(getActivity(), CollectionsOfMineActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.history_of_mine_ll:
                //跳到“历史观看”界面
                intent.setClass(getActivity(), HistoryRecordOfMineActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.feedback_of_mine_ll:
                //跳到“听友反馈”界面
                intent.setClass(getActivity(), FeedbacksOfMineActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.settings_of_mine_ll:
                //跳到“高级设置”界面
                intent.setClass(getActivity(), SettingsOfMineActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
