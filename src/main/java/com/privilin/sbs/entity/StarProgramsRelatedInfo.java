package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One page of the shows a star is in; count is the total before paging.
 */
public class StarProgramsRelatedInfo {
	private int count;
	private ArrayList<ProgramInfo> contents;
	/**
	 * This can exceed contents.size(); compare the two to tell whether more pages remain.
	 */
	public int getCount() {
		return count;
	}
	public ArrayList<ProgramInfo> getContents() {
		return contents;
	}
}
