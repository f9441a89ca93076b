package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.StackView;

import com.dallerex.fitit.preferences.FitItProPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetAddedTest {

	@Test
	public void addingTheWidgetEnablesItAndBindsTheStack() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager mgr = AppWidgetManager.getInstance(app);
		// The observer is static, registered once per JVM: clear the one an earlier test registered.
		ReflectionHelpers.setStaticField(FitItWidgetProvider.class, "sDataContentProviderObserver", null);

		int id = shadowOf(mgr).createWidget(FitItWidgetProvider.class, R.layout.widget_layout);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
				.setComponent(new ComponentName(app, FitItWidgetProvider.class)));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(new FitItProPreference(app).StackViewShown(app));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());

		assertFalse(shadowOf(app.getContentResolver())
				.getContentObservers(FitItProDataContentProvider.CONTENT_URI).isEmpty());

		View widget = shadowOf(mgr).getViewFor(id);
		assertTrue(widget.findViewById(R.id.stack_view) instanceof StackView);
		assertNotNull(widget.findViewById(R.id.empty_view));
	}
}
