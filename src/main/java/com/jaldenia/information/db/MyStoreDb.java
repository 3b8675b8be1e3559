/*
 * Stores saved articles in a SQLite table; each row holds an auto row id, the article id, a title
 * and a summary. As with the channel stores, open must run before any data method, and close
 * releases the helper. Rows are added and tested by article id but deleted by row id, so to
 * delete, a caller must read _id from the select cursor.
 */
package com.jaldenia.information.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyStoreDb {

	public static final String _ID = "_id";// 自增长id////
	public static final String ARTICLE_ID = "article_id";// 文章id
	public static final String ARTICLE_TITLE = "article_title";// 文章标题
	public static final String ARTICLE_SUMMARY = "article_summary";// 内容

	private static final String DATABASE_NAME = "store.db";// 数据库名称
	private static final String DATABASE_TABLE = "table_store";// 数据表名称
	/**
	 * Passed to the helper; raising it triggers onUpgrade, which wipes the table.
	 */
	private static final int DATABASE_VERSION = 1;// 版本号

	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (" + _ID + " INTEGER PRIMARY KEY, "
			+ ARTICLE_ID + " INTEGER," + ARTICLE_TITLE + " TEXT,"
			+ ARTICLE_SUMMARY + " TEXT" + ");";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL(DATABASE_CREATE);
		}
	}

	public MyStoreDb(Context ctx) {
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
	 * @param article_id
	 * @param article_title
	 * @param article_summary
	 * @return
	 */
	public long insert(int article_id, String article_title, String article_summary) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ARTICLE_ID, article_id);
		initialValues.put(ARTICLE_TITLE, article_title);
		initialValues.put(ARTICLE_SUMMARY, article_summary);
		// Returns the new row id, or -1 if SQLite rejects the insert; nothing prevents two rows
		// with the same article id.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 删除数据
	 * 
	 * @param _ids
	 * @return
	 */
	public boolean delete(long... _ids) {
		// Each row id is deleted with its own statement, so deleting ids 3 and 7 runs two deletes;
		// an empty argument list deletes nothing and still returns true.
		for (int i = 0; i < _ids.length; i++) {
			db.delete(DATABASE_TABLE, _ID + "=" + _ids[i], null);
		}
		return true;
	}

	/**
	 * 判断是否存在
	 * 
	 * @param article_id
	 * @return
	 */
	public boolean isExist(int article_id) {
		boolean flag = true;
		Cursor cur = db.query(true, DATABASE_TABLE, null, ARTICLE_ID + "="+ article_id, null, null, null, null, null);
		// Found means at least one row has this article id; the cursor is closed either way.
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
	 * 查询数据
	 * 
	 * @return
	 */
	public Cursor select() {
		return db.query(true, DATABASE_TABLE, null, null, null, null,
				null, null, null);
	}

}
