/*
 * Application subclass that configures the Universal Image Loader singleton at process start and
 * exposes itself through a static instance. onCreate runs initImageLoader before the base onCreate
 * and only then publishes instance; the emotion maps and list start empty here.
 */
package com.jaldenia.information.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.jaldenia.information.entity.Emotion;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @todo : 表情相关
 * */
public class MyApplication extends Application {

	/**
	 * Package-private, so only classes in this package can reach these maps.
	 */
	Map<String, String> emotions = new HashMap<String, String>();
	Map<String, Bitmap> emos = new HashMap<String, Bitmap>();

	public ArrayList<Emotion> emotionlist = new ArrayList<Emotion>();
	/**
	 * Public and non-final, so any code can also overwrite it.
	 */
	public static MyApplication instance;

	/**
	 * instance is set only after image loader setup and super.onCreate; getInstance returns null
	 * until then.
	 */
	public void onCreate() {
		initImageLoader(getApplicationContext());
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2 (5 - 2 = 3); memory keeps one size per image, disk
		// file names are MD5 hashes, and the newest queued task runs first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();
		// Installs the config into the shared ImageLoader; display calls need this to have run
		// first.
		ImageLoader.getInstance().init(config);
	}

}
