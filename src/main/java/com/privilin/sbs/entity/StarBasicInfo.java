package com.privilin.sbs.entity;

import java.io.Serializable;

/**
 * One star: tx_pic is the portrait, bg_pic the banner; intro and biz_intro come only with the star's detail.
 */
public class StarBasicInfo implements Serializable{
	/**
	 * Keep at 1L so instances already serialized still read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * person_id is a String, unlike the int ids of ProgramInfo.
	 */
	private String person_id;
	private String name;
	private String tx_pic;
	private String bg_pic;
	private String intro;
	private String biz_intro;
	public String getPerson_id() {
		return person_id;
	}
	public String getName() {
		return name;
	}
	public String getTx_pic() {
		return tx_pic;
	}
	public String getBg_pic() {
		return bg_pic;
	}
	public String getIntro() {
		return intro;
	}
	public String getBiz_intro() {
		return biz_intro;
	}
}
