/*
 * Drives the settings screen under Robolectric. open() starts FitItProPreferenceActivity with the
 * intent a stack item's click produces, and the tests read its switches and sync-frequency
 * spinner, change them, and check what FitItProPreference stores and what the shadow alarm manager
 * has scheduled. alarmMinutes() turns the pending alarm's repeat interval into minutes, with 0
 * meaning no alarm. The tests show three things: each switch or spinner change is saved at once,
 * the alarm follows the sync switch, and showing the stored frequency when the screen opens is not
 * a change.
 */
package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;

import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.preferences.FitItProPreferenceActivity;
import com.dallerex.fitit.utils.SyncAlarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private Application app;
	private FitItProPreference pref;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pref = new FitItProPreference(app);
		// Each test reads scheduled alarms through this shadow of the application's alarm manager.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The settings screen as a stack item's click opens it: the widget's template filled in by the item. */
	private Activity open() {
		Intent click = new Intent(app, FitItProPreferenceActivity.class).setAction(FitItWidgetProvider.CONFIGURE_ACTION)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).putExtra("com.dallerex.fitit.CONFIGURE_ITEM", 3);
		// setup() takes the activity through create, start and resume and makes it visible. Idling
		// the main looper then runs the work the screen posted before the test reads its views.
		Activity activity = Robolectric.buildActivity(FitItProPreferenceActivity.class, click).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// A Spinner reports a new selection through a posted callback, so the looper is idled
		// before the stored frequency is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long alarmMinutes() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// An interval of 7,200,000 ms gives 120. When no alarm is scheduled the result is 0.
		return alarm == null ? 0 : alarm.getIntervalMs() / 60000;
	}

	@Test
	public void showsTheStoredSettingsAndSavesEachChange() {
		pref.distanceInKm(app, true);
		pref.volumeInOz(app, true);
		pref.weightInKg(app, true);
		pref.sync(app, true);
		// Stores 120 minutes and schedules the matching alarm before the screen opens, so every
		// switch starts checked and the spinner shows the two-hour entry.
		pref.synFreqency(app, 120);
		new SyncAlarm(app).startSyncAlarm();
		Activity a = open();
		Spinner freq = a.findViewById(R.id.spinner_sync_freq);
		assertEquals("Every 2 hours", freq.getSelectedItem());
		for (int id : new int[] { R.id.switch_show_in_kilometer, R.id.switch_show_volume_in_oz,
				R.id.switch_show_weight_in_kg, R.id.switch_update_freq }) {
			Switch s = a.findViewById(id);
			assertTrue(s.isChecked());
			// Each click unchecks its switch. The sync switch is last, and turning it off cancels
			// the alarm, as checked below.
			s.performClick();
		}
		assertFalse(pref.distanceInKm(app));
		assertFalse(pref.volumeInOz(app));
		assertFalse(pref.weightInKg(app));
		assertFalse(pref.sync(app));
		assertEquals(0, alarmMinutes());

		// Position 5 stores 720 minutes, but sync is off, so no alarm is set.
		choose(freq, 5);
		assertEquals(720, pref.synFreqency(app));
		assertEquals(0, alarmMinutes());
		// Turning sync back on schedules the alarm at the stored 720 minutes.
		a.findViewById(R.id.switch_update_freq).performClick();
		assertTrue(pref.sync(app));
		assertEquals(720, alarmMinutes());
	}

	@Test
	public void aNewFrequencyReschedulesTheAlarmAtLeastHalfHourly() {
		Spinner freq = open().findViewById(R.id.spinner_sync_freq);
		assertEquals("Every hour", freq.getSelectedItem());
		// showing the stored frequency is no change: sync is on, yet nothing is scheduled
		assertEquals(0, alarmMinutes());
		// Position 0 stores 10 minutes, yet the alarm repeats every 30, because the interval is
		// raised to at least half an hour.
		choose(freq, 0);
		assertEquals(10, pref.synFreqency(app));
		assertEquals(30, alarmMinutes());
		choose(freq, 4);
		// Choosing position 4 (360 minutes) replaces the alarm rather than adding a second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(360, alarmMinutes());
	}
}
