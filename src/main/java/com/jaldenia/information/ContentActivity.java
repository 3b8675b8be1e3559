/*
 * Shows one article fetched by id from a remote API and lets the user favourite, share or review
 * it. onCreate reads the article id from the intent. For a logged-in user (User.CURRENT_USER_ID
 * nonzero) it first downloads that user's favourites. The download callback posts a message whose
 * handler marks whether this article is stored and only then calls loadArticle, so the star button
 * is set before the article appears. Anonymous users go straight to loadArticle. The article
 * field, filled by the download callback, is shared by the click handlers, which wait for it to be
 * non-null before storing or sharing.
 */
package com.jaldenia.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldenia.information.db.MyStoreDb;
import com.jaldenia.information.entity.Article;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.AnimateFirstDisplayListener;
import com.jaldenia.information.util.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Acts as its own Handler.Callback so network callbacks can hand results back through handler;
 * msg.arg1 selects the action.
 */
public class ContentActivity extends BaseActivity implements Handler.Callback {
	String url;
	Article article;
	TextView txt_article_title, txtInfo, txtContent;
	ImageView imgArticle;
	int id;
	Button btnBack, btnEdit,  btnStore,btnShare;
	Context context;
	Platform plat;
	private Handler handler;
	AlertDialog myDialog;

