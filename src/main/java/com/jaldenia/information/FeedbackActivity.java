/*
 * Sends a feedback text and an optional email as form fields to the version server's Feedback
 * endpoint through the base activity's postRequest. The commit click checks the feedback text and
 * calls post only when it has content. When a text reply arrives, the listener shows a thank-you
 * toast and closes the screen; the byte callback does nothing.
 */
package com.jaldenia.information;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	EditText editFeedBack, editEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		editFeedBack = (EditText) findViewById(R.id.editFeedBack);
		editEmail = (EditText) findViewById(R.id.editEmail);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editFeedBack.getText().toString();
				// Only an empty feedback text is refused, so whitespace-only content still passes.
				// The email is sent as typed, even when it is empty.
				if (content.isEmpty()) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容", 3000).show();
				} else {
					post(content);
				}
			}
		});
	}

	protected void post(String content) {
		PCSNetWork.AfterCompleteListener listener = new PCSNetWork.AfterCompleteListener() {

			@Override
			public void requestString(String result) {
				Toast.makeText(FeedbackActivity.this, "感谢您的反馈", 2000).show();
				finish();
			}

			@Override
			public void requestBytes(byte[] data) {

			}
		};
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The appcode value is fixed, so every submission carries the same app code whatever the
		// user typed.
		list.add(new BasicNameValuePair("appcode", "NewsApp"));
		list.add(new BasicNameValuePair("content", content));
		list.add(new BasicNameValuePair("email", editEmail.getText().toString()));
		postRequest(Config.VERSION_SERVER + "/Clientinterface/Feedback", list, listener);
	}
}
