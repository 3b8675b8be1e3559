/*
 * Keeps string values in a private SharedPreferences file along with the time each was written and
 * a lifetime for each key, and getValue returns a value only while that lifetime lasts. Each key
 * is stored as three entries, named by appending a suffix to it.
 */
package com.jaldenia.information.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheManager {
	private static CacheManager cm;

	public static CacheManager getInstance(Context context) {
		if (cm == null)
			cm = new CacheManager(context);
		return cm;
	}

	private SharedPreferences sp;
	private static final String TABLE_NAME = "data_cache";
	private static final String KEY_VALUE = "_value";
	private static final String KEY_OLD_TIME = "_old_time";
	private static final String KEY_DURATION = "_duration";

	private CacheManager(Context context) {
		sp = context.getSharedPreferences(TABLE_NAME,
				Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key + KEY_VALUE, value)
				.putLong(key + KEY_OLD_TIME, System.currentTimeMillis())
				.commit();
	}

	public String getForceValue(String key){
		return sp.getString(key + KEY_VALUE, null);
	}
	
	public String getValue(String key) {
		return checkAging(key) ? getForceValue(key)
				: null;
	}

	public void setAging(String key, long milliSecond) {
		sp.edit().putLong(key + KEY_DURATION, milliSecond).commit();
	}

	public boolean checkAging(String key) {
		long storeTime = sp.getLong(key + KEY_OLD_TIME, 0);
		long duration = sp.getLong(key + KEY_DURATION, 0);
		long curTime = System.currentTimeMillis();
		System.out.println("还差" + (storeTime + duration - curTime) + "秒过期");
		// A value is fresh only when its write time plus its lifetime is still ahead of now; a
		// missing time or lifetime reads as 0. A value written at 1000 with lifetime 500 and
		// checked at 1400 leaves 100, so it is fresh.
		return storeTime + duration - curTime > 0;
	}

	public void clear(String key) {
		sp.edit().remove(key + KEY_VALUE).commit();
	}


}
