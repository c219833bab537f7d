/*
 * Read-only search result: all six values are strings with getters and no setters, so only code
 * that writes the fields directly can fill them.
 */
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
	public String getDrama_id() {
		return drama_id;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getIntroduction() {
		return introduction;
	}
}
