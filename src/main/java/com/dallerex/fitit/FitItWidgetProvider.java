package com.dallerex.fitit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dallerex.fitit.db.FitItDatabaseHelper;
import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.preferences.FitItProPreferenceActivity;
import com.dallerex.fitit.utils.FitItErrorLog;
import com.dallerex.fitit.utils.SyncAlarm;

/**
 * Displays daily Fitbit Activity status information in a widget on the Android home screen.
 */

public class FitItWidgetProvider extends AppWidgetProvider {
	private final static String TAG = "FitItWidgetProvider";
	private static HandlerThread sWorkerThread;
	private static Handler sWorkerQueue;
	/**
	 * Shared across instances. It stays null until onEnabled or onReceive registers it, and is
	 * registered at most once per process.
	 */
	private static FitItProDataContentProviderObserver sDataContentProviderObserver = null;
	public static final String TOAST_ACTION = "com.dallerex.fitit.TOAST_ACTION";
	public static final String CONFIGURE_ACTION = "com.dallerex.fitit.CONFIGURE_ITEM";
	public static final String REFRESH_ACTION = "com.dallerex.fitit.REFRESH";
	public static final String FORCE_REFRESH_ACTION = "com.dallerex.fitit.FORCE_REFRESH_ACTION";

	/**
	 * The system builds a new receiver for each broadcast; the first construction in the process
	 * starts the worker thread and its queue, and every later one shares them.
	 */
	public FitItWidgetProvider() {
		FitItErrorLog.Log_d(TAG, "FitItWidgetProvider ctr");
		if (sWorkerThread == null) {
			sWorkerThread = new HandlerThread("FitItWidgetProvider-worker");
			sWorkerThread.start();
			sWorkerQueue = new Handler(sWorkerThread.getLooper());
		}
	}

	/**
	 * This is called when the widget is deleted.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * This is called when the last widget instance is removed.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		FitItErrorLog.Log_d(TAG, "FitItWidgetProvider onDisabled");
		// Once no widget instance remains, the shown flag is cleared and the periodic sync stops.
		FitItProPreference pref = new FitItProPreference(context);
		pref.StackViewShown(context, false);
		SyncAlarm alarm = new SyncAlarm(context);
		alarm.cancelSyncAlarm();
	}

	/**
	 * This is called when the first instance of the widget is created.
	 */

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		FitItErrorLog.Log_d(TAG, "FitItWidgetProvider onEnabled");
		FitItProPreference pref = new FitItProPreference(context);
		pref.StackViewShown(context, true);

		// Start alarm to periodically sync with the FitIt Pro content
		// provider.
		SyncAlarm alarm = new SyncAlarm(context);
		alarm.startSyncAlarm();

		ContentResolver r = context.getContentResolver();

