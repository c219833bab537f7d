/*
 * Wraps the favourites; getMyCollectionList returns the held list itself, not a copy.
 */
package com.privilin.sbs.entity.mine;

import java.util.List;

public class MyCollectionsInfo {
	private List<MyCollectionData> myCollectionList;
	public List<MyCollectionData> getMyCollectionList() {
		return myCollectionList;
	}
}
