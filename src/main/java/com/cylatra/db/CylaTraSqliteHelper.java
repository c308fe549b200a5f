/*
 * Opens the chat database and creates its single chat table when the database is first created.
 * ChatDataBaseManager builds its inserts and queries from the column constants defined here.
 */
package com.cylatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类, 建立聊天记录表
 */
public class CylaTraSqliteHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "cylatra_meeting.db";
	/**
	 * Passed to SQLiteOpenHelper: onCreate runs only when no database exists yet, and raising this
	 * number sends an existing database through onUpgrade instead.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 聊天记录表
	 */
	public static final String TABLE_CHAT = "chat_content";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TYPE = "msg_type";
	public static final String COLUMN_SEND_ID = "send_user_id";
	public static final String COLUMN_SEND_NAME = "send_user_name";
	public static final String COLUMN_RECEIVE_ID = "receive_user_id";
	public static final String COLUMN_RECEIVE_NAME = "receive_user_name";
	public static final String COLUMN_TEXT = "content";
	public static final String COLUMN_RICH = "rich";
	public static final String COLUMN_TIME = "time";

	public CylaTraSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Lets a caller choose another file name and version; the table created is the same.
	 */
	public CylaTraSqliteHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids rising and never reused, which the page queries rely on to read
		// messages in arrival order by id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHAT + " (" + COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TYPE + " INTEGER, " + COLUMN_SEND_ID + " INTEGER, "
				+ COLUMN_SEND_NAME + " TEXT, " + COLUMN_RECEIVE_ID + " INTEGER, " + COLUMN_RECEIVE_NAME + " TEXT, "
				+ COLUMN_TEXT + " TEXT, " + COLUMN_RICH + " TEXT, " + COLUMN_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
