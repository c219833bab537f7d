/*
 * Serializable holder pairing a count with a list of ProgramInfo results. The count is stored
 * separately, and nothing here keeps it equal to the list's size.
 */
package com.privilin.sbs.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryProgramListInfo implements Serializable{
	private int count;
	private ArrayList<ProgramInfo> mySearchResultsList;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the class's fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public ArrayList<ProgramInfo> getMySearchResultsList() {
		return mySearchResultsList;
	}
	public void setMySearchResultsList(
			ArrayList<ProgramInfo> mySearchResultsList) {
		this.mySearchResultsList = mySearchResultsList;
	}
}
