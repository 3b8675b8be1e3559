/*
 * Stand-in for ShareSDK's one-key share panel. There is no share service here: the setters keep
 * nothing and show() opens no panel.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public void setNotification(int icon, String title) {
	}

	public void setText(String text) {
	}

	public void setTitleUrl(String url) {
	}

	public void setSiteUrl(String url) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
	}
}
