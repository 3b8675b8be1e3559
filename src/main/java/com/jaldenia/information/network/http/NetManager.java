/*
 * Lazily created single instance that answers connectivity questions from ConnectivityManager's
 * active network. The context passed to getInstance is not used; each check takes its own context.
 */
package com.jaldenia.information.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetManager {
	private static NetManager netManager;

	private NetManager() {
	}

	public static NetManager getInstance(Context context){
		if (netManager == null) {
			netManager = new NetManager();
		}
		return netManager;
	}

	/**
	 * 检测网络连接状态
	 */
	public boolean isNetWorkStatus(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Only an active network that reports isAvailable counts as connected; no active network
		// gives false.
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isMobileNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network, or one of any type other than TYPE_MOBILE, such as Wi-Fi, gives
		// false.
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}
}
