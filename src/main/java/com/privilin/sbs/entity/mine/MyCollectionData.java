package com.privilin.sbs.entity.mine;

/**
 * One favourite show; category_id is its type. checked is local only: the mark of the edit mode.
 */
public class MyCollectionData {
	/**
	 * drama_id and category_id are Strings, not ints as in ProgramInfo.
	 */
	private String drama_id;
	private String category_id;
	private String name;
	private String img_url;
	/**
	 * This is false on every new instance; edit mode sets it through setChecked.
	 */
	private boolean checked;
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
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
