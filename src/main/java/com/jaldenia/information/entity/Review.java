/*
 * Plain holder for one review: who wrote it, when, and its text, plus the article it belongs to.
 * Every field is stored and returned unchanged. createDate stays as the text it was given, and an
 * unset reviewArticleId reads as 0.
 */
package com.jaldenia.information.entity;

/**
 * 评论; title and reviewArticleId name the article it was written on.
 */
public class Review {
	private String createUserName;
	private String createDate;
	private String reviewContent;
	private String title;
	private int reviewArticleId;

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReviewArticleId() {
		return reviewArticleId;
	}

	public void setReviewArticleId(int reviewArticleId) {
		this.reviewArticleId = reviewArticleId;
	}
}
