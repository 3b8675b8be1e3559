/*
 * Shows a reading guide screen whose single button is placed from the screen size and closes the
 * screen when tapped.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

/**
 * 阅读引导页面
 */
public class ReadIndexActivity extends Activity{
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_index);
		btn=(Button) findViewById(R.id.readIndexBtn);
		
		//获取屏幕宽度和高度
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		int screenH=dm.heightPixels;
		//设置按钮的位置
		btn.setX(screenW/6);
		btn.setY(screenH/2+100);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadIndexActivity.this.finish();
			}
		});
	}

}
