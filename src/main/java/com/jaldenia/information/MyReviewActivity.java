/*
 * Shows the signed-in user's comments as a list inside a ViewPager. When User.CURRENT_USER_ID is 0
 * it offers to go to LoginActivity with from_my_review set; otherwise loadMyReview fetches the
 * first page of comments with the shared AsyncHttpClient, parses them into myReviews and signals
 * handler. handler then builds the list adapter and item clicks that open the article. The flag
 * extra makes both the back key and the back button open MainActivity before finishing.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldenia.information.adapter.MyPagerAdapter;
import com.jaldenia.information.adapter.MyReviewListAdapter;
import com.jaldenia.information.entity.Review;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyReviewActivity extends Activity {

	ImageView imgRotate;
	Button btnBack;
	Context context;
	ViewPager pager;
	MyPagerAdapter pagerAdapter;
	MyReviewListAdapter myReviewListAdapter;
	ListView myReviewListView;
	List<View> pagerList;
	View pagerMyReview, pagerResponseMe;
	/**
	 * Tab indicator geometry: tabWidth is half the screen width, offset centres the indicator
	 * bitmap within a tab, and currIndex is the page the indicator sits on.
	 */
	private int tabWidth;
	private int offset = 0;
	private int bmpW;
	private int currIndex = 0;

	List<Review> myReviews;
	/**
	 * Static, so a single client is shared by every instance of this activity.
	 */
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();
	/**
	 * Set in onCreate when the intent has a flag extra; hasExtra checks only presence, so even
	 * flag=false sets it.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_review);

		context = this;

		initView();

		if (getIntent().hasExtra("flag")) {
			flag = true;
		}
	}

	public void initView() {

		btnBack = (Button) findViewById(R.id.login_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (flag) {
					startActivity(new Intent(context, MainActivity.class));
				}

				finish();
			}
		});

		pager = (ViewPager) findViewById(R.id.vPager);
		pagerList = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		pagerMyReview = mInflater.inflate(R.layout.my_review_pager, null);
		pagerResponseMe = mInflater.inflate(R.layout.response_me_pager, null);

		// The adapter gets this single page, so index 0 is the only page the pager shows.
		pagerList.add(pagerMyReview);

		// A zero id is treated as signed out, so the list is not loaded and the dialog offers
		// login instead.
		if (User.CURRENT_USER_ID == 0) {
			new AlertDialog.Builder(context).setMessage("您需要登录才能查看评论")
			.setPositiveButton("去登录", new toLoginListener())
			.setNegativeButton("取消", null).show();

		} else {
			loadMyReview();
		}

		pagerAdapter = new MyPagerAdapter(pagerList);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void loadMyReview() {

		// Asks for page 1 with 10 comments for the current user id.
		String url = "http://api.cms.service.example/comment/GetCommentsByUserId?token=YOUR_API_TOKEN&userId="+User.CURRENT_USER_ID+"&type=1&page=1&size=10";
		MyReviewActivity.HttpUtil.get(url, new AsyncHttpResponseHandler() {

			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			};

			public void onSuccess(String content) {
				Log.e("loadMyReview", content);

				try {
					myReviews = JsonParser.parserMyReview(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// handler is signalled whether or not parsing succeeded.
				handler.sendEmptyMessage(0);
			}

			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Created when the activity is constructed, so its messages run on the main thread. Each
	 * message rebuilds the adapter from myReviews, and an item click looks up its position in that
	 * same list to get the article id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			myReviewListAdapter = new MyReviewListAdapter(myReviews, context);
			myReviewListView = (ListView) pagerMyReview.findViewById(R.id.myReview_listView);
			myReviewListView.setAdapter(myReviewListAdapter);
			
			myReviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.putExtra("articleId", myReviews.get(arg2).getReviewArticleId());
					intent.setClass(MyReviewActivity.this, ContentActivity.class);
					startActivity(intent);
				}
			});
			
		}
	};

	public void initImgRotate() {

		imgRotate = (ImageView) findViewById(R.id.img1);
		// Example: a 1080-pixel screen gives tabWidth 540, and a 300-pixel bitmap gives offset
		// (540-300)/2 = 120. A bitmap wider than 540 is shrunk to 540, and offset becomes 0. The
		// zero-length animation moves the indicator to offset at once and keeps it there.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.review_bar).getWidth();
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		tabWidth = screenW / 2;
		if (bmpW > tabWidth) {
			imgRotate.getLayoutParams().width = tabWidth;
			bmpW = tabWidth;
		}
		offset = (tabWidth - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imgRotate.setImageMatrix(matrix);

		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		imgRotate.startAnimation(animation);
	}

	/**
	 * When flag is set, back opens MainActivity first, since this screen was reached through a
	 * login.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (flag) {
				startActivity(new Intent(context, MainActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Switches the pager to the fixed page index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Slides from the old tab's position to the new one. Example: tabWidth 540 and offset
			// 120, moving from page 0 to page 1, goes from 120 to 660 over 350 ms.
			Animation animation = new TranslateAnimation(tabWidth * currIndex
					+ offset, tabWidth * arg0 + offset, 0, 0);

			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(350);
			imgRotate.startAnimation(animation);
		}
	}

	/**
	 * from_my_review makes LoginActivity reopen this screen with flag=true after a successful
	 * login, and this instance finishes so it is not left underneath.
	 */
	class toLoginListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			Intent intent = new Intent();
			intent.putExtra("from_my_review", true);
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.my_review, menu);
		return true;
	}
	
	

}
