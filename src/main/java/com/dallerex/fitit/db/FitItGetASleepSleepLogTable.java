/*
 * Defines the SQLite table for sleep-log records: a create statement with eleven TEXT columns and
 * an _id key, built from the TableColumns constants, plus static hooks that run it. onUpgrade and
 * onDowngrade both drop the table and call onCreate, so stored sleep logs do not survive a version
 * change.
 */
package com.dallerex.fitit.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class FitItGetASleepSleepLogTable {

	/**
	 * Numeric fields such as efficiency, duration and minutesasleep are stored as TEXT. SQL
	 * sorting or comparison on them is therefore done on strings: "90" sorts after "100".
	 */
	private static final String DATABASE_CREATE = "create table " + TableColumns.TABLE_NAME + "(" + 			
			TableColumns._ID + " INTEGER PRIMARY KEY, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_STARTTIME + " TEXT DEFAULT NULL, " + 		
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_ISMAINSLEEP + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_LOGID + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_EFFICIENCY + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_DURATION + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESTOFALLASLEEP + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESASLEEP + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESAWAKE + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESAFTERWAKEUP + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_AWAKEINGSCOUNT + " TEXT DEFAULT NULL, " + 	
			TableColumns.COLUMN_GET_A_SLEEP_SLEEP_LOG_TIMEINBED + " TEXT DEFAULT NULL);";

	/**
	 * Throws if the table already exists, since the statement has no IF NOT EXISTS.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FitItDeviceTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing on a database that never had the table. The drop
		// has to come first, or onCreate would fail on the existing table.
		database.execSQL("DROP TABLE IF EXISTS " + TableColumns.TABLE_NAME);
		onCreate(database);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}


	public static abstract class TableColumns implements BaseColumns{
		public static final String TABLE_NAME = "get_a_sleep_sleep_log_table";

		/**
		 * The column name starttime is also used by the other get_a_sleep tables. logid has no
		 * UNIQUE constraint, so the same log can be stored twice.
		 */
		public static final String COLUMN_GET_A_SLEEP_STARTTIME = "starttime";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_ISMAINSLEEP = "ismainsleep";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_LOGID = "logid";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_EFFICIENCY = "efficiency";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_DURATION = "duration";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESTOFALLASLEEP = "minutestofallasleep";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESASLEEP = "minutesasleep";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESAWAKE = "minutesawake";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_MINUTESAFTERWAKEUP = "minutesafterwakeup";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_AWAKEINGSCOUNT = "awakeningscount";
		public static final String COLUMN_GET_A_SLEEP_SLEEP_LOG_TIMEINBED = "timeinbed";
	}


}
