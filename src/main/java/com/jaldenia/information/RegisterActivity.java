/*
 * Registers an account from a name, an email and two password fields. The click handler stores the
 * name in userName, compares the two passwords locally and posts only when they match. The reply's
 * uid decides the outcome. On success the name is saved to preferences table_user0, the login
 * screen is started and this screen closes.
 */
package com.jaldenia.information;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：成功后回到登录页并填好用户名
 */
public class RegisterActivity extends BaseActivity {

	Button btn_back, btnRegister;
	EditText editName, editMail, editPwd, editPwd2;
	/**
	 * Set on each register click before post runs; the request and the saved login name both read
	 * this field, so both use the name as it was at click time.
	 */
	String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		btn_back = (Button) findViewById(R.id.login_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editName = (EditText) findViewById(R.id.edit_account);
		editMail = (EditText) findViewById(R.id.edit_mail);
		editPwd = (EditText) findViewById(R.id.edit_password);
		editPwd2 = (EditText) findViewById(R.id.edit_password2);

		btnRegister = (Button) findViewById(R.id.btn_Register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = editName.getText().toString();
				String pwd = editPwd.getText().toString();
				if (!pwd.equals(editPwd2.getText().toString())) {
					Util.showDialog(RegisterActivity.this, "两次输入的密码不一致");
				} else {
					post(editMail.getText().toString(), pwd);
				}
			}
		});
	}

	protected void post(String email, String pwd) {
		String url = "http://apps.service.example/user/AddUser.aspx";
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				// Stays 0 when the reply is not JSON or has no integer uid, which sends it to the
				// failure branch below.
				int returnId = 0;
				try {
					returnId = new JSONObject(result).getInt("uid");
					Log.e("注册", returnId + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A uid of -1 means the name is taken, any other value up to 0 is a general
				// failure, and a positive uid is the new account; for example, a reply with uid 0
				// shows the failure dialog.
				if (returnId == -1) {
					Util.showDialog(RegisterActivity.this, "该用户名已被注册");
				} else if (returnId <= 0) {
					Util.showDialog(RegisterActivity.this, "注册失败");
				} else {
					Toast.makeText(RegisterActivity.this, "注册成功", 2000).show();
					Util.SetValue(RegisterActivity.this, "table_user0", "user_name", userName);
					startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
					finish();
				}
			}

			@Override
			public void requestBytes(byte[] data) {

			}
		};
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", userName));
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("pwd", pwd));
		postRequest(url, list, listener);
	}
}
