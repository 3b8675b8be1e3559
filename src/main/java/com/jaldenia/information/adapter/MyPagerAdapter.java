/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page object is the view itself, so
 * isViewFromObject is an identity check. destroyItem only detaches the view, which stays in the
 * list and is added again when the page returns.
 */
package com.jaldenia.information.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，每页是列表中的一个View
 */
public class MyPagerAdapter extends PagerAdapter {
	List<View> pagerList;

	public MyPagerAdapter(List<View> pagerList) {
		this.pagerList = pagerList;
	}

	@Override
	public int getCount() {
		return pagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pagerList.get(position));
		return pagerList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
