/*
 * Runs the widget's RemoteViewsService as a host would. bind() gets a factory for widget 1 from
 * FitItWidgetService, creates it and loads its data; item() applies one RemoteViews into real
 * views so the tests can read texts, images, visibility and progress. The account's figures come
 * from AccountFixture. Tests rewrite them as JSON under API-style paths before binding, or before
 * refresh(), which makes the content provider re-fetch one table and then reloads the factory.
 * Item 0 is the device item, with sync time, battery icon and next alarm; items 1 to 9 are data
 * items, read through show().
 */
package com.dallerex.fitit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import com.dallerex.fitit.preferences.FitItProPreference;
import com.dallerex.fitit.preferences.FitItProPreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The ten stack items, as the host gets them from FitItWidgetService and shows them. */
@RunWith(RobolectricTestRunner.class)
public class StackItemsTest {
	private Application app;
	private AccountFixture account;
	private FitItProPreference pref;
	/**
	 * Set by bind(). It stays null in a test that never binds, which stop() checks before
	 * destroying it.
	 */
	private RemoteViewsService.RemoteViewsFactory factory;

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new AccountFixture(app);
		pref = new FitItProPreference(app);
	}

	@After
	public void stop() {
		if (factory != null) {
			factory.onDestroy();
		}
		account.stop();
	}

	/** Binds the service as the host does and loads the data. */
	private void bind() {
		// The factory is asked for widget 1. onCreate comes first and onDataSetChanged then loads
		// the data, the order in which the host calls them.
		factory = Robolectric.setupService(FitItWidgetService.class).onGetViewFactory(
				new Intent(app, FitItWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		factory.onCreate();
		factory.onDataSetChanged();
	}

	/** Fetches one table afresh from the server and reloads the stack. */
	private void refresh(long index) {
		// An update with no values on CONTENT_URI, with the table index appended, makes the
		// provider fetch that table again. onDataSetChanged then rebuilds the items from it.
		app.getContentResolver().update(ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, index), null,
				null, null);
		factory.onDataSetChanged();
	}

	private View item(int position) {
		// apply inflates the RemoteViews under a throwaway FrameLayout parent and returns the
		// item's root view.
		return factory.getViewAt(position).apply(app, new FrameLayout(app));
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** Description, left legend, right legend and progress of a data item. */
	private String show(int position) {
		View v = item(position);
		// The fields are joined by "|", so an empty legend shows as "||". For example, 7,500 steps
		// of a 10,000 goal reads "7,500 steps||10,000 steps|75".
		return text(v, R.id.stackWidgetItemDescription) + "|" + text(v, R.id.stackWidgetItemProgressBarLegend_0) + "|"
				+ text(v, R.id.stackWidgetItemProgressBarLegend_100) + "|"
				+ ((ProgressBar) v.findViewById(R.id.stackWidgetItemProgressBar)).getProgress();
	}

	private static Calendar today(int hour, int minute) {
		// Only the hour and minute are set, so the day, seconds and milliseconds stay at the
		// current values.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		return at;
	}

	/** An alarm at a local time, its zone written as the API writes it ("07:30+0100"). */
	private static String alarm(boolean enabled, boolean synced, Calendar at) {
		// %tR writes the 24-hour time and %<tz writes the same Calendar's zone offset, giving for
		// example "07:30+0100".
		return String.format("{\"enabled\":%b,\"syncedToDevice\":%b,\"time\":\"%tR%<tz\"}", enabled, synced, at);
	}

	private void alarms(String... alarms) throws Exception {
		// All alarms go into one trackerAlarms array for device T1, the id that devices.json gives
		// the tracker.
		account.write("devices/tracker/T1/alarms.json", "{\"trackerAlarms\":[" + String.join(",", alarms) + "]}");
	}

	private static int image(View item, int id) {
		// The drawable's shadow reports the resource id it was loaded from, so it can be compared
		// with an R.drawable id.
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The battery icon the device item shows. */
	private static int battery(View device) {
		// The four icons are checked in this order and the first visible one is returned. The
		// result is 0 when none is visible.
		for (int id : new int[] { R.id.battery_full, R.id.battery_med, R.id.battery_low, R.id.battery_empty }) {
			if (device.findViewById(id).getVisibility() == View.VISIBLE) {
				return id;
			}
		}
		return 0;
	}

	@Test
	public void theTenItemsShowTheAccountsFigures() throws Exception {
		// A 07:30 alarm, enabled and synced, for the device item to show.
		alarms(alarm(true, true, today(7, 30)));
		bind();

		View device = item(0);
		assertEquals(R.drawable.image_chargehr, image(device, R.id.stackWidgetItemPicture));
		Calendar now = Calendar.getInstance();
		assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR)
				+ ", 8:15\u202fAM", text(device, R.id.stackWidgetItemDescription));
		assertEquals(R.id.battery_full, battery(device));
		assertEquals("7:30\u202fAM", text(device, R.id.alarm_time));

		// Progress is the value's percentage of its goal, cut down to a whole number and capped at
		// 100. So 5.25 of 8.05 km is 65.2 and shows 65, and 2,100 of 2,500 cal is 84. The weight
		// bar is the goal over the weight: 70.0 / 72.5 = 96.55, shown as 96. 42 of 30 active
		// minutes shows 100.
		String[] items = { "7,500 steps||10,000 steps|75", "5.25 km||Goal 8.05 km|65", "2,100 cal burned||2,500 cal|84",
				"7h 0min (2 awake)|12:30\u202fAM|8:00\u202fAM|93", "1,500 cal eaten||2,000 cal|75", "1,000 ml||1,419.5 ml|70",
				"42 active min||30 active min|100", "72.5 kg|BMI 23.5|70.0 kg|96", "8 floors||10 floors|80" };
		for (int i = 1; i < 10; i++) {
			assertEquals(items[i - 1], show(i));
		}
	}

	@Test
	public void unitsFollowTheSettings() {
		// Miles and pounds come from switching km and kg off; ounces come from switching oz on.
		pref.distanceInKm(app, false);
		pref.volumeInOz(app, true);
		pref.weightInKg(app, false);
		bind();
		// Conversions leave the bar unchanged. 5.25 km is 3.26 mi against a 5.0 mi goal, still 65.
		// 1,000 ml is 33.8 oz of 48.0 oz, still 70. 72.5 kg is 159.8 lb against 154.3 lb, still
		// 96.
		assertEquals("3.26 mi||Goal 5.0 mi|65", show(2));
		assertEquals("33.8 oz||48.0 oz|70", show(6));
		assertEquals("159.8 lb|BMI 23.5|154.3 lb|96", show(8));
	}

	@Test
	public void foodOverItsGoalFillsTheBar() throws Exception {
		// 2,300 cal eaten against the 2,000 goal.
		account.write("foods/log/date/" + AccountFixture.TODAY + ".json", AccountFixture.foods(2300));
		bind();
		// Past the goal, the description turns into the calories left (2,000 - 2,300 = -300), the
		// right legend drops its unit and the bar stays full.
		assertEquals("-300 cal left||2,000|100", show(5));
	}

	@Test
	public void zeroGoalsLeaveTheBarsEmpty() throws Exception {
		// Distance keeps its goal: its bar has no zero-goal check.
		account.write("activities/goals/daily.json",
				"{\"goals\":{\"caloriesOut\":0,\"steps\":0,\"distance\":8.05,\"floors\":0,\"activeMinutes\":0}}");
		account.write("foods/log/date/" + AccountFixture.TODAY + ".json",
				AccountFixture.foods(0).replace("\"calories\":2000", "\"calories\":0"));
		bind();
		// Each zero goal shows as a 0 legend with an empty bar, while the values themselves are
		// unchanged.
		assertEquals("7,500 steps||0 steps|0", show(1));
		assertEquals("2,100 cal burned||0 cal|0", show(3));
		assertEquals("0 cal eaten||0 cal|0", show(5));
		assertEquals("42 active min||0 active min|0", show(7));
		assertEquals("8 floors||0 floors|0", show(9));
	}

	@Test
	public void valuesNeverReadShowTheInfinitySign() throws Exception {
		String today = AccountFixture.TODAY;
		// An empty goals object and empty sleep, food, water and weight logs leave those figures
		// unread.
		account.write("activities/goals/daily.json", "{}");
		account.write("sleep/date/" + today + ".json", "{\"sleep\":[]}");
		account.write("foods/log/date/" + today + ".json", "[]");
		account.write("foods/log/water/date/" + today + ".json", "[]");
		account.write("body/log/weight/date/" + today + ".json", "{\"weight\":[]}");
		bind();
		// Unread figures show ∞ and leave their bar at 0. Steps, distance, calories burned, active
		// minutes and floors keep their values, because only their goals are missing. The weight
		// item keeps both weights and its 96, and only BMI shows ∞.
		String[] items = { "7,500 steps||\u221e steps|0", "5.25 km||Goal \u221e km|0", "2,100 cal burned||\u221e cal|0",
				"\u221e (\u221e awake)|\u221e|\u221e|0", "\u221e cal eaten||\u221e|0", "\u221e ml||\u221e ml|0",
				"42 active min||\u221e active min|0", "72.5 kg|BMI \u221e|70.0 kg|96", "8 floors||\u221e floors|0" };
		for (int i = 1; i < 10; i++) {
			assertEquals(items[i - 1], show(i));
		}
	}

	@Test
	public void foodWithoutItsGoalShowsTheSentinel() {
		ContentValues eaten = new ContentValues();
		eaten.put("date", AccountFixture.TODAY);
		eaten.put("summary_calories", "1500");
		// The row for index 500 is written straight through the provider with only the date and
		// the eaten calories, so no food goal is stored.
		app.getContentResolver().insert(ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 500), eaten);
		bind();
		// The eaten figure shows, the goal legend shows ∞ and the bar stays at 0.
		assertEquals("1,500 cal eaten||\u221e|0", show(5));
	}

	@Test
	public void timesInAnotherFormatLeaveTheItemsWhole() throws Exception {
		// A sync time without milliseconds, a sleep start without seconds and an alarm time
		// without a zone offset.
		account.write("devices.json", "[{\"battery\":\"High\",\"deviceVersion\":\"Charge HR\",\"id\":\"T1\","
				+ "\"lastSyncTime\":\"" + AccountFixture.TODAY + "T08:15:30\",\"type\":\"TRACKER\"}]");
		account.write("sleep/date/" + AccountFixture.TODAY + ".json", "{\"sleep\":[{\"minutesAsleep\":420,"
				+ "\"startTime\":\"" + AccountFixture.TODAY + "T00:30\",\"awakeningsCount\":2,\"timeInBed\":450}]}");
		alarms("{\"enabled\":true,\"syncedToDevice\":true,\"time\":\"07:30\"}");
		bind();
		View device = item(0);
		assertEquals(R.id.battery_full, battery(device));
		// An alarm time without an offset is shown exactly as written.
		assertEquals("07:30", text(device, R.id.alarm_time));
		assertEquals("7h 0min (2 awake)", text(item(4), R.id.stackWidgetItemDescription));
	}

	@Test
	public void batteryIconFollowsTheLevel() throws Exception {
		bind();
		String[] levels = { "Medium", "Low", "Empty" };
		int[] icons = { R.id.battery_med, R.id.battery_low, R.id.battery_empty };
		for (int i = 0; i < levels.length; i++) {
			account.write("devices.json", "[{\"battery\":\"" + levels[i] + "\",\"deviceVersion\":\"Charge HR\",\"id\":\"T1\","
					+ "\"lastSyncTime\":\"" + AccountFixture.TODAY + "T08:15:30.000\",\"type\":\"TRACKER\"}]");
			refresh(100);
			// The level is passed as the failure message, so a wrong icon names the level that
			// produced it.
			assertEquals(levels[i], icons[i], battery(item(0)));
		}
	}

	@Test
	public void theNextEnabledSyncedAlarmIsShown() throws Exception {
		// Whether or not these times pass midnight, the enabled, synced alarm an hour from now comes next.
		Calendar next = Calendar.getInstance();
		// next is an hour ahead and later two hours ahead. sooner is 20 minutes ahead, but it is
		// written once disabled and once unsynced, so neither copy counts.
		next.add(Calendar.HOUR_OF_DAY, 1);
		Calendar later = (Calendar) next.clone();
		later.add(Calendar.HOUR_OF_DAY, 1);
		Calendar sooner = Calendar.getInstance();
		sooner.add(Calendar.MINUTE, 20);
		alarms(alarm(true, true, later), alarm(false, true, sooner), alarm(true, false, sooner), alarm(true, true, next));
		bind();
		View device = item(0);
		assertEquals(R.drawable.alarm, image(device, R.id.alarm_on));
		// The expected text is the same time in 12-hour form: unpadded hour, minutes, narrow
		// no-break space, then AM or PM.
		assertEquals(String.format("%tl:%<tM\u202f%<Tp", next), text(device, R.id.alarm_time));

		// With only a disabled alarm and an unsynced one left, the reloaded device item has no
		// alarm to show.
		alarms(alarm(false, true, next), alarm(true, false, next));
		refresh(1000);
		device = item(0);
		assertEquals(R.drawable.alarm_none, image(device, R.id.alarm_on));
		// The time view is hidden, not just blanked.
		assertEquals(View.GONE, device.findViewById(R.id.alarm_time).getVisibility());
	}

	@Test
	public void withSyncOffNoQueryIsMade() {
		// With sync off the items carry no figures. The steps item's description is empty and its
		// picture has no drawable.
		pref.sync(app, false);
		bind();
		View steps = item(1);
		assertEquals("", text(steps, R.id.stackWidgetItemDescription));
		assertNull(((ImageView) steps.findViewById(R.id.stackWidgetItemPicture)).getDrawable());
	}

	@Test
	public void clickingAnItemOpensTheSettingsForThatItem() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(app);
		int id = shadowOf(mgr).createWidget(FitItWidgetProvider.class, R.layout.widget_layout);
		// The shadow manager inflates the widget from widget_layout, and the test drives its
		// StackView as a host would.
		StackView stack = shadowOf(mgr).getViewFor(id).findViewById(R.id.stack_view);
		bind();
		// The host's adapter: each item applied as a collection item, as the host applies it.
		stack.setAdapter(new BaseAdapter() {
			public int getCount() {
				return factory.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews item = factory.getViewAt(position);
				// FLAG_WIDGET_IS_COLLECTION_CHILD makes the item's fill-in click intent combine
				// with the stack's pending intent template, as it does in a host's collection.
				item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return item.apply(app, parent);
			}
		});
		// Showing child 3 and laying the stack out at 400 by 400 gives it a current view to click.
		stack.setDisplayedChild(3);
		stack.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		stack.layout(0, 0, 400, 400);
		stack.getCurrentView().findViewById(R.id.stackWidgetItemPicture).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The click starts the settings screen with the template's component and action, the
		// widget's id and the item's index 3.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FitItProPreferenceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(FitItWidgetProvider.CONFIGURE_ACTION, started.getAction());
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(3, started.getIntExtra(FitItWidgetProvider.CONFIGURE_ACTION, -1));
	}
}
