package com.privilin.sbs.entity.mine;

/**
 * One favourite show; category_id is its type. checked is local only: the mark of the edit mode.
 */
public class MyCollectionData {
	private String drama_id;
	private String category_id;
	private String name;
	private String img_url;
	private boolean checked;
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
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