		// Registers the observer only if onReceive has not already done so. Its callbacks run on
		// the worker queue.
		if (null == sDataContentProviderObserver) {
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, FitItWidgetProvider.class);
			sDataContentProviderObserver = new FitItProDataContentProviderObserver(mgr, cn, sWorkerQueue);
			r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataContentProviderObserver);
		}
	}

	/**
	 * This is called for every broadcast and before onUpdate(), onEnabled()..., onDelete, onDisabled()
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		FitItErrorLog.Log_d(TAG, "onReceive()");

		// Static fields start null again in a new process, so the observer is also registered
		// here. This runs before super.onReceive dispatches to onEnabled, so the check in
		// onEnabled then skips registration.
		if (null == sDataContentProviderObserver) {
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, FitItWidgetProvider.class);
			sDataContentProviderObserver = new FitItProDataContentProviderObserver(mgr, cn, sWorkerQueue);
			ContentResolver r = context.getContentResolver();
			r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataContentProviderObserver);
		}

		if (intent.getAction().equals(TOAST_ACTION)) {
			// The TOAST_ACTION extra holds the index of the clicked item, defaulting to 0.
			int viewIndex = intent.getIntExtra(TOAST_ACTION, 0);
			Toast.makeText(context, "TOAST_ACTION view " + viewIndex, Toast.LENGTH_SHORT).show();
		} else if (intent.getAction().equals(CONFIGURE_ACTION)) {
			int viewIndex = intent.getIntExtra(CONFIGURE_ACTION, 0);
			FitItErrorLog.Log_d(TAG, "CONFIGURE_ACTION view " + viewIndex);
		} else if (intent.getAction().equals(REFRESH_ACTION)) {
			FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");
			final Context ctx = context;
			// Be sure to remove any pending messages.
			sWorkerQueue.removeMessages(0);
			// Now post a message to refresh the database to sync up with FitIt Free
			sWorkerQueue.post(new Runnable() {
				@Override
				public void run() {
					ContentResolver r = ctx.getContentResolver();
					FitItErrorLog.Log_d(
							TAG,
							"r = " + (null == r ? "null" : r.toString()) + " sDataContentProviderObserver = "
									+ (null == sDataContentProviderObserver ? "null" : sDataContentProviderObserver
											.toString()));
					// The observer is detached while the provider is updated, so the seven updates
					// do not each trigger onChange. It is reattached afterwards and followed by
					// one explicit refresh.
					r.unregisterContentObserver(sDataContentProviderObserver);
					// Updates run in a fixed order: device, daily, activity goals, food goals,
					// foods, water and body measurements. Each uses an id appended to CONTENT_URI,
					// with no values or selection.
					Uri uriDevice = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DEVICE);
					r.update(uriDevice, null, null, null);
					Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY);
					r.update(uriDaily, null, null, null);
					Uri uriDailyActivityGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS);
					r.update(uriDailyActivityGoals, null, null, null);
					Uri uriFoodGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_FOOD_GOALS);
					r.update(uriFoodGoals, null, null, null);
					Uri uriFoods = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_FOODS);
					r.update(uriFoods, null, null, null);
					Uri uriWater = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_WATER);
					r.update(uriWater, null, null, null);
					Uri uriBodyMeasurements = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS);
					r.update(uriBodyMeasurements, null, null, null);
					r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true,
							sDataContentProviderObserver);
					// Update the UI.
					AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
					ComponentName cn = new ComponentName(ctx, FitItWidgetProvider.class);
					// One notification redraws every widget instance after all the data sets are
					// updated.
					mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.stack_view);
				}
			});
		} else if (intent.getAction().equals(FORCE_REFRESH_ACTION)) {
			// Force a sync with FitIt Free.
			FitItErrorLog.Log_d(TAG, "FORCE_REFRESH_ACTION view ");
			// Same steps as REFRESH_ACTION. The two actions differ only in name.
			final Context ctx = context;
			// Be sure to remove any pending messages.
			sWorkerQueue.removeMessages(0);
			// Now post a message to refresh the database to sync up with FitIt Free
			sWorkerQueue.post(new Runnable() {
				@Override
				public void run() {
					ContentResolver r = ctx.getContentResolver();
					FitItErrorLog.Log_d(
							TAG,
							"r = " + (null == r ? "null" : r.toString()) + " sDataContentProviderObserver = "
									+ (null == sDataContentProviderObserver ? "null" : sDataContentProviderObserver
											.toString()));
					r.unregisterContentObserver(sDataContentProviderObserver);
					Uri uriDevice = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DEVICE);
					r.update(uriDevice, null, null, null);
					Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY);
					r.update(uriDaily, null, null, null);
					Uri uriDailyActivityGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_DAILY_ACTIVITY_GOALS);
					r.update(uriDailyActivityGoals, null, null, null);
					Uri uriFoodGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_FOOD_GOALS);
					r.update(uriFoodGoals, null, null, null);
					Uri uriFoods = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_FOODS);
					r.update(uriFoods, null, null, null);
					Uri uriWater = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_WATER);
					r.update(uriWater, null, null, null);
					Uri uriBodyMeasurements = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, FitItDatabaseHelper.TABLE_BODY_MEASUREMENTS);
					r.update(uriBodyMeasurements, null, null, null);
					r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true,
							sDataContentProviderObserver);
					// Update the UI.
					AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
					ComponentName cn = new ComponentName(ctx, FitItWidgetProvider.class);
					mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.stack_view);
				}
			});
		}
		// Dispatches to onUpdate, onEnabled, onDeleted and onDisabled after the actions above.
		super.onReceive(context, intent);
	}

	/**
	 * This is called to update the App Widget at intervals defined by the updatePeriodMillis attribute in the
	 * AppWidgetProviderInfo (this is when this widget's first instance is created).
	 */

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		FitItErrorLog.Log_d(TAG, "FitItWidgetProvider onUpdate");
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Fill in the intent to bind to the FitItWidgetService to supply the Views
			Intent intent = new Intent(context, FitItWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// This setData() call is necessary to make available the
			// intent extras.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			// Because the data URI embeds the widget id, each widget gets its own adapter. Intents
			// differing only in extras would compare equal.
			rv.setRemoteAdapter(appWidgetIds[i], R.id.stack_view, intent);

			// The empty view is displayed when the collection has no items. It should be a sibling of the collection
			// view.
			rv.setEmptyView(R.id.stack_view, R.id.empty_view);

			// Build template intent and FitItProPreferenceActivity to handle
			// stack view healthitems clicks by calling
			// FitItProPreferenceActivity.
			Intent preferenceIntent = new Intent(context, FitItProPreferenceActivity.class);
			// NEW_TASK is needed because the activity is started from outside an activity.
			// CLEAR_TASK replaces any task it already has.
			preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			preferenceIntent.setAction(FitItWidgetProvider.CONFIGURE_ACTION);
			preferenceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// The widget id as request code gives each widget its own PendingIntent, so a click
			// carries the id of the widget that was clicked.
			PendingIntent preferencePendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], preferenceIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Clicks on stack items launch this template, merged with any fill-in intent the item
			// sets.
			rv.setPendingIntentTemplate(R.id.stack_view, preferencePendingIntent);

			// Update the widget via the service
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
