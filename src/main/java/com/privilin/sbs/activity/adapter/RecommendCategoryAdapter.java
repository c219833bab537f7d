/*
 * Builds poster tiles for a copied list of ProgramInfo entries, each showing a name, update text
 * and an image loaded through Tools.loadImage with a placeholder drawable. Tile width comes from
 * createTopicWidth on every bind. The image is sized to that width and one and a half times it in
 * height, so tiles keep the same shape on any screen. Row views are reused through a ViewHolder
 * kept in the view tag.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class RecommendCategoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, and the constructor adds the given entries into it rather than keeping the
	 * caller's list, so later changes to that list are not seen here.
	 */
	public ArrayList<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();

	public RecommendCategoryAdapter(ArrayList<ProgramInfo> programInfos, Context context) {
		this.context = context;
		if (programInfos != null) {
			this.programInfos.addAll(programInfos);
		}
	}

	@Override
	public int getCount() {
		return programInfos == null ? 0 : programInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (programInfos != null) {
			ProgramInfo info = programInfos.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.fragment_recommend_category_view_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.recommendCategoryItemImg = (ImageView)convertView.findViewById(R.id.recommend_category_item_img);
				viewHolder.recommendCategoryItemName = (TextView)convertView.findViewById(R.id.recommend_category_item_name);
				viewHolder.recommendCategoryItemUpdate = (TextView)convertView.findViewById(R.id.recommend_category_item_newupdate);
				viewHolder.recommendCategoryItemBottomBg = (RelativeLayout) convertView.findViewById(R.id.rl_item_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.recommendCategoryItemName.setText(info.getName());
			viewHolder.recommendCategoryItemUpdate.setText(info.getUpdate());
			// Recomputed on each bind, but it depends only on the screen fields and a dimension
			// resource, so every tile gets the same value.
			int width = createTopicWidth();
			viewHolder.recommendCategoryItemBottomBg.getLayoutParams().width = width;
			viewHolder.recommendCategoryItemImg.getLayoutParams().width = width;
			// With a width of 328 the image becomes 328 by 492 pixels.
			viewHolder.recommendCategoryItemImg.getLayoutParams().height = (int)(1.5 * width);
			viewHolder.recommendCategoryItemImg.setScaleType(ImageView.ScaleType.FIT_XY);
			Tools.loadImage(info.getImg_url(), viewHolder.recommendCategoryItemImg,context.getResources().getDrawable(
					R.drawable.load_vertical_img), context);
			viewHolder.recommendCategoryItemImg.setTag(info);
			return convertView;
		}
		return null;
	}

	

	class ViewHolder{
		ImageView recommendCategoryItemImg;
		TextView recommendCategoryItemName,recommendCategoryItemUpdate;
		RelativeLayout recommendCategoryItemBottomBg;
	}
	 
	 /**
	  * Takes the shorter of the two screen fields, subtracts five topic_item_margin widths,
	  * divides by three and adds the remainder of that division. For 1080 and a 20-pixel margin:
	  * 1080 - 100 = 980, 980 / 3.0 = 326.67, 980 % 3.0 = 2, so the result is 328 after truncation.
	  */
	 private int createTopicWidth(){
	    	int width = Math.min(SbsApplication.mScreenWidth, SbsApplication.mScreenHeight);
	    	float dimension = context.getResources().getDimensionPixelSize(R.dimen.topic_item_margin);
	    	width = (int) (width - 5 * dimension);
	    	return (int) (width / 3.0 + width % 3.0);
	 }
}
