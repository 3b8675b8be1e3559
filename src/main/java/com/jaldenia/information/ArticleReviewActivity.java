/*
 * Lists the comments for one article and lets the user post a new one. onCreate reads the article
 * id and a flag from the intent, starts the comment fetch and picks one of two post-button
 * behaviours depending on whether a user id is set. Signed-out users have their draft saved to
 * Config.MY_REVIEW and are sent to LoginActivity. When the flag is set, the draft is restored and
 * leaving the screen reopens ContentActivity. Fetch results go into the reviews field and reach
 * the list through a Handler that rebuilds the adapter.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldenia.information.adapter.ReViewListAdapter;
import com.jaldenia.information.entity.Review;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.Config;
import com.jaldenia.information.util.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;

public class ArticleReviewActivity extends Activity {
	ListView reviewList;
	Button btn_back,btnPost;
	EditText editReview;
	String myReview;
	Context context;
	ReViewListAdapter adapter;
	int articleId;
	List<Review> reviews;
	/**
	 * True when the intent asks for the draft to be restored and for back navigation to reopen
	 * ContentActivity.
	 */
	private boolean flag=false ;
	ImageView imgReviewFlag;
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();
	/**
	 * Each message builds a new adapter from the current reviews list, so the list always shows
	 * the latest fetch.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new ReViewListAdapter(reviews, ArticleReviewActivity.this);
			reviewList.setAdapter(adapter);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review);
		context = this;
		
		// The starting intent must carry extras, because b is read without a null check.
		Bundle b = getIntent().getExtras();
		articleId = b.getInt("articleId");
		flag = b.getBoolean("flag");

		reviewList = (ListView)findViewById(R.id.list_reviews);
		doGetReviews();
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.requestFocus();
		btn_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// With the flag set, ContentActivity is started for the same article before this
				// screen closes; otherwise the screen only finishes.
				if(flag){					
					Intent intent = new Intent();
					intent.putExtra("articleId", articleId);	
					intent.putExtra("flag", true);
					intent.setClass(context, ContentActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		
		imgReviewFlag = (ImageView) findViewById(R.id.img_edit_review1);
		editReview = (EditText)findViewById(R.id.editReview);
		editReview.clearFocus();
		// Restores the draft that the signed-out branch stored in Config.MY_REVIEW before going to
		// login.
		if(flag){			
			Log.e("Config  myReview", Config.MY_REVIEW);
			editReview.setText(Config.MY_REVIEW);
		}
		
		btnPost = (Button)findViewById(R.id.btnPost);
		// A user id of 0 means no one is signed in. The branch is chosen once here, so a later
		// sign-in does not change the listener while this screen is open.
		if(User.CURRENT_USER_ID==0){
			imgReviewFlag.setBackgroundResource(R.drawable.img_edit_review1);
			btnPost.setBackgroundResource(R.drawable.review_img_unlogin);			
			btnPost.setOnClickListener(
					new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(btnPost.getWindowToken(), 0); 
							
							// The draft is kept in shared static config so it can be put back
							// after the login round trip.
							Config.MY_REVIEW = editReview.getText().toString();
							new AlertDialog.Builder(context)
			                .setMessage("发表评论需要登录")
			                .setPositiveButton("去登录",new toLoginListener())
			                .setNegativeButton("取消",null)
			                .show();
						}
					}
					);			
		}
		else{			
			imgReviewFlag.setBackgroundResource(R.drawable.img_edit_review);
			btnPost.setBackgroundResource(R.drawable.review_img_login);	
			
			btnPost.setOnClickListener(
					new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(btnPost.getWindowToken(), 0); 
							
							myReview = editReview.getText().toString();
							// Only an empty string is rejected; text made only of spaces is still
							// posted.
							if(myReview.isEmpty()){
								Toast.makeText(context, "评论内容不能为空", 5000).show();
							}else{
								doPost();
							}
						}
					}
					);
				}
	}

	/**
	 * Carries the article id and a from_article_review marker to LoginActivity, then finishes this
	 * screen.
	 */
	class toLoginListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.putExtra("from_article_review", true);
			intent.putExtra("articleId",  articleId);
			intent.setClass(context,LoginActivity.class);
			startActivity(intent);		
			finish();
		}	
	}
	
	
  
	/**
	 * Sends the comment with type 1, the same type that doGetReviews requests.
	 */
	private void doPost() {
		 // user-entered values are encoded so they cannot break the query string
		 String postUrl = "http://api.news-portal.example/comment/CreateComments?token=YOUR_API_TOKEN&objectId="+articleId+
					"&type=1&userId="+User.CURRENT_USER_ID+"&name="+Uri.encode(User.CURRENT_USER_NAME)+"&conent="+Uri.encode(myReview);
		 
	    // The same fields are also sent as form parameters, except the user name, which appears
	    // only in the URL.
	    RequestParams params = new RequestParams();  
	    params.add("objectId", articleId+""); 
	    params.add("type", "1");
	    params.add("userId", User.CURRENT_USER_ID+"");
	    params.add("conent", myReview); 
		HttpUtil.post(postUrl,  params, new AsyncHttpResponseHandler(){
		
		@Override
		public void onFailure(int statusCode, Throwable error,
				String content) {
			Log.e("onFailure00", String.valueOf(content));
			super.onFailure(statusCode, error, content);
		}

		@Override
		public void onSuccess(String content) {
			Log.e("postReviews", content);				
			Toast.makeText(context, "评论成功" , 5000).show();  	
			// After a successful post the list is fetched again from page 1 and the editor is
			// cleared.
			doGetReviews();
			editReview.setText("");
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		   
	   });
	}
		
	/**
	 * Always requests page 1 with size 10, so at most the first ten comments are requested.
	 */
	private void doGetReviews() {
		String urlString  = "http://api.news-portal.example/comment/GetComments?"
				+ "token=YOUR_API_TOKEN&"
				+ "objectId="+articleId+"&type=1&page=1&size=10";
       HttpUtil.get(urlString, new AsyncHttpResponseHandler(){
		
		@Override
		public void onFailure(int statusCode, Throwable error,
				String content) {
			super.onFailure(statusCode, error, content);
		}

		@Override
		public void onSuccess(String content) {
			Log.e("doGetReviews", content);	
			try {
				// If parsing throws, reviews keeps its previous value, which is null on the first
				// load, and the handler is still notified.
				reviews = JsonParser.parserArticleReview(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		   
	   });
		
	}
		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Mirrors the back button: the ContentActivity hand-off happens only when the flag is
			// set.
			if(flag){	
				Intent intent = new Intent();
				intent.putExtra("articleId", articleId);	
				intent.putExtra("flag", true);
				intent.setClass(context, ContentActivity.class);
				startActivity(intent);
			}	
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
