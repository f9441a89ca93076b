/*
 * Defines the SQLite table water_table, with date, goal and summary text columns beside the _id
 * key, and the static hooks that create it or drop and rebuild it empty on a version change.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItWaterTable{

	/**
	 * COLUMN_WATER_SUMMARY_WATER maps to the SQL name summary, so queries must use the constant
	 * rather than a name guessed from it. All three data columns are TEXT and default to NULL.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME + "(" + 		
			TableColumns._ID + " INTEGER PRIMARY KEY, " +
			TableColumns.COLUMN_WATER_DATE + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_WATER_GOAL + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_WATER_SUMMARY_WATER + " TEXT DEFAULT NULL);";
																							

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItWaterTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "water_table";

		public static final String COLUMN_WATER_DATE = "date";
		public static final String COLUMN_WATER_GOAL = "goal";
		public static final String COLUMN_WATER_SUMMARY_WATER = "summary";
	}

}
