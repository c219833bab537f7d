package com.privilin.sbs.entity;

import java.util.ArrayList;

/**
 * The episodes of a program list.
 */
public class ProgramInfoContent {
	private ArrayList<ProgramInfo> content;
	/**
	 * Returns the held list itself, so edits to it change this object.
	 */
	public ArrayList<ProgramInfo> getContent() {
		return content;
	}
}
