/*
 * Shows the comments on an article as rows of list_reviews_item, each with the author, the text
 * and the comment's age. getView pulls epoch milliseconds out of the creation-date string and
 * measures the gap to the device clock. It then picks a label from that gap: minutes under an
 * hour, hours under a day, otherwise a full date.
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
import com.jaldenia.information.entity.Review;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReViewListAdapter extends BaseAdapter {
	List<Review> reviews;
	Context context;
	LayoutInflater mInflater;
	
	
	public ReViewListAdapter(List<Review> reviews, Context context) {
		this.reviews = reviews;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reviews != null ? reviews.size() : 0;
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
			convertView = mInflater.inflate(R.layout.list_reviews_item, null);
		}
		
		TextView txtName = (TextView)convertView.findViewById(R.id.createUserName);
		
		TextView txtDate = (TextView)convertView.findViewById(R.id.createDate);
		
		TextView reviewContent = (TextView)convertView.findViewById(R.id.reviewContent);
		
		txtName.setText(reviews.get(position).getCreateUserName());
		
		reviewContent.setText(reviews.get(position).getReviewContent());
		
		
		// the creation date carries epoch milliseconds inside parentheses
		String time = reviews.get(position).getCreateDate();
		// The text between the first '(' and the first ')' must be a plain long, such as
		// "(1400000000000)", or parseLong throws.
		int start = time.indexOf("(");
		int end = time.indexOf(")");
		
		time = time.substring(start+1, end);
		Log.e("time...", time);
		long t = Long.parseLong(time);
		Calendar calendar=Calendar.getInstance();		
		long now = calendar.getTimeInMillis();
		Log.e("now...", now+"");
		
		// Integer division keeps only whole units: a gap of 5,400,000 ms is 5400 s, 90 minutes and
		// 1 hour.
		long totalSeconds = (now-t)/1000;
		Log.e("totalSeconds...", totalSeconds + "");
		long totalMinutes = totalSeconds/60;
		Log.e("totalMinutes...", totalMinutes + "");
		int minute = (int)(totalMinutes%60);
		Log.e("minute...", minute + "");
		long totalHours = totalMinutes/60;
		Log.e("totalHours...", totalHours + "");
		int hour = (int)(totalHours%24);
		Log.e("hour...", hour + "");
		int totalDays = (int)(totalHours/24);
		Log.e("totalDays...", totalDays + "");
		
		// HH is the 24-hour clock hour.
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		Date date = new Date(t);
		// Under a minute, or a time ahead of the clock, still reads "1分钟前", never zero or less.
		if(totalMinutes <= 0){
			totalMinutes = 1;
		}
		// The checks run in order and later ones overwrite earlier ones. At 90 minutes the first
		// check is skipped and totalHours of 1 gives "1小时前"; at 30 minutes only the first check
		// applies, giving "30分钟前".
		if(totalMinutes < 60){
			txtDate.setText(totalMinutes + "分钟前");
		}
		if(totalHours < 24 & totalHours > 0){
			txtDate.setText(totalHours + "小时前");
		}
		// From 24 hours on, the absolute creation time is shown, formatted in the device's default
		// time zone.
		if(totalHours >= 24){
			txtDate.setText(dateFormat.format(date));
		}
		
		
		
		return convertView;
	}

}
