/*
 * Supplies the items of a home-screen collection widget, one item per fitness category, each built
 * as a RemoteViews from a single layout. onDataSetChanged requeries seven tables through the app's
 * content provider when the sync preference is on, and keeps the resulting cursors in fields.
 * getViewAt later reads the first row of the relevant cursors, copies the values into static
 * string fields, and turns them into an icon, a description, a 0 to 100 progress bar and two
 * legend texts. The static fields start at "∞", which also marks a missing value and is checked
 * before any number is parsed. onDestroy closes whatever cursors are open.
 */
package com.dallerex.fitit;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dallerex.fitit.db.FitItDatabaseHelper;
import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.utils.FitItErrorLog;
import com.dallerex.fitit.utils.FitItFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the factory that will provide data to the collection widget.
 */
class FitItRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Log tag shared by the Android error logs and the FitItErrorLog.Log_d debug lines in this
     * class.
     */
    final static String TAG = "FitItWidgetService";
    /**
     * Cached display values, all static and so shared by every instance of this factory in the
     * process. Each holds the text last read from a cursor column, or "∞" until one has been read;
     * most reads also store "∞" when the column is null. They are only overwritten inside a
     * successful moveToFirst, so an empty table leaves the previous value in place instead of
     * resetting it.
     */
    static String device_battery = "∞";
    static String device_id = "∞";
    static String device_lastsynctime = "∞";
    static String device_type = "∞";
    static String device_deviceversion = "∞";
    static String daily_activity_calories = "∞";
    static String daily_activity_elevation = "∞";
    static String daily_activity_floors = "∞";
    static String daily_activity_sedentary_min = "∞";
    static String daily_activity_active_min = "∞";
    static String daily_activity_steps = "∞";
    static String daily_activity_distance = "∞";
    static String daily_sleep_minasleep = "∞";
    static String daily_sleep_starttime = "∞";
    static String daily_sleep_mintofallsleep = "∞";
    static String daily_sleep_awakecount = "∞";
    static String daily_sleep_timeinbed = "∞";
    static String daily_sleep_efficiency = "∞";
    static String daily_sleep_duation = "∞";
    static String daily_sleep_minafterwakeup = "∞";
    static String daily_sleep_awakemin = "∞";
    static String daily_weight_date = "∞";
    static String daily_weight_time = "∞";
    static String daily_weight_weight = "∞";
    static String daily_weight_bmi = "∞";
    static String daily_activity_goals_steps = "∞";
    static String daily_activity_goals_distance = "∞";
    static String daily_activity_goals_caloriesout = "∞";
    static String daily_activity_goals_floors = "∞";
    static String food_calories = "∞";
    static String food_goal_calories = "∞";
    static String water = "∞";
    static String water_goal = "∞";
    static String daily_activity_activemin = "∞";
    static String daily_activity_goals_activemin = "∞";
    static String weight_weight = "∞";
    static String weight_goals_weight = "∞";
    static String alarm_next = "∞";

    /**
     * Used to build RemoteViews, query the content resolver, read string resources and construct
     * FitItProPreference on each call.
     */
    private Context mContext;
    /**
     * Widget id from the launching intent, or INVALID_APPWIDGET_ID when the intent carries no such
     * extra.
     */
    private int mAppWidgetId;
    private List<WidgetItem> mWidgetItems = new ArrayList<WidgetItem>();
    /**
     * One cursor per table queried in onDataSetChanged. Each stays null until the first refresh
     * with sync enabled, and getViewAt draws no data while any of the seven is still null. Each is
     * closed before it is replaced and again in onDestroy.
     */
    private Cursor mCursorDevice = null;
    private Cursor mCursorDaily = null;
    private Cursor mCursorDailyActivityGoals = null;
    private Cursor mCursorFoods = null;
    private Cursor mCursorWater = null;
    private Cursor mCursorBodyMeasurements = null;
    private Cursor mCursorAlarms = null;
    int progress = 60;

    /**
     * Only stores the context and widget id; no data is loaded until onDataSetChanged runs.
     */
    public FitItRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Nothing to prepare here because the cursors are opened by onDataSetChanged instead.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Empties the item list and closes every cursor the factory holds; the null checks skip tables
     * that were never queried.
     */
    @Override
    public void onDestroy() {
        mWidgetItems.clear();
        if (mCursorDevice != null) {
            mCursorDevice.close();
        }
        if (mCursorDaily != null) {
            mCursorDaily.close();
        }
        if (mCursorDailyActivityGoals != null) {
            mCursorDailyActivityGoals.close();
        }
        if (mCursorFoods != null) {
            mCursorFoods.close();
        }
        if (mCursorWater != null) {
            mCursorWater.close();
        }
        if (mCursorBodyMeasurements != null) {
            mCursorBodyMeasurements.close();
        }
        if (mCursorAlarms != null) {
            mCursorAlarms.close();
        }
    }

    /**
     * getViewAt is asked for positions 0 up to this count minus one, and picks a branch by
     * matching the position against the category constants of the same helper class.
     */
    @Override
    public int getCount() {
        return FitItDatabaseHelper.CATEGORY_COUNT;
    }

    /**
     * Builds the item at one position. The same layout is inflated for every category, so each
     * branch only sets the views it needs, and any view it leaves alone keeps the state the layout
     * gives it. Data is shown only when all seven cursors are open; otherwise the item carries
     * just its click fill-ins and a log line names the first null cursor found.
     */
    @SuppressWarnings("deprecation")
    @Override
    public RemoteViews getViewAt(int position) {

        FitItErrorLog.Log_d(TAG, "RemoteViews: getViewAt position = [" + position + "]");

        // Percentage handed to the progress bar in the goal-based branches. It stays 0 whenever
        // the value or the goal is "∞" or the goal is zero, which leaves the bar empty.
        int current_progress = 0;
        // position will always range from 0 to getCount() - 1.

        // We construct a remote views item based on our widget item xml file,
        // and set the
        // text based on the position.
        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.widget_item_device);

        // Next, we set a fill-intent which will be used to fill-in the pending
        // intent template
        // which is set on the collection view.
        Bundle extrasItem = new Bundle();
        // The position travels in the fill-in extras so that, once merged with the collection's
        // pending intent template, a click on this item can be told apart from clicks on the
        // others.
        extrasItem.putInt("com.dallerex.fitit.CONFIGURE_ITEM", position);

        Intent fillInConfigIntent = new Intent();
        // The fill-in intent carries only extras; everything else comes from the template set on
        // the collection view.
        fillInConfigIntent.putExtras(extrasItem);

        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.stackWidgetItemPicture, fillInConfigIntent);
        // All five parts of the item receive the same fill-in, so a tap anywhere on the item
        // yields the same position.
        rv.setOnClickFillInIntent(R.id.stackWidgetItemDescription, fillInConfigIntent);
        rv.setOnClickFillInIntent(R.id.stackWidgetItemProgressBar, fillInConfigIntent);
        rv.setOnClickFillInIntent(R.id.stackWidgetItemProgressBarLegend_0, fillInConfigIntent);
        rv.setOnClickFillInIntent(R.id.stackWidgetItemProgressBarLegend_100, fillInConfigIntent);


        // The chain stops at the first null cursor, so only one missing cursor is logged per call
        // even when several are null.
        if ( mCursorDevice == null ){
            Log.e(TAG, "mCursorDevice == null");
        } else if ( mCursorDaily == null ) {
            Log.e(TAG, "mCursorDaily == null");
        } else if ( mCursorDailyActivityGoals == null ) {
            Log.e(TAG, "mCursorDailyActivityGoals == null");
        } else if ( mCursorFoods == null ) {
            Log.e(TAG, "mCursorFoods == null");
        } else if ( mCursorWater == null ) {
            Log.e(TAG, "mCursorWater == null");
        } else if ( mCursorBodyMeasurements == null ) {
            Log.e(TAG, "mCursorBodyMeasurements == null");
        } else if ( mCursorAlarms == null ) {
            Log.e(TAG, "mCursorAlarms == null");
        } else {
            // Preferences read below choose the category icons, the device image, and the
            // distance, volume and weight units.
            FitItProPreference pref = new FitItProPreference(mContext);
            // A position with no matching case returns the item with its click fill-ins and layout
            // defaults only.
            switch (position) {
                case FitItDatabaseHelper.DEVICE:
                    // moveToFirst resets the cursor position on every call, so each category
                    // rereads the first row of its tables. Device columns are copied unchanged
                    // here, so a null column stores null rather than the "∞" placeholder used by
                    // the other categories.
                    if (mCursorDevice.moveToFirst()) {
                        device_battery = mCursorDevice.
                                getString(mCursorDevice.getColumnIndex("battery"));
                        device_id = mCursorDevice.
                                getString(mCursorDevice.getColumnIndex("id"));
                        device_lastsynctime = mCursorDevice.
                                getString(mCursorDevice.getColumnIndex("lastsynctime"));
                        device_type = mCursorDevice.
                                getString(mCursorDevice.getColumnIndex("type"));
                        device_deviceversion = mCursorDevice.
                                getString(mCursorDevice.getColumnIndex("deviceversion"));
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.DEVICE device_lastsynctime = " + device_lastsynctime
                            + " device_deviceversion = " + device_deviceversion);

                    // The image is looked up from the stored device version string, and the
                    // description shows the last sync time formatted from its raw stored value.
                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.deviceVersionImage(device_deviceversion));
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            FitItFormats.getSyncTime(mContext, device_lastsynctime));
                    // The device item replaces the bar with battery and alarm indicators; these
                    // are made visible only here, and the other categories leave them as the
                    // layout sets them.
                    rv.setViewVisibility(R.id.stackWidgetItemProgressBar, View.GONE);
                    rv.setViewVisibility(R.id.battery, View.VISIBLE);
                    // The battery level text is matched, ignoring case, against Medium, High and
                    // Low; anything else, including the "∞" placeholder, shows the empty battery
                    // icon.
                    if (device_battery.equalsIgnoreCase("Medium")) {
                        rv.setViewVisibility(R.id.battery_med, View.VISIBLE);
                    } else if (device_battery.equalsIgnoreCase("High")) {
                        rv.setViewVisibility(R.id.battery_full, View.VISIBLE);
                    } else if (device_battery.equalsIgnoreCase("Low")) {
                        rv.setViewVisibility(R.id.battery_low, View.VISIBLE);
                    } else {
                        rv.setViewVisibility(R.id.battery_empty, View.VISIBLE);
                    }

                    // Check for alarms
                    Boolean alarmEnabled = false;
                    // Running result for the nearest alarm: it starts null, and each qualifying
                    // row passes it back into nearestAlarm together with that row's time and
                    // weekdays, so each call sees the choice returned for earlier rows.
                    String alarmNext = null;
                    // Unlike the other tables, where only the first row matters, every alarm row
                    // is visited here.
                    if (mCursorAlarms.moveToFirst()) {
                        do {
                            String alarm_enabled = mCursorAlarms.
                                    getString(mCursorAlarms.getColumnIndex("enabled"));
                            String alarm_syncedToDevice = mCursorAlarms.
                                    getString(mCursorAlarms.getColumnIndex("syncedtodevice"));
                            String alarm_time = mCursorAlarms.
                                    getString(mCursorAlarms.getColumnIndex("time"));
                            String alarm_weekdays = mCursorAlarms.
                                    getString(mCursorAlarms.getColumnIndex("weekdays"));
                            // A row counts only when both the enabled and syncedtodevice columns
                            // read "1", so an alarm that is enabled but not marked as synced to
                            // the device is not shown.
                            if (alarm_enabled.equalsIgnoreCase("1") &&
                                    alarm_syncedToDevice.equalsIgnoreCase("1")) {
                                alarmEnabled = true;
                                alarmNext = FitItFormats.nearestAlarm(mContext, alarmNext, alarm_time, alarm_weekdays);
                            }
                        } while (mCursorAlarms.moveToNext());
                    }
                    // The alarm icon is visible on every device item; its image switches between
                    // alarm and alarm_none, and the time text is made visible only when at least
                    // one qualifying alarm was found.
                    rv.setViewVisibility(R.id.alarm_on, View.VISIBLE);
                    if ( alarmEnabled ) {
                        rv.setImageViewResource(R.id.alarm_on, R.drawable.alarm);
                        rv.setViewVisibility(R.id.alarm_time, View.VISIBLE);
                        rv.setTextViewText(R.id.alarm_time, FitItFormats.formatTime(mContext, alarmNext));
                    } else {
                        rv.setImageViewResource(R.id.alarm_on, R.drawable.alarm_none);
                    }
                    // Both legends are hidden because the device item has no progress bar to
                    // label.
                    rv.setViewVisibility(R.id.stackWidgetItemProgressBarLegend_0, View.GONE);
                    rv.setViewVisibility(R.id.stackWidgetItemProgressBarLegend_100, View.GONE);

                    break;
                case FitItDatabaseHelper.STEPS:
                    // The current count comes from the daily row and the goal from the goals row,
                    // each stored as "∞" when its column is null.
                    if (mCursorDaily.moveToFirst()) {
                        FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.STEPS mCursorDaily.moveToFirst()");
                        int index = mCursorDaily.getColumnIndex("steps");
                        daily_activity_steps = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }
                    if (mCursorDailyActivityGoals.moveToFirst()) {
                        FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.STEPS mCursorDailyActivityGoals.moveToFirst()");
                        int index = mCursorDailyActivityGoals.getColumnIndex("steps");
                        daily_activity_goals_steps = mCursorDailyActivityGoals.getString(index) == null ?
                                "∞" : mCursorDailyActivityGoals.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.STEPS daily_activity_steps = " + daily_activity_steps
                            + " daily_activity_goals_steps = " + daily_activity_goals_steps);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // The goal labels the 100 end of the bar; the description further down shows
                    // today's count with the same format string.
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_step,
                                    FitItFormats.getFormatInt(daily_activity_goals_steps))));
                    // Both values must be present and the goal nonzero before parsing. Integer
                    // division truncates, e.g. 7580 steps against a 10000 goal gives 758000 /
                    // 10000 = 75. A count above the goal yields more than 100, which the bar, with
                    // max 100, shows as full.
                    if (!daily_activity_steps.equalsIgnoreCase("∞") &&
                            !daily_activity_goals_steps.equalsIgnoreCase("∞") &&
                            Integer.parseInt(daily_activity_goals_steps) != 0) {
                        current_progress = Integer.parseInt(daily_activity_steps) * 100 /
                                Integer.parseInt(daily_activity_goals_steps);
                    }
                    // Set in every outcome, so when the check above fails the bar is explicitly
                    // set to 0.
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.format_step,
                                    FitItFormats.getFormatInt(daily_activity_steps))));

                    break;
                case FitItDatabaseHelper.DISTANCE:
                    // Distance uses the distance column of both the daily row and the goals row.
                    if (mCursorDaily.moveToFirst()) {
                        int index = mCursorDaily.getColumnIndex("distance");
                        daily_activity_distance = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }
                    if (mCursorDailyActivityGoals.moveToFirst()) {
                        int index = mCursorDailyActivityGoals.getColumnIndex("distance");
                        daily_activity_goals_distance = mCursorDailyActivityGoals.getString(index) == null ?
                                "∞" : mCursorDailyActivityGoals.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.DISTANCE daily_activity_distance = " + daily_activity_distance
                            + " daily_activity_goals_distance = " + daily_activity_goals_distance);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // The unit label, unit_km or unit_ml, follows pref.distanceInKm for both the
                    // description and the goal legend.
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.format_distance,
                                    FitItFormats.getFormatDistanceDouble(mContext, daily_activity_distance, 1, 2),
                                    (pref.distanceInKm(mContext)) ? mContext.getString(R.string.unit_km) :
                                            mContext.getString(R.string.unit_ml))));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_distance_unit,
                                    FitItFormats.getFormatDistanceDouble(mContext, daily_activity_goals_distance, 1, 2),
                                    (pref.distanceInKm(mContext)) ? mContext.getString(R.string.unit_km) :
                                            mContext.getString(R.string.unit_ml))));
                    // Distances are parsed as doubles and the percentage is cast to int after
                    // dividing, e.g. 6.4 against a goal of 8.0 gives 640 / 8.0 = 80.0, shown as
                    // 80.
                    if (!daily_activity_distance.equalsIgnoreCase("∞") &&
                            !daily_activity_goals_distance.equalsIgnoreCase("∞")) {
                        current_progress = (int) ((Double.parseDouble(daily_activity_distance) * 100 /
                                Double.parseDouble(daily_activity_goals_distance)));
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);

                    break;
                // Calories burned come from the daily row's calories column and the goal from the
                // goals row's caloriesOut column.
                case FitItDatabaseHelper.CALORIES:
                    if (mCursorDaily.moveToFirst()) {
                        int index = mCursorDaily.getColumnIndex("calories");
                        daily_activity_calories = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }
                    if (mCursorDailyActivityGoals.moveToFirst()) {
                        int index = mCursorDailyActivityGoals.getColumnIndex("caloriesOut");
                        daily_activity_goals_caloriesout = mCursorDailyActivityGoals.getString(index) == null ?
                                "∞" : mCursorDailyActivityGoals.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.CALORIES daily_activity_calories = " + daily_activity_calories
                            + " daily_activity_goals_caloriesout = " + daily_activity_goals_caloriesout);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_calories_unit,
                                    FitItFormats.getFormatDouble(daily_activity_goals_caloriesout))));
                    // Both texts are parsed with Integer.parseInt here; e.g. 1800 burned of a 2500
                    // goal gives 180000 / 2500 = 72.
                    if (!daily_activity_calories.equalsIgnoreCase("∞") &&
                            !daily_activity_goals_caloriesout.equalsIgnoreCase("∞") &&
                            Integer.parseInt(daily_activity_goals_caloriesout) != 0) {
                        current_progress = Integer.parseInt(daily_activity_calories) * 100 /
                                Integer.parseInt(daily_activity_goals_caloriesout);
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.format_calories,
                                    FitItFormats.getFormatDouble(daily_activity_calories))));
                    break;
                // Sleep has no goal; the bar shows the stored efficiency value directly as its
                // percentage.
                case FitItDatabaseHelper.SLEEP:
                    if (mCursorDaily.moveToFirst()) {
                        // All five sleep values come from the same daily row, by the column names
                        // minasleep, awakecount, efficiency, startime and timebed.
                        int index = mCursorDaily.getColumnIndex("minasleep");
                        daily_sleep_minasleep = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                        index = mCursorDaily.getColumnIndex("awakecount");
                        daily_sleep_awakecount = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                        index = mCursorDaily.getColumnIndex("efficiency");
                        daily_sleep_efficiency = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                        index = mCursorDaily.getColumnIndex("startime");
                        daily_sleep_starttime = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                        index = mCursorDaily.getColumnIndex("timebed");
                        daily_sleep_timeinbed = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // The description joins the formatted minutes asleep with the awake count
                    // substituted into the unit_awake string.
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            FitItFormats.formatSleepTime(mContext, daily_sleep_minasleep) + " " +
                                    String.format(mContext.getString(R.string.unit_awake), daily_sleep_awakecount));
                    // With no efficiency value the bar is left unset and keeps the progress the
                    // layout gives it.
                    if (!daily_sleep_efficiency.equalsIgnoreCase("∞")) {
                        rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                                Integer.parseInt(daily_sleep_efficiency), false);
                    }
                    // The two ends of the bar are labeled with when sleep started and when it
                    // finished, the finish being worked out by FitItFormats from start time and
                    // time in bed.
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_0,
                            FitItFormats.getSleepStartTime(mContext, daily_sleep_starttime));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            FitItFormats.getSleepFinishTime(mContext, daily_sleep_starttime, daily_sleep_timeinbed));
                    break;
                case FitItDatabaseHelper.FOOD:
                    // Eaten calories and the calorie goal both come from the same first row of the
                    // foods table.
                    if (mCursorFoods.moveToFirst()) {
                        FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.FOOD mCursorFoods.moveToFirst()");
                        int index = mCursorFoods.getColumnIndex("summary_calories");
                        food_calories = mCursorFoods.getString(index) == null ?
                                "∞" : mCursorFoods.getString(index);
                        index = mCursorFoods.getColumnIndex("goals_calories");
                        food_goal_calories = mCursorFoods.getString(index) == null ?
                                "∞" : mCursorFoods.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.FOOD food_calories = " + food_calories
                            + " food_goal_calories = " + food_goal_calories);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // When either value is missing the item shows what it has, the sentinel for the
                    // other, and an empty bar; only two numbers are parsed below.
                    if (food_calories.equalsIgnoreCase("∞") ||
                            food_goal_calories.equalsIgnoreCase("∞")) {
                        rv.setTextViewText(R.id.stackWidgetItemDescription,
                                String.format(mContext.getString(R.string.food_goals_calories_ok,
                                        FitItFormats.getFormatInt(food_calories))));
                        rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                                FitItFormats.getFormatInt(food_goal_calories));
                        rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100, 0, false);
                        break;
                    }
                    // Remaining calories are goal minus eaten, e.g. a 2000 goal with 2300 eaten
                    // gives -300, which takes the over-goal branch below.
                    Integer total_cal_left = Integer.parseInt(food_goal_calories) -
                            Integer.parseInt(food_calories);
                    // Over goal: the description uses the over message with the negative
                    // remainder, the bar is filled to 100, and a zero goal is labeled "∞".
                    if (total_cal_left < 0) {
                        rv.setTextViewText(R.id.stackWidgetItemDescription,
                                String.format(mContext.getString(R.string.food_goals_calories_over,
                                        FitItFormats.getFormatInt(total_cal_left.toString()))));
                        if (Integer.parseInt(food_goal_calories) == 0) {
                            rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100, "∞");
                        } else {
                            rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                                    FitItFormats.getFormatInt(food_goal_calories));
                        }
                        rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                                100, false);
                        break;
                    }
                    // Within goal: the ok message shows what was eaten, e.g. 1500 eaten of a 2000
                    // goal, and the bar below reaches 150000 / 2000 = 75.
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.food_goals_calories_ok,
                                    FitItFormats.getFormatInt(food_calories))));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_calories_unit,
                                    FitItFormats.getFormatInt(food_goal_calories))));
                    // A zero goal that was not exceeded means eaten is 0 or less; the bar stays
                    // empty and the division is skipped.
                    if (Integer.parseInt(food_goal_calories) == 0) {
                        rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100, 0, false);
                        break;
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            Integer.parseInt(food_calories) * 100 / Integer.parseInt(food_goal_calories), false);

                    break;
                case FitItDatabaseHelper.WATER:
                    // Drunk amount and goal come from the summary and goal columns of the water
                    // table's first row.
                    if (mCursorWater.moveToFirst()) {
                        FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.WATER mCursorWater.moveToFirst()");
                        int index = mCursorWater.getColumnIndex("summary");
                        water = mCursorWater.getString(index) == null ?
                                "∞" : mCursorWater.getString(index);
                        index = mCursorWater.getColumnIndex("goal");
                        water_goal = mCursorWater.getString(index) == null ?
                                "∞" : mCursorWater.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.WATER water = " + water
                            + " water_goal = " + water_goal);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // The description unit follows pref.volumeInOz: the stored amount goes through
                    // the ounce formatter or the millilitre formatter.
                    if (pref.volumeInOz(mContext)) {
                        rv.setTextViewText(R.id.stackWidgetItemDescription,
                                String.format(mContext.getString(R.string.format_water_oz,
                                        FitItFormats.getFormatDoubleForOz(water, 0, 1))));
                    } else {
                        rv.setTextViewText(R.id.stackWidgetItemDescription,
                                String.format(mContext.getString(R.string.format_water_ml,
                                        FitItFormats.getFormatDoubleForMl(water, 0, 1))));
                    }
                    // In ounce mode the goal legend shows the stored goal text as is, while
                    // millilitre mode passes it through getFormatDoubleToMl.
                    if (pref.volumeInOz(mContext)) {
                        rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                                String.format(mContext.getString(R.string.format_water_oz, water_goal)));
                    } else {
                        rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                                String.format(mContext.getString(R.string.format_water_ml,
                                        FitItFormats.getFormatDoubleToMl(water_goal, 0, 1))));
                    }
                    // The stored amount is divided by the per-ounce factor and by 1000 before
                    // being taken as a percentage of the goal, e.g. 1000 becomes 1000 /
                    // 0.0295735296875 / 1000 ≈ 33.81, and against a goal of 64 that gives 3381.4 /
                    // 64 ≈ 52.8, shown as 52.
                    if (!water.equalsIgnoreCase("∞") &&
                            !water_goal.equalsIgnoreCase("∞")) {
                        // 0.0295735296875 liters per fluid ounce
                        current_progress = (int) ((Double.parseDouble(water) / 0.0295735296875 / 1000 * 100 /
                                Double.parseDouble(water_goal)));
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    break;
                case FitItDatabaseHelper.ACTIVITY:
                    // Active minutes come from the daily row's activemin column and the goal from
                    // the goals row's activeMinutes column.
                    if (mCursorDaily.moveToFirst()) {
                        int index = mCursorDaily.getColumnIndex("activemin");
                        daily_activity_activemin = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }
                    if (mCursorDailyActivityGoals.moveToFirst()) {
                        int index = mCursorDailyActivityGoals.getColumnIndex("activeMinutes");
                        daily_activity_goals_activemin = mCursorDailyActivityGoals.getString(index) == null ?
                                "∞" : mCursorDailyActivityGoals.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.ACTIVITY daily_activity_activemin = " + daily_activity_activemin
                            + " daily_activity_goals_activemin = " + daily_activity_goals_activemin);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // Both numbers are inserted into format_activemin as stored text, without a
                    // FitItFormats helper.
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.format_activemin,
                                    daily_activity_activemin)));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_activemin,
                                    daily_activity_goals_activemin)));
                    // e.g. 18 active minutes against a 30 minute goal gives 1800 / 30 = 60.
                    if (!daily_activity_activemin.equalsIgnoreCase("∞") &&
                            !daily_activity_goals_activemin.equalsIgnoreCase("∞") &&
                            Integer.parseInt(daily_activity_goals_activemin) != 0) {
                        current_progress = Integer.parseInt(daily_activity_activemin) * 100 /
                                Integer.parseInt(daily_activity_goals_activemin);
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    break;
                case FitItDatabaseHelper.WEIGHT:
                    // Current and goal weight are first taken from the body measurements row.
                    if (mCursorBodyMeasurements.moveToFirst()) {
                        FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.WEIGHT mCursorBodyMeasurements.moveToFirst()");
                        int index = mCursorBodyMeasurements.getColumnIndex("weight");
                        weight_weight = mCursorBodyMeasurements.getString(index) == null ?
                                "∞" : mCursorBodyMeasurements.getString(index);
                        index = mCursorBodyMeasurements.getColumnIndex("goals_weight");
                        weight_goals_weight = mCursorBodyMeasurements.getString(index) == null ?
                                "∞" : mCursorBodyMeasurements.getString(index);
                    }
                    // Runs after the body measurement read, so a weight logged in the daily row
                    // replaces the one just taken from body measurements; a daily row without a
                    // weight keeps it.
                    if (mCursorDaily.moveToFirst()) {
                        // BMI is read only from the daily row and labels the 0 end of the bar.
                        int index = mCursorDaily.getColumnIndex("weightbmi");
                        daily_weight_bmi = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                        index = mCursorDaily.getColumnIndex("weight");
                        if (mCursorDaily.getString(index) != null) {
                            weight_weight = mCursorDaily.getString(index);
                        }
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.WEIGHT weight_weight = " + weight_weight
                            + " weight_goals_weight = " + weight_goals_weight
                            + "pref.weightUnit(mContext) = " + pref.weightUnit(mContext));

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    // The kg or lb format string is chosen by pref.weightInKg, and the same choice
                    // is made again for the goal legend below.
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format((pref.weightInKg(mContext) ?
                                    mContext.getString(R.string.format_weight_kg) :
                                    mContext.getString(R.string.format_weight_lb)),
                                    FitItFormats.getFormatWeightDouble(mContext, weight_weight, 1, 1)));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_0,
                            String.format(mContext.getString(R.string.format_weight_bmi,
                                    FitItFormats.getFormatDouble(daily_weight_bmi, 1, 1))));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format((pref.weightInKg(mContext) ?
                                    mContext.getString(R.string.format_weight_kg) :
                                    mContext.getString(R.string.format_weight_lb)),
                                    FitItFormats.getFormatWeightDouble(mContext, weight_goals_weight, 1, 1)));
                    // Progress measures closeness to the goal from either side: goal minus the
                    // absolute difference, as a percentage of the goal. E.g. 80 against a goal of
                    // 75 gives (75 - 5) * 100 / 75 ≈ 93.3, shown as 93, and 70 gives the same 93;
                    // a difference as large as the goal gives 0 or less, an empty bar.
                    if (!weight_weight.equalsIgnoreCase("∞") &&
                            !weight_goals_weight.equalsIgnoreCase("∞")) {
                        current_progress = (int) (((Float.parseFloat(weight_goals_weight) -
                                Math.abs(Float.parseFloat(weight_weight) -
                                        Float.parseFloat(weight_goals_weight))) * 100) / Float.parseFloat(weight_goals_weight));
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    break;
                case FitItDatabaseHelper.STAIRS:
                    // Floors come from the floors column of both the daily row and the goals row.
                    if (mCursorDaily.moveToFirst()) {
                        int index = mCursorDaily.getColumnIndex("floors");
                        daily_activity_floors = mCursorDaily.getString(index) == null ?
                                "∞" : mCursorDaily.getString(index);
                    }
                    if (mCursorDailyActivityGoals.moveToFirst()) {
                        int index = mCursorDailyActivityGoals.getColumnIndex("floors");
                        daily_activity_goals_floors = mCursorDailyActivityGoals.getString(index) == null ?
                                "∞" : mCursorDailyActivityGoals.getString(index);
                    }
                    FitItErrorLog.Log_d(TAG, "FitItDatabaseHelper.STAIRS daily_activity_floors = " + daily_activity_floors
                            + " daily_activity_goals_floors = " + daily_activity_goals_floors);

                    rv.setImageViewResource(R.id.stackWidgetItemPicture,
                            pref.categoriesImages().get(position));
                    rv.setTextViewText(R.id.stackWidgetItemProgressBarLegend_100,
                            String.format(mContext.getString(R.string.format_floors,
                                    FitItFormats.getFormatInt(daily_activity_goals_floors))));
                    // The zero goal is tested inside before dividing; e.g. 7 of 10 floors gives
                    // 700 / 10 = 70.
                    if (!daily_activity_floors.equalsIgnoreCase("∞") &&
                            !daily_activity_goals_floors.equalsIgnoreCase("∞")) {
                        if ( Integer.parseInt(daily_activity_goals_floors) != 0 ) {
                            current_progress = Integer.parseInt(daily_activity_floors) * 100 /
                                    Integer.parseInt(daily_activity_goals_floors);
                        }
                    }
                    rv.setProgressBar(R.id.stackWidgetItemProgressBar, 100,
                            current_progress, false);
                    rv.setTextViewText(R.id.stackWidgetItemDescription,
                            String.format(mContext.getString(R.string.format_floors,
                                    FitItFormats.getFormatInt(daily_activity_floors))));
                    break;
            }
            // The device, sleep and food branches set the bar directly, so for them this logs 0.
            FitItErrorLog.Log_d(TAG, "current_progress = " + current_progress);
        }
        // The item is returned whether or not data was filled in, so the host gets a view for
        // every position.
        return rv;
    }

    /**
     * Returning null lets the host use its default loading view while items are being built.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * One type, because every position inflates widget_item_device.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The position serves as the id; together with hasStableIds the host can treat the item at a
     * given position as the same item across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Refreshes the cursors only when the sync preference is on. When it is off nothing is queried
     * and the existing cursors stay in place, or stay null before the first sync, so getViewAt
     * keeps drawing from them or draws no data.
     */
    @Override
    public void onDataSetChanged() {
        FitItProPreference pref = new FitItProPreference(mContext);

        FitItErrorLog.Log_d(TAG, "FitItWidgetService: onDataSetChanged pref.sync(mContext) = " + pref.sync(mContext));

        // Each table is addressed by appending its FitItDatabaseHelper table id to the provider's
        // CONTENT_URI. The queries pass no projection, selection or sort order, so getViewAt finds
        // each value by column name.
        if (pref.sync(mContext)) {
            // Closing before replacing keeps at most one open cursor per table. A query that
            // returns null leaves the field null, and getViewAt then skips drawing data until a
            // later refresh succeeds.
            if (mCursorDevice != null) {
                mCursorDevice.close();
            }
            Uri uriDevice = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DEVICE);
            mCursorDevice = mContext.getContentResolver().query(uriDevice, null, null, null, null);

            if (mCursorDaily != null) {
                mCursorDaily.close();
            }
            Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY);
            mCursorDaily = mContext.getContentResolver().query(uriDaily, null, null, null, null);

            if (mCursorDailyActivityGoals != null) {
                mCursorDailyActivityGoals.close();
            }
            Uri uriDailyActivityGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS);
            mCursorDailyActivityGoals = mContext.getContentResolver().query(uriDailyActivityGoals, null, null, null, null);

            if (mCursorFoods != null) {
                mCursorFoods.close();
            }
            Uri uriFoods = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_FOODS);
            mCursorFoods = mContext.getContentResolver().query(uriFoods, null, null, null, null);

            if (mCursorWater != null) {
                mCursorWater.close();
            }
            Uri uriWater = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_WATER);
            mCursorWater = mContext.getContentResolver().query(uriWater, null, null, null, null);

            if (mCursorBodyMeasurements != null) {
                mCursorBodyMeasurements.close();
            }
            Uri uriBodyMeasurements = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS);
            mCursorBodyMeasurements = mContext.getContentResolver().query(uriBodyMeasurements, null, null, null, null);

            if (mCursorAlarms != null) {
                mCursorAlarms.close();
            }
            // Alarms are queried last; this is the one table whose rows getViewAt walks in full.
            Uri uriAlarms = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_ALARMS);
            mCursorAlarms = mContext.getContentResolver().query(uriAlarms, null, null, null, null);
        }
    }
}
