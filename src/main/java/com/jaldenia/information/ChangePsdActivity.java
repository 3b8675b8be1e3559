/*
 * Lets a user change their password by sending the account name, old password and new password to
 * the server. The account field can be pre-filled from the intent. Pressing commit checks only
 * that a new password was typed, then posts through BaseActivity.postRequest. The listener turns
 * the returned uid into an error dialog or, on success, a move to LoginActivity.
 */
package com.jaldenia.information;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class ChangePsdActivity extends BaseActivity {

	Button btn_back, btnCommit;
	EditText editName, editOldPwd, editNewPwd;
	String userName = "";
	int userId;
	String oldPwd = "";
	String newPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		btn_back = (Button) findViewById(R.id.login_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editName = (EditText) findViewById(R.id.edit_account);
		editOldPwd = (EditText) findViewById(R.id.edit_old_psd);
		editNewPwd = (EditText) findViewById(R.id.edit_new_psd);

		// Pre-fills the account from the "username" extra when the activity was started with
		// extras.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			editName.setText(bundle.getString("username"));
		}

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = editName.getText().toString();
				oldPwd = editOldPwd.getText().toString();
				newPwd = editNewPwd.getText().toString();
				// Only the new password is checked; an empty account name or old password is still
				// sent.
				if (newPwd.isEmpty()) {
					Toast.makeText(ChangePsdActivity.this, "请输入新密码", 3000).show();
				} else {
					// Looks up an id for the typed name through Util.GetIntValue under the
					// "table_user0" key before posting.
					userId = Util.GetIntValue(ChangePsdActivity.this,
							"table_user0",
							userName);

					post();
				}
			}
		});
	}

	protected void post() {

		String url = "http://apps.news-portal.example/user/nameToUpdatePwd.aspx";
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {
			// Kept as a field of the listener, so if the JSON cannot be parsed it stays 0 and the
			// failure dialog is shown.
			int returnId;
			@Override
			public void requestString(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					returnId = obj.getInt("uid");
					Log.e("修改密码", returnId + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// uid 0 means the update failed, -1 means the old password was wrong and -2 means
				// the user does not exist; any other value counts as success.
				if (returnId  == 0) {
					Util.showDialog(ChangePsdActivity.this, "修改失败");
				} else if (returnId  == -1) {
					Util.showDialog(ChangePsdActivity.this, "您输入的原密码错误");
				} else if (returnId  == -2) {
					Util.showDialog(ChangePsdActivity.this, "您输入的用户不存在");
				} else {
					Toast.makeText(ChangePsdActivity.this, "修改成功", 2000)
							.show();
					// On success the user is sent to LoginActivity and this screen closes.
					startActivity(new Intent(ChangePsdActivity.this,
							LoginActivity.class));
					finish();
				}

			}

			@Override
			public void requestBytes(byte[] data) {

			}
		};
		// The parameter names username, OldPwd and NewPwd are the form fields the update endpoint
		// reads.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", userName));
		list.add(new BasicNameValuePair("OldPwd", oldPwd));
		list.add(new BasicNameValuePair("NewPwd", newPwd));
		postRequest(url, list, listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
