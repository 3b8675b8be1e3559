/*
 * Replaces only UpdateDispose's close step: an Activity context is finished, and any other context
 * is left as it is.
 */
package com.jaldenia.information.project;

import android.app.Activity;
import android.content.Context;

/**
 * 强制版本更新拦截：取消更新对话框即关闭当前页面
 */
public class ForceUpdateDispose extends UpdateDispose {

	public ForceUpdateDispose(Context mContext) {
		super(mContext);
	}

	@Override
	protected void onClose() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
}
