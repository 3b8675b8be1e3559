/*
 * Plain holder for a channel's id and name plus the two lookup ids described above. All four
 * values are stored and returned as given, with no checks, so an id that is never set reads as 0.
 */
package com.jaldenia.information.entity;

/**
 * 频道: clientlistId locates its article list, recommendId its headline.
 */
public class Channel {
	private int id;
	private String name;
	private int clientlistId;
	private int recommendId;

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

	public int getClientlistId() {
		return clientlistId;
	}

	public void setClientlistId(int clientlistId) {
		this.clientlistId = clientlistId;
	}

	public int getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}
}
