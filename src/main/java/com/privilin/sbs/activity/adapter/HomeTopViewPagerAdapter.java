/*
 * Serves the home banner pages from proInfos, one inflated view per ProgramInfo. Each page loads
 * its image with a placeholder, and a tap opens DetailPlayActivity with that ProgramInfo as the
 * "programInfo" extra. Each page's view is also its key, so instantiateItem and destroyItem add
 * and remove the same view.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

/**
 * Banner pages of the home tab; HomeFragment fills proInfos (padded for wrap-around). A tap on a
 * page opens its show.
 */
public class HomeTopViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	public ArrayList<ProgramInfo> proInfos;

	public HomeTopViewPagerAdapter(Context context) {
		mContext = context;
		proInfos = new ArrayList<ProgramInfo>();
	}

	@Override
	public int getCount() {
		return proInfos == null ? 0 : proInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The entry is captured as final so the page's click handler opens the show this page was
		// built for.
		final ProgramInfo info = proInfos.get(position);
		View view = View.inflate(mContext,
				R.layout.fragment_home_top_focus_list_item, null);
		ImageView headerImg = (ImageView) view.findViewById(R.id.home_header_img);
		// The placeholder is shown until the image loads.
		Tools.loadImage(info.getImg_url(), headerImg, mContext.getResources()
				.getDrawable(R.drawable.load_home_top_img), mContext);
		headerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toDetailIntent = new Intent();
				toDetailIntent.setClassName(mContext,
						DetailPlayActivity.class.getName());
				// DetailPlayActivity reads this extra as a Serializable in onCreate.
				toDetailIntent.putExtra("programInfo", info);
				mContext.startActivity(toDetailIntent);
			}
		});
		// The page is added to the container here, and destroyItem removes the same view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
