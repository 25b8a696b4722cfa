/*
 * Opens the local database file at schema version 1. onCreate runs only when the file does not
 * exist yet and makes two tables, prescription and sys_msg, each keyed by a text _id with the time
 * stored as an integer.
 */
package net.eldazo.ewant_ydd.houyanping.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "ewant_ydd.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table prescription (_id TEXT PRIMARY KEY, user_name TEXT, address TEXT, distance TEXT, time INTEGER)");
		db.execSQL("create table sys_msg (_id TEXT PRIMARY KEY, title TEXT, content TEXT, officename TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
