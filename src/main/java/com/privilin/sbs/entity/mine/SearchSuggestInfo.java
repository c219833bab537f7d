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
	public void setSuggest_pic(List<SuggestPicData> suggest_pic) {
		this.suggest_pic = suggest_pic;
	}
	public List<SuggestKeywordData> getSuggest_keyword() {
		return suggest_keyword;
	}
	public void setSuggest_keyword(List<SuggestKeywordData> suggest_keyword) {
		this.suggest_keyword = suggest_keyword;
	}
	public List<ResentUpdateData> getResent_update() {
		return resent_update;
	}
	public void setResent_update(List<ResentUpdateData> resent_update) {
		this.resent_update = resent_update;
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
		public void setProgram_id(int program_id) {
			this.program_id = program_id;
		}
		public String getDrama_id() {
			return drama_id;
		}
		public void setDrama_id(String drama_id) {
			this.drama_id = drama_id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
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
	}

	public static class SuggestKeywordData {
		private String keyword;
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}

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
		public void setProgram_id(int program_id) {
			this.program_id = program_id;
		}
		public String getDrama_id() {
			return drama_id;
		}
		public void setDrama_id(String drama_id) {
			this.drama_id = drama_id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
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
		public String getUpdate() {
			return update;
		}
		public void setUpdate(String update) {
			this.update = update;
		}
	}
}
