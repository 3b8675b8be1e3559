/*
 * Binds a list of ArticleList entries to rows of list_article_item, showing each entry's title,
 * summary and a picture fetched through the ImageLoader passed to the constructor. The constructor
 * builds the display options and listener once, and every row shares them. getView reuses recycled
 * row views and refills every field on each call, so no text or picture from an earlier row stays
 * behind. The list is held by reference, so its owner must call notifyDataSetChanged after
 * changing it.
 */
package com.jaldenia.information.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldenia.information.R;
import com.jaldenia.information.entity.ArticleList;
import com.jaldenia.information.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
	List<ArticleList> list;
	Context context;
	LayoutInflater inflater;
	ImageLoader il;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	


	public ArticleListAdapter(Context context,List<ArticleList> list,ImageLoader il) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.il = il;
		// The same stub drawable appears while a picture loads, when its URL is empty and when
		// loading fails, so a row never shows a blank or leftover image.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub_default).showImageForEmptyUri(R.drawable.stub_default).showImageOnFail(R.drawable.stub_default).build();
	}

	@Override
	public int getCount() {
		Log.e("getCount", (list != null ? list.size() : 0) + "");
		// A null list counts as empty, giving zero rows instead of a crash.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_article_item, null);
		}
		
		ImageView img_article_head = (ImageView)convertView.findViewById(R.id.img_article_head);
		TextView txt_article_title = (TextView)convertView.findViewById(R.id.txt_article_title);
		TextView txt_article_content = (TextView)convertView.findViewById(R.id.txt_article_content);
		ArticleList article = list.get(position);
		txt_article_title.setText(article.getTitle());
		txt_article_content.setText(article.getSummary());
		// This call runs on every bind, whether the row is new or recycled, so a reused ImageView
		// is pointed at this row's URL.
		il.displayImage(article.getPicUrl(), img_article_head, options,  animateFirstListener);
		
		return convertView;
	}

}
