/*
 * Settings screen that routes taps from its views through onclick by view id, to help, feedback,
 * about or share. Share first fetches the app's download address from the version server and then
 * opens the system share chooser with that address in the text. ShareSDK is started in onCreate
 * and stopped in onDestroy. Platform shares started from shareClickListener report their result as
 * messages with arg1 codes 1 (error), 2 (complete) and 3 (cancel). handleMessage turns those codes
 * into toasts.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldenia.information.util.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends Activity implements Handler.Callback {
	Button btn_back, btn_close;
	TextView txtAbout;
	OnekeyShare oks;
	Context context;
	private Handler handler;
	String appAddress;
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();
	Platform plat;
	AlertDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set);
		context = this;
		ShareSDK.initSDK(context);
		oks = new OnekeyShare();
		// The activity is the callback, so every message sent through handler reaches
		// handleMessage on the main thread.
		handler = new Handler(this);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.btn_feedBack:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.share:
			// The chooser opens only after the address request succeeds, from its onSuccess.
			loadAppAddress();
			break;
		case R.id.btn_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	private void loadAppAddress() {
		String url = Config.VERSION_SERVER + "/Clientinterface/GetVersion?appcode=NewsApp&&type=0";
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onSuccess(String content) {
				Log.e("loadNewVersionCode", content);
				try {
					// If the reply lacks the expected field, parsing throws and no chooser is
					// shown.
					parseAppAddress(content);
					localShare();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	protected void parseAppAddress(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// Stores the value read under the key "savaAddress"; localShare appends it to the share
		// text.
		appAddress = jsonObject.getString("savaAddress");
	}

	private void localShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, "我最近在用安康在线·速览，关注健康资讯。下载手机客户端：" + appAddress);
		// The chooser is titled with this activity's title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Configures the shared OnekeyShare in dialog mode; a non-null action is passed to
	 * setPlatform, and null leaves the platform unset.
	 */
	private void showShare(String action) {
		oks.setText("我最近在用安康新闻手机客户端：关注健康资讯。下载手机客户端：");
		oks.setTitleUrl("www.baidu.com");
		oks.setSilent(false);
		oks.setDialogMode();// 对话框样式的分享列表
		if (action != null) {
			oks.setPlatform(action);
		}
		oks.show(context);
	}

	/* 自定义分享列表 */
	public void showDialog() {
		// The content view is set after show(); onClick in shareClickListener dismisses myDialog,
		// so this must have run before any such click.
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.share_dialog, null);

		myDialog.getWindow().setContentView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(context);
	}

	/**
	 * Each click builds its own OnekeyShare; with a null platform, the share is shown but no
	 * result listener is attached.
	 */
	public class shareClickListener implements View.OnClickListener {
		Platform plat;

		public shareClickListener(Platform plat) {
			this.plat = plat;
		}

		@Override
		public void onClick(View v) {
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.information_logo, "安康在线");
			oks.setText("我最近在用安康新闻手机客户端：关注健康资讯。下载手机客户端：");
			oks.setTitleUrl("www.baidu.com");
			oks.setSilent(false);
			if (plat != null) {
				oks.setPlatform(plat.getName());
			}
			oks.show(context);
			myDialog.dismiss();
			if (plat == null) {
				return;
			}
			// Callbacks are relayed as messages, so the toasts are shown by handleMessage on the
			// main thread.
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Message m = new Message();
					m.arg1 = 1;
					m.arg2 = action;
					m.obj = platform;
					handler.sendMessage(m);
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					Message m = new Message();
					m.arg1 = 2;
					m.arg2 = action;
					m.obj = platform;
					handler.sendMessage(m);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message m = new Message();
					m.arg1 = 3;
					m.arg2 = action;
					m.obj = platform;
					handler.sendMessage(m);
				}
			});
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			Toast.makeText(context, "失败", 2000).show();// 分享失败
			break;
		case 2:
			Toast.makeText(context, "分享成功", 2000).show();// 分享成功
			break;
		case 3:
			Toast.makeText(context, "取消", 2000).show();// 分享取消
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}
}
