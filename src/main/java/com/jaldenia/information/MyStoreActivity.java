/*
 * Shows the current user's saved articles. onCreate wires the back button, then either shows a
 * login prompt when User.CURRENT_USER_ID is 0 or calls loadStoreList. loadStoreList fetches the
 * list through download and parses the JSON into storeUrlList. Its callback then posts message 0
 * to handler, which binds the adapter to storeUrlList and opens ContentActivity for a tapped row.
 * The flag field makes both the back button and the back key start MainActivity before finishing.
 */
package com.jaldenia.information;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jaldenia.information.adapter.MyStoreListAdapter;
import com.jaldenia.information.db.MyStoreDb;
import com.jaldenia.information.entity.Article;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyStoreActivity extends BaseActivity {
	List<Article> storeList;
	MyStoreDb storeDb;

	Button btn_back;
	ListView storeListView;
	List<Article> storeUrlList;										// 保存存放收藏列表的url的集合
	String articleUrl;
	MyStoreListAdapter adapter;
	private boolean flag = false;
	// 收藏页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore);
		// Only the presence of the "flag" extra matters; its value is never read.
		if(getIntent().hasExtra("flag")){
			flag = true;
		}
		
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag){
					MyStoreActivity.this.startActivity(new Intent(MyStoreActivity.this,MainActivity.class));
				}
				MyStoreActivity.this.finish();
			}
		});

		storeListView = (ListView) findViewById(R.id.list_my_store);

		storeList = new ArrayList<Article>();
		// A user id of 0 means nobody is logged in, so the list is not requested and stays empty
		// while the dialog is shown.
		if (User.CURRENT_USER_ID == 0) {
			new AlertDialog.Builder(this).setMessage("您需要登录才能查看收藏").setPositiveButton("去登录", new toLoginListener()).setNegativeButton("取消", null).show();
		} else {
			loadStoreList();
		}

	}

	protected void loadStoreList() {
		long uid = User.CURRENT_USER_ID;
		int type = 2;
		// For example, uid 15 gives a query ending in ?uid=15&type=2.
		String loadUrl = "http://apps.store-host.example/Information/querylist.aspx?uid=" + uid + "&type=" + type;

		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {
			@Override
			public void requestString(String result) {
				Log.e("loadStoreList", result);
				try {
					// storeUrlList is replaced by each response and must be assigned before the
					// message is sent, because handler reads it. After the loop, articleUrl holds
					// the URL of the last entry, and an empty list leaves it unchanged.
					storeUrlList=JsonParser.ParseStoreList(result);
					for(int i=0;i<storeUrlList.size();i++){
						articleUrl = storeUrlList.get(i).getUrl();
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestBytes(byte[] result) {

			}
		};
		download(loadUrl, listener);
	}

	/**
	 * Requests the article at articleUrl, so loadStoreList must already have set that field. Each
	 * successful parse appends one Article to storeList.
	 */
	protected void LoadArticle() {
		
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {
			@Override
			public void requestString(String result) {
				Log.e("StoreArticleList", result);
				try {
					Article article=JsonParser.ParseArticle(result);
					storeList.add(article);
					Log.e("size", "" + storeList.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestBytes(byte[] result) {

			}
		};


		download(articleUrl, listener);
	}



	/**
	 * Opens LoginActivity with the from_my_store extra and finishes this screen instead of keeping
	 * it on the back stack.
	 */
	class toLoginListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.putExtra("from_my_store", true);
			intent.setClass(MyStoreActivity.this, LoginActivity.class);
			MyStoreActivity.this.startActivity(intent);
			MyStoreActivity.this.finish();

		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A new adapter and click listener are installed for each message. The click position
			// indexes storeUrlList directly, so the adapter must show that list in the same order.
			adapter = new MyStoreListAdapter(MyStoreActivity.this, storeUrlList);
			storeListView.setAdapter(adapter);
			storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent();
					intent.putExtra("articleId", storeUrlList.get(position).getId());
					intent.setClass(MyStoreActivity.this, ContentActivity.class);
					startActivity(intent);
				}
			});
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back button's behaviour, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag){
				startActivity(new Intent(MyStoreActivity.this,MainActivity.class));
			}
			MyStoreActivity.this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
