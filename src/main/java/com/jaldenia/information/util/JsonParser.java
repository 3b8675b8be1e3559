/*
 * Turns JSON text from the server into entity objects: channels, article lists and bodies,
 * favourites, title entries, search results and reviews. Each method parses the whole string with
 * org.json, maps fixed key names onto setters, and returns a new object or ArrayList. Because
 * getString and getInt are used throughout, a missing key or a value getInt cannot turn into an
 * int throws JSONException rather than defaulting, so one bad item fails the whole call. Key names
 * and casing differ by response ("Id" versus "id", "keyId"), so each method must match its own
 * payload.
 */
package com.jaldenia.information.util;

import com.jaldenia.information.entity.Article;
import com.jaldenia.information.entity.ArticleList;
import com.jaldenia.information.entity.Channel;
import com.jaldenia.information.entity.Review;
import com.jaldenia.information.entity.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	// 解析频道列表
	public static List<Channel> ParseChannelList(String json)
			throws JSONException {

		List<Channel> channelList = new ArrayList<Channel>();
		// The text must be a top-level array: "[]" yields an empty list, while an object or
		// malformed text throws JSONException.
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			Channel channel = new Channel();
			channel.setName(obj.getString("ChannelName"));
			channel.setId(obj.getInt("Id"));
			channel.setClientlistId(obj.getInt("clientlistId"));
			channel.setRecommendId(obj.getInt("recommendId"));
			channelList.add(channel);
		}
		return channelList;
	}

	// 解析单个频道
	public static Channel ParseChannel(String json) throws JSONException {

		// Same field mapping as each element of ParseChannelList, but the input must be a single
		// JSON object.
		JSONObject obj = new JSONObject(json);

		Channel channel = new Channel();
		channel.setName(obj.getString("ChannelName"));
		channel.setId(obj.getInt("Id"));
		channel.setClientlistId(obj.getInt("clientlistId"));
		channel.setRecommendId(obj.getInt("recommendId"));

		return channel;
	}

	// 解析文章列表
	public static List<ArticleList> ParseArticleList(String json)
			throws JSONException {

		List<ArticleList> articleList = new ArrayList<ArticleList>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			ArticleList article = new ArticleList();
			// Both Id and ArticleId must be present as ints; they fill separate fields of the
			// entry.
			article.setId(obj.getInt("Id"));
			article.setArticleId(obj.getInt("ArticleId"));
			article.setAuthor(obj.getString("Author"));
			article.setTitle(obj.getString("Title"));
			article.setSummary(obj.getString("Summary"));
			article.setUrl(obj.getString("Url"));
			article.setPicUrl(obj.getString("PicUrl"));
			articleList.add(article);
		}
		return articleList;
	}

	// 解析文章内容
	public static Article ParseArticle(String json) throws JSONException {
		// Unlike a list entry, the full article carries PublishDate and Content and has no
		// ArticleId.
		Article article = new Article();
		JSONObject obj = new JSONObject(json);

		article.setAuthor(obj.getString("Author"));
		article.setTitle(obj.getString("Title"));
		article.setUrl(obj.getString("Url"));
		article.setPicUrl(obj.getString("PicUrl"));
		article.setPublishDate(obj.getString("PublishDate"));
		article.setContent(obj.getString("Content"));
		article.setId(obj.getInt("Id"));
		article.setSummary(obj.getString("Summary"));
		return article;
	}

	// 解析收藏列表
	public static List<Article> ParseStoreList(String json)
			throws JSONException {
		List<Article> storeList = new ArrayList<Article>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			Article article = new Article();
			// The favourite's "content" string goes into the Article's url field and "keyId" into
			// its id; every other Article field stays unset.
			article.setUrl(obj.getString("content"));
			article.setId(obj.getInt("keyId"));
			storeList.add(article);
		}
		return storeList;
	}

	// 解析我的面标题
	public static List<Channel> ParseTitle(String json) throws JSONException {
		List<Channel> titleList = new ArrayList<Channel>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			Channel channel = new Channel();
			// Here "content" becomes the channel name and "keyId" its id; clientlistId and
			// recommendId stay unset.
			channel.setName(obj.getString("content"));
			channel.setId(obj.getInt("keyId"));
			titleList.add(channel);
		}
		return titleList;
	}

	// 解析搜索结果
	public static SearchResult parseSearchResult(String json)
			throws JSONException {
		SearchResult searchResult = new SearchResult();
		List<Article> articleList = new ArrayList<Article>();
		JSONObject obj = new JSONObject(json);
		// "count" is read on its own and never checked against the size of "list"; e.g. count 40
		// with 10 items gives count 40 and a 10-element list.
		searchResult.setCount(obj.getInt("count"));
		JSONArray jArray = obj.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject item = jArray.getJSONObject(i);
			Article article = new Article();
			// This response uses lowercase keys, unlike ParseArticleList.
			article.setId(item.getInt("id"));
			article.setTitle(item.getString("title"));
			article.setSummary(item.getString("summary"));
			articleList.add(article);
		}

		searchResult.setSearchList(articleList);
		return searchResult;
	}

	// 解析文章评论
	public static List<Review> parserArticleReview(String jsonContent)
			throws JSONException {
		List<Review> reviews = new ArrayList<Review>();
		JSONArray jArray = new JSONArray(jsonContent);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			Review review = new Review();
			review.setCreateUserName(obj.getString("CreateUserName"));
			review.setCreateDate(obj.getString("CreateDate"));
			// The review text comes from the "Content" key.
			review.setReviewContent(obj.getString("Content"));
			reviews.add(review);

		}
		return reviews;
	}

	/**
	 * Reads the same fields as parserArticleReview plus Title and ObjectId, the latter stored as
	 * the reviewed article's id.
	 */
	public static List<Review> parserMyReview(String jsonContent)
			throws JSONException {
		List<Review> reviews = new ArrayList<Review>();
		JSONArray jArray = new JSONArray(jsonContent);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			Review review = new Review();
			review.setCreateUserName(obj.getString("CreateUserName"));
			review.setCreateDate(obj.getString("CreateDate"));
			review.setReviewContent(obj.getString("Content"));
			review.setTitle(obj.getString("Title"));
			review.setReviewArticleId(obj.getInt("ObjectId"));
			reviews.add(review);
		}
		return reviews;
	}

}
