/*
 * Forwards ViewPager page changes to the CompareView given at construction. When a page is
 * selected, it takes that page's view from cv.viewPageList and calls selectload if the view is a
 * DetailPlayerProgramTelePlayLayout_1. It then calls setPerfromClick with the same position.
 */
package com.privilin.sbs;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.privilin.app.utils.Debug;
import com.privilin.widget.DetailPlayerProgramTelePlayLayout_1;

public class TeleViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    CompareView cv;
    
    public TeleViewPagerChangeListener(CompareView c) {
        this.cv = c;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs on every scroll callback, which fires many times during a single swipe.
        Debug.print("ViewPagerChangeListener:onPageScrolled" + position);
    }

    @Override
    public void onPageSelected(int position) {
        // The position must be a valid index into viewPageList, or get throws.
        View v = cv.viewPageList.get(position);
        if(v instanceof DetailPlayerProgramTelePlayLayout_1){
            ((DetailPlayerProgramTelePlayLayout_1)v).selectload();
        }
        cv.setPerfromClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
