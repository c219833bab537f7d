/*
 * Shows a grid of collected items with an edit mode for deleting them. The host passes the list to
 * setMyCollectionDataList, which builds a MyCollectionsGridViewAdapter and then shows either the
 * empty-state image or the edit button. The edit button toggles the adapter between normal and
 * delete mode and shows or hides the delete and reverse buttons. A confirmed delete removes the
 * selected items and returns to normal mode.
 */
package com.privilin.sbs.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.mine.helper.MyCollectionsGridViewAdapter;
import com.privilin.sbs.entity.mine.MyCollectionData;
import com.privilin.widget.DialogBuilder;

import java.util.List;

public class TvVarietyFragment extends Fragment {
	private GridView mGridView = null;

	private ImageView noItemNoticeImage = null;
	private Button editButton = null;
	private Button deleteButton = null;
	private Button reverseButton = null;

	/**
	 * These fields are static, so the size given to the latest newInstance call applies to every
	 * instance of this fragment.
	 */
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;

	public static final String TV_TYPE = "TYPE_TV";
	public static final String VARIETY_TYPE = "TYPE_VARIETY";
	public static final String TV_VARIETY_TYPE_BUNDLE_KEY = "TV_VARIETY_TYPE_BUNDLE_KEY";
	public static final String HEIGHT_BUNDLE_KEY = "HEIGHT_BUNDLE_KEY";
	public static final String WIDTH_BUNDLE_KEY = "WIDTH_BUNDLE_KEY";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		// With a null parent, the root's layout_ attributes in the XML are ignored at inflation.
		View mainView = mInflater.inflate(R.layout.fragment_my_tv_variety, null);

		noItemNoticeImage = (ImageView) mainView.findViewById(R.id.iv_no_item);

		reverseButton = (Button) mainView.findViewById(R.id.reverse_bt);
		// This handler and the other button handlers cast the grid's adapter, so
		// setMyCollectionDataList must have run before any of these buttons is pressed.
		reverseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCollectionsGridViewAdapter) mGridView.getAdapter()).reverseSelected();
			}
		});

		deleteButton = (Button) mainView.findViewById(R.id.delete_bt);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogBuilder.build(getActivity(), "确定删除？", new DialogSelect() {
					
					@Override
					public void onYesPressed() {
						((MyCollectionsGridViewAdapter) mGridView.getAdapter()).delSelected();
						
						// Puts the buttons back in the same state the edit toggle uses when it
						// leaves delete mode.
						editButton.setText("编辑");
						deleteButton.setVisibility(View.INVISIBLE);
						reverseButton.setVisibility(View.INVISIBLE);
						((MyCollectionsGridViewAdapter) mGridView.getAdapter()).changeToNormalMode();
					}
					
					@Override
					public void onNoPressed() {
					}
				});				
			}
		});


		editButton = (Button) mainView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's current mode decides the toggle. In delete mode it returns to
				// normal and hides the delete and reverse buttons; otherwise it shows them and
				// enters delete mode.
				if (((MyCollectionsGridViewAdapter) mGridView.getAdapter()).isDeleteMode()) {
					((MyCollectionsGridViewAdapter) mGridView.getAdapter()).changeToNormalMode();
					editButton.setText("编辑");
					deleteButton.setVisibility(View.INVISIBLE);
					reverseButton.setVisibility(View.INVISIBLE);
				} else {
					editButton.setText("取消");
					deleteButton.setVisibility(View.VISIBLE);
					reverseButton.setVisibility(View.VISIBLE);
					((MyCollectionsGridViewAdapter) mGridView.getAdapter()).changeToDeleteMode();
				}
			}
		});
		// The edit button stays hidden until a data list arrives, since there is nothing to edit
		// yet.
		editButton.setVisibility(View.INVISIBLE);

		mGridView = (GridView) mainView.findViewById(R.id.tv_variety_gridview);

		return mainView;
	}
	
	public static TvVarietyFragment newInstance(String type, int height, int width) {
		TvVarietyFragment newFragment = new TvVarietyFragment();
		mScreenHeight = height;
		mScreenWidth = width;
		return newFragment;
	}

	/**
	 * Both branches leave the adapter in normal mode. With zero items the empty image shows and
	 * the edit button is removed from the layout (GONE); otherwise the image is removed and the
	 * button shows.
	 */
	public void checkOnItemSizeChanged() {
		if (((MyCollectionsGridViewAdapter) mGridView.getAdapter()).getCount() == 0) {
			noItemNoticeImage.setVisibility(View.VISIBLE);
			((MyCollectionsGridViewAdapter) mGridView.getAdapter()).changeToNormalMode();
			editButton.setVisibility(View.GONE);
		} else {
			noItemNoticeImage.setVisibility(View.GONE);
			((MyCollectionsGridViewAdapter) mGridView.getAdapter()).changeToNormalMode();
			editButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call replaces the adapter with a new one built from the stored screen size and this
	 * fragment. The size check then settles the edit button and the empty image.
	 */
	public void setMyCollectionDataList(List<MyCollectionData> myCollectionDataList) {
		editButton.setVisibility(View.VISIBLE);
		mGridView.setAdapter(new MyCollectionsGridViewAdapter(getActivity(), myCollectionDataList, mScreenHeight, mScreenWidth, this));
		checkOnItemSizeChanged();
	}
}
