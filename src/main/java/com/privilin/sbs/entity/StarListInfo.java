/*
 * getLists hands out the held list itself, not a copy.
 */
package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One group of stars.
 */
public class StarListInfo {
	private ArrayList<StarBasicInfo> lists;
	public ArrayList<StarBasicInfo> getLists() {
		return lists;
	}
}
