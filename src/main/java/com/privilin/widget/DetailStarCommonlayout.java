/*
 * Shows a star's detail screen as three swipeable pages, related programs, introduction and
 * related stars, with a row of three tab labels above them. The constructor inflates the layout,
 * builds the pages in a fixed order and puts them in the ViewPager. It then wires the tabs and
 * opens the middle page. Tab clicks and page swipes both end in the same highlight methods, so the
 * highlighted tab follows the shown page. Swipe selections also record the page index in the
 * activity's current_page.
 */
package com.privilin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailInfoStarActivity;
import com.privilin.sbs.activity.adapter.NormalPageAdapter;

import java.util.ArrayList;

public class DetailStarCommonlayout extends RelativeLayout {
  public ViewPager detailStarViewPager;
  TextView txtRelatedProgram;
  TextView txtStarIntro;
  TextView txtRelatedStars;
  public DetailStarProgramRelated relatedProgramLayout;
  public DetailStarStarIntro relatedStarIntro;
  public DetailStarStarRelated relatedStarLayout;
  private DetailInfoStarActivity mActivity;

  private Context mContext;

  /**
   * The activity is stored before init() runs because each page is built from it inside init().
   */
  public DetailStarCommonlayout(Context context, DetailInfoStarActivity ac) {
    super(context);
    mActivity = ac;
    mContext = context;
    init();
  }

  private void init() {
    // With a null root the inflated layout's own layout params are dropped, which is why explicit
    // MATCH_PARENT params are passed to addView below.
    View view =
        LayoutInflater.from(getContext()).inflate(R.layout.detail_info_star_layout, null);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(view, params);

    // The list order fixes the page indices: related programs are 0, introduction 1 and related
    // stars 2, the same numbers the tab clicks and onPageSelected use.
    ArrayList<View> fragmentList = new ArrayList<View>();
    relatedProgramLayout = new DetailStarProgramRelated(mActivity);
    fragmentList.add(relatedProgramLayout);
    relatedStarIntro = new DetailStarStarIntro(mActivity);
    fragmentList.add(relatedStarIntro);
    // Of the three pages, only the related-stars page also receives a reference to this layout.
    relatedStarLayout = new DetailStarStarRelated(mActivity, this);
    fragmentList.add(relatedStarLayout);

    // This lookup finds the pager only because the inflated view was already added to this layout
    // above.
    detailStarViewPager = (ViewPager) findViewById(R.id.star_detail_viewpager);

    NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 1);
    detailStarViewPager.setAdapter(adapter);
    detailStarViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    // The tab TextViews must be looked up before setCurrentItem, because a page change can reach
    // onPageSelected, which restyles those views.
    initWidget();
    detailStarViewPager.setCurrentItem(1);
  }

  private void initWidget() {
    txtRelatedProgram = (TextView) findViewById(R.id.txt_related_program);
    txtStarIntro = (TextView) findViewById(R.id.txt_star_introduction);
    txtRelatedStars = (TextView) findViewById(R.id.txt_related_star);
    txtRelatedProgram.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        setOneSelect();
        detailStarViewPager.setCurrentItem(0);
      }
    });
    txtStarIntro.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        setTwoSelect();
        detailStarViewPager.setCurrentItem(1);
      }
    });
    txtRelatedStars.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        setThreeSelect();
        detailStarViewPager.setCurrentItem(2);
      }
    });
    // The middle tab starts highlighted to match the page opened by setCurrentItem(1).
    setTwoSelect();
  }

  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Swipes reach this method, and so can the setCurrentItem calls from tab clicks. In that case
     * the highlight set by the click is applied again. Any position other than 0 to 2 changes
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
      if (position == 0) {
        setOneSelect();
        mActivity.current_page = 0;
      } else if (position == 1) {
        setTwoSelect();
        mActivity.current_page = 1;
      } else if (position == 2) {
        setThreeSelect();
        mActivity.current_page = 2;
      }
    }
  }

  /**
   * Each select method gives the chosen tab its edge or centre drawable and white text. It clears
   * the other two backgrounds with resource 0 and gives them the dark text colour, so exactly one
   * tab looks selected.
   */
  private void setOneSelect() {
    txtRelatedProgram.setBackgroundResource(R.drawable.detail_player_title_left);
    txtStarIntro.setBackgroundResource(0);
    txtRelatedStars.setBackgroundResource(0);
    txtRelatedProgram.setTextColor(getResources().getColor(R.color.white));
    txtStarIntro.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    txtRelatedStars.setTextColor(getResources().getColor(R.color.common_balck_33_color));
  }

  /**
   * Public, unlike the other two select methods.
   */
  public void setTwoSelect() {
    txtRelatedProgram.setBackgroundResource(0);
    txtStarIntro.setBackgroundResource(R.drawable.detail_player_title_center);
    txtRelatedStars.setBackgroundResource(0);
    txtRelatedProgram.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    txtStarIntro.setTextColor(getResources().getColor(R.color.white));
    txtRelatedStars.setTextColor(getResources().getColor(R.color.common_balck_33_color));
  }

  private void setThreeSelect() {
    txtRelatedProgram.setBackgroundResource(0);
    txtStarIntro.setBackgroundResource(0);
    txtRelatedStars.setBackgroundResource(R.drawable.detail_player_title_right);
    txtRelatedProgram.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    txtStarIntro.setTextColor(getResources().getColor(R.color.common_balck_33_color));
    txtRelatedStars.setTextColor(getResources().getColor(R.color.white));
  }
}
