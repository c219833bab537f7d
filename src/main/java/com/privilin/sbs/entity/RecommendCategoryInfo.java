/*
 * Holds one recommendation section: a title, an int index_type, a list of ProgramInfo entries and
 * a URL string for more content. It also gives a one-line text form of itself for display or
 * logging.
 */
package com.privilin.sbs.entity;

import java.util.ArrayList;

public class RecommendCategoryInfo {
	private String title;
	private int index_type;
	private ArrayList<ProgramInfo> contents;
	private String more_contents_url;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIndex_type() {
		return index_type;
	}
	public void setIndex_type(int index_type) {
		this.index_type = index_type;
	}
	public ArrayList<ProgramInfo> getContents() {
		return contents;
	}
	public void setContents(ArrayList<ProgramInfo> contents) {
		this.contents = contents;
	}
	public String getMore_contents_url() {
		return more_contents_url;
	}
	public void setMore_contents_url(String more_contents_url) {
		this.more_contents_url = more_contents_url;
	}
	@Override
	public String toString() {
		// The contents list prints through its own toString, so each ProgramInfo appears as its
		// toString gives it, and a null list prints as null.
		return "Title : "+title+", index_type : "+index_type+", content : "+contents+", more_contents_url : "+more_contents_url;
	}
	
}
