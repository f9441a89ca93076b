/*
 * Opens one SQLite database file through SQLiteOpenHelper and routes writes to its tables by
 * integer table index. The first getWritableDatabase call creates the file and runs onCreate,
 * which has each listed table class create its table. A raised DATABASE_VERSION runs onUpgrade,
 * which drops and recreates those tables. insert, update and delete switch on a TABLE_ constant to
 * pick a table name, while queryCount takes a table name directly. The check...Columns methods are
 * separate validators that reject a projection naming any column outside a fixed list.
 */
package com.dallerex.fitit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class FitItDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Log tag for the error lines written when insert, update or delete gets an unknown table
     * index.
     */
    private static final String TAG = "FitItDatabaseHelper";

    /**
     * SQLiteOpenHelper opens or creates this file in the app's database directory the first time a
     * database is requested.
     */
    private static final String DATABASE_NAME = "fitittable.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
     * onUpgrade, which drops and recreates the tables and so erases their data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The Unicode infinity sign, U+221E, as a one-character string.
     */
    public static final String INFINITY = "\u221E";

    // graph indices must be 0 to 9 to easily fall into the CATEGORY_COUNT
    public static final int DEVICE = 0;
    /**
     * Category numbers run from DEVICE at 0 to STAIRS at 9 with no gaps, so each can index an
     * array of CATEGORY_COUNT entries. Adding a category means raising CATEGORY_COUNT as well.
     */
    public static final int STEPS = 1;
    public static final int DISTANCE = 2;
    public static final int CALORIES = 3;
    public static final int SLEEP = 4;
    public static final int FOOD = 5;
    public static final int WATER = 6;
    public static final int ACTIVITY = 7;
    public static final int WEIGHT = 8;
    public static final int STAIRS = 9;

    // number of categories available
    public static final int CATEGORY_COUNT = 10;

    // table indices
    public static final int TABLE_DEVICE = 100;
    /**
     * Table indices are multiples of 100, so they never overlap the category numbers 0 to 9.
     * insert, update and delete switch on these values.
     */
    public static final int TABLE_DAILY= 200;
    public static final int TABLE_DAILY_ACTIVITY_GOALS = 300;
    /**
     * TABLE_FOOD_GOALS has no case in insert, update or delete, so those calls log an error and
     * change nothing.
     */
    public static final int TABLE_FOOD_GOALS = 400;
    public static final int TABLE_FOODS = 500;
    public static final int TABLE_WATER = 600;
    public static final int TABLE_BODY_MEASUREMENTS = 700;
    public static final int TABLE_BADGES = 800;
    public static final int TABLE_ACTIVITY_STATS = 900;
    public static final int TABLE_ALARMS = 1000;

    private Context mContext = null;

    /**
     * Only records the arguments. The file is not opened until the first getWritableDatabase call,
     * which may then run onCreate or onUpgrade.
     */
    public FitItDatabaseHelper(Context context)
    {
        // A null cursor factory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * A null projection, which in a query means every column, passes. Otherwise this throws
     * IllegalArgumentException if any requested name is not one of the five device columns. Both
     * sides become sets, so order and duplicates do not matter and an empty array passes. For
     * example, {"battery", "type"} passes, while {"battery", "_id"} throws because _id is not in
     * the list.
     */
    public void checkDeviceTableColumns(String[] projection)
    {
        String[] available = { FitItDeviceTable.TableColumns.COLUMN_DEVICE_BATTERY,
                FitItDeviceTable.TableColumns.COLUMN_DEVICE_ID, FitItDeviceTable.TableColumns.COLUMN_DEVICE_LASTSYNCTIME,
                FitItDeviceTable.TableColumns.COLUMN_DEVICE_TYPE, FitItDeviceTable.TableColumns.COLUMN_DEVICE_DEVICEVERSION};

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Runs the same set test as checkDeviceTableColumns against the activity, sleep and weight
     * names of the daily table. The names come from FitItDailyTable constants, so renaming a
     * constant there changes this list too.
     */
    public void checkDailyTableColumns(String[] projection)
    {
        String[] available = { FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_CALORIES,
                FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_ELEVATION, FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_FLOORS,
                FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_SEDENTARY_MIN, FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_ACTIVE_MIN,
                FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_STEPS, FitItDailyTable.TableColumns.COLUMN_DAILY_ACITIVITY_DISTANCE,
                FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_MIN_A_SLEEP, FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_START_TIME,
                FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_MIN_TO_FALL_SLEEP, FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_AWAKE_COUNT,
                FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_TIME_IN_BED,
                FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_EFFICIENCY, FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_DURATION,
                FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_MIN_AFTER_WAKEUP, FitItDailyTable.TableColumns.COLUMN_DAILY_SLEEP_AWAKE_MIN,
                FitItDailyTable.TableColumns.COLUMN_DAILY_WEIGHT_DATE, FitItDailyTable.TableColumns.COLUMN_DAILY_WEIGHT_TIME,
                FitItDailyTable.TableColumns.COLUMN_DAILY_WEIGHT_WEIGHT, FitItDailyTable.TableColumns.COLUMN_DAILY_WEIGHT_BMI
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * The names are string literals rather than table-class constants, so they must be kept equal
     * to the real column names by hand. For example, {"steps", "date"} passes and {"steps",
     * "goal"} throws.
     */
    public void checkDailyActivityGoalsTableColumns(String[] projection)
    {
        String[] available = { "caloriesOut",
                "date", "distance",
                "floors", "steps"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Takes its list from the FitItFoodGoalsTable constants and applies the same null-passes,
     * unknown-name-throws test as the other checks.
     */
    public void checkFoodGoalsTableColumns(String[] projection)
    {
        String[] available = { FitItFoodGoalsTable.TableColumns.COLUMN_FOOD_GOALS_DATE,
                FitItFoodGoalsTable.TableColumns.COLUMN_FOOD_GOALS_CALORIES, FitItFoodGoalsTable.TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_INTENSITY,
                FitItFoodGoalsTable.TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_ESTIMATEDDATE, FitItFoodGoalsTable.TableColumns.COLUMN_FOOD_GOALS_FOODPLAN_PERSONALIZED
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Accepts the food log, daily summary and goal names listed here. Matching is exact string
     * equality, so "Summary_fat" throws while "summary_fat" passes.
     */
    public void checkFoodsTableColumns(String[] projection)
    {
        String[] available = { "date",
                "foodLog_isfavorite",
                "foodLog_log_date",
                "foodLog_logid",
                "foodLog_loggedfood_accesslevel",
                "foodLog_loggedfood_amount",
                "foodLog_loggedfood_brand",
                "foodLog_loggedfood_calories",
                "foodLog_loggedfood_foodid",
                "foodLog_loggedfood_mealtypeid",
                "foodLog_loggedfood_locale",
                "foodLog_loggedfood_name",
                "foodLog_nutritionalvalues_calories",
                "foodLog_nutritionalvalues_carbs",
                "foodLog_nutritionalvalues_fat",
                "foodLog_nutritionalvalues_fiber",
                "foodLog_nutritionalvalues_protein",
                "foodLog_nutritionalvalues_sodium",
                "summary_calories",
                "summary_carbs",
                "summary_fat",
                "summary_fiber",
                "summary_protein",
                "summary_sodium",
                "summary_water",
                "goals_calories",
                "goals_estimatedcaloriesout"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Only date, goal and summary pass. A null projection passes as in the other checks.
     */
    public void checkWaterTableColumns(String[] projection)
    {
        String[] available = { "date",
                "goal",
                "summary"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Each best and lifetime total has a _date name and a _value name. A projection passes only if
     * every name it asks for is one of these or date.
     */
    public void checkActivityStatsTableColumns(String[] projection)
    {
        String[] available = { "date",
                "best_total_caloriesOut_date",
                "best_total_caloriesOut_value",
                "best_total_distance_date",
                "best_total_distance_value",
                "best_total_floors_date",
                "best_total_floors_value",
                "best_total_steps_date",
                "best_total_steps_value",

                "lifetime_total_caloriesOut_date",
                "lifetime_total_caloriesOut_value",
                "lifetime_total_distance_date",
                "lifetime_total_distance_value",
                "lifetime_total_floors_date",
                "lifetime_total_floors_value",
                "lifetime_total_steps_date",
                "lifetime_total_steps_value"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Accepts the body measurement names plus date and goals_weight. Any other name, such as
     * "height", throws.
     */
    public void checkBodyMeasurementsTableColumns(String[] projection)
    {
        String[] available = { "date",
                "bicep",
                "bmi",
                "calf",
                "chest",
                "fat",
                "forearm",
                "hips",
                "neck",
                "thigh",
                "waist",
                "weight",
                "goals_weight"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Each of the two image names has a _blob counterpart in the list, and either form may be
     * requested.
     */
    public void checkBadgesTableColumns(String[] projection)
    {
        String[] available = { "date",
                "badgetype",
                "datetime",
                "image50px",
                "image50px_blob",
                "image75px",
                "image75px_blob",
                "timesachieved",
                "value"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * The mixed-case names snoozeCount and snoozeLength must be requested with exactly that case,
     * because set lookup compares strings exactly.
     */
    public void checkAlarmsTableColumns(String[] projection)
    {
        String[] available = { "date",
                "alarmid",
                "deleted",
                "enabled",
                "label",
                "recurring",
                "snoozeCount",
                "snoozeLength",
                "syncedtodevice",
                "time",
                "vibe",
                "weekdays"
        };

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the file has no stored version yet. If
     * any create statement throws, the whole set of tables is rolled back.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // The food goals table is not created here, so inserts and queries on it find no table
        // in a new database.
        FitItDeviceTable.onCreate(database);
        FitItDailyTable.onCreate(database);
        FitItDailyActivityGoalsTable.onCreate(database);
        FitItFoodsTable.onCreate(database);
        FitItWaterTable.onCreate(database);
        FitItBodyMeasurementsTable.onCreate(database);
        FitItAlarmsTable.onCreate(database);
        FitItBadgesTable.onCreate(database);
        FitItActivityStatsTable.onCreate(database);
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION. Each listed table class drops
     * and recreates its table, so none of their rows survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        FitItDeviceTable.onUpgrade(database, oldVersion, newVersion);
        FitItDailyTable.onUpgrade(database, oldVersion, newVersion);
        FitItDailyActivityGoalsTable.onUpgrade(database, oldVersion, newVersion);
        FitItFoodsTable.onUpgrade(database, oldVersion, newVersion);
        FitItWaterTable.onUpgrade(database, oldVersion, newVersion);
        FitItBodyMeasurementsTable.onUpgrade(database, oldVersion, newVersion);
        FitItAlarmsTable.onUpgrade(database, oldVersion, newVersion);
        FitItBadgesTable.onUpgrade(database, oldVersion, newVersion);
        FitItActivityStatsTable.onUpgrade(database, oldVersion, newVersion);
    }

    /*
     * Generic insert method to be used instead of using specific table's insert method explicitly.
     */
    public long insert(int index, ContentValues values)
    {
        // Stays -1 for an unknown index. That is the same value SQLiteDatabase.insert returns on
        // failure, so a caller sees both cases as -1.
        long row_id = -1;

        // SQLiteOpenHelper caches the opened database, so repeat calls reuse it. Only the first
        // call may run onCreate or onUpgrade.
        SQLiteDatabase sqlDB = this.getWritableDatabase();

        // Each case maps a TABLE_ index to a table name and passes the values through unchanged.
        // With a null nullColumnHack, an empty ContentValues makes the insert fail and return -1.
        switch (index)
        {
            case TABLE_DEVICE:
                row_id = sqlDB.insert(FitItDeviceTable.TableColumns.TABLE_NAME, null, values);
                break;

            case TABLE_DAILY:
                row_id = sqlDB.insert(FitItDailyTable.TableColumns.TABLE_NAME, null, values);
                break;

            case TABLE_DAILY_ACTIVITY_GOALS:
                // Several cases use literal table names rather than a TABLE_NAME constant. These
                // must match the names the table classes create.
                row_id = sqlDB.insert("daily_activity_goals_table", null, values);
                break;

            case TABLE_FOODS:
                row_id = sqlDB.insert("foods_table", null, values);
                break;

            case TABLE_WATER:
                row_id = sqlDB.insert("water_table", null, values);
                break;

            case TABLE_BODY_MEASUREMENTS:
                row_id = sqlDB.insert("bodymeasurements_table", null, values);
                break;

           case TABLE_ALARMS:
               row_id = sqlDB.insert("alarms_table", null, values);
               break;

            case TABLE_BADGES:
                row_id = sqlDB.insert(FitItBadgesTable.TableColumns.TABLE_NAME, null, values);
                break;

            case TABLE_ACTIVITY_STATS:
                row_id = sqlDB.insert(FitItActivityStatsTable.TableColumns.TABLE_NAME, null, values);
                break;

            // Only logs and throws nothing, so the caller sees just the -1 result.
            default:
                Log.e(TAG, "insert() : Error, unknown index = [" + index + "]");
        }

        return row_id;
    }

    /*
     * Generic delete method to be used instead of using specific table's delete method explicitly
     */
    public int delete(int index, String selection, String[] selectionArgs)
    {
        // Stays 0 for an unknown index, the same result as a delete that matches no row.
        int rows = 0;

        SQLiteDatabase sqlDB = this.getWritableDatabase();

        // A null selection deletes every row of the chosen table. The return value counts the rows
        // removed.
        switch (index)
        {
            case TABLE_DEVICE:
                rows = sqlDB.delete(FitItDeviceTable.TableColumns.TABLE_NAME, selection, selectionArgs);
                break;

            case TABLE_DAILY:
                rows = sqlDB.delete(FitItDailyTable.TableColumns.TABLE_NAME, selection, selectionArgs);
                break;

            case TABLE_DAILY_ACTIVITY_GOALS:
                rows = sqlDB.delete("daily_activity_goals_table", selection, selectionArgs);
                break;

            case TABLE_FOODS:
                rows = sqlDB.delete("foods_table", selection, selectionArgs);
                break;

            case TABLE_WATER:
                rows = sqlDB.delete("water_table", selection, selectionArgs);
                break;

            case TABLE_BODY_MEASUREMENTS:
                rows = sqlDB.delete("bodymeasurements_table", selection, selectionArgs);
                break;

            case TABLE_ALARMS:
                rows = sqlDB.delete("alarms_table", selection, selectionArgs);
                break;

            case TABLE_BADGES:
                rows = sqlDB.delete(FitItBadgesTable.TableColumns.TABLE_NAME, selection, selectionArgs);
                break;

            case TABLE_ACTIVITY_STATS:
                rows = sqlDB.delete(FitItActivityStatsTable.TableColumns.TABLE_NAME, selection, selectionArgs);
                break;

            default:
                // Only logs, so an unknown index is indistinguishable from a delete that matched
                // nothing.
                Log.e(TAG, "delete() : Error, unknown index = [" + index + "]");
        }

        return rows;
    }

    /**
     * Counts rows of any table by its name, bypassing the index switch. selection and
     * selectionArgs work as in a query. For example, ("water_table", null, null) gives the whole
     * row count, and ("water_table", "goal IS NULL", null) counts rows with no goal.
     */
    public int queryCount(String table, String selection, String[] selectionArgs) {

        // count(*) without GROUP BY yields exactly one row, holding 0 when nothing matches.
        String[] projection = new String[] {"count(*) AS total"};
        SQLiteDatabase sqlDB = this.getWritableDatabase();

        Cursor c = sqlDB.query(table,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null);

        // count(*) yields a single row holding the number of matches
        int count = 0;
        // If no row were returned, count would stay at 0.
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        // The cursor is closed before returning so it does not hold database resources after the
        // count is read.
        c.close();

        return count;
    }

    /*
     * Generic update method to be used instead of using specific table's update method explicitly
     */
    public int update(int index, ContentValues values, String selection, String[] selectionArgs)
    {
        // Stays 0 for an unknown index, the same result as an update that matches no row.
        int rows = 0;

        SQLiteDatabase sqlDB = this.getWritableDatabase();

        // A null selection updates every row of the chosen table. rows is the number of rows
        // changed.
        switch (index)
        {
            case TABLE_DEVICE:
                rows = sqlDB.update(FitItDeviceTable.TableColumns.TABLE_NAME, values, selection, selectionArgs);
                break;

            case TABLE_DAILY:
                rows = sqlDB.update(FitItDailyTable.TableColumns.TABLE_NAME, values, selection, selectionArgs);
                break;

            case TABLE_DAILY_ACTIVITY_GOALS:
                rows = sqlDB.update("daily_activity_goals_table", values, selection, selectionArgs);
                break;

            case TABLE_FOODS:
                rows = sqlDB.update("foods_table", values, selection, selectionArgs);
                break;

            case TABLE_WATER:
                rows = sqlDB.update("water_table", values, selection, selectionArgs);
                break;

            case TABLE_BODY_MEASUREMENTS:
                rows = sqlDB.update("bodymeasurements_table", values, selection, selectionArgs);
                break;

            case TABLE_ALARMS:
                rows = sqlDB.update("alarms_table", values, selection, selectionArgs);
                break;

            case TABLE_BADGES:
                rows = sqlDB.update(FitItBadgesTable.TableColumns.TABLE_NAME, values, selection, selectionArgs);
                break;

            case TABLE_ACTIVITY_STATS:
                rows = sqlDB.update(FitItActivityStatsTable.TableColumns.TABLE_NAME, values, selection, selectionArgs);
                break;

            default:
                // Only logs, so an unknown index returns 0 like an update that matched nothing.
                Log.e(TAG, "update() : Error, unknown index = [" + index + "]");
        }

        return rows;
    }
}
