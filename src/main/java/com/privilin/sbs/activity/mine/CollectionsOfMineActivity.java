/*
 * Shows the user's collected titles in two swipeable tabs, each a TvVarietyFragment. onCreate
 * finds the pager and indicator, then initDatas builds both fragments and the pager adapter and
 * posts a form request. initDatas must run before setAdapter because it is what creates mAdapter.
 * The response is parsed off the main thread and split into two lists by category id "1" and "2".
 * The lists are handed to the fragments in a runnable posted to the pager, so the setters run on
 * the main thread.
 */
package com.privilin.sbs.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.mine.helper.ViewPagerIndicator;
import com.privilin.sbs.entity.mine.MyCollectionData;
import com.privilin.sbs.entity.mine.MyCollectionsInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
 * 功能：“我的”页面中“我的收藏”模块
 * 思路：将电视剧与综艺整合到一个VIewPager，使用FragmentPagerAdapter，增加滑动效果
 */
public class CollectionsOfMineActivity extends FragmentActivity {
	
	private ViewPager mViewPager;
	private  FragmentPagerAdapter mAdapter;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	/**
	 * Tab titles for the indicator, in the same order as the fragments in mTabContents.
	 */
	private List<String> mDatas = Arrays.asList("电视剧","综艺");
	private ViewPagerIndicator mIndicator;
	/**
	 * Read from the default display in onCreate and passed into both fragments when they are
	 * created.
	 */
	private int mScreenHeight,mScreenWidth;
	
	private  MyCollectionsInfo myCollectionsInfo;
    private  List<MyCollectionData> myCollectionsList;
   
    /**
     * Filled on the network thread and read by the fragments only once the posted runnable runs.
     * Entries whose category id is neither "1" nor "2" land in neither list.
     */
    private  List<MyCollectionData> myCollectionsList_tv = new ArrayList<MyCollectionData>();
    private  List<MyCollectionData> myCollectionsList_variety = new ArrayList<MyCollectionData>();
    
	private TvVarietyFragment tv_fragment,variety_fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(null);// no saved pages: the pager makes its pages from mTabContents, which get the data
		//去掉标题栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_col_of_m_vp_indicator);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		
		initView();
		initDatas();
		mIndicator.setTabItemTitles(mDatas);
		mViewPager.setAdapter(mAdapter);
		// Tied to the pager only after the adapter is set, starting on the first tab.
		mIndicator.setViewPager(mViewPager, 0);
		
	}

	private void initDatas() {
		
		tv_fragment = TvVarietyFragment.newInstance("TYPE_TV",mScreenHeight,mScreenWidth);
		mTabContents.add(tv_fragment);
		
		variety_fragment = TvVarietyFragment.newInstance("TYPE_VARIETY",mScreenHeight,mScreenWidth);
		mTabContents.add(variety_fragment);
		
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount() {return mTabContents.size();}
			@Override
			public Fragment getItem(int position) {return mTabContents.get(position);}
		};
		
		// The same guid goes into the GUID field and into SystemUtils.getHash, so it is fetched
		// once and reused for both.
		String sn = SystemUtils.getMd5UniqueID(this);
	   	String guid = SystemUtils.getGuid();
	   	RequestBody formBody = new FormEncodingBuilder()
	   	.add("sn", sn)
	   	.add("app_id", SystemUtils.APP_ID)
	   	.add("GUID", guid)
	   	.add("hash", SystemUtils.getHash(this, guid))
	   	.build();
	   	
	   	Request request = new Request.Builder()
	   	.url("https://api.service.example/usercollect/myFav")
	   	.post(formBody)
	   	.build();
	   	
	   	OkHttpUtil.enqueue(request, new Callback() {
	   		
	   		@Override
	   		public void onResponse(Response response) throws IOException {
	   			// onResponse runs off the main thread, so this block only parses and sorts data
	   			// and leaves the views to the posted runnable.
	   			String json = response.body().string();
	   			try {
	   				Gson gson=new Gson();
	   				myCollectionsInfo=gson.fromJson(json, MyCollectionsInfo.class);
	   				myCollectionsList = myCollectionsInfo.getMyCollectionList();
	   				
	   				if(null != myCollectionsList && myCollectionsList.size() > 0)
	   				{
	   					Iterator<MyCollectionData> iteratorEntry=myCollectionsList.iterator();
	   					while(iteratorEntry.hasNext())
	   					{
	   						MyCollectionData myCollectionData=iteratorEntry.next();
	   						// equals is called on the category id itself, so a null id throws. The
	   						// catch below then absorbs it, and the hand-off to the fragments is
	   						// skipped.
	   						if(myCollectionData.getCategory_id().equals("1"))
	   							myCollectionsList_tv.add(myCollectionData);
	   						else if(myCollectionData.getCategory_id().equals("2"))
	   							myCollectionsList_variety.add(myCollectionData);
	   					}
	   				}
	   				
	   				mViewPager.post(new Runnable() {// runs once the pager has made its pages
	   					@Override
	   					public void run() {
	   						tv_fragment.setMyCollectionDataList(myCollectionsList_tv);
	   						variety_fragment.setMyCollectionDataList(myCollectionsList_variety); 
	   					}
	   				});
	   			} catch (Exception e) {
	   				e.printStackTrace();
	   			}
	   		}
	   		@Override
	   		public void onFailure(Request request, IOException e) {
	   		}
	   	});
	}

	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator)findViewById(R.id.id_indicator);
	}
	
	/**
	 * 返回按钮点击事件
	 */
	public void back(View v) {
		CollectionsOfMineActivity.this.finish();
	}
}
