/*
 * Follows a host adding the widget. The test finds the app's single ACTION_APPWIDGET_UPDATE
 * receiver in the manifest, checks its provider meta-data, creates a widget through the shadow
 * AppWidgetManager and delivers ACTION_APPWIDGET_ENABLED to that receiver. It then checks what
 * enabling leaves behind: the stack-shown flag in FitItProPreference, a sync alarm repeating
 * hourly, an observer on the data content provider's URI, and a widget view holding the StackView
 * and its empty view.
 */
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
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.StackView;

import com.dallerex.fitit.preferences.FitItProPreference;

import java.util.List;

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

		// The host finds the widget's provider in the manifest.
		List<ResolveInfo> widgets = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA);
		// Exactly one receiver in the package answers widget updates.
		assertEquals(1, widgets.size());
		ActivityInfo provider = widgets.get(0).activityInfo;
		// Its meta-data names the widget info XML that the host reads.
		assertEquals(R.xml.fititwidgetinfo, provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

		int id = shadowOf(mgr).createWidget(FitItWidgetProvider.class, R.layout.widget_layout);
		// The broadcast is addressed to the receiver by the class name the manifest gave it.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
				.setComponent(new ComponentName(app, provider.name)));
		// The broadcast is delivered, and whatever onReceive posted runs, only once the main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(new FitItProPreference(app).StackViewShown(app));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// 60 × 60 × 1000 = 3,600,000 ms, one hour.
		assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());

		// Enabling registers an observer on CONTENT_URI.
		assertFalse(shadowOf(app.getContentResolver())
				.getContentObservers(FitItProDataContentProvider.CONTENT_URI).isEmpty());

		// getViewFor returns the view the shadow manager inflated for this widget id.
		View widget = shadowOf(mgr).getViewFor(id);
		assertTrue(widget.findViewById(R.id.stack_view) instanceof StackView);
		assertNotNull(widget.findViewById(R.id.empty_view));
	}
}
