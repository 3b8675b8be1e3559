/*
 * Reports the current connection type as NONE, WIFI or MOBILE, using the ConnectivityManager
 * system service.
 */
package com.jaldenia.information.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetWorkUtil {

	/** 网络状态，无网络 */
	public static final int NONE = 0;

	/** 网络状态，wifi */
	public static final int WIFI = 1;

	/** 网络状态，移动网络 */
	public static final int MOBILE = 2;

	// 获得网络类型
	public static int getNetWorkState(Context context) {
		int netWorkState = NONE;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 设备可能没有移动网络（如仅wifi的平板），此时返回null
		NetworkInfo mobileInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo == null ? null : mobileInfo.getState();

		// Mobile is checked first, so with both mobile and Wi-Fi up the result is MOBILE;
		// CONNECTING counts as connected.
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			netWorkState = MOBILE;
		} else {
			NetworkInfo wifiInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = wifiInfo == null ? null : wifiInfo.getState();
			// A null info gives a null state, which matches neither constant, so netWorkState
			// stays NONE.
			if (wifi == State.CONNECTED || wifi == State.CONNECTING)
				netWorkState = WIFI;
		}

		return netWorkState;
	}

}