	List<Article> storeList;
	MyStoreDb storeDb;
	/**
	 * True when this article is in the user's favourites; set from storeList by handleMessage and
	 * flipped by doStore without waiting for the server's reply.
	 */
	boolean isExist;
	String articleUrl;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Taken from the optional "flag" extra; when true, leaving by the back button or back key
	 * starts MainActivity before finishing.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.content);
		context = this;
		ShareSDK.initSDK(context);
		handler = new Handler(this);
		storeDb = new MyStoreDb(this);
		storeDb.open();
		initView();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The launching intent must carry extras holding "articleId"; getInt returns 0 when the
		// key is absent.
		id = b.getInt("articleId");
		if (intent.hasExtra("flag")) {
			flag = b.getBoolean("flag");
		}
		// The article id goes at the end of the query, e.g. id 42 gives a URL ending in "&id=42".
		url = "http://api.cms.example/article/get?token="
				+ "YOUR_API_TOKEN" + "&id=" + id;
		// Anonymous users get the empty star at once, because they cannot have favourites;
		// logged-in users must wait for the favourites list before the star state is known.
		if (User.CURRENT_USER_ID == 0) {
			btnStore.setBackgroundResource(R.drawable.btn_star2);
			loadArticle();
		} else {
			loadStoreList();
		}
	}

	private void initView() {
		btnStore = (Button) findViewById(R.id.btn_store);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnShare = (Button) findViewById(R.id.btn_share);
		imgArticle = (ImageView) findViewById(R.id.imgArticle);
		txt_article_title = (TextView) findViewById(R.id.txt_article_title);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtContent = (TextView) findViewById(R.id.content);
	}

	/**
	 * Must run after loadArticle has set article, because it reads the picture URL from it.
	 */
	private void loadImg() {
		options = new DisplayImageOptions.Builder().build();
		imageLoader.displayImage(article.getPicUrl(), imgArticle, options,
				animateFirstListener);
	}

	/**
	 * Fetches the user's type 2 list. On a successful parse it posts arg1 0 so handleMessage sets
	 * the star and then loads the article. On a JSONException it loads the article directly, so
	 * the page still appears with the star left unset.
	 */
	protected void loadStoreList() {
		String loadUrl = "http://apps.example/Information/querylist.aspx?uid=" + User.CURRENT_USER_ID
				+ "&type=2";
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				Log.e("loadStoreList", result);
				try {
					storeList = JsonParser.ParseStoreList(result);
					Message msg = new Message();
					msg.arg1 = 0;
					handler.sendMessage(msg);

				} catch (JSONException e1) {
					e1.printStackTrace();
					loadArticle();
				}
			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};
		download(loadUrl, listener);

	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(context);
		super.onDestroy();
		storeDb.close();
	}

	/**
	 * Dispatches by view id. Store and share do nothing until article has loaded, and storing asks
	 * anonymous users to log in first.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (flag) {
				startActivity(new Intent(context, MainActivity.class));
			}
			finish();

			break;
		case R.id.btn_store:
			if (User.CURRENT_USER_ID == 0) {
				new AlertDialog.Builder(context)
						.setMessage("您需要先登录才能收藏")
						.setPositiveButton("去登录", new toLoginListener())
						.setNegativeButton("取消", null).show();
			} else if (article != null) {
				doStore();
			}

			break;
		case R.id.btn_share:
			if (article != null) {
				localShare();
			}
			break;
		case R.id.btn_edit:
			// Opens ArticleReviewActivity for the same article id without closing this screen.
			Intent intent = new Intent();
			intent.putExtra("articleId", id);
			intent.setClass(context, ArticleReviewActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends the title and a link as plain text through the system chooser.
	 */
	private void localShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本

		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		String[] str = articleUrl.split("/a/");
		String shareUrl = str.length > 1 ? "http://m.example/" + str[1] : articleUrl;
		Log.e("shareUrl", shareUrl);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"我在家庭医生在线·健康速递手机客户端，发现了文章《" + article.getTitle()
						+ "》，与你分享:" + shareUrl);
		startActivity(Intent.createChooser(intent, getTitle()));

	}

	/**
	 * Toggles the favourite and updates the button, the toast and isExist immediately, whatever
	 * the server later answers.
	 */
	private void doStore() {

		if (isExist) {
			postDel();
			btnStore.setBackgroundResource(R.drawable.btn_star2);
			Toast.makeText(this, "已删除收藏", Toast.LENGTH_LONG).show();
			isExist = false;
		} else {
			postAdd();
			btnStore.setBackgroundResource(R.drawable.btn_store3);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
			isExist = true;
		}

	}

	/**
	 * Adds the favourite; content joins title and summary with "&", and keyId is the article id.
	 */
	protected void postAdd() {
		String PostUrl = "http://apps.example/Information/createInformation.aspx";
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				Log.d("result", result);

			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", String
				.valueOf(User.CURRENT_USER_ID)));
		list.add(new BasicNameValuePair("type", "2"));
		list.add(new BasicNameValuePair("content", article.getTitle() + "&"
				+ article.getSummary()));
		list.add(new BasicNameValuePair("keyId", article.getId() + ""));
		postRequest(PostUrl, list, listener);

		// The "refreshStore" broadcast goes out right after postRequest returns, without waiting
		// for the listener's result.
		Intent intent = new Intent();
		intent.setAction("refreshStore");
		this.sendBroadcast(intent);
	}

	protected void postDel() {
		String PostUrl = "http://apps.example/Information/deleteInformation.aspx";
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				Log.d("del", result);

			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};
		// InformationId: 信息 ID uid: 用户ID keyId：Cms内容ID
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// InformationId is always "0"; uid and keyId carry the user and the article.
		list.add(new BasicNameValuePair("InformationId", "0"));
		list.add(new BasicNameValuePair("uid", String
				.valueOf(User.CURRENT_USER_ID)));
		list.add(new BasicNameValuePair("keyId", article.getId() + ""));
		postRequest(PostUrl, list, listener);
		Intent intent = new Intent();
		intent.setAction("refreshStore");
		this.sendBroadcast(intent);
	}

	/**
	 * Downloads the article, stores it in the article field and fills the title, date, body and
	 * picture views.
	 */
	private void loadArticle() {
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				try {
					article = JsonParser.ParseArticle(result);
					articleUrl = article.getUrl();
					txt_article_title.setText(article.getTitle());
					String time = article.getPublishDate();
					// The publish date holds milliseconds between its first "(" and first ")". For
					// example "x(1000)y" gives "1000", which becomes 1000 ms after the epoch,
					// formatted as year, month and day.
					int start = time.indexOf("(");
					int end = time.indexOf(")");
					time = time.substring(start + 1, end);
					Log.e("time", time);
					long t = Long.parseLong(time);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy年MM月dd日");
					Date date = new Date(t);
					txtInfo.setText(dateFormat.format(date));

					// Renders the HTML in the content as styled text.
					txtContent.setText(Html.fromHtml(article.getContent()));
					loadImg();
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};
		download(url, listener);
	}

	/**
	 * The custom layout is set after show(), because AlertDialog installs its own content when
	 * shown and would replace one set earlier.
	 */
	public void showDialog() {
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.share_dialog, null);

		myDialog.getWindow().setContentView(view);

	}

	/**
	 * Opens OnekeyShare for the given platform, or for all platforms when plat is null, then
	 * dismisses myDialog, so showDialog must have run first. For a specific platform, results are
	 * forwarded to handler with arg1 1 for error, 2 for complete and 3 for cancel; arg2 holds the
	 * action code and obj the platform.
	 */
	public class shareClickListener implements View.OnClickListener {

		Platform plat;

		public shareClickListener(Platform plat) {
			this.plat = plat;
		}

		@Override
		public void onClick(View v) {
			OnekeyShare oks = new OnekeyShare();
			oks.setText("我在家庭医生新闻手机客户端，发现了文章《"
					+ article.getTitle()
					+ "》，与你分享。下载家庭医生新闻手机客户端：");
			oks.setTitleUrl("www.baidu.com");
			oks.setSiteUrl(article.getUrl());
			// 是否直接分享(true则直接分享)
			oks.setSilent(false);
			if (plat != null) {
				oks.setPlatform(plat.getName());
			}
			oks.show(context);
			myDialog.dismiss();
			// With no specific platform there is nothing to attach a result listener to.
			if (plat == null) {
				return;
			}
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Message msg = new Message();
					msg.arg1 = 2;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message msg = new Message();
					msg.arg1 = 3;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);
				}
			});

		}

	}

	/**
	 * Case 0 scans storeList for an entry with this article's id and stops at the first match. For
	 * example, id 7 against ids [3, 7, 9] sets isExist false at index 0, then true at index 1 and
	 * breaks. An empty list leaves isExist unchanged. loadArticle runs in every case 0. Returning
	 * false reports the message as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0:
			for (int i = 0; i < storeList.size(); i++) {
				if (id == storeList.get(i).getId()) {
					isExist = true;
					btnStore.setBackgroundResource(R.drawable.btn_store3);
					break;
				} else {
					isExist = false;
				}
			}
			loadArticle();
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the back button, this starts MainActivity when flag is set and finishes; the key is
		// still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				startActivity(new Intent(context, MainActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens LoginActivity with "from_article_store" and this article's id, then finishes this
	 * screen.
	 */
	class toLoginListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.putExtra("from_article_store", true);
			intent.putExtra("articleId", id);
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
