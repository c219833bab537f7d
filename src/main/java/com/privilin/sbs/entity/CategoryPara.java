package com.privilin.sbs.entity;

/**
 * One filter value; id 0 stands for all.
 */
public class CategoryPara {
	private int id;
	private String name;
	/**
	 * Compare with 0 to tell the all entry from real values.
	 */
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
