package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One filter of a type and its values.
 */
public class CategoryType {
	private ArrayList<CategoryPara> attrib_value;
	/**
	 * Returns the held list itself, so edits to it change this object.
	 */
	public ArrayList<CategoryPara> getAttrib_value() {
		return attrib_value;
	}
}
