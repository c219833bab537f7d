package com.privilin.sbs.entity;

/**
 * The introduction of a show; now_num is how far it has got, is_all whether a series is complete.
 */
public class ProgramIntroductionInfo {
	private String img_url;
	private String name;
	private String director;
	private String main_performer;
	private String actor;
	private String introduction;
	/**
	 * now_num is a String; parse it before using it as a number.
	 */
	private String now_num;
	/**
	 * This is false unless set, so a show without the value reads as not complete.
	 */
	private boolean is_all;
	public String getImg_url() {
		return img_url;
	}
	public String getName() {
		return name;
	}
	public String getDirector() {
		return director;
	}
	public String getMain_performer() {
		return main_performer;
	}
	public String getActor() {
		return actor;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getNow_num() {
		return now_num;
	}
	public boolean isIs_all() {
		return is_all;
	}
}
