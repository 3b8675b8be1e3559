/*
 * Shows the installed version name and, when the check button is pressed, compares the installed
 * version code with one fetched from the version server. The fetch starts in onCreate and fills
 * newVersionCode, newVerName and Config.AppAddress whenever its response arrives, so the button's
 * result depends on whether that response has come back yet. A newer build opens a custom dialog
 * whose confirm button hands off to UpdateManager; otherwise a toast reports the app is current.
 */
package com.jaldenia.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldenia.information.util.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	Context mContext;
	TextView txtCurrentCode;
	Button btnCheckUpdate;
	PackageManager manager;
	String verName;
	int currentVersionCode;
	String packageName;
	private UpdateManager mUpdateManager;
	
	String newVerName;
	int newVersionCode;
	/**
	 * Static, so every AboutActivity instance sends its requests through this one client.
	 */
	private static AsyncHttpClient HttpUtil = new AsyncHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		// Started before the views are set up so the version request is already running while the
		// layout loads; its callback only writes fields.
		loadNewVersionCode();
		mContext = AboutActivity.this;
		
		btnCheckUpdate =(Button) findViewById(R.id.btn_check_update);
		
		
		packageName = this.getPackageName();
		PackageManager manager = this.getPackageManager();
		// GET_META_DATA is passed, but only versionCode and versionName are read from the result.
		try {
			PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			currentVersionCode = info.versionCode;
			Log.e("currentVersionCode", currentVersionCode+"");
			verName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txtCurrentCode = (TextView)findViewById(R.id.txtCurrentCode);
		// If the package lookup failed, verName is still null and Java string concatenation shows
		// "Android null".
		txtCurrentCode.setText("Android "+verName);
	}

	public void onclick(View v){
		switch(v.getId()){
		case R.id.btn_back:
			finish();	
			break;
		case R.id.btn_check_update:
			// Until the version response is parsed, newVersionCode keeps its default of 0, so any
			// installed code of 1 or more takes the up-to-date branch; with "build" 12 and an
			// installed code of 10, the dialog opens.
			if(newVersionCode>currentVersionCode){
				showDialog();
			}else{
				Toast.makeText(AboutActivity.this, "当前已是最新版本", 3000).show();
			}
			break;
		}
	}
	/**
	 * Asks the version server for the latest build of this app code. A parse failure is only
	 * printed, and a failed request leaves the fields at their defaults.
	 */
	private void loadNewVersionCode() {
       String url = Config.VERSION_SERVER + "/Clientinterface/GetVersion?appcode=NewsApp&&type=0";
       HttpUtil.get(url, new AsyncHttpResponseHandler(){
		
		@Override
		public void onFailure(int statusCode, Throwable error,
				String content) {
			super.onFailure(statusCode, error, content);
		}

		@Override
		public void onSuccess(String content) {
			Log.e("loadNewVersionCode", content);
			try {
				parseNewVersionCode(content);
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
	 * Fields are set in this order, so if a later key is missing and getString throws, the values
	 * assigned before it stay set.
	 */
	protected void parseNewVersionCode(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		newVersionCode = obj.getInt("build");
		newVerName = obj.getString("versionNumber");
		Log.e("newVersionCode", newVersionCode+"");
		// Stores the server-given address in shared static config, where other code can read it
		// after this response.
		Config.AppAddress  = obj.getString("savaAddress");
	}

	private void showDialog() {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		// show() runs before setContentView so the AlertDialog has installed its own layout first;
		// update_dialog then replaces it rather than being overwritten.
		myDialog.show();
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.update_dialog, null);
		myDialog.getWindow().setContentView(view);
		
		TextView currentCode =(TextView)view.findViewById(R.id.txtCurrentNum);
		TextView newCode =(TextView)view.findViewById(R.id.txtNewNum);
		currentCode.setText("当前版本：  "+verName);
		newCode.setText("最新版本：  "+newVerName);
		Log.e("newVersionCode...", newVersionCode+"");
		Button btn_ok = (Button)view.findViewById(R.id.btn_positive);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The update manager is created only when the user confirms, with the activity
				// context saved in onCreate.
				mUpdateManager = new UpdateManager(mContext);
				mUpdateManager.checkUpdateInfo();
			}
		});
		Button btn_no = (Button)view.findViewById(R.id.btn_negitive);
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then still passes the event to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
