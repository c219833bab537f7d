/*
 * Wraps the watch records; getMyHistoryRecordsList returns the held list itself, not a copy.
 */
package com.privilin.sbs.entity.mine;

import java.util.List;

public class MyHistoryRecordsInfo {
	private List<MyHistoryRecordData> myHistoryRecordsList;
	public List<MyHistoryRecordData> getMyHistoryRecordsList() {
		return myHistoryRecordsList;
	}
}
