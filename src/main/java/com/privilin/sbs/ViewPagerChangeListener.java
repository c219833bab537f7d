/*
 * Forwards ViewPager page changes to the CompareView given at construction. Here setPerfromClick
 * runs before the page is loaded, and only a DetailPlayerProgramTvLayout page gets selectload.
 * TeleViewPagerChangeListener does these two steps the other way round.
 */
package com.privilin.sbs;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.privilin.widget.DetailPlayerProgramTvLayout;

public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    CompareView cv;
    
    public ViewPagerChangeListener(CompareView c) {
        this.cv = c;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position must index an existing entry in viewPageList.
        View v = cv.viewPageList.get(position);
        cv.setPerfromClick(position);
        if(v instanceof DetailPlayerProgramTvLayout){
            ((DetailPlayerProgramTvLayout)v).selectload();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
