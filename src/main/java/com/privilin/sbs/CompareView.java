/*
 * Builds the episode-list pager for the detail page, with a scrollable row of radio-button tabs
 * over a ViewPager of the caller's pages. One of the two addChannelType overloads rebuilds the
 * tabs: the int one groups episodes into ranges of fifteen, and the array one makes one tab per
 * month string. Each rebuild also attaches a page-change listener. Tapping a tab goes through
 * setPerfromClick, which checks the tab, scrolls the row to it and switches the pager. The tab
 * list and the pager are expected to stay index-aligned, so tab i stands for page i.
 */
package com.privilin.sbs;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.adapter.NormalPageAdapter;

import java.util.ArrayList;

/**
 * 节目单的标签栏和分页：电视剧每15集一个标签，综艺每月一个标签
 */
public class CompareView {

	public ViewPager viewPager;
	public NormalPageAdapter adapter;
	/**
	 * The pages given by the caller; the adapter is built over this same list, and
	 * DetailPlayActivity reads it to find which page holds the playing episode.
	 */
	public ArrayList<View> viewPageList;

	private DetailPlayActivity detailPlayActivity;
	private View view;
	private HorizontalScrollView horizontalScrollView;
	private RadioGroup titleLayout;
	/**
	 * The current tabs in display order, kept in step with the children of titleLayout; it is
	 * cleared and refilled by every setTabs call.
	 */
	private ArrayList<RadioButton> tabs = new ArrayList<RadioButton>();

	public CompareView(DetailPlayActivity detailPlayActivity, ArrayList<View> viewPageList, int index) {
		this.detailPlayActivity = detailPlayActivity;
		this.viewPageList = viewPageList;
		view = LayoutInflater.from(detailPlayActivity).inflate(R.layout.slidepagerview, null);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
		titleLayout = (RadioGroup) view.findViewById(R.id.top_title_father_layout);
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		adapter = new NormalPageAdapter(viewPageList, index);
		viewPager.setAdapter(adapter);
	}

	public View getView() {
		return view;
	}

	/**
	 * 电视剧：每15集一个标签，"1-15"、"16-30"…；0清空标签
	 */
	public void addChannelType(int episodes) {
		ArrayList<String> titles = new ArrayList<String>();
		// Steps in blocks of 15, and the last block is cut at episodes. For 32 this gives "1-15",
		// "16-30" and "31-32"; for 31 the last block has start == end, so it reads "31". For 0 or
		// less the loop does not run and the tabs are emptied.
		for (int start = 1; start <= episodes; start += 15) {
			int end = Math.min(start + 14, episodes);
			titles.add(start == end ? String.valueOf(start) : start + "-" + end);
		}
		setTabs(titles);
		if (episodes > 0) {
			// The listener is attached only when there are episodes, so a zero count leaves
			// whatever listener was set before.
			viewPager.setOnPageChangeListener(new TeleViewPagerChangeListener(this));
		}
	}

	/**
	 * 综艺：每月一个标签；null清空标签
	 */
	public void addChannelType(String[] months) {
		ArrayList<String> titles = new ArrayList<String>();
		if (months != null) {
			for (String month : months) {
				titles.add(month);
			}
			// The listener is set before setTabs, and only for a non-null month array.
			viewPager.setOnPageChangeListener(new ViewPagerChangeListener(this));
		}
		setTabs(titles);
	}

	private void setTabs(ArrayList<String> titles) {
		// Both the views and the list are cleared so that tab indexes start again at 0 and match
		// the new pages.
		titleLayout.removeAllViews();
		tabs.clear();
		for (int i = 0; i < titles.size(); i++) {
			RadioButton tab = (RadioButton) LayoutInflater.from(detailPlayActivity).inflate(R.layout.top_tab_seed_rb, titleLayout, false);
			tab.setText(titles.get(i));
			// The loop index is copied to a final local so the click listener keeps its own tab's
			// position.
			final int pos = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPerfromClick(pos);
				}
			});
			titleLayout.addView(tab);
			tabs.add(tab);
		}
		// The first tab is marked as selected only when at least one tab exists; an empty row
		// selects nothing.
		if (tabs.size() > 0) {
			checkTab(0);
		}
	}

	/**
	 * 选中第index个标签并显示它的页
	 */
	public void setPerfromClick(int index) {
		checkTab(index);
		// Precondition: index must be a valid tab index, or tabs.get throws. The row scrolls so
		// the chosen tab's left edge is in view.
		horizontalScrollView.smoothScrollTo(tabs.get(index).getLeft(), 0);
		// setCurrentItem is called only when the pager is on a different page, so a click on the
		// current page does not trigger a page change.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Walks every tab so that exactly one, the one at index, is checked and drawn pink; an
	 * out-of-range index leaves all tabs unchecked and grey.
	 */
	private void checkTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setChecked(i == index);
			tabs.get(i).setTextColor(detailPlayActivity.getResources().getColor(
					i == index ? R.color.common_pink_color : R.color.common_balck_33_color));
		}
	}
}
