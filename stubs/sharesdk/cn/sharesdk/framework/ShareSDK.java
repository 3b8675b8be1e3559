/*
 * Stand-in for the ShareSDK sign-in and share library, which no registry here serves.
 * Only the members the app calls; it signs nobody in and shares nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
