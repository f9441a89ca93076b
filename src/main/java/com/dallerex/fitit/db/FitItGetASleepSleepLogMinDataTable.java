/*
 * Defines the SQLite table get_a_sleep_sleep_log_min_data_table, which has three text columns plus
 * the _id key, and the static hooks that create it or drop and recreate it empty on any version
 * change.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItGetASleepSleepLogMinDataTable {
	/**
	 * All three columns are TEXT with a NULL default, so values come back as strings. An insert
	 * that omits _id gets the next rowid.
	 */
	private static final String DATABASE_CREATE = "create table " + TableColumns.TABLE_NAME + "(" + 		
			TableColumns._ID + " INTEGER PRIMARY KEY, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_STARTTIME + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_DATETIME + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_VALUE + " TEXT DEFAULT NULL);";
			
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent, and the drop must
		// precede onCreate.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}


	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "get_a_sleep_sleep_log_min_data_table";

		public static final String COLUMN_GET_A_SLEEP_STARTTIME = "starttime";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_DATETIME = "datetime";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_VALUE = "value";
	}


}
