/*
 * Both CURRENT_ fields are static, so one login state is shared by every screen in the process.
 */
package com.jaldenia.information.entity;

/**
 * 用户. CURRENT_USER_ID 0 means logged out.
 */
public class User {
	public static long CURRENT_USER_ID = 0;
	public static String CURRENT_USER_NAME;

	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
