/*
 * Binds a list of StarBasicInfo to cells that show a square image and a name. Callers fill the
 * public starBasicInfos list and notify. getView sizes each image from the shorter screen side and
 * loads its URL through the Universal Image Loader singleton, with one placeholder for loading,
 * empty and failed loads. A static listener fades each image in only the first time its URI
 * finishes loading.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.entity.StarBasicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情明星适配器
 */
public class DetailPlayerCorrelationStarAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Created empty by the constructor; it is public and filled directly by callers.
	 */
	public ArrayList<StarBasicInfo> starBasicInfos;

	public DetailPlayerCorrelationStarAdapter(Context context) {
		this.mContext = context;
		this.starBasicInfos = new ArrayList<StarBasicInfo>();
	}

	@Override
	public int getCount() {

		return starBasicInfos == null ? 0 : starBasicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == starBasicInfos)
			return null;

		ViewHolder viewHolder = null;

		// Reused views keep their ViewHolder in the view tag, so the two findViewById lookups
		// happen once per inflated view.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_detail_player_correlation_star, null);
			viewHolder = new ViewHolder();
			viewHolder.StarItemImg = (ImageView) convertView
					.findViewById(R.id.correlation_start_img_item);
			viewHolder.StarItemName = (TextView) convertView
					.findViewById(R.id.correlation_start_name_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StarBasicInfo starInfo = starBasicInfos.get(position);
		int img_wid = createTopicWidth();

		// Width and height get the same value so every image is square. They are reapplied on each
		// bind because views are recycled.
		viewHolder.StarItemImg.getLayoutParams().width = img_wid;
		viewHolder.StarItemImg.getLayoutParams().height = img_wid;
		
		loadImage(starInfo.getTx_pic(), viewHolder.StarItemImg);
		viewHolder.StarItemName.setText(starInfo.getName());

		return convertView;
	}

	class ViewHolder {
		ImageView StarItemImg;
		TextView StarItemName;
	}

	// 动态明星图片宽度
	private int createTopicWidth() {
		// Takes the shorter of the two stored screen sides, so the size does not depend on which
		// side is width.
		int width = Math.min(SbsApplication.mScreenWidth,
				SbsApplication.mScreenHeight);
		int topic_margin = 5 * mContext.getResources()
				.getDimensionPixelSize(R.dimen.topic_item_margin);
		// Splits what is left after five margins into four columns and adds the remainder of that
		// division. For a side of 1080 and a margin of 10 px: 1030 / 4 = 257.5, plus 1030 % 4 = 2,
		// gives 259.5, which truncates to 259.
		return (int) ((width - topic_margin) / (double) 4 + (width - topic_margin) % 4);
	}

	
	private void loadImage(String url, ImageView imageView) {
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options;
		// The same drawable is shown while loading, for an empty URL and on failure. RGB_565 uses
		// two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_loading_star_img)
				.showImageForEmptyUri(R.drawable.common_loading_star_img)
				.showImageOnFail(R.drawable.common_loading_star_img)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage(url, imageView, options, animateFirstListener);
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter instance and can be reached
		 * from loader callbacks. It keeps each URI once shown and nothing removes entries.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade runs only for a URI not yet in the list; later displays of
					// the same image, such as after recycling, appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
