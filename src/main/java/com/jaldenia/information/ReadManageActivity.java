/*
 * Shows the server's channel list and lets the user subscribe to or unsubscribe from a channel by
 * tapping its row. The HTTP download fills channelList, then posts an empty message so the handler
 * builds the adapter and click listener. When the user is not logged in (uid 0), a tap changes
 * only LocalChannelDataBase. When logged in, a tap changes ChannelDateBase and also posts an add
 * or delete request to the server. Config.delList collects the names unsubscribed during this
 * visit. Both exits broadcast the "refresh" action before finishing.
 */
package com.jaldenia.information;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldenia.information.adapter.ReadManageAdapter;
import com.jaldenia.information.db.ChannelDateBase;
import com.jaldenia.information.db.LocalChannelDataBase;
import com.jaldenia.information.entity.Channel;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.Config;
import com.jaldenia.information.util.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;

public class ReadManageActivity extends BaseActivity {
	Button btn_back;
	ReadManageAdapter adapter;
	ListView readList;
	ImageButton btnAdd;
	LocalChannelDataBase unloginDB;

	private ChannelDateBase dbHelper;
	public static final int RESULT_CODE = 1;

	public static final String CHANNEL_ID = "channel_id";
	public static final String CHANNEL_NAME = "channel_name";
	public static final String CHANNEL_INFO = "channel_info";
	/**
	 * Copied once from User.CURRENT_USER_ID in onCreate; 0 selects the local-only branch of the
	 * click handler.
	 */
	long uid;
	List<Channel> channelList;
	/**
	 * Written by each row tap and read later by postAdd and postDel, so those requests always
	 * describe the most recently tapped channel.
	 */
	int clickedId;
	String clickedChannel;
	/**
	 * Static, so one client is shared by every instance of this activity.
	 */
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_manage);
		// "count3" counts visits and is incremented on every create, so the stored value is 0 only
		// the first time: first launch reads 0, shows the guide and writes 1; later launches read
		// 1 or more.
		SharedPreferences sp = getSharedPreferences("count3", Context.MODE_PRIVATE);
		int count3 = sp.getInt("count3", 0);
		// The guide page is shown only on the first visit
		if (count3 == 0) {
			showIndexPage();
		}

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("count3", count3 + 1);
		editor.commit();

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
				finish();
			}
		});

		// Both databases are opened before the download starts because the click listener built
		// later uses them; onDestroy closes them.
		dbHelper = new ChannelDateBase(this);
		dbHelper.open();
		unloginDB = new LocalChannelDataBase(this);
		unloginDB.open();

		uid = User.CURRENT_USER_ID;
		// Cleared so that delList reflects only removals made during this visit.
		Config.delList.clear();

		readList = (ListView) findViewById(R.id.list_read_manage);
		// Asynchronous, so the list has no adapter until the handler receives the message sent
		// after parsing.
		downLoadChannel();
	}

	/**
	 * Created on the main thread, so the adapter is built there even though the list was parsed in
	 * the HTTP callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new ReadManageAdapter(ReadManageActivity.this, channelList, readList);
			readList.setAdapter(adapter);
			readList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					clickedChannel = channelList.get(position).getName();
					clickedId = channelList.get(position).getId();
					adapter.setSelectId(position);

					ImageView btnAdd = (ImageView) view.findViewById(R.id.btn_add);
					// Row 0 is never toggled, so that channel's subscription cannot be changed
					// here.
					if (position != 0) {
						// Not logged in: subscriptions are kept only in the local database
						if (uid == 0) {
							if (unloginDB.isExist(channelList.get(position).getId())) {
								unloginDB.delete(channelList.get(position).getId());
								btnAdd.setBackgroundResource(R.drawable.btn_add_read);
								// A removed name is added to delList, and re-subscribing in the
								// else branch takes it out again, so locally the list holds only
								// channels still removed.
								Config.delList.add(channelList.get(position).getName());
								Log.e("delList", Config.delList.size() + channelList.get(position).getName());
							} else {
								unloginDB.insert(channelList.get(position).getId(), channelList.get(position).getName());
								btnAdd.setBackgroundResource(R.drawable.btn_select_read);
								if (Config.delList.contains(channelList.get(position).getName())) {
									Config.delList.remove(channelList.get(position).getName());
								}
							}

						} else {

							// The database and button change at once, while the server call runs
							// on a new thread; the button shows the new state whatever the server
							// replies.
							if (dbHelper.isExist(channelList.get(position).getId())) {
								dbHelper.delete(channelList.get(position).getId());
								Config.delList.add(channelList.get(position).getName());
								Log.e("delList11", Config.delList.size() + channelList.get(position).getName());
								new Thread(new Runnable() {

									@Override
									public void run() {
										postDel();
									}
								}).start();
								btnAdd.setBackgroundResource(R.drawable.btn_add_read);

							} else {
								dbHelper.insert(channelList.get(position).getId(), channelList.get(position).getName());

								btnAdd.setBackgroundResource(R.drawable.btn_select_read);
								new Thread(new Runnable() {

									@Override
									public void run() {
										postAdd();
									}
								}).start();
							}
						}
					}
				}

			});
		}
	};

	/**
	 * Only a parsed success posts to the handler; on network failure or a JSONException the list
	 * view keeps no adapter.
	 */
	protected void downLoadChannel() {
		String url = "http://apps.healthnews.example/Information/channellist/";
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onSuccess(String content) {
				Log.e("downLoadChannel", content);
				try {
					channelList = JsonParser.ParseChannelList(content);
					handler.sendEmptyMessage(0);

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

	/**
	 * Sends uid, type "1", the tapped channel's name and its id as keyId; the reply is only
	 * logged.
	 */
	protected void postAdd() {
		String PostUrl = "http://apps.healthnews.example/Information/createInformation.aspx";
		RequestParams params = new RequestParams();
		params.add("uid", String.valueOf(uid));
		params.add("type", "1");
		params.add("content", clickedChannel);
		params.add("keyId", clickedId + "");
		HttpUtil.post(PostUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onSuccess(String content) {
				Log.e("add", content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Sends a fixed InformationId of "0" with uid and the tapped channel id as keyId; the reply is
	 * only logged.
	 */
	protected void postDel() {
		String PostUrl = "http://apps.healthnews.example/Information/deleteInformation.aspx";
		RequestParams params = new RequestParams();
		params.add("InformationId", "0");
		params.add("uid", String.valueOf(uid));
		params.add("keyId", clickedId + "");
		HttpUtil.post(PostUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
			}

			@Override
			public void onSuccess(String content) {

				Log.e("delete", content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Shows the read_index layout in a dialog that its button dismisses; the screen size is
	 * measured only for the log line.
	 */
	public void showIndexPage() {
		final Dialog dialog = new Dialog(this, R.style.selectorDialog);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.read_index, null);
		dialog.setContentView(v);
		dialog.show();
		Button btn = (Button) v.findViewById(R.id.readIndexBtn);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		Log.e("screenW", screenW + ":" + screenH);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Broadcasts the same "refresh" action as the back button, so listeners see one event
		// whichever way the user leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction("refresh");
			sendBroadcast(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unloginDB.close();
		dbHelper.close();
		// adapter is still null if no download succeeded, hence the check.
		if (adapter != null) {
			adapter.close();
		}

	}

}
