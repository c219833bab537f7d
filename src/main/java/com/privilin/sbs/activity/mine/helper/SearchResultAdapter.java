/*
 * Binds search results into list rows, each showing a thumbnail, a name and an introduction text.
 * Recycled rows reuse their views through a ViewHolder kept in the row tag, and thumbnails are
 * loaded with Picasso only for non-empty URLs. Rows have no click handling here.
 */
package com.privilin.sbs.activity.mine.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.entity.mine.MySearchResultData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Shared with the caller. getCount treats null as empty, but getItem and getView index it
     * directly.
     */
    private List<MySearchResultData> mySearchResultsList;

    /**
     * Reassigned on every getView call, so it only refers to the most recently bound row's holder.
     */
    public ViewHolder viewHolder;

    public SearchResultAdapter(Context context, List<MySearchResultData> mySearchResultsList, ImageView noItemNoticeImage) {
        this.ctx = context;
        this.mySearchResultsList = mySearchResultsList;
    }

    @Override
    public int getCount() {
        return mySearchResultsList == null ? 0 : mySearchResultsList.size();
    }

    @Override
    public MySearchResultData getItem(int i) {
        return mySearchResultsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflation and findViewById run only for new rows. Recycled rows get their views back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.search_result_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.film_thumb_iv = (ImageView) convertView.findViewById(R.id.film_thumb_iv);
            viewHolder.film_name_tv = (TextView) convertView.findViewById(R.id.film_name_tv);
            viewHolder.film_introduction_tv = (TextView) convertView.findViewById(R.id.film_introduction_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MySearchResultData mySearchResultData;
        // The item is read once and reused for every field below.
        mySearchResultData = mySearchResultsList.get(position);

        viewHolder.film_thumb_iv.setTag(mySearchResultData.getImg_url());
        // The tag was set to this same URL just above, so the load runs for any non-null,
        // non-empty URL. Otherwise the row keeps whatever image it last showed.
        if (viewHolder.film_thumb_iv.getTag() != null && viewHolder.film_thumb_iv.getTag().equals(mySearchResultData.getImg_url()) && mySearchResultData.getImg_url() != null && !mySearchResultData.getImg_url().equals("")) {
            Picasso.with(ctx).load(mySearchResultData.getImg_url()).into(viewHolder.film_thumb_iv);
        }

        viewHolder.film_name_tv.setText(mySearchResultData.getName());
        viewHolder.film_introduction_tv.setText(mySearchResultData.getIntroduction());

        return convertView;
    }

    public class ViewHolder {
        public ImageView film_thumb_iv;
        public TextView film_name_tv;
        public TextView film_introduction_tv;
    }

}
