/*
 * Holds three lists, each of its own nested type, and the getters return the held lists
 * themselves. None of the types has setters. In the picture and update items program_id is an int
 * while drama_id and type are strings, unlike ProgramInfo, where type is an int; code that mixes
 * these items must convert.
 */
package com.privilin.sbs.entity.mine;

import java.util.List;

/**
 * What the search screen shows before a search: suggested pictures, hot keywords and recent updates.
 */
public class SearchSuggestInfo {
	private List<SuggestPicData> suggest_pic;
	private List<SuggestKeywordData> suggest_keyword;
	private List<ResentUpdateData> resent_update;
	public List<SuggestPicData> getSuggest_pic() {
		return suggest_pic;
	}
	public List<SuggestKeywordData> getSuggest_keyword() {
		return suggest_keyword;
	}
	public List<ResentUpdateData> getResent_update() {
		return resent_update;
	}
	public static class SuggestPicData {
		private int program_id;
		private String drama_id;
		private String type;
		private String name;
		private String img_url;
		public int getProgram_id() {
			return program_id;
		}
		public String getDrama_id() {
			return drama_id;
		}
		public String getType() {
			return type;
		}
		public String getName() {
			return name;
		}
		public String getImg_url() {
			return img_url;
		}
	}

	/**
	 * Each entry carries only the keyword text.
	 */
	public static class SuggestKeywordData {
		private String keyword;
		public String getKeyword() {
			return keyword;
		}
	}

	/**
	 * The same fields as SuggestPicData, plus update as a string.
	 */
	public static class ResentUpdateData {
		private int program_id;
		private String drama_id;
		private String type;
		private String name;
		private String img_url;
		private String update;
		public int getProgram_id() {
			return program_id;
		}
		public String getDrama_id() {
			return drama_id;
		}
		public String getType() {
			return type;
		}
		public String getName() {
			return name;
		}
		public String getImg_url() {
			return img_url;
		}
		public String getUpdate() {
			return update;
		}
	}
}
