/*
 * Holds a category label and a list of StarBasicInfo entries. The list is kept in the field
 * contents but is reached only through getStarBasicInfos and setStarBasicInfos.
 */
package com.privilin.sbs.entity;

import java.util.ArrayList;

public class CurrelationStarInfo {
	private String category;
	private ArrayList<StarBasicInfo> contents;
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public ArrayList<StarBasicInfo> getStarBasicInfos() {
		return contents;
	}
	public void setStarBasicInfos(ArrayList<StarBasicInfo> starBasicInfos) {
		this.contents = starBasicInfos;
	}
}
