package com.jaldenia.information;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LeftIndexActivity extends Activity {

	Button btnKown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_index);
		btnKown = (Button) findViewById(R.id.leftIndexBtn);
		btnKown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
