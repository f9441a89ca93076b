/*
 * Defines the SQLite table weekly_activity_goals_table, which stores date, distance, floors and
 * steps as text next to the _id key. It also provides static hooks that create the table or drop
 * and recreate it empty whenever the version changes.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItWeeklyActivityGoalsTable {
	/**
	 * All goal values are TEXT defaulting to NULL, and no constraint stops two rows from having
	 * the same date.
	 */
	private static final String DATABASE_CREATE = "create table " + TableColumns.TABLE_NAME + "(" + 				
			TableColumns._ID + " INTEGER PRIMARY KEY, " + 		
			TableColumns.COLUMN_WEKLY_ACITIVITY_GOALS_DATE + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_WEKLYY_ACITIVITY_GOALS_DISTANCE + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_WEKLY_ACITIVITY_GOALS_FLOORS + " TEXT DEFAULT NULL," + 	
			TableColumns.COLUMN_WEKLY_ACITIVITY_GOALS_STEPS + " TEXT DEFAULT NULL);";
																									

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop must run before onCreate, whose create statement would fail on an existing
		// table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}


	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "weekly_activity_goals_table";


		public static final String COLUMN_WEKLY_ACITIVITY_GOALS_DATE = "date";
		public static final String COLUMN_WEKLYY_ACITIVITY_GOALS_DISTANCE = "distance";
		public static final String COLUMN_WEKLY_ACITIVITY_GOALS_FLOORS = "floors";
		public static final String COLUMN_WEKLY_ACITIVITY_GOALS_STEPS = "steps";
	}


}
