package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One page of the stars related to a star; count is the total before paging.
 */
public class StarStarRelatedInfo {
	private int count;
	private ArrayList<StarBasicInfo> contents;
	/**
	 * This can exceed contents.size(); compare the two to tell whether more pages remain.
	 */
	public int getCount() {
		return count;
	}
	public ArrayList<StarBasicInfo> getContents() {
		return contents;
	}
}
