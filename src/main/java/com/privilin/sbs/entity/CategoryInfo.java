package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * One program type with its filters (genre, year).
 */
public class CategoryInfo {
	private String name;
	private ArrayList<CategoryType> attribute;
	public String getName() {
		return name;
	}
	/**
	 * Returns the held list itself, so edits to it change this object.
	 */
	public ArrayList<CategoryType> getAttribute() {
		return attribute;
	}
}
