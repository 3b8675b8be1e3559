/*
 * Lists saved articles using the search-result row layout, splitting each stored value into a
 * title and a summary. The load method takes a different path: it asks the hosting BaseActivity to
 * download the article at a row's stored URL, then writes the parsed title and summary into the
 * text-view fields. Those fields hold whichever views getView bound last, so load's result lands
 * on that row.
 */
package com.jaldenia.information.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldenia.information.BaseActivity;
import com.jaldenia.information.R;
import com.jaldenia.information.entity.Article;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.JsonParser;

import java.util.List;

import org.json.JSONException;

public class MyStoreListAdapter extends BaseAdapter{
	
	Handler handler;
	TextView txtTitle,txtSummary;   //文章标题，提要
	List<Article> storeList;	//收藏的文章列表
	
	String url;  //URL，用于获取文章的PCS获取
	Context context;
	LayoutInflater mInflater;
	Article  article;
	
	public MyStoreListAdapter(Context context,List<Article> storeList){
		this.context = context;
		this.storeList = storeList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return storeList == null ? 0 : storeList.size();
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
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_search_item, null);
		}
		txtTitle = (TextView)convertView.findViewById(R.id.txtSearchTitle);
		txtSummary = (TextView)convertView.findViewById(R.id.txtSearchSummary);
		
		article =  storeList.get(position);
		// the stored value holds title and summary separated by '&'
		String content = article.getUrl();
		// Only the first '&' splits the value, so "Title&A&B" gives title "Title" and summary
		// "A&B". Every stored value must contain an '&', because without one indexOf returns -1
		// and substring(0, -1) throws.
		int separator = content.indexOf("&");
		String title =  content.substring(0, separator);
		String summary =  content.substring(separator + 1);
		txtTitle.setText(title);
		txtSummary.setText(summary);
		return convertView;
	}
	
	protected void load(int position) {
		url = storeList.get(position).getUrl();
		Log.e("articleurl", url);
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener(){
			
			@Override
			public void requestString(String s) {
				Log.e("articleurlresult", s);
				try {
					article = JsonParser.ParseArticle(s);
					
					txtTitle.setText( article.getTitle());
					txtSummary.setText( article.getSummary());
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void requestBytes(byte[] b) {
			}

		};
		((BaseActivity) context).download(url, listener);

	}

}
