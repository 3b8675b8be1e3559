/*
 * Manages its own SQLite file of channel rows (row id, numeric channel id, name). It uses the same
 * schema and calls as the other channel store, but under separate database and table names, so the
 * two lists never share rows. Callers must call open first, because insert, delete, deleteAll,
 * isExist and select all go through the handle it stores; close releases it.
 */
package com.jaldenia.information.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalChannelDataBase {

	public static final String _ID 				= "_id";// 自增长id////
	public static final String CHANNEL_ID	 = "channel_id";// 频道id
	public static final String CHANNEL_NAME = "channel_name";// 频道名称

	private static final String DATABASE_NAME = "local_channel.db";// 数据库名称
	private static final String DATABASE_TABLE = "local_channel_table";// 数据表名称

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("+ _ID + " INTEGER PRIMARY KEY, " + CHANNEL_ID + " INTEGER," +CHANNEL_NAME + " \tTEXT);";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// The version is fixed at 1 here; raising it runs onUpgrade on existing installs.
			super(context, DATABASE_NAME, null, 1);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// On upgrade the saved channels are dropped, not migrated.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL(DATABASE_CREATE);
		}
	}

	public LocalChannelDataBase(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);

	}

	public SQLiteDatabase open() {
		db = DBHelper.getWritableDatabase();
		return db;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * 插入数据
	 * 
	 * @param channel_id
	 * @param channel_name
	 * @return
	 */
	public long insert(int channel_id, String channel_name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CHANNEL_ID, channel_id);
		initialValues.put(CHANNEL_NAME, channel_name);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 删除频道
	 * 
	 * @param channel_id
	 * @return
	 */
	public boolean delete(int channel_id) {
		db.delete(DATABASE_TABLE, CHANNEL_ID + "=" + channel_id, null);
		return true;
	}

	/**
	 * 删除表数据
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// A null where clause deletes every row; the true result does not say how many were
		// removed.
		db.delete(DATABASE_TABLE, null, null);
		return true;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param channel_id
	 * @return
	 */
	public boolean isExist(int channel_id) {
		boolean flag = true;
		// The channel id is written straight into the selection text, which works because it is an
		// int; DISTINCT is requested, but only whether a row is present matters.
		Cursor cur = db.query(true, DATABASE_TABLE, null, CHANNEL_ID + "="+ channel_id, null, null, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			cur.close();
		} else {
			flag = false;
			if (cur != null) {
				cur.close();
			}
		}
		return flag;

	}

	/**
	 * 查询全部的频道
	 * 
	 * @return
	 */
	public Cursor select() {
		// Returns a live cursor over all rows and columns, in no set order; the caller must close
		// it.
		return db.query(true, DATABASE_TABLE, null, null, null, null,
				null, null, null);
	}

}
