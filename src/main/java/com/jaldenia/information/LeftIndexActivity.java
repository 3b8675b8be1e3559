/*
 * Shows the left_index layout and closes itself when leftIndexBtn is tapped, returning to the
 * screen that started it.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LeftIndexActivity extends Activity {

	Button btnKnown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_index);
		btnKnown = (Button) findViewById(R.id.leftIndexBtn);
		btnKnown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
