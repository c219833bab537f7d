package com.privilin.sbs.entity.mine;

/**
 * One watched show: the latest episode (porder of total_num) and the position reached in it (play_time of duration).
 */
public class MyHistoryRecordData {
	private String program_id;
	private String drama_id;
	private String category_id;
	private String name;
	private String img_url;
	/**
	 * play_time / (float) duration is the part watched, e.g. 300 of 1200 is 0.25; check duration
	 * for 0 first.
	 */
	private int play_time;
	private int duration;
	private int porder;
	private int total_num;
	public String getProgram_id() {
		return program_id;
	}
	public String getDrama_id() {
		return drama_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public String getName() {
		return name;
	}
	public String getImg_url() {
		return img_url;
	}
	public int getPlay_time() {
		return play_time;
	}
	public int getDuration() {
		return duration;
	}
	public int getPorder() {
		return porder;
	}
	public int getTotal_num() {
		return total_num;
	}
}
