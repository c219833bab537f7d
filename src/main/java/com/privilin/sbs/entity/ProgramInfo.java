package com.privilin.sbs.entity;

import java.io.Serializable;

/**
 * One show or one of its episodes: program_id is the episode, drama_id the show, type 1 a TV series and 2 a variety show;
 * play_time is the seconds already watched, play_url the episode's stream.
 */
public class ProgramInfo implements Serializable{
	/**
	 * Keep at 1L; another value makes instances already serialized fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * program_id and drama_id are ints here, while the mine entities keep them as Strings.
	 */
	private int program_id;
	private int drama_id;
	private String name;
	private String img_url;
	private int type;
	private String update;
	private int porder;
	private int play_time;
	private String play_url;
	public int getProgram_id() {
		return program_id;
	}
	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}
	public int getDrama_id() {
		return drama_id;
	}
	public void setDrama_id(int drama_id) {
		this.drama_id = drama_id;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * update, porder and play_url have no setter, unlike the fields above them.
	 */
	public String getUpdate() {
		return update;
	}
	public int getPorder() {
		return porder;
	}
	public int getPlay_time() {
		return play_time;
	}
	public void setPlay_time(int play_time) {
		this.play_time = play_time;
	}
	public String getPlay_url() {
		return play_url;
	}
}
