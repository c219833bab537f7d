package com.privilin.sbs.entity;

import java.io.Serializable;

/**
 * One star: tx_pic is the portrait, bg_pic the banner; intro and biz_intro come only with the star's detail.
 */
public class StarBasicInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String person_id;
	private String name;
	private String tx_pic;
	private String bg_pic;
	private String intro;
	private String biz_intro;
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTx_pic() {
		return tx_pic;
	}
	public void setTx_pic(String tx_pic) {
		this.tx_pic = tx_pic;
	}
	public String getBg_pic() {
		return bg_pic;
	}
	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getBiz_intro() {
		return biz_intro;
	}
	public void setBiz_intro(String biz_intro) {
		this.biz_intro = biz_intro;
	}
}
