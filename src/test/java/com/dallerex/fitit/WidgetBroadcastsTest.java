/*
 * Sends the widget provider's broadcasts and fires the sync alarm, then checks the data the
 * content provider serves, the views the widgets are told changed, the alarm schedule and the
 * toast. Broadcasts are addressed to FitItWidgetProvider by component and delivered by idling the
 * main looper. Work handed to the thread named FitItWidgetProvider-worker waits until runWorker()
 * idles that thread's looper, so each assertion on fetched data follows it. AccountFixture
 * supplies the account's data, rewritten per test, and RecordingAppWidgetManager collects the view
 * ids passed to notifyAppWidgetViewDataChanged.
 */
package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.utils.SyncAlarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/** The broadcasts the widget provider and the sync alarm receive, and the worker thread they start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetBroadcastsTest.RecordingAppWidgetManager.class)
public class WidgetBroadcastsTest {
	/** Records which views the widgets are told changed. */
	@Implements(AppWidgetManager.class)
	public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * Static, because Robolectric creates the shadow rather than the test. Vector synchronizes
		 * each add.
		 */
		static final List<Integer> changed = new Vector<Integer>();

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			// Only the view id is kept and the widget ids are ignored, so one notification for
			// several widgets makes one entry.
			changed.add(viewId);
		}
	}

	private Application app;
	private AccountFixture account;
	private FitItProPreference pref;
	private ShadowAlarmManager alarms;

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new AccountFixture(app);
		pref = new FitItProPreference(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The list is static, so the ids recorded by the previous test are cleared.
		RecordingAppWidgetManager.changed.clear();
	}

	@After
	public void stopServer() {
		account.stop();
	}

	private void sendToProvider(Intent intent) {
		// An explicit component delivers the intent to the provider by name.
		app.sendBroadcast(intent.setComponent(new ComponentName(app, FitItWidgetProvider.class)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the provider's worker threads finish what the broadcasts posted. */
	private static void runWorker() {
		// Matching by thread name finds the worker however many receivers created it. Idling its
		// looper makes the test wait for the queued work.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().equals("FitItWidgetProvider-worker")) {
				shadowOf(looper).idle();
			}
		}
	}

	private String steps() {
		// The cursor for index 200 holds the steps column as text, for example "7500".
		Cursor daily = app.getContentResolver().query(
				ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 200), null, null, null, null);
		return daily.getString(daily.getColumnIndexOrThrow("steps"));
	}

	private void stepsOnServer(int steps) throws Exception {
		// Replaces the day's activity summary. Between calls only the steps change; active minutes
		// stay 12 and 30.
		account.write("activities/date/" + AccountFixture.TODAY + ".json", "{\"summary\":{\"fairlyActiveMinutes\":12,"
				+ "\"veryActiveMinutes\":30,\"steps\":" + steps + "}}");
	}

	@Test
	public void refreshUpdatesTheDataAndTellsTheWidgets() throws Exception {
		// 7500 is the fixture's figure before any refresh.
		assertEquals("7500", steps());

		stepsOnServer(8000);
		// FORCE_REFRESH_ACTION fetches the new 8000 and notifies stack_view once.
		sendToProvider(new Intent(FitItWidgetProvider.FORCE_REFRESH_ACTION));
		runWorker();
		assertEquals("8000", steps());
		assertEquals(List.of(R.id.stack_view), RecordingAppWidgetManager.changed);

		stepsOnServer(9000);
		// REFRESH_ACTION also re-fetches, here 9000, and adds a second stack_view notification.
		sendToProvider(new Intent(FitItWidgetProvider.REFRESH_ACTION));
		runWorker();
		assertEquals("9000", steps());
		assertEquals(List.of(R.id.stack_view, R.id.stack_view), RecordingAppWidgetManager.changed);
	}

	/** Schedules the sync alarm, fires it as the alarm manager does and returns the refreshes it asked for. */
	private List<Intent> fireSyncAlarm() throws Exception {
		new SyncAlarm(app).startSyncAlarm();
		// Before firing, checks that the repeat interval is the stored frequency in milliseconds:
		// 120 minutes gives 7,200,000.
		assertEquals(pref.synFreqency(app) * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
		// Sends the alarm's PendingIntent, which is what the alarm manager does when the alarm
		// goes off.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		runWorker();
		// Only FORCE_REFRESH_ACTION broadcasts are kept; the shadow application records every
		// broadcast sent during the test.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> FitItWidgetProvider.FORCE_REFRESH_ACTION.equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void syncAlarmAsksTheWidgetsToRefresh() throws Exception {
		pref.synFreqency(app, 120);
		List<Intent> refreshes = fireSyncAlarm();
		// One firing asks for one refresh, addressed to the widget provider.
		assertEquals(1, refreshes.size());
		assertEquals(FitItWidgetProvider.class.getName(), refreshes.get(0).getComponent().getClassName());
	}

	@Test
	public void syncAlarmStaysQuietWithoutTokenOrWithSyncOff() throws Exception {
		// An empty token keeps the alarm from asking for a refresh. After that, with a token but
		// sync off, it stays quiet as well.
		pref.token(app, "");
		assertTrue(fireSyncAlarm().isEmpty());
		pref.token(app, "access-1");
		pref.sync(app, false);
		assertTrue(fireSyncAlarm().isEmpty());
	}

	@Test
	public void syncSettingsScheduleAtLeastEveryHalfHourAndCancel() {
		SyncAlarm alarm = new SyncAlarm(app);
		pref.synFreqency(app, 120);
		alarm.startSyncAlarm(new Bundle());
		assertEquals(120 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
		pref.synFreqency(app, 10);
		alarm.startSyncAlarm(new Bundle());
		// 10 minutes is raised to 30, which is 1,800,000 ms.
		assertEquals(30 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
		alarm.cancelSyncAlarm();
		// Cancelling removes the only scheduled alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void removingTheLastWidgetClearsTheFlagAndCancelsTheAlarm() {
		// Enabling schedules the sync alarm. Disabling must then clear the stack flag and cancel
		// that alarm.
		sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		assertFalse(alarms.getScheduledAlarms().isEmpty());

		sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertFalse(pref.StackViewShown(app));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private static long workers() {
		// Counts live threads that carry the worker's name.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("FitItWidgetProvider-worker")).count();
	}

	@Test
	public void receiversBuiltForEachBroadcastShareOneWorkerThread() {
		// the system builds a new receiver for each broadcast it delivers
		new FitItWidgetProvider().onReceive(app, new Intent(FitItWidgetProvider.TOAST_ACTION));
		// The count after the first receiver, which may have started the worker, is the baseline;
		// the two further receivers must not add threads.
		long workers = workers();
		new FitItWidgetProvider().onReceive(app, new Intent(FitItWidgetProvider.TOAST_ACTION));
		new FitItWidgetProvider().onReceive(app, new Intent(FitItWidgetProvider.TOAST_ACTION));
		assertEquals(workers, workers());
	}

	@Test
	public void toastActionShowsTheItemIndex() {
		sendToProvider(new Intent(FitItWidgetProvider.TOAST_ACTION).putExtra(FitItWidgetProvider.TOAST_ACTION, 4));
		// The index extra is read under the TOAST_ACTION key and shown after "TOAST_ACTION view".
		assertEquals("TOAST_ACTION view 4", ShadowToast.getTextOfLatestToast());
	}
}
