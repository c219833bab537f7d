package com.privilin.sbs.entity.mine;

import java.util.List;

/**
 * One page of search results; count is the number of matches before paging.
 */
public class MySearchResultInfo {
	private int count;
	private List<MySearchResultData> mySearchResultsList;
	/**
	 * This can exceed the list size; compare the two to tell whether more pages remain.
	 */
	public int getCount() {
		return count;
	}
	public List<MySearchResultData> getMySearchResultsList() {
		return mySearchResultsList;
	}
}
