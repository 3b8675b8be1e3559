/*
 * Runs the login screen: it prefills the account fields from the "table_user0" preferences, sends
 * the typed credentials through the inherited postRequest, and on a reply carrying uid and
 * username opens the screen that asked for login (chosen by intent extras) or MainActivity.
 * Third-party login goes through ShareSDK: MyOnclickListener asks a platform for the user, and its
 * callbacks post a Message whose arg1 holds an outcome code to handler. handleMessage then copies
 * the platform's data into fields and calls thirdRegister, which registers a derived account and
 * reuses postLogin. userName and userPsd are shared state that must be set before postLogin reads
 * them.
 */
package com.jaldenia.information;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jaldenia.information.entity.User;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback  {
	
	/**
	 * Built in onCreate with this activity as its callback, so ShareSDK results posted from the
	 * platform listener are handled by handleMessage on the thread that created it.
	 */
	private Handler handler;
	Button btn_back, btn_register,btn_login;
	private EditText editName, editPwd;
	/**
	 * Filled from the authorized platform's stored data in handleMessage case 2 and read by
	 * thirdRegister; id is also passed to showUser in MyOnclickListener.
	 */
	String id,token,platName,nickName,name;
	String Secret;
	CheckBox checkBox;
	private TextView txtChangePwd;
	/**
	 * Set from intent extras; postLogin tests them in this order, and only the first true one
	 * picks the screen opened after a successful login.
	 */
	boolean toArticleReview = false;
	boolean toMyReview = false;
	boolean toArticleContent = false;
	boolean toMyStore = false;
	int articleId;

	/**
	 * Copied from the text fields by the login button or derived by thirdRegister; postLogin
	 * builds its request parameters from them.
	 */
	private String userName = "";
	private String userPsd = "";
	Context context;
	LinearLayout layoutTencent, layoutSina, layoutRenren, layoutWeixin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		context = this;
		
		ShareSDK.initSDK(context);
		handler = new Handler(this);
		
		btn_back = (Button) findViewById(R.id.login_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			
			}
		});

		editName = (EditText) findViewById(R.id.edit_account);
		editPwd = (EditText) findViewById(R.id.edit_psd);
		
		// The account name is always restored, while the saved password is shown only when
		// login_flag was stored as true by an earlier login with the box checked.
		String savedName = Util.GetValue(this, "table_user0", "user_name");
		editName.setText(savedName);
		if(Util.GetBooleanValue(this, "table_user0", "login_flag").equals(true)){
			editPwd.setText(Util.GetValue(this, "table_user0", "user_psd"));
		}
		
		 if(Util.GetBooleanValue(this, "table_user0", "login_flag").equals(false)){
			 editPwd.setText(null);
	      }
		
		 // Extras exist when another screen sent the user here; a missing boolean reads as false
		 // and a missing articleId as 0.
		 Bundle bundle = getIntent().getExtras();
		 if(bundle != null){
			 Log.e("savedName", savedName);
			 toArticleReview = bundle.getBoolean("from_article_review");
			 toMyReview = bundle.getBoolean("from_my_review");
			 toArticleContent = bundle.getBoolean("from_article_store");
			 toMyStore = bundle.getBoolean("from_my_store");
			 articleId = bundle.getInt("articleId");
		 }
		 
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		
		txtChangePwd = (TextView) findViewById(R.id.txt_changePwd);
		txtChangePwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(LoginActivity.this, ChangePsdActivity.class);
				// Passes the current account text so the password-change screen can start from it.
				intent.putExtra("username", editName.getText().toString());
				startActivity(intent);
			}
		});
		
		btn_register = (Button) findViewById(R.id.login_btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			
			}
		});

		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userName = editName.getText().toString();
				userPsd = editPwd.getText().toString();
				
				// The name is saved on every attempt, before any reply, so it is prefilled next
				// time even if login fails; the password is stored only when the box is checked.
				Util.SetValue(LoginActivity.this, "table_user0", "user_name", userName);
			
				if (checkBox.isChecked()) {
					Util.SetValue(LoginActivity.this, "table_user0", "user_psd", userPsd);
					Util.SetBooleanValue(LoginActivity.this, "table_user0", "login_flag", true);
				}
				
				if(!checkBox.isChecked()){
					Util.SetBooleanValue(LoginActivity.this, "table_user0", "login_flag", false);
				}
				
				postLogin();
			}
		});
		layoutTencent = (LinearLayout) findViewById(R.id.loginTencent);
		layoutSina = (LinearLayout) findViewById(R.id.loginSina);
		layoutRenren = (LinearLayout) findViewById(R.id.loginRenren);
		Button btnTencent = (Button) findViewById(R.id.imgBtnTencent);
		ImageButton btnSina = (ImageButton) findViewById(R.id.imgBtnSina);
		ImageButton btnrenren = (ImageButton) findViewById(R.id.imgBtnRenren);
		
		// Each platform is wired twice, to its button and to its surrounding layout, each with its
		// own listener over the ShareSDK platform object.
		btnTencent.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, QZone.NAME)));
		btnSina.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, SinaWeibo.NAME)));
		btnrenren.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, Renren.NAME)));
		
		layoutTencent.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, QZone.NAME)));
		layoutSina.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, SinaWeibo.NAME)));
		layoutRenren.setOnClickListener(new MyOnclickListener(ShareSDK.getPlatform(context, Renren.NAME)));
		
		
	}
	
	/**
	 * Sends userName and userPsd as the username and pwd parameters; a reply counts as success
	 * only if it is non-empty and ParseUser finds both uid and username in it.
	 */
	protected void postLogin() {

		String url = "http://apps.service.example/user/Login.aspx?";

		PCSNetWork.AfterCompleteListener l = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {

				Log.e("login_result", result);
				
				if(!TextUtils.isEmpty(result) && ParseUser(result)){

					// Returns to the screen that asked for login; each target gets flag=true, and
					// article targets also get articleId. Example: opened from MyReviewActivity
					// with from_my_review=true, a success opens MyReviewActivity with flag=true.
					if(toArticleReview){
						Log.e("toArticleReview", "toArticleReview");
						Intent intent = new Intent();
						intent.putExtra("articleId", articleId);
						intent.putExtra("flag", true);
						intent.setClass(context, ArticleReviewActivity.class);
						startActivity(intent);
					}else if(toMyReview){
						Log.e("toMyReview", "toMyReview");
						Intent intent = new Intent();
						intent.putExtra("flag", true);
						intent.setClass(context, MyReviewActivity.class);
						startActivity(intent);
					}else if(toArticleContent){
						Log.e("toArticleContent", "toArticleContent");
						Intent intent = new Intent();
						intent.putExtra("articleId", articleId);
						intent.putExtra("flag", true);
						intent.setClass(context, ContentActivity.class);
						startActivity(intent);
					}else if(toMyStore){
						Log.e("toMyStore", "toMyStore");
						Intent intent = new Intent();
						intent.putExtra("flag", true);
						intent.setClass(context, MyStoreActivity.class);
						startActivity(intent);
					}else{
						Log.e("MainActivity", "MainActivity");
						Intent intent = new Intent();
						intent.setClass(context, MainActivity.class);
						startActivity(intent);
						Toast.makeText(context, "登录成功...", Toast.LENGTH_SHORT).show();
					}
					
					// Every success branch closes the login screen, and is_login is stored after
					// that.
					finish();
					
					Util.SetBooleanValue(LoginActivity.this, "table_user0", "is_login", true);
					
				}else {
					
					// Any empty reply, or one without uid or username, ends here.
					Util.showDialog(LoginActivity.this, "用户名或者密码错误！");
				}
				
			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("pwd", userPsd));

		postRequest(url, params, l);

	}

	
	/**
	 * Reads uid and username into the static User fields and saves the id under user_id. A parse
	 * failure or a missing key throws before the statics are assigned, so they keep their earlier
	 * values and the method returns false.
	 */
	protected boolean ParseUser(String result) {
		
		  User user = new User();
				 try {
					JSONObject object = new JSONObject(result);
					
					user.setId(object.getLong("uid"));
					user.setName(object.getString("username"));
					
					User.CURRENT_USER_ID = object.getLong("uid");
					User.CURRENT_USER_NAME = object.getString("username");
					
					Log.e("CURRENT_USER", User.CURRENT_USER_ID + "" + User.CURRENT_USER_NAME );
					Util.SetLongValue(context, "table_user0", "user_id", User.CURRENT_USER_ID);
					return true;
				} catch (JSONException e) {
					
					e.printStackTrace();
					return false;
				}

				
		
		
	}




	/**
	 * Starts a third-party login for the one ShareSDK platform it was built with.
	 */
	public class MyOnclickListener implements View.OnClickListener {

		Platform plat = null;

		public MyOnclickListener(Platform plat) {
			this.plat = plat;
		}

		@Override
		public void onClick(View v) {

			// Clears any stored authorization for the platform before requesting the user.
			plat.removeAccount();
			plat.showUser(id);
			
			plat.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,Throwable arg2) {
							// Each callback puts an outcome code in arg1 (1 error, 2 complete, 3
							// cancel), the platform action in arg2 and the platform in obj, then
							// posts the message to handler.
							Message msg = new Message();
							msg.arg1 = 1;
							msg.arg2 = arg1;
							msg.obj = arg0;
							handler.sendMessage(msg); 
						}

						@Override
						public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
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
	 * Dispatches on the arg1 code set by MyOnclickListener, and only code 2 goes on to
	 * registration. Returning false lets the Handler run its own handleMessage as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
		{
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}break;

		case 2:
		{
			Platform plat = (Platform) msg.obj;
			// Copies the platform's stored nickname, token, name and user id into fields that
			// thirdRegister reads next.
			nickName = (String) plat.getDb().get("nickname");
			token = plat.getDb().getToken();
			platName = plat.getName();
			id = plat.getDb().getUserId();
			name = plat.getDb().getUserName();
			Log.e("thirdLogin", platName+"/"+id+"/"+name+"nickName"+nickName);
			thirdRegister();
		}
			break;
		case 3:
		{
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Registers an account derived from the platform login and then logs in with it. The name is
	 * the nickname plus "-" plus the platform name, and the password is the platform user id.
	 * Example: nickname Ann on a platform named P gives user name Ann-P.
	 */
	public void thirdRegister() {

		// The same values go URI-encoded into the query string and also into the posted
		// parameters, but the email differs: the token alone in the URL, and the token followed by
		// the nickname in the body.
		String regUrl = "http://apps.service.example/user/AddUser.aspx?username="+Uri.encode(nickName)+"&email="+Uri.encode(token)+"&pwd="+Uri.encode(id);

		PCSNetWork.AfterCompleteListener l = new PCSNetWork.AfterCompleteListener() {
	
			@Override
			public void requestString(String result) {

				// A JSONException here is only logged, so the login below runs whatever the
				// registration reply was.
				int returnId;	
				try {					
					JSONObject object = new JSONObject(result);
		
					Log.e("result", result+"");
					
					returnId = object.getInt("uid");
					Log.e("returnId", returnId+"");

				
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
								

				userName= nickName+"-"+platName;
				userPsd=id;
				postLogin();
				
				// The derived credentials are saved with login_flag true, so the next visit
				// prefills both fields.
				Util.SetValue(LoginActivity.this, "table_user0", "user_name", userName);
				Util.SetValue(LoginActivity.this, "table_user0", "user_psd", userPsd);
				Util.SetBooleanValue(LoginActivity.this, "table_user0", "login_flag", true);
				

			}

			@Override
			public void requestBytes(byte[] b) {

			}
		};

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", token+nickName));
		params.add(new BasicNameValuePair("username", nickName+"-"+platName));
		params.add(new BasicNameValuePair("pwd", id));

		postRequest(regUrl, params, l);

		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
