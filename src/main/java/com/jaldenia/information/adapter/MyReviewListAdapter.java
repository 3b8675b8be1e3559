/*
 * Shows the current user's reviews as rows of my_review_item, each with the review's title and
 * text; a null list gives no rows.
 */
package com.jaldenia.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldenia.information.R;
import com.jaldenia.information.entity.Review;

import java.util.List;

public class MyReviewListAdapter extends BaseAdapter {

	List<Review> myReviews;
	Context context;
	LayoutInflater mInflater;
	
	public MyReviewListAdapter(List<Review> myReviews, Context context) {
		this.myReviews = myReviews;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myReviews != null ? myReviews.size() : 0;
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
		
		// A recycled row keeps its old views, so a view is inflated only when none is offered, and
		// both text fields are then overwritten for the new position.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.my_review_item, null);
		}
		
		TextView txttitle = (TextView)convertView.findViewById(R.id.review_title);
		TextView txtReview = (TextView)convertView.findViewById(R.id.review);
		
		// The ListView supplies positions below getCount, so get stays within the list.
		txttitle.setText(myReviews.get(position).getTitle());
		txtReview.setText(myReviews.get(position).getReviewContent());
		
		
		return convertView;
	}

}
