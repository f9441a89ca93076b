/*
 * Defines the SQLite table of best and lifetime activity totals: the column-name constants, the
 * create statement, and hooks that create the table or rebuild it. The hooks take an open
 * SQLiteDatabase from the caller. onUpgrade drops the table and recreates it empty, so every
 * stored row is lost on any version change, and onDowngrade does the same by calling onUpgrade.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItActivityStatsTable {

	/**
	 * Extending BaseColumns brings in _ID, the "_id" column that serves as the primary key; the
	 * abstract class only holds constants.
	 */
	public static abstract class TableColumns implements BaseColumns {

		public static final String TABLE_NAME = "activitystats_table";
		/**
		 * Each metric has a date column and a value column paired by name, such as
		 * best_total_steps_date with best_total_steps_value.
		 */
		public static final String COLUMN_ACTIVITYSTATS_DATE = "date";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_CALORIESOUT_DATE = "best_total_caloriesOut_date";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_CALORIESOUT_VALUE = "best_total_caloriesOut_value";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_DISTANCE_DATE = "best_total_distance_date";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_DISTANCE_VALUE = "best_total_distance_value";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_FLOORS_DATE = "best_total_floors_date";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_FLOORS_VALUE = "best_total_floors_value";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_STEPS_DATE = "best_total_steps_date";
		public static final String COLUMN_ACTIVITYSTATS_BEST_TOTAL_STEPS_VALUE = "best_total_steps_value";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_CALORIESOUT_DATE = "lifetime_total_caloriesOut_date";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_CALORIESOUT_VALUE = "lifetime_total_caloriesOut_value";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_DISTANCE_DATE = "lifetime_total_distance_date";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_DISTANCE_VALUE = "lifetime_total_distance_value";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_FLOORS_DATE = "lifetime_total_floors_date";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_FLOORS_VALUE = "lifetime_total_floors_value";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_STEPS_DATE = "lifetime_total_steps_date";
		public static final String COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_STEPS_VALUE = "lifetime_total_steps_value";		

	}

	/**
	 * Every column defaults to NULL, so an insert that leaves a column out stores null there.
	 * Under SQLite type affinity, TEXT columns turn numbers into text, while the BLOB-declared
	 * columns keep values in the type they were given.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TableColumns.TABLE_NAME				+ "("
			+ TableColumns._ID							+ " INTEGER PRIMARY KEY, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_CALORIESOUT_DATE					+ " TEXT DEFAULT NULL, "						
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_CALORIESOUT_VALUE					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_DISTANCE_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_DISTANCE_VALUE					+ " TEXT DEFAULT NULL, "				
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_FLOORS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_FLOORS_VALUE					+ " TEXT DEFAULT NULL, "			
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_STEPS_DATE					+ " BLOB DEFAULT NULL, "  
			+ TableColumns.COLUMN_ACTIVITYSTATS_BEST_TOTAL_STEPS_VALUE					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_CALORIESOUT_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_CALORIESOUT_VALUE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_DISTANCE_DATE					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_DISTANCE_VALUE					+ " BLOB DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_FLOORS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_FLOORS_VALUE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_STEPS_DATE					+ " TEXT DEFAULT NULL, "
			+ TableColumns.COLUMN_ACTIVITYSTATS_LIFETIME_TOTAL_STEPS_VALUE					+ " TEXT DEFAULT NULL);";

	/**
	 * The statement has no IF NOT EXISTS, so running it when the table already exists throws
	 * SQLException.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItActivityStatsTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even if the table was never made, so the onCreate that
		// follows always starts from nothing.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME		);
		onCreate(database);
	}

	/**
	 * Unlike the other hooks, this one is an instance method. It passes the versions on unchanged,
	 * so a downgrade from 3 to 2 logs "from version 3 to 2".
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade( db, oldVersion, newVersion);
	}
}
