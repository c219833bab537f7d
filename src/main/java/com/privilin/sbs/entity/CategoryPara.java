package com.privilin.sbs.entity;

/**
 * One filter value; id 0 stands for all.
 */
public class CategoryPara {
	private int id;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
