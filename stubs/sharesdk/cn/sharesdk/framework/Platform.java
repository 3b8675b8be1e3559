/*
 * Stand-in for a ShareSDK platform (no sign-in service here): showUser answers, on the main
 * thread and after the caller has set its listener, with onError.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new IllegalStateException("no sign-in service for " + name));
				}
			}
		});
	}
}
