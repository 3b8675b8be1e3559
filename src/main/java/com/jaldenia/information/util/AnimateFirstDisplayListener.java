/*
 * Fades a loaded image in only the first time its address finishes loading in this process.
 */
package com.jaldenia.information.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片首次显示时淡入，之后再显示同一地址的图片则直接显示
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so all listeners share one record and loads that finish on
	 * different threads can update it together.
	 */
	static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns false for an address already recorded, so later loads skip the 500 ms fade.
		// A null bitmap never marks its address.
		if (loadedImage != null && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
