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
	private int play_time;
	private int duration;
	private int porder;
	private int total_num;
	public String getProgram_id() {
		return program_id;
	}
	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
	public String getDrama_id() {
		return drama_id;
	}
	public void setDrama_id(String drama_id) {
		this.drama_id = drama_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public int getPlay_time() {
		return play_time;
	}
	public void setPlay_time(int play_time) {
		this.play_time = play_time;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getPorder() {
		return porder;
	}
	public void setPorder(int porder) {
		this.porder = porder;
	}
	public int getTotal_num() {
		return total_num;
	}
	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
}
