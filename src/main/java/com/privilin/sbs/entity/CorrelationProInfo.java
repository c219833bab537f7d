/*
 * Plain holder that groups a list of ProgramInfo entries under a category label. The setter stores
 * the list reference as given, so the caller and this object share it.
 */
package com.privilin.sbs.entity;

import java.util.ArrayList;

public class CorrelationProInfo {
	private String category;
	private ArrayList<ProgramInfo> contents;
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public ArrayList<ProgramInfo> getContents() {
		return contents;
	}
	public void setContents(ArrayList<ProgramInfo> contents) {
		this.contents = contents;
	}
	
}
