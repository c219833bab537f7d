package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One filter of a type and its values.
 */
public class CategoryType {
	private String name;
	private ArrayList<CategoryPara> attrib_value;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CategoryPara> getAttrib_value() {
		return attrib_value;
	}
	public void setAttrib_value(ArrayList<CategoryPara> attrib_value) {
		this.attrib_value = attrib_value;
	}
}
