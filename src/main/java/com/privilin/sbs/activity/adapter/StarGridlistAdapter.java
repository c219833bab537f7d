/*
 * Builds grid cells for a copied list of StarBasicInfo entries, each showing a name and a square
 * image loaded by Tools.loadImage with a placeholder drawable. The cell size comes from
 * createTopicWidth, recomputed on each bind, and views are reused through a ViewHolder kept in the
 * view tag.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.entity.StarBasicInfo;

import java.util.ArrayList;

public class StarGridlistAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<StarBasicInfo> infos = new ArrayList<StarBasicInfo>();

	public StarGridlistAdapter(ArrayList<StarBasicInfo> infos, Context context) {
		this.context = context;
		if (infos != null) {
			this.infos.addAll(infos);
		}
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null here. For a non-empty list the position must still be in
		// range, or get throws.
		if(infos != null && infos.size() > 0){
			return infos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (infos != null) {
			StarBasicInfo info = infos.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.star_gridview_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.StarItemImg = (ImageView) convertView
						.findViewById(R.id.img_star_list_item);
				viewHolder.StarItemName = (TextView) convertView
						.findViewById(R.id.txt_star_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.StarItemName.setText(info.getName());
			int width = createTopicWidth();
			viewHolder.StarItemImg.getLayoutParams().width = width;
			// Height is set equal to width so the image is square.
			viewHolder.StarItemImg.getLayoutParams().height = width;
			Tools.loadImage(info.getTx_pic(), viewHolder.StarItemImg,
					context.getResources()
							.getDrawable(R.drawable.common_loading_star_img),
					context);
			viewHolder.StarItemImg.setTag(info);
			return convertView;

		}
		return null;
	}

	class ViewHolder {
		ImageView StarItemImg;
		TextView StarItemName;
	}

	/**
	 * Uses the same formula as the category tiles but divides by four. For 1080 and a 10-pixel
	 * margin: 1080 - 50 = 1030, 1030 / 4.0 = 257.5, 1030 % 4.0 = 2, giving 259.
	 */
	private int createTopicWidth() {
		int width = Math.min(SbsApplication.mScreenWidth,SbsApplication.mScreenHeight);
		float dimension = context.getResources().getDimensionPixelSize(
				R.dimen.topic_item_margin);
		width = (int) (width - 5 * dimension);
		return (int) (width / 4.0 + width % 4.0);
	}
}
