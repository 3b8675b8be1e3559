/*
 * Returns the first access point that QueryApnList holds, or null when it holds none.
 */
package com.jaldenia.information.network.apn;

import android.content.Context;

public class APNManager {

	/** 当前APN，没有时返回null */
	public static ApnObject getCurrentAPN(Context context) {
		try {
			return new QueryApnList(context).getApn(0);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
}
