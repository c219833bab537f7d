package com.privilin.sbs.activity;

/**
 * Integer codes for how a player was launched. They are plain ints rather than a Java enum.
 */
public class PlayerCreateEnum {
	
	public static final int PLAYER_DEFAULT_VALUE = 0x00;
	
	/*
	 * first time player create, firstItem must from first of the txts
	 */
	public static final int PLAYER_CREATE_FIRST_FROM_FIRST = 0x01;
	
	/*
	 * first time player create, firstItem can from any txt item 
	 * this case can include PLAYER_CREATE_FIRST_FROM_FIRST's scale
	 * (if the firstItem equals zero : start from first)
	 */
	public static final int PLAYER_CREATE_FIRST_FROM_PARA = 0x02;
	
	/**
	 * The codes jump from 0x06 to 0x09, so values 7 and 8 are unassigned.
	 */
	public static final int PLAYER_CREATE_FROM_RELATIVE = 0x03;
	
	public static final int PLAYER_CREATE_NEXT_CLICK = 0x04;
	
	public static final int PLAYER_CREATE_NEXT_AUTO = 0x05;
	
	public static final int PLAYER_CREATE_PANEL_CLICK = 0x06;
	
	public static final int PLAYER_CREATE_BACK_FROM_STACK = 0x09;
}
