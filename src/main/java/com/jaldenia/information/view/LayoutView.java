/*
 * setOnTouchListener stores the listener instead of passing it to View. dispatchTouchEvent
 * therefore runs the listener before any child sees the event, rather than in the usual place
 * after the children.
 */
package com.jaldenia.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 首页内容区。触摸监听先于子View收到每个触摸事件，返回false时事件照常传给子View
 */
public class LayoutView extends LinearLayout {
	private OnTouchListener listener;

	public LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		listener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listener != null && listener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
