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
	private String now_num;
	private boolean is_all;
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getMain_performer() {
		return main_performer;
	}
	public void setMain_performer(String main_performer) {
		this.main_performer = main_performer;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getNow_num() {
		return now_num;
	}
	public void setNow_num(String now_num) {
		this.now_num = now_num;
	}
	public boolean isIs_all() {
		return is_all;
	}
	public void setIs_all(boolean is_all) {
		this.is_all = is_all;
	}
}
