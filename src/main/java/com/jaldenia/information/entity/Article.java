/*
 * Plain holder for one article: id, author, title, summary, page and picture addresses, publish
 * date and body. Every value is stored and returned unchanged, with no parsing or checks, and
 * publishDate is kept as the text it was given.
 */
package com.jaldenia.information.entity;

/**
 * 文章
 */
public class Article {
	private int id;
	private String author;
	private String title;
	private String summary;
	private String url;
	private String picUrl;
	private String publishDate;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
