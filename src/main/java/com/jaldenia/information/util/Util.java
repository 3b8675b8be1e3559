/*
 * Wraps SharedPreferences so callers name a table and a key. Each call opens the named private
 * table again. Setters commit synchronously, so a value is readable as soon as the call returns.
 * Missing keys read as "", false, 0 or 0, depending on the type.
 */
package com.jaldenia.information.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写（按表名和键）及提示对话框
 */
public class Util {

	private static SharedPreferences getTable(Context context, String table) {
		return context.getSharedPreferences(table, Context.MODE_PRIVATE);
	}

	/** 未保存时返回"" */
	public static String GetValue(Context context, String table, String key) {
		return getTable(context, table).getString(key, "");
	}

	public static void SetValue(Context context, String table, String key, String value) {
		// commit writes on the calling thread, and its success flag is ignored here.
		getTable(context, table).edit().putString(key, value).commit();
	}

	public static Boolean GetBooleanValue(Context context, String table, String key) {
		return getTable(context, table).getBoolean(key, false);
	}

	public static void SetBooleanValue(Context context, String table, String key, boolean value) {
		getTable(context, table).edit().putBoolean(key, value).commit();
	}

	public static long GetLongValue(Context context, String table, String key) {
		return getTable(context, table).getLong(key, 0);
	}

	public static void SetLongValue(Context context, String table, String key, long value) {
		getTable(context, table).edit().putLong(key, value).commit();
	}

	public static int GetIntValue(Context context, String table, String key) {
		return getTable(context, table).getInt(key, 0);
	}

	public static void showDialog(Context context, String message) {
		// The single button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
