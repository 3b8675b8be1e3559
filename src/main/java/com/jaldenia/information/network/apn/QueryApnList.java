/*
 * Reads the telephony carriers rows marked current=1 once, in the constructor, and keeps each
 * row's id, proxy, port and apn as an ApnObject in a list. getApn returns one of them by position.
 */
package com.jaldenia.information.network.apn;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class QueryApnList {
	private static final Uri ALL_APN_URI = Uri
			.parse("content://telephony/carriers");
	private ArrayList<ApnObject> apnList = new ArrayList<ApnObject>();

	public QueryApnList(Context context) {
		String apn;
		String proxy;
		int port;
		int id;
		ContentResolver contentResolver = context.getContentResolver();
		// A null projection returns every column, and the selection keeps only rows whose current
		// column is 1.
		Cursor cursor = contentResolver.query(ALL_APN_URI, null,
				"current=1", null, null);
		// With a null cursor, or with no rows, the list stays empty, and getApn then throws
		// IndexOutOfBoundsException for any index.
		if (cursor == null) {
			return;
		}
		// No current APN: leave the list empty
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}

		do {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			port = cursor.getInt(cursor.getColumnIndex("port"));
			apn = cursor.getString(cursor.getColumnIndex("apn"));

			ApnObject _apn = new ApnObject();
			_apn.apn = apn;
			_apn.id = id;
			_apn.proxy = proxy;
			_apn.port = port;

			apnList.add(_apn);
		} while (cursor.moveToNext());
		cursor.close();
	}

	/**
	 * The index follows the order of the cursor rows, so 0 is the first current APN.
	 */
	public ApnObject getApn(int index) {
		return apnList.get(index);
	}
}
