/*
 * Opens the SQLite database "bnews.db", which holds one table of app download records, and wraps
 * raw SQL and row operations on it. onCreate builds the table and onUpgrade drops and rebuilds it.
 * The other methods each open the database through getWritableDatabase or getReadableDatabase,
 * which keep it open until close is called.
 */
package com.bribetor.jzfp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 初始化建表
 */
public class DBHelper extends SQLiteOpenHelper {

	// 数据版本
	private static int DATABASE_VERSION = 2;
	// 数据库存储名称
	private static final String DATABASE_NAME = "bnews.db";
	/**
	 * These column names are lowercase while the table is created with uppercase names; SQLite
	 * matches identifiers without regard to case, so both refer to the same columns.
	 */
	public static final String P_KEY = "_id";
	public static final String THREAD_ID = "thread_id";
	public static final String START_POS = "start_pos"; // 开始点位置
	public static final String END_POS = "end_pos"; // 结束点位置
	public static final String COMPELETE_SIZE = "compelete_size"; // 已完成度
	public static final String URL = "url"; // 路径
	public static final String USER_ID = "user_id";// 用户ID
	public static final String APP_ID = "app_id";
	public static final String APP_NAME = "app_name";// 应用名称
	public static final String APP_TYPE = "app_type";// 应用类型
	public static final String APP_DOWNLOAD_TIME = "app_download_time"; // 下载时间
	public static final String APP_FILE_PATH = "app_file_path"; // 安装包路径
	public static final String STATE = "state"; // 下载状态
	public static final String FILE_SIZE = "file_size";//文件大小
	// 数据表名称
	public static final String DOWNLOAD_TABLE_NAME = "app_download_info";//APP下载记录

	/**
	 * The name, factory and version arguments are ignored: the file is always bnews.db at
	 * DATABASE_VERSION 2.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// 必须通过super调用父类当中的构造函数
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {

		// 下载信息表
		String app_download_info_sql = "create table app_download_info(_ID integer PRIMARY KEY AUTOINCREMENT, THREAD_ID integer, START_POS integer, END_POS integer, COMPELETE_SIZE integer,URL char,USER_ID text,APP_ID text,APP_NAME text,APP_TYPE text,APP_DOWNLOAD_TIME text,APP_FILE_PATH text, STATE integer,FILE_SIZE integer)";
		db.execSQL(app_download_info_sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)

	{
		// Any version change drops the table first, so every stored download record is lost on
		// upgrade.
		String tree_relation_sql = "drop table if exists " + DOWNLOAD_TABLE_NAME;
		db.execSQL(tree_relation_sql); // 删除旧表
		onCreate(db); // 重新创建新的表
	}

	/**
	 * 
	 * 修改
	 *
	 */

	public void operateData(String sql) {
		// Runs any SQL statement; errors are only logged, so callers cannot tell whether it ran.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("Database operateDataerror:", e.getMessage());
		}
	}

	/**
	 * Returns an open cursor the caller must close, or null if the query threw.
	 */
	public Cursor queryData(String sql) {
		Cursor cursor = null;
		Log.d("sqlCursor", sql);
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			Log.d("sqlCursor111", sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("queryDataerror", e.getMessage());
		}
		return cursor;
	}

	public synchronized void close() {
		super.close();
	}

	/**
	 * The user_id query result is never read; the cursor is only closed. Returns the new row id,
	 * -1 from SQLiteDatabase.insert on failure, or 0 if an exception was thrown. It leaves the
	 * shared database open afterwards.
	 */
	public long insert(String tableName, String user_id, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		long result = 0;
		Cursor cursor = db.rawQuery("select * from " + tableName + "  where user_id = ?", new String[] { String.valueOf(user_id) });
		try {
			result = db.insert(tableName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	// 根据ID删除
	public void deleteById(String tableName, String id) {
		// The id is bound as a parameter, so it is never spliced into the SQL text.
		SQLiteDatabase db = getWritableDatabase();
		String where = "_id = ?";
		String[] wherevalues = { id };
		db.delete(tableName, where, wherevalues);
	}

	public void updateById(String tableName, int id, ContentValues cv) {

		SQLiteDatabase db = getWritableDatabase();

		// Nothing is returned: the count of changed rows from update is discarded, so a missing id
		// goes unnoticed.
		String where = "_id= ?";
		String[] wherevalues = { Integer.toString(id) };
		db.update(tableName, cv, where, wherevalues);
	}
}
