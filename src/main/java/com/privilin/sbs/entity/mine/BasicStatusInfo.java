package com.privilin.sbs.entity.mine;

/**
 * The answer of a saving call; status 10000 means done.
 */
public class BasicStatusInfo {
	/**
	 * An Integer that can be null; compare it by value, because == with 10000 tests identity.
	 */
	private Integer status;
	public Integer getStatus() {
		return status;
	}
}
