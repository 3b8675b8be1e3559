/*
 * Holds one search response: a count plus the list of articles, filled through the constructor or
 * the setters.
 */
package com.jaldenia.information.entity;

import java.util.List;

public class SearchResult {
  /**
   * The count is stored as given and is not derived from the list's size.
   */
  private int count; //数量
  private List<Article> searchList; //搜索结果集
  
  public SearchResult() {
  	super();
  }

	public SearchResult(int count, List<Article> searchList) {
		super();
		this.count = count;
		this.searchList = searchList;
	}

	public int getCount() {
	
		return count;
	}

	public void setCount(int count) {
	
		this.count = count;
	}

	public List<Article> getSearchList() {
	
		return searchList;
	}

	public void setSearchList(List<Article> searchList) {
	
		this.searchList = searchList;
	}
  
  
  

}
