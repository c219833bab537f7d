/*
 * Builds the bottom area of the detail player as three tabs: intro, program list and related
 * content. Each tab has a label and a page container that holds its own sub-layout. Tapping a
 * label runs one of three select methods. Each one makes its page visible and the other two
 * invisible, gives the chosen label a highlight background and white text, and resets the other
 * labels. The program list tab is selected when construction finishes. The three sub-layouts are
 * public fields, so outside code can reach them.
 */
package com.privilin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;

public class DetailPlayerBottomPageLayout extends RelativeLayout implements View.OnClickListener {
    private TextView textIntro;//简介
    private TextView textProgramList;//节目单
    private TextView textCorrelation;//相关推荐
    private RelativeLayout introLayout;
    private RelativeLayout programListLayout;
    private RelativeLayout correlationLayout;
    public DetailPlayerIntroLayout detailPlayerIntroLayout;
    public DetailPlayerCorrelationLayout detailPlayerCorrelationLayout;
    public DetailPlayerProgramListLayout detailPlayerProgramListLayout;
    /**
     * The activity is passed to all three sub-layouts, and the program list layout also receives
     * the separate context.
     */
    private DetailPlayActivity detailPlayActivity;
    private Context mcontext;

    /**
     * All building happens in this constructor, which takes an activity, so this view must be
     * created in code and cannot be inflated from XML.
     */
    public DetailPlayerBottomPageLayout(Context context,DetailPlayActivity detailPlayActivity) {
        super(context);
        this.mcontext = context;
        this.detailPlayActivity = detailPlayActivity;
        init();
    }

    private void init() {
        // The view is inflated with a null root, so the XML root's layout params are not applied.
        // addView then gives it this RelativeLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_player_bottom, null);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(view);

        textIntro = (TextView) view.findViewById(R.id.tv_detail_player_intro);
        textProgramList = (TextView) view.findViewById(R.id.tv_detail_player_program_list);
        textCorrelation = (TextView) view.findViewById(R.id.tv_detail_player_correlation);
        // All three labels share this instance as their click listener, and onClick tells them
        // apart by view id.
        textIntro.setOnClickListener(this);
        textProgramList.setOnClickListener(this);
        textCorrelation.setOnClickListener(this);

        introLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_player_intro_page);
        programListLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_player_program_list_page);
        correlationLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_player_correlation_page);
        // Each sub-layout is created once and kept for the life of this view. Switching tabs only
        // changes visibility, so hidden pages keep their state.
        detailPlayerIntroLayout = new DetailPlayerIntroLayout(detailPlayActivity);
        introLayout.addView(detailPlayerIntroLayout);
        detailPlayerProgramListLayout = new DetailPlayerProgramListLayout(mcontext,detailPlayActivity);
        programListLayout.addView(detailPlayerProgramListLayout);
        detailPlayerCorrelationLayout = new DetailPlayerCorrelationLayout(detailPlayActivity);
        correlationLayout.addView(detailPlayerCorrelationLayout);
        // Start on the program list page.
        selectTwoPage();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through with no effect.
        switch (v.getId()){
            case R.id.tv_detail_player_intro:
                selectOnePage();
                break;
            case R.id.tv_detail_player_program_list:
                selectTwoPage();
                break;
            case R.id.tv_detail_player_correlation:
                selectThreePage();
                break;
        }
    }

    /**
     * Hidden pages are set INVISIBLE, not GONE, so they keep their place in the layout.
     */
    private void selectThreePage() {
        correlationLayout.setVisibility(View.VISIBLE);
        textCorrelation.setBackgroundResource(R.drawable.detail_player_title_right);
        // Background resource 0 clears the background of each unselected label.
        textIntro.setBackgroundResource(0);
        textProgramList.setBackgroundResource(0);
        programListLayout.setVisibility(View.INVISIBLE);
        introLayout.setVisibility(View.INVISIBLE);
        // Every select method sets all labels and pages, so the result does not depend on which
        // tab was shown before.
        textCorrelation.setTextColor(getResources().getColor(R.color.white));
        textIntro.setTextColor(getResources().getColor(R.color.common_balck_33_color));
        textProgramList.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    }

    /**
     * Public, unlike the other two select methods, so outside code can switch back to the program
     * list.
     */
    public void selectTwoPage() {
        programListLayout.setVisibility(View.VISIBLE);
        textProgramList.setBackgroundResource(R.drawable.detail_player_title_center);
        textIntro.setBackgroundResource(0);
        textCorrelation.setBackgroundResource(0);
        // INVISIBLE here is the constant inherited from View, the same value as View.INVISIBLE.
        introLayout.setVisibility(INVISIBLE);
        correlationLayout.setVisibility(View.INVISIBLE);
        textProgramList.setTextColor(getResources().getColor(R.color.white));
        textCorrelation.setTextColor(getResources().getColor(R.color.common_balck_33_color));
        textIntro.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    }

    private void selectOnePage() {
        introLayout.setVisibility(View.VISIBLE);
        // Each tab has its own highlight drawable: left for intro, center for program list and
        // right for related content.
        textIntro.setBackgroundResource(R.drawable.detail_player_title_left);
        textProgramList.setBackgroundResource(0);
        textCorrelation.setBackgroundResource(0);
        programListLayout.setVisibility(View.INVISIBLE);
        correlationLayout.setVisibility(View.INVISIBLE);
        textIntro.setTextColor(getResources().getColor(R.color.white));
        textProgramList.setTextColor(getResources().getColor(R.color.common_balck_33_color));
        textCorrelation.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    }

}
