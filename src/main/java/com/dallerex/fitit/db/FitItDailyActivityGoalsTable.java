/*
 * Defines the SQLite table of daily activity goals: a date plus five TEXT goal columns named like
 * the keys DailyActiviytGoals reads (activeMinutes, caloriesOut, distance, floors, steps).
 * onCreate runs the create statement. onUpgrade drops and recreates the table on any version
 * change, and onDowngrade calls onUpgrade.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItDailyActivityGoalsTable {

	public static abstract class TableColumns implements BaseColumns {

		public static final String TABLE_NAME = "daily_activity_goals_table";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_DATE = "date";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_ACTIVEMINUTES = "activeMinutes";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_CALORIESOUT = "caloriesOut";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_DISTANCE = "distance";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_FLOORS = "floors";
		public static final String COLUMN_DAILY_ACITIVITY_GOALS_STEPS = "steps";		

	}

	/**
	 * The distance definition ends with a comma and no space; SQL needs none, so the statement
	 * still parses. All goal columns default to NULL.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME				+ "("
			+ TableColumns._ID							+ " INTEGER PRIMARY KEY, "
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_ACTIVEMINUTES	+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_CALORIESOUT					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_DISTANCE					+ " TEXT DEFAULT NULL,"
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_FLOORS					+ " TEXT DEFAULT NULL, "						
			+ TableColumns.COLUMN_DAILY_ACITIVITY_GOALS_STEPS					+ " TEXT DEFAULT NULL);";

	/**
	 * Throws SQLException if the table already exists.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop comes before onCreate so that the create, which has no IF NOT EXISTS, finds no
		// table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME		);
		onCreate(database);
	}

	/**
	 * An instance method that forwards to the static onUpgrade, so a downgrade also empties the
	 * table.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade( db, oldVersion, newVersion);
	}
}
