package com.privilin.sbs.entity.mine;

public class MySearchResultData {
	private String program_id;
	private String drama_id;
	private String type;
	private String name;
	private String img_url;
	private String introduction;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
