/*
 * Adds no behaviour to HorizontalScrollView; it has only the two-argument constructor that XML
 * inflation calls.
 */
package com.jaldenia.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 首页频道标签栏，可横向滚动
 */
public class MyHScrollView extends HorizontalScrollView {

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
