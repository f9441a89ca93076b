/*
 * Defines the SQLite table get_a_sleep_table, which holds sleep totals as text keyed by _id, and
 * the static hooks that create it or, on any version change, drop and recreate it empty.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItGetASleepTable {
	/**
	 * Column order in the table follows this statement, not the order of the constants below, so
	 * totalminutesasleep comes before totaltimeinbed. Code that reads columns by index instead of
	 * by name must follow this order.
	 */
	private static final String DATABASE_CREATE = "create table " + TableColumns.TABLE_NAME + "(" + 			
			TableColumns._ID + " INTEGER PRIMARY KEY, " + 
			TableColumns.COLUMN_GET_A_SLEEP_STARTTIME + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_GET_A_SLEEP_TOTALSLEEPRECORDS + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_GET_A_SLEEP_TOTALMINUTESASLEEP + " TEXT DEFAULT NULL," + 	
			TableColumns.COLUMN_GET_A_SLEEP_TOTALTIMEINBED + " TEXT DEFAULT NULL);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Drops every row regardless of the version numbers passed in, then rebuilds the table
		// through onCreate.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}


	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "get_a_sleep_table";

		public static final String COLUMN_GET_A_SLEEP_STARTTIME = "starttime";
		public static final String COLUMN_GET_A_SLEEP_TOTALSLEEPRECORDS = "totalsleeprecords";
		public static final String COLUMN_GET_A_SLEEP_TOTALTIMEINBED = "totaltimeinbed";
		public static final String COLUMN_GET_A_SLEEP_TOTALMINUTESASLEEP = "totalminutesasleep";
	}



}
