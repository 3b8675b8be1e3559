/*
 * Searches articles by keyword and shows the results page by page in a pull-to-refresh list. Each
 * request asks for take items starting at skip, and every parsed page is appended to
 * more_articleList. The handler then rebuilds the adapter from the whole accumulated list on the
 * main thread. Pulling up loads the next page while more remain, and pulling down clears the list
 * and reloads the first page. A new search from the button resets the offset and the accumulated
 * list.
 */
package com.jaldenia.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaldenia.information.adapter.SearchListAdapter;
import com.jaldenia.information.entity.Article;
import com.jaldenia.information.entity.SearchResult;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.JsonParser;
import com.jaldenia.information.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	Button btn_back;
	EditText editSearch;
	Button btnSearch;
	ListView searchList;
	/**
	 * skip is the offset of the next page, take is the page size and count is the total reported
	 * by the server.
	 */
	int skip = 0;
	int take = 30;
	int count;
	String searchContent;
	PullToRefreshView mPullToRefreshView;
	SearchListAdapter adapter;
	LinearLayout layout;
	ProgressBar bar;
	SearchResult searchResult;
	List<Article> articleList;
	/**
	 * articleList holds only the last page received; more_articleList holds every page loaded
	 * since the last reset and backs the adapter.
	 */
	List<Article> more_articleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		layout = (LinearLayout) findViewById(R.id.searchlayout);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		bar = new ProgressBar(this);
		// Centre the progress bar horizontally
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(50, 50);
		// Centres the 50-pixel bar: with a 720-pixel-wide screen the left margin is 335, so the
		// bar spans 335 to 385 around 360.
		ll.setMargins(width / 2 - 25, 200, 0, 0);
		bar.setLayoutParams(ll);
		layout.addView(bar);
		bar.setVisibility(View.GONE);

		initRefresh();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		editSearch = (EditText) findViewById(R.id.edit_search);
		searchList = (ListView) findViewById(R.id.list_search);
		btnSearch = (Button) findViewById(R.id.buttonSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnSearch.getWindowToken(), 0);

				// A fresh accumulator and offset zero make a new search start from the first page;
				// the list is hidden until results arrive.
				more_articleList = new ArrayList<Article>();
				skip = 0;
				mPullToRefreshView.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
				searchContent = editSearch.getText().toString();
				Log.d("searchResult", searchContent);
				loadSearchResult();

			}
		});

	}

	protected void loadSearchResult() {
		String key = searchContent;
		try {
			// If encoding fails, key keeps the raw text and the request is sent with it.
			key = URLEncoder.encode(searchContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://apps.healthnews.example/Search/Index/?key=" + key + "&take=" + take + "&skip=" + skip;
		PCSNetWork.AfterCompleteListener taskListener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				Log.d("result", result);
				try {
					searchResult = JsonParser.parseSearchResult(result);
					count = searchResult.getCount();
					articleList = searchResult.getSearchList();
					Log.d("articleList00", articleList.toString());
					handler.sendEmptyMessage(0);

				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors hide the spinner and show the same toast as an empty result.
					bar.setVisibility(View.GONE);
					Toast.makeText(SearchActivity.this, "暂无搜索内容...", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void requestBytes(byte[] result) {
			}
		};

		download(url, taskListener);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);

			// An empty result hides the list and leaves the accumulated pages untouched.
			if (count == 0 || articleList.size() == 0) {
				mPullToRefreshView.setVisibility(View.GONE);
				Toast.makeText(SearchActivity.this, "暂无搜索内容...", Toast.LENGTH_LONG).show();

			} else {
				// After appending, the selection index is total minus page size: loading page two
				// of 30 gives 60 - 30 = 30, the first new row.
				more_articleList.addAll(articleList);
				adapter = new SearchListAdapter(SearchActivity.this, count, more_articleList);
				searchList.setAdapter(adapter);
				// Keep the first item of the newly loaded page in view
				searchList.setSelection(more_articleList.size() - articleList.size());
				searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Log.e("searchItem", position + ":" + parent.getAdapter().getItemId(position));
						Intent intent = new Intent();
						// Positions index more_articleList directly, because the adapter is built
						// from that list.
						intent.putExtra("articleId", more_articleList.get(position).getId());
						intent.setClass(SearchActivity.this, ContentActivity.class);
						startActivity(intent);

					}
				});
			}

		};
	};

	private void initRefresh() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view1);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * After a 500 ms delay the footer is closed, and a page loads only if skip + take < count.
	 * With count 75, skip moves 0, 30, 60; at 60, 90 is not below 75, so loading stops. Before any
	 * search count is 0, so nothing loads.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (skip + take < count) {
					skip = skip + take;
					loadSearchResult();
				}
			}
		}, 500);
	}

	/**
	 * Returns early when nothing has been searched yet, since more_articleList is still null then;
	 * otherwise restarts from the first page.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if (searchContent == null) {
					return;
				}
				more_articleList.clear();
				skip = 0;
				loadSearchResult();
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
