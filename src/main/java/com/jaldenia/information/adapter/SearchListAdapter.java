/*
 * Shows search results as rows of list_search_item, one per Article, each with its title and
 * summary; a null list gives zero rows.
 */
package com.jaldenia.information.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldenia.information.R;
import com.jaldenia.information.entity.Article;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
	Context context;
	int count;
	List<Article> articleList;
	LayoutInflater mInflater;
	
	public SearchListAdapter(Context context,int count, List<Article> articleList){
		this.context = context;
		this.count = count;
		this.articleList = articleList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Logs the list size at debug level on every count query, and the ListView makes these
		// queries often.
		Log.d("articleList", (articleList != null ? articleList.size() : 0)+"");
		return articleList != null ? articleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so a view is inflated only when none is offered, and both texts are
		// always rewritten for the current position.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_search_item, null);
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.txtSearchTitle);
		TextView summary = (TextView)convertView.findViewById(R.id.txtSearchSummary);
		
		title.setText(articleList.get(position).getTitle());
		summary.setText(articleList.get(position).getSummary());
		
		
		
		return convertView;
	}

}
