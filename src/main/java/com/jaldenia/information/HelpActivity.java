/*
 * Shows three full-screen pages in a swipeable ViewPager through MyPagerAdapter, starting on the
 * first. Each page is an empty LinearLayout whose background drawable is the content. The
 * lifecycle overrides only call through to the superclass.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldenia.information.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {
	ViewPager	pager;
	MyPagerAdapter	pagerAdapter;
	List<View>	pagerList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_pager);
		pager = (ViewPager)findViewById(R.id.helper_Pager);
		pagerList = new ArrayList<View>();
		// One params object is shared by all three pages, each filling its parent in both
		// directions.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout v = new LinearLayout(this);
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.index_main);
		LinearLayout v2 = new LinearLayout(this);
		v2.setLayoutParams(params);
		v2.setBackgroundResource(R.drawable.index_left);
		LinearLayout v3 = new LinearLayout(this);
		v3.setLayoutParams(params);
		v3.setBackgroundResource(R.drawable.index_read);
		// The order added is the page order: index_main first, then index_left, then index_read.
		pagerList.add(v);
		pagerList.add(v2);
		pagerList.add(v3);
		pagerAdapter = new MyPagerAdapter(pagerList);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
