/*
 * Adds a second id to Article, so getId gives the placement and getArticleId the article to open.
 */
package com.jaldenia.information.entity;

/**
 * 文章列表项: one article placed at a list location; id is the placement's, articleId the article's.
 */
public class ArticleList extends Article {
	private int articleId;

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
}
